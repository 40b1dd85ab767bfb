package com.tormelin.beandata.response;

import java.io.Serializable;

public class SubscribeModuleBanner implements Serializable {
}
