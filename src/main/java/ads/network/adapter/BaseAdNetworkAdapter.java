/*
 * Abstract base that keeps the minimum device API level and the compiled-against version, set once
 * in the constructor and returned unchanged; subclasses still supply initialize, getVersion,
 * isAvailable and createAd.
 */
package ads.network.adapter;

import androidx.annotation.NonNull;

public abstract class BaseAdNetworkAdapter implements AdNetworkAdapter {

    private final int minApiVersion;
    @NonNull
    private final io.bidmachine.utils.version.a_2 compiledVersion;

    public BaseAdNetworkAdapter(int minDeviceApiVersion, @NonNull io.bidmachine.utils.version.a_2 versionForWhichCompiled) {
        minApiVersion = minDeviceApiVersion;
        compiledVersion = versionForWhichCompiled;
    }

    @Override
    public int getMinApiVersion() {
        return minApiVersion;
    }

    @Override
    @NonNull
    public io.bidmachine.utils.version.a_2 getCompiledVersion() {
        return compiledVersion;
    }
}
