package com.tormelin.reader.livedata;

import androidx.lifecycle.MutableLiveData;

import com.tormelin.reader.net.response.Response_3503;

/**
 * The credit centre's sign-in lottery state (3503: the week's days and whether each was drawn),
 * shared by the credit centre and the lottery dialog that marks the days drawn.
 */
public class CreditCenterLiveData extends MutableLiveData<Response_3503> {
}
