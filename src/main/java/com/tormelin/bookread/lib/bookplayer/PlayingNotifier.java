/*
 * Builds and posts an ongoing notification from a custom RemoteViews layout that shows the book
 * name, the chapter name, a cover image, and play/pause and stop buttons. Callers first set the
 * book name, chapter name and playing state through the setters. They then call one of the show
 * methods or startForegroundNotification, and every path funnels into postNotification, which
 * reads that stored state. With a Service the notification is posted through startForeground,
 * otherwise through NotificationManager, always under the same notifyId, so cancelNotification
 * removes whichever one was posted.
 */
package com.tormelin.bookread.lib.bookplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.NotificationUtils;

public class PlayingNotifier {

	private final Context context;
	private final PendingIntent closeIntent;
	private final PendingIntent playOrPauseIntent;
	private final PendingIntent contentIntent;
	private final int notifyId;
	/**
	 * Created once in the constructor and reused, so each post overwrites the earlier text, images
	 * and click handlers on the same RemoteViews.
	 */
	private RemoteViews remoteViews;

	private String bookName;
	private String chapterName;
	private boolean playing;

	public PlayingNotifier(Context context, PendingIntent closeIntent, PendingIntent playOrPauseIntent, PendingIntent contentIntent, int notifyId) {
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.listen_notify_view);

		this.context = context;
		this.closeIntent = closeIntent;
		this.playOrPauseIntent = playOrPauseIntent;
		this.contentIntent = contentIntent;
		this.notifyId = notifyId;
	}

	public void cancelNotification() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notifyId);
	}
	
	public void postNotification(Service service, PendingIntent pendingIntent, Bitmap bookCover) {
		NotificationCompat.Builder builder = NotificationUtils.createBuilder(context);
		
		// Looks up a mipmap named icon in this package at runtime; getIdentifier returns 0 when no
		// such resource exists, and the bundled logo is used instead.
		int iconId = context.getResources().getIdentifier("icon", "mipmap", context.getPackageName());//获取app的icon
		if (iconId == 0) {
			iconId = R.drawable.notify_play_logo;
		}
		
		// The app icon goes into the cover slot first as a placeholder; a usable bookCover bitmap
		// replaces it further down.
		remoteViews.setImageViewResource(R.id.iv_book_cover, iconId);
		remoteViews.setTextViewText(R.id.tv_book_name, bookName);
		remoteViews.setTextViewText(R.id.tv_chapter_name, chapterName);
		
		remoteViews.setViewVisibility(R.id.ll_listen_button, View.VISIBLE);
		// The button shows the pause image while playing and the play image otherwise, so the
		// stored playing flag must be set before posting.
		if (playing) {
			remoteViews.setImageViewResource(R.id.btn_play, R.drawable.notify_pause_normal_cd);
		} else {
			remoteViews.setImageViewResource(R.id.btn_play, R.drawable.notify_play_normal_cd);
		}
		remoteViews.setOnClickPendingIntent(R.id.btn_play, playOrPauseIntent);
		remoteViews.setOnClickPendingIntent(R.id.btn_stop, closeIntent);

		// A null or recycled bitmap is skipped, which leaves the icon placeholder in place.
		if (bookCover != null && !bookCover.isRecycled()) {
			remoteViews.setImageViewBitmap(R.id.iv_book_cover, bookCover);
		}
		
		// The tap action is the pendingIntent argument, not the stored contentIntent; only
		// startForegroundNotification passes contentIntent here.
		builder.setContent(remoteViews)
		.setContentIntent(pendingIntent)
		.setWhen(System.currentTimeMillis())
		.setTicker(context.getString(R.string.playing_string))
		.setPriority(NotificationCompat.PRIORITY_DEFAULT)
		.setOngoing(true)
		.setSmallIcon(iconId == 0 ? R.drawable.notify_play_logo : iconId);

		Notification notification = builder.build();
		// This is an assignment, not an OR, so it replaces every flag the builder set with this
		// single value.
		notification.flags = 0x00000002;
		
		// A null service means a plain notify; otherwise the service is promoted to the foreground
		// with this notification.
		if (service != null) {
			service.startForeground(notifyId, notification);
		} else {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(notifyId, notification);
		}
	}

	public void showNotification(PendingIntent pendingIntent) {
		showNotificationWithBitmap(pendingIntent, null);
	}

	public void showNotificationWithBitmap(PendingIntent pendingIntent, Bitmap bookCover) {
		postNotification(null, pendingIntent, bookCover);
	}

	public void startForegroundNotification(Service service) {
		postNotification(service, contentIntent, null);
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

}
