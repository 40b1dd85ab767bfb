/*
 * Keeps one process-wide user config in static fields, filled on executor threads. loadConfig
 * reads it from the disk cache if nothing is loaded yet. onUserChanged fetches it from the network
 * when the logged-in user id differs from the id stored by the last successful fetch. Both paths
 * build the same file path from a hash of the signed USER_CONFIG URL, so the cached response file
 * is what a later cache read loads. getConfigInfo returns null until one path succeeds.
 */
package com.tormelin.config;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.commonlib.net.NetTag;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.DataCacheUtil;
import com.tormelin.net.utils.ExecutorUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserConfigManager{

    /**
     * Id of the user whose config was last fetched successfully. It stays null until then, so the
     * first onUserChanged with a logged-in user always fetches.
     */
    @org.jetbrains.annotations.Nullable
    private static Long cachedUserId;

    @org.jetbrains.annotations.Nullable
    private static UserConfigInfo configInfo;

    @NotNull
    private static final String TAG = "UserConfigManager";

    @NotNull
    public static final UserConfigManager INSTANCE = new UserConfigManager();

    private UserConfigManager() {
    }

    @org.jetbrains.annotations.Nullable
    public final UserConfigInfo getConfigInfo() {
        return UserConfigManager.configInfo;
    }

    public final void loadConfig() {
        loadCacheAsync();
    }

    public final void onUserChanged() {
        refreshIfUserChanged();
    }

    private final void loadCacheAsync() {
        // Only an already loaded config stops the read; while an earlier read is still running,
        // configInfo is null and another read is submitted.
        if (UserConfigManager.configInfo != null) {
            return;
        }
        ExecutorUtil.getExecutor().submit(() -> {
            readCacheFile();
        });
    }

    private static final void readCacheFile() {
        UrlCreator urlCreator = new UrlCreator();
        String signedUrl = urlCreator.buildSignedUrl(NetTag.USER_CONFIG);
        String dataCacheHashKey = DataCacheUtil.computeParamsHash(signedUrl);

        // The file name is the URL hash, so it yields "/temp/<hash>.dat" under the writable
        // storage root, matching fetchConfig's path.
        String path = StorageUtils.getWritablePath(StringUtils.format("/temp/%1$s.dat", dataCacheHashKey));

        BaseData baseData = (BaseData) HttpCacheHelper.Companion.newBuilder().responseClass(UserConfigInfo.class).filePath(path).load();

        // A missing or unreadable cache file leaves configInfo unchanged.
        UserConfigInfo info = baseData != null ? (UserConfigInfo) baseData.get() : null;
        if (info == null) {
            return;
        }

        UserConfigManager.configInfo = info;
    }

    private final void refreshIfUserChanged() {
        UserInfoData userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        long userId = userInfo.userId;
        // The null check runs first because comparing against the boxed Long would otherwise throw
        // on unboxing.
        if (UserConfigManager.cachedUserId == null || userId != UserConfigManager.cachedUserId) {
            // The lambda captures this userInfo, so the fetch records the id seen at call time.
            ExecutorUtil.getExecutor().submit(() -> {
                fetchConfig(userInfo);
            });
        }
    }

    private static final void fetchConfig(UserInfoData userData) {
        UrlCreator urlCreator = new UrlCreator();
        String signedUrl = urlCreator.buildSignedUrl(NetTag.USER_CONFIG);
        String key = DataCacheUtil.computeParamsHash(signedUrl);

        String path = StorageUtils.getWritablePath(StringUtils.format("/temp/%1$s.dat", key));

        // The request runs synchronously on the executor thread and caches its response at the
        // same path readCacheFile reads.
        BaseData baseData = (BaseData) HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(UserConfigInfo.class)
                .requestCode(NetTag.USER_CONFIG)
                .url(signedUrl)
                .filePath(path)
                .useCache(true)
                .sync(true)
                .request();

        // Both fields change only on success; a failed fetch keeps the old config and id, so the
        // next onUserChanged tries again.
        if (baseData != null && baseData.StatusCode == BaseData.SUCCESS_CODE) {
            UserConfigManager.configInfo = (UserConfigInfo) baseData.get();
            UserConfigManager.cachedUserId = userData.userId;
        }
    }
}
