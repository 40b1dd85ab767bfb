package com.tormelin.bookread.text.scorechapter;

import java.io.Serializable;
import java.util.ArrayList;

public class Response9085Data implements Serializable {
    public boolean HasComment;
    public String Score;
    public ArrayList<ScoreChapterData> Tabs;
    public EndChapterPushDto endChapterPush;
    public TagChargeInfoDto tagChargeInfo;
}
