/*
 * Chooses between two configured hosts by probing both and setting the shared base URL that
 * UrlCreator uses. The probes run on a background executor as synchronous requests, one after the
 * other, and each is timed with the wall clock. Afterwards onSuccess runs on the main thread,
 * whichever host won and even if probing failed.
 */
package com.tormelin.reader.viewmodel;

import android.os.AsyncTask;

import androidx.lifecycle.ViewModel;

import com.tormelin.commonlib.common.SystemConst;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;
import com.tormelin.net.utils.ExecutorUtil;

public class NetViewModel extends ViewModel {
    /**
     * Returns at once, without probing or calling back, when both hosts are equal ignoring case.
     */
    public void selectFastestServer(final OnViewModelCallBack callBack) {
        //简单选择下服务器
        if(SystemConst.hostUrl1.equalsIgnoreCase(SystemConst.hostUrl2))
            return;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... param) {
                final UrlCreator urlCreator1 = new UrlCreator();
                urlCreator1.setUrl(SystemConst.hostUrl1);
                final UrlCreator urlCreator2 = new UrlCreator();
                urlCreator2.setUrl(SystemConst.hostUrl2);
                int action = 9062;
                String url1 = urlCreator1.buildSignedUrl(action);
                String url2 = urlCreator2.buildSignedUrl(action);

                try {
                    long start1 = System.currentTimeMillis();//当前时间
                    boolean success1 = false;
                    boolean success2 = false;
                    Void probeResult = HttpHelper.Companion.getInstance().newBuilder().url(url1).responseClass(Void.class).resolver(JsonResolver.class).requestCode(action).sync(true).request();
                    // A non-null result counts as success. A request that throws skips everything
                    // after it, including the second probe, and leaves the base URL unchanged.
                    if (null != probeResult) {
                        success1 = true;
                    }
                    long  end1 = System.currentTimeMillis();//当前时间

                    long start2 = System.currentTimeMillis();//当前时间
                    probeResult = HttpHelper.Companion.getInstance().newBuilder().url(url2).responseClass(Void.class).resolver(JsonResolver.class).requestCode(action).sync(true).request();
                    if (null != probeResult) {
                        success2 = true;
                    }
                    long end2 = System.currentTimeMillis();//当前时间

                    long deltaTime1 = end1-start1;
                    long deltaTime2 = end2-start2;
                    // When both hosts respond, the strictly faster one wins if its time is
                    // positive; for example, 120 ms against 80 ms picks host 2, and equal times
                    // leave the base URL as it was. When only host 1 responds, host 1 is picked;
                    // any other outcome, including neither host responding, picks host 2.
                    if(success1 && success2){
                        //哪个更快用哪个
                        if(deltaTime2>deltaTime1&&deltaTime1>0){
                            UrlCreator.setBaseUrl(SystemConst.hostUrl1);
                        }
                         if(deltaTime1>deltaTime2&&deltaTime2>0) {
                            UrlCreator.setBaseUrl(SystemConst.hostUrl2);
                        }
                    }
                    else if(success1) {
                        UrlCreator.setBaseUrl(SystemConst.hostUrl1);
                    }
                    else
                        UrlCreator.setBaseUrl(SystemConst.hostUrl2);
                } catch (Exception e) {
                    Log.s(e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void bookList) {
                super.onPostExecute(bookList);

                // Only onSuccess is ever called here, and a null callback is allowed.
                if (null != callBack) {
                    callBack.onSuccess();
                }
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor());
    }
}
