/*
 * Sends self-hosted analytics events as signed request 3500. Each convenience method passes its
 * fields down a chain of overloads to sendFull, filling the rest with null. sendFull then builds
 * an EventBuilder and calls send. send puts the action and each non-empty field into a UrlCreator,
 * signs it with 3500 and issues a silent request whose response is parsed into BaseResponse.
 */
package com.tormelin.analytics;

import android.text.TextUtils;

import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;

/**
 * 3500 为接口id
 */
public class Analytics_3500 {
    /**
     * Sends whatever the builder holds; this is the only way to set S3, S4, F2 or F3.
     */
    public static void sendBuilder(EventBuilder builder) {
        builder.send();
    }

    public static void sendWithS0(String action, String s0) {
        sendWithS1(action, s0, null);
    }

    public static void sendWithS1(String action, String s0, String s1) {
        sendWithF0(action, s0, s1, null);
    }

    public static void sendWithF0(String action, String s0, String s1, String f0) {
        sendFull(action, s0, s1, f0, null, null, null);
    }

    /**
     * f1 is null here, so only action, S0, S1 and F0 can be sent.
     */
    public static void sendWithListener(String action, String s0, String s1, String f0, HttpCallback<BaseResponse> dataListener) {
        sendWithFieldsAndListener(action, s0, s1, f0, null, dataListener);
    }

    public static void sendWithF1(String action, String s0, String s1, String f0, String f1) {
        sendWithFieldsAndListener(action, s0, s1, f0, f1, null);
    }

    public static void sendWithFieldsAndListener(String action, String s0, String s1, String f0, String f1,
                                                 HttpCallback<BaseResponse> dataListener) {
        sendFull(action, s0, s1, f0, f1, null, dataListener);
    }

    /**
     * s2 comes after f1 in the parameter list, unlike the S-then-F order used elsewhere.
     * pullDataListener may be null.
     */
    public static void sendFull(String action, String s0, String s1, String f0, String f1, String s2,
                                HttpCallback<BaseResponse> pullDataListener) {
        new EventBuilder(action).setS0(s0).setS1(s1).setF0(f0).setF1(f1).setS2(s2)
                .setCallback(pullDataListener).send();

    }

    /**
     * Mutable and not reset by send, so calling send again issues a request built from the current
     * values.
     */
    public static class EventBuilder {

        private String s0;
        private String s1;
        private String s2;
        private String s3;
        private String s4;
        private String f0;
        private String f1;
        private String f2;
        private String f3;
        private HttpCallback<BaseResponse> callback;
        private String action;

        public EventBuilder(String action) {
            this.action = action;
        }

        public void send() {
            UrlCreator creator = new UrlCreator();
            // action is always put, even when it is null or empty.
            creator.put("action", action);
            // Each optional field is put only when it is non-null and non-empty. For example,
            // sendWithS1("ShelfSign", "a", "") sends action and S0 only.
            if (!TextUtils.isEmpty(s0)) {
                creator.put("S0", s0);
            }

            if (!TextUtils.isEmpty(s1)) {
                creator.put("S1", s1);
            }

            if (!TextUtils.isEmpty(s2)) {
                creator.put("S2", s2);
            }

            if (!TextUtils.isEmpty(s3)) {
                creator.put("S3", s3);
            }

            if (!TextUtils.isEmpty(s4)) {
                creator.put("S4", s4);
            }

            if (!TextUtils.isEmpty(f0)) {
                creator.put("F0", f0);
            }

            if (!TextUtils.isEmpty(f1)) {
                creator.put("F1", f1);
            }

            if (!TextUtils.isEmpty(f2)) {
                creator.put("F2", f2);
            }

            if (!TextUtils.isEmpty(f3)) {
                creator.put("F3", f3);
            }

            // 3500 here is both the signing id and the request code set below.
            String url = creator.buildSignedUrl(3500);
            HttpHelper.Companion.getInstance().newBuilder().responseClass(BaseResponse.class)
                    .resolver(JsonResolver.class)
                    .requestCode(3500)
                    .url(url)
                    .silent(true)
                    .callback(callback)
                    .request();
        }

        public EventBuilder setF0(String f0) {
            this.f0 = f0;
            return this;
        }

        public EventBuilder setF1(String f1) {
            this.f1 = f1;
            return this;
        }

        public EventBuilder setF2(String f2) {
            this.f2 = f2;
            return this;
        }

        public EventBuilder setF3(String f3) {
            this.f3 = f3;
            return this;
        }

        public EventBuilder setCallback(HttpCallback<BaseResponse> callback) {
            this.callback = callback;
            return this;
        }

        public EventBuilder setS0(String s0) {
            this.s0 = s0;
            return this;
        }

        public EventBuilder setS1(String s1) {
            this.s1 = s1;
            return this;
        }

        public EventBuilder setS2(String s2) {
            this.s2 = s2;
            return this;
        }

        public EventBuilder setS3(String s3) {
            this.s3 = s3;
            return this;
        }

        public EventBuilder setS4(String s4) {
            this.s4 = s4;
            return this;
        }
    }
}
