/*
 * Declares what every ad-network adapter must provide: the minimum device API level and the
 * version it was built against, a setup step and a runtime version query that may both throw, an
 * availability check against a Context, and a factory for ads.
 */
package ads.network.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.AdsFormat;
import io.bidmachine.ads.networks.gam_dynamic.G_2;
import io.bidmachine.ads.networks.gam_dynamic.InternalAd;
import io.bidmachine.ads.networks.gam_dynamic.V_2;
import io.bidmachine.ads.networks.gam_dynamic.Y_2;
import io.bidmachine.protobuf.Waterfall;

public interface AdNetworkAdapter {

    int getMinApiVersion();

    @NonNull
    io.bidmachine.utils.version.a_2 getCompiledVersion();

    void initialize(@NonNull Context context) throws Throwable;

    @Nullable
    io.bidmachine.utils.version.a_2 getVersion() throws Throwable;

    boolean isAvailable(@NonNull Context context);

    @Nullable
    InternalAd createAd(@NonNull V_2 adSource, @NonNull Y_2 adRequest,
                        @NonNull AdsFormat adTypes, @NonNull Waterfall.Configuration.AdUnit adUnit,
                        @NonNull G_2 adNetworkParams);

}
