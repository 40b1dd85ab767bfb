/*
 * Holds long codes for reporting, grouped in the Position interface; each constant's name repeats
 * its own value. Interface fields are implicitly public, static and final, so the modifiers here
 * change nothing.
 */
package com.tormelin.commonlib.common;

/**
 * 上报关键字常量
 */
public class ReportConst {
    /**
     * 上报关键字出现位置常量
     */
    public interface Position {
        /**
         * The codes are not declared in numeric order, and the compiler allows two names with one
         * value, so check the whole list before adding a code.
         */
        public static final long CODE_20000010 = 20000010L;

        public static final long CODE_20000011 = 20000011L;

        public static final long CODE_60000000 = 60000000L;

        public static final long CODE_60000010 = 60000010L;

        public static final long CODE_60000013 = 60000013L;

        public static final long CODE_60000014 = 60000014L;

        public static final long CODE_60000015 = 60000015L;

        public static final long CODE_60000016 = 60000016L;

        public static final long CODE_50000000 = 50000000L;

        public static final long CODE_50000010 = 50000010L;

        public static final long CODE_30000010 = 30000010L;

        public static final long CODE_30000011 = 30000011L;

        public static final long CODE_30000012 = 30000012L;

        public static final long CODE_30000013 = 30000013L;

        public static final long CODE_40000010 = 40000010L;

        public static final long CODE_40000011 = 40000011L;

        public static final long CODE_40000012 = 40000012L;

        public static final long CODE_40000013 = 40000013L;

        public static final long CODE_40000014 = 40000014L;

        public static final long CODE_40000015 = 40000015L;

        public static final long CODE_40000016 = 40000016L;

        public static final long CODE_30000021 = 30000021L;

        public static final long CODE_30000022 = 30000022L;

        public static final long CODE_30000019 = 30000019L;
    }
}
