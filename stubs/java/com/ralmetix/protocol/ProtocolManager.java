// Stand-in for the ralmetix pay SDK: its requests to its pay server (ProtocolConstants.payUrl, paysdk.ashx, which the
// app's backend stand-in answers). The pay configuration comes from there; there is no dynamic key: that request
// answers null on the main thread.
package com.ralmetix.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralmetix.protocol.base.ProtocolConstants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ProtocolManager {
    private static final ProtocolManager INSTANCE = new ProtocolManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ProtocolManager getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the pay server for the pay configuration of a protocol: the screen's config callback gets its JSON, or
     * null when there is no pay server or it does not answer.
     */
    public void register(Context context, int protocol) {
        ProtocolCenter.Dispatcher dispatcher = ProtocolCenter.getInstance().getDispatcher();
        String url = ProtocolConstants.payUrl.isEmpty() ? "" : ProtocolConstants.payUrl + "?Action=config&Protocol=" + protocol
                + "&MerchandiseID=" + ProtocolConstants.merchandiseId + "&AppID=" + ProtocolConstants.appId;
        new Thread(() -> {
            String config = url.isEmpty() ? null : fetch(url);
            main.post(() -> {
                if (dispatcher.configCallback != null) {
                    dispatcher.configCallback.onResult(config);
                }
            });
        }).start();
    }

    private static String fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return connection.getResponseCode() == 200 ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : null;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void requestDynamicKey(Context context, long merchantId) {
        ProtocolCenter.Dispatcher dispatcher = ProtocolCenter.getInstance().getDispatcher();
        main.post(() -> {
            if (dispatcher.dynamicKeyCallback != null) {
                dispatcher.dynamicKeyCallback.onResult(null);
            }
        });
    }
}
