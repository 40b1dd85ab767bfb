package com.tormelin.reader.pop;

import android.content.Context;

import com.tormelin.beandata.sign.Response_6001;
import com.tormelin.beandata.sign.Response_6002;

/**
 * The mine tab's sign-in popup: the week's sign-in grid (6002); tapping today signs in through
 * the callback, and the result (6001) marks the day signed.
 */
public class SignInPopup extends WeekSignPop {

    public interface Callback {
        void onSignIn();

        void onOpenUrl(String url);
    }

    public SignInPopup(Context context) {
        super(context);
    }

    public void showPopup() {
        show();
    }

    public void setData(Response_6002 data) {
        bindData(data);
    }

    public void showSignResult(Response_6001 result) {
        onSignSuccess(result);
    }

    public void setCallback(Callback callback) {
        setSignClickListener(new ISignClick() {
            @Override
            public void onSignClick() {
                callback.onSignIn();
            }

            @Override
            public void onSignMessage(String tip) {
            }
        });
    }
}
