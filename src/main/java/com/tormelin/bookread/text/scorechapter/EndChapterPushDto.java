package com.tormelin.bookread.text.scorechapter;

import java.io.Serializable;

public class EndChapterPushDto implements Serializable {
    public int bookId;
    public String buttonText;
    public String href;
    public String localTrackPosition;
    public String sensorsData;
    public String title;
}
