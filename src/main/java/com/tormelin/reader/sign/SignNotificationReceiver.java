/*
 * Handles the sign-in alarm broadcast: after checks on the current user and settings, it moves to
 * a background executor, loads a cached server response, builds the reminder content or a local
 * fallback, and posts a notification that opens GuideActivity with the reminder's action link.
 * buildNotification picks a large-icon style or a custom RemoteViews layout by template. The final
 * step runs on the main handler, where the tip time is recorded and the notification is posted
 * under PushSignNotification.NOTIFICATION_ID.
 */
package com.tormelin.reader.sign;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.tormelin.analytics.TrackPositionHelper;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.sign.Response_1304;
import com.tormelin.beandata.sign.SignPushInfo;
import com.tormelin.beandata.user.UserInfoData;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.common.AppParameterManager;
import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.NotificationUtils;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.commonlib.utils.DateTimeUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.net.utils.ExecutorUtil;
import com.tormelin.reader.activity.GuideActivity;
import com.jr.cdxs.stories.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SignNotificationReceiver extends BroadcastReceiver {

    /**
     * Returns null for null info; template 2 selects the large-icon style and any other value,
     * including 0, the custom layout. Both builders load images synchronously, so this runs off
     * the main thread, as onReceive arranges.
     */
    public Notification buildNotification(Context context, PendingIntent pendingIntent, SignPushInfo info) {
        if (info == null) {
            return null;
        }

        NotificationCompat.Builder builder = NotificationUtils.createBuilder(context);
        builder
            .setSmallIcon(R.mipmap.icon)
            .setContentIntent(pendingIntent)
            .setTicker(info.title);

        return info.template == 2
            ? buildLargeIconNotification(context, builder, info)
            : buildCustomViewNotification(context, builder, info);
    }


    public Notification buildLargeIconNotification(Context context, NotificationCompat.Builder builder, SignPushInfo info) {
        builder.setContentText(info.subTitle);
        builder.setContentTitle(info.title);

        Bitmap bitmap = null;
        if (!StringUtil.isEmpty(info.rightImg)) {
            bitmap = DrawablePulloverFactory.getDrawablePullover().getBitmapSync(context, info.rightImg);
        }
        // With no URL or a failed load, the bundled drawable is used; the cast requires that
        // resource to be a BitmapDrawable.
        if (bitmap == null) {
            bitmap = ((BitmapDrawable) ResourceExtractor.getDrawable4(R.drawable.icon_sign_nofication_right)).getBitmap();
        }

        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }

        return builder.build();
    }

    public Notification buildCustomViewNotification(Context context, NotificationCompat.Builder builder, SignPushInfo info) {
        String packageName = context.getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.notification_sign_small);

        remoteViews.setTextViewText(com.airbnb.lottie.R.id.content, info.title);
        // A null or malformed titleColor makes parseColor throw and the catch keeps the dark
        // default; that one color then goes to the title, app name and time views.
        int color = Color.parseColor("#FF141414");
        try {
            color = Color.parseColor(info.titleColor);
        } catch (Throwable ignored) {
        }

        remoteViews.setTextColor(com.airbnb.lottie.R.id.content, color);
        remoteViews.setTextColor(R.id.app_name, color);
        remoteViews.setTextColor(androidx.media.R.id.time, color);

        remoteViews.setTextViewText(R.id.sub_content, info.subTitle);
        // The subtitle has its own lighter default, kept when subTitleColor is null or malformed.
        color = Color.parseColor("#FF555555");
        try {
            color = Color.parseColor(info.subTitleColor);
        } catch (Throwable ignored) {
        }
        remoteViews.setTextColor(R.id.sub_content, color);

        Bitmap bitmap = null;
        if (!StringUtil.isEmpty(info.rightImg)) {
            bitmap = DrawablePulloverFactory.getDrawablePullover().getBitmapSync(context, info.rightImg);
        }
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(com.fenberen.pay.base.R.id.right_img_view, bitmap);
        }

        // Reset so the right image loaded above is never reused as the background when
        // backgroundImg is empty or fails to load.
        bitmap = null;
        if (!StringUtil.isEmpty(info.backgroundImg)) {
            bitmap = DrawablePulloverFactory.getDrawablePullover().getBitmapSync(context, info.backgroundImg);
        }
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.background, bitmap);
        }

        String dateStr = DateTimeUtils.formatRelativeDate(Calendar.getInstance().getTime());
        remoteViews.setTextViewText(androidx.media.R.id.time, dateStr);

        return builder.setCustomContentView(remoteViews).build();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Intents from cancelSignAlarm carry FLAG_NONE and are ignored.
        int flag = intent.getIntExtra(PushSignNotification.FLAG_EXTRA, PushSignNotification.FLAG_NONE);
        if (flag == PushSignNotification.FLAG_NONE) {
            return;
        }

        // Each check returns without notifying: no user, a user whose signIn flag is set, the
        // reminder turned off, or a reminder already shown today for this user.
        final UserInfoData userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }

        if (userInfo.signIn) {
            return;
        }

        if (!SignHelper.isSignTipEnabled()) {
            return;
        }

        if (!SignHelper.needsSignTipToday(userInfo.userId)) {
            return;
        }

        // The cache-file read and synchronous bitmap loads run on the executor; onReceive returns
        // before this work finishes.
        ExecutorUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Resolves the cache file name built from 1304 to a writable storage path.
                String path = StringUtils.format("/temp/%1$s.dat", 1304);
                path = StorageUtils.getWritablePath(path);

                BaseData<Response_1304> baseData = HttpCacheHelper.Companion.newBuilder().responseClass(Response_1304.class).filePath(path).load();
                Response_1304 response = baseData == null ? null : baseData.get();
                // Only a loaded response with signPushIsOpen false suppresses the reminder; a
                // missing cache still leads to the local fallback below.
                if (response != null && !response.signPushIsOpen) {
                    return;
                }

                SignPushInfo signPushInfo = response == null ? null : response.signPushInfo;
                // The fallback has id 0, template 2 (large-icon style) and local strings for title
                // and subtitle.
                if (signPushInfo == null) {
                    signPushInfo = new SignPushInfo();
                    signPushInfo.id = 0;
                    signPushInfo.template = 2;
                    signPushInfo.title = ResourceExtractor.getString2(com.fenberen.pay.base.R.string.local_checkin_title);
                    signPushInfo.subTitle = ResourceExtractor.getString2(com.fenberen.pay.base.R.string.local_checkin_subtitle);
                }

                // With no link, the app-wide default action gets a tracking JSON appended; for the
                // fallback at the default time that object is
                // {"position":40150100,"moduleid":0,"type":2,"serial":"12:00"}. A JSONException is
                // logged and the fields already put are kept.
                if (StringUtil.isEmpty(signPushInfo.link)) {
                    String link = AppParameterManager.getInstance().getAppParams().localPushDefaultAction;
                    JSONObject trackPosition = new JSONObject();
                    try {
                        trackPosition.put("position", 40150100L);
                        trackPosition.put("moduleid", signPushInfo.id);
                        trackPosition.put("type", signPushInfo.template);
                        trackPosition.put("serial", SignHelper.getSignTime());
                    } catch (JSONException e) {
                        Log.printStackTrace(e);
                    }

                    link = TrackPositionHelper.appendTrackPosition(link, trackPosition.toString());
                    signPushInfo.link = link;
                }
                // The exposure is reported before posting, so it counts even if posting later
                // fails.
                NdAction.reportSaExpose(signPushInfo.link);

                Intent intent = new Intent(context, GuideActivity.class);
                // If a GuideActivity is already in the task, CLEAR_TOP closes the activities above
                // it and SINGLE_TOP delivers this intent to that instance instead of creating
                // another.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("nd_action", signPushInfo.link);

                int flags = PendingIntent.FLAG_UPDATE_CURRENT;

                flags |= PendingIntent.FLAG_IMMUTABLE;

                // Request code 0 and the same target make this one shared PendingIntent;
                // FLAG_UPDATE_CURRENT puts the newest link in its extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
                final Notification notification = buildNotification(context, pendingIntent, signPushInfo);

                FrameLibConst.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Saved before notify, so even a failed post counts as today's reminder
                        // and needsSignTipToday blocks another one today.
                        SignHelper.setLastSignTipTime(userInfo.userId, System.currentTimeMillis());

                        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Removes any earlier reminder under the same id before the new one is
                        // posted.
                        mNotificationManager.cancel(PushSignNotification.NOTIFICATION_ID);
                        // This assignment replaces the flags the builder set with exactly these
                        // three.
                        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE
                                | Notification.FLAG_SHOW_LIGHTS;
                        try {
                            mNotificationManager.notify(PushSignNotification.NOTIFICATION_ID, notification);
                        } catch (Exception e) {
                            Log.printStackTrace(e);
                        }
                    }
                });
            }
        });
    }
}
