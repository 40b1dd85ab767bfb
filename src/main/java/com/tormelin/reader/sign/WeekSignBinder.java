package com.tormelin.reader.sign;

import com.tormelin.beandata.sign.Response_6001;
import com.tormelin.beandata.sign.Response_6002;

/** Shows one day of the sign-in week. */
public interface WeekSignBinder {
    void bindItem(Response_6002.SignItem item);

    /** Marks the day signed with a short animation once the sign-in went through. */
    void playSignAnimation(Response_6001 data);
}
