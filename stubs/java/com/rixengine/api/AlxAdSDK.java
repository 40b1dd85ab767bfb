// Stand-in for the Alx (rixengine) ad SDK, that TopOn mediates: it only keeps the consent the app hands it.
package com.rixengine.api;

public class AlxAdSDK {
    private static volatile boolean subjectToGDPR;
    private static volatile String userConsent = "";

    public static void setSubjectToGDPR(boolean subject) {
        subjectToGDPR = subject;
    }

    public static void setUserConsent(String consent) {
        userConsent = consent;
    }

    public static boolean isSubjectToGDPR() {
        return subjectToGDPR;
    }

    public static String getUserConsent() {
        return userConsent;
    }
}
