package com.tormelin.content.response;

import java.io.Serializable;

public class WaterMark implements Serializable {
    public int chapterId;
    public WordWaterMark wordWaterMark;
}
