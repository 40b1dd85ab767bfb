package com.tormelin.beandata.newwelfare;

import java.io.Serializable;
import java.util.List;

public class Response_3901 implements Serializable {
    public NoviceFirstInfo noviceFirstInfo;
    public NoviceSecondInfo noviceSecondInfo;

    /** The novice gift: claimed or not and the time left to claim it (3902 answers the same fields). */
    public static class NoviceFirstInfo implements Serializable {
        public boolean isGet;
        public int surplusTime;
        public String surplusTimeStr;
        public String surplusTitle;
    }

    /** The day tasks: the carousel switch (3904 turns it) and the task list (3903 replaces an item). */
    public static class NoviceSecondInfo implements Serializable {
        public DayTaskCarouselInfo dayTaskCarouselInfo;
        public List<DayTaskContentInfo> dayTaskContentInfo;
    }

    public static class DayTaskCarouselInfo implements Serializable {
        public boolean isOpen;
    }
}
