/*
 * Lets an activity report dark mode; DayModeHelper counts activities without it as day mode.
 */
package com.tormelin.frame.activity;

public interface DarkModeAvailable {
    boolean isDarkMode();
}
