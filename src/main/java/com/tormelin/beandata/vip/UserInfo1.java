package com.tormelin.beandata.vip;

import java.io.Serializable;

public class UserInfo1 implements Serializable {
}
