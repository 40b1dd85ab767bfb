package com.tormelin.ump;

import android.app.Activity;
import android.content.Context;

/**
 * The consent side of ads for UMPHelper. The build links no consent SDK (Google's User Messaging
 * Platform is not part of it), so there is no consent form to show: consent counts as given, ads
 * may be requested, and the user is not in a region that needs the form. What the server says
 * about showing the guide (needShowByCd) is still kept.
 */
public final class UmpFactory {

    public static final UmpFactory instance = new UmpFactory();

    /** Answer of the consent dialog: true when the user allowed personalised ads. */
    public interface ConsentCallback {
        void onResult(boolean consentGranted);
    }

    private volatile boolean needShowByCd;
    private volatile boolean initialized;

    private UmpFactory() {
    }

    public void init(Context context) {
        initialized = context != null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Whether the server asks for the consent guide for this user. */
    public boolean needShowByCd() {
        return needShowByCd;
    }

    public void setNeedShowByCd(boolean needShow) {
        needShowByCd = needShow;
    }

    /** Ads may be requested: nothing waits on a consent form. */
    public boolean canRequestAds() {
        return true;
    }

    /** No form to show: the answer is "granted" at once. */
    public void showUserMessagePlatFormDialog(Activity activity, ConsentCallback callback) {
        if (callback != null) {
            callback.onResult(true);
        }
    }

    /** The consent state is known at once: granted. */
    public void requestConsentInfoUpdate(Activity activity, UserMessagePlatformLoadListener listener) {
        if (listener != null) {
            listener.onLoaded(true);
        }
    }

    /** Whether the user is where the consent form is required (GDPR): never without the SDK. */
    public boolean getGdprResult() {
        return false;
    }

    public void reset() {
        needShowByCd = false;
    }
}
