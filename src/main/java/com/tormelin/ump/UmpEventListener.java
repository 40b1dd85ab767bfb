package com.tormelin.ump;

/** Told when the user's ad consent was settled (UMPHelper notifies after the consent dialog). */
public interface UmpEventListener {
    void onEvent();
}
