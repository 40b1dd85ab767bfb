/*
 * Turns an incoming push message into a badge update and, when its action string parses to a
 * supported action, a notification that opens MainActivity with that action as proxy parameters.
 * The badge is set first, so a positive badge count is applied even when no notification follows.
 * The notification id comes from the message id, so messages with the same id replace one another.
 */
package com.tormelin.reader.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.fenberen.pay.base.R;
import com.fenberen.push.base.PushMessage;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.utils.BadgeUtils;

public class PushMessageHandler {

    public static void showMessageNotification(Context context, PushMessage message){
        // A null message counts as badge 0, so no badge call is made for it.
        int badgeCount=(message!=null
                ?message.getBadgeCount():0);
        if( badgeCount> 0){
            BadgeUtils.setBadgeCount(badgeCount,context,null);
        }
        if(message==null||TextUtils.isEmpty(message.act)){
            return;
        }

        NdAction.Entity entity= NdAction.Entity.parse(message.act);
        if(entity==null||!NdAction.isSupportNdAction(entity.getAction())){
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("proxy", "true");
        intent.putExtra("proxy_params", message.act);
        // Request code 0 with the same target means these notifications share one PendingIntent;
        // FLAG_UPDATE_CURRENT rewrites its extras with the newest action, and FLAG_IMMUTABLE gives
        // the mutability Android 12 and later require.
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingFlags);

        String content = TextUtils.isEmpty(message.newMsg)
                ? message.msg
                : message.newMsg;
        // The channel id passed here is the app package name.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context,
                context.getPackageName());
        builder.setSmallIcon(com.jr.cdxs.stories.R.mipmap.icon)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentText(content)
                .setContentTitle(TextUtils.isEmpty(message.title)
                        ?ResourceExtractor.getString2(R.string.note_have_a_msg)
                        :message.title)
                .setContentIntent(pendingIntent)
                .build();
        // The builder stays usable after the earlier build(), so this count reaches the
        // notification built below.
        if (badgeCount > 0) {
            builder.setNumber(badgeCount)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        }

        Notification notification = builder.build();

        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND; // 设置为默认的声音;

        // A null or non-integer msgId makes parseInt throw; the catch keeps the fixed fallback id,
        // so all such messages share one slot.
        int id=10086;
        try{
            id=Integer.parseInt(message.msgId);
        }catch (Throwable exception){
            //process nothing
        }
        manager.notify(id,notification);
    }
}
