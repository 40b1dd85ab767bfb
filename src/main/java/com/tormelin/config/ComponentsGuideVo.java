package com.tormelin.config;

import java.io.Serializable;

/** The guide that offers a desktop component (the bookshelf widget) to the user. */
public class ComponentsGuideVo implements Serializable {
}
