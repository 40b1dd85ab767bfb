package com.tormelin.bookread.text.scorechapter;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoreChapterData implements Serializable {
    public String Description;
    public String Score;
    public ArrayList<ScoreChapterData.Tag> Tags;

    public static class Tag implements Serializable {
        public boolean IsSelected;
        public int id;
        public String title;
    }
}
