package com.tormelin.reader.base;

import com.tormelin.reader.ApplicationReader;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import reader.changdu.com.reader.R;

/**
 * Formats a time of today or yesterday with the pretty pattern, where "##" stands for the word
 * "Today" or "Yesterday"; any other day with the full pattern.
 */
public class PrettyDateFormat extends SimpleDateFormat {

    private final String prettyPattern;

    public PrettyDateFormat(String prettyPattern, String fullPattern) {
        super(fullPattern);
        this.prettyPattern = prettyPattern;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        int daysAgo = daysBefore(date);
        if (daysAgo == 0 || daysAgo == 1) {
            String word = ApplicationReader.appContext.getString(daysAgo == 0 ? R.string.date_today : R.string.date_yesterday);
            String pattern = prettyPattern.replace("##", "'" + word.replace("'", "''") + "'");
            return new SimpleDateFormat(pattern).format(date, toAppendTo, pos);
        }
        return super.format(date, toAppendTo, pos);
    }

    /** 0 for a time of today, 1 for yesterday, -1 for any other day. */
    private static int daysBefore(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar other = Calendar.getInstance();
        for (int daysAgo = 0; daysAgo <= 1; daysAgo++) {
            if (day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)) {
                return daysAgo;
            }
            other.add(Calendar.DAY_OF_YEAR, -1);
        }
        return -1;
    }
}
