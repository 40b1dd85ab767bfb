package com.tormelin.welfare.data;

import java.io.Serializable;

/** A game of a game task; the welfare center hands it to the click callback as it came. */
public class GameTaskInfoVo implements Serializable {
}
