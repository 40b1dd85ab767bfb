/*
 * Handles the "savedphotosalbum" action. shouldUrlLoading passes the entity's URL to a
 * SaveImageTask on a background worker, which loads the bitmap and calls back into saveImage. The
 * bitmap is written as a PNG into a new external media-store image row. The outcome is reported
 * twice: as a JavaScript call on the page and as a message to the action handler. Helpers also
 * build the action string and can write a bitmap into a cache folder with a media-scan broadcast.
 */
package com.tormelin.reader.ndaction;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.storage.CacheStorage;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.reader.R;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class SavedPhotosAlbumNdAction extends NdActionUtils {
	
	/**
	 * The single argument is "1" after a successful save and "0" when compress returns false.
	 */
	private static String JS_FORMAT = "javascript:savedphotosalbum('%s')";
	
	/**
	 * 保存文件成功
	 */
	public static int saveSuccess = 0;
	/**
	 * 保存文件失败
	 */
	public static int saveError = -1;

	/**
	 * 供SaveImageTask调用
	 */
	static void saveImage(SavedPhotosAlbumNdAction action, Bitmap bitmap, WebView webView, NdActionHandler ndActionHandler) {
		// Static entry point so that SaveImageTask, in the same package, can reach the private
		// instance method.
		action.saveImageToContent(bitmap, webView, ndActionHandler);
	}
	
	private void copyImgToFile(Bitmap bitmap, String headUrl) throws IOException {
		File file = new File(CacheStorage.getPath("tempimg/savedImage"));
		int from = headUrl.lastIndexOf("/");
		int to = headUrl.lastIndexOf("?");
		
		String fileName;
		
		if (from == -1) {
			fileName = String.valueOf(Calendar.getInstance().getTimeInMillis());
		} else if (to > 0 && to > from) {
			fileName = headUrl.substring(from + 1, to);
		} else {
			fileName = headUrl.substring(from + 1);
		}
		
		File resultFile = new File(file, fileName);
		OutputStream fOut = new FileOutputStream(resultFile);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		fOut.flush();
		
		ToastUtil.showInfo(getActivity().getString(R.string.suf_action_save_success) + resultFile.getPath());
		notifyMediaScanner(resultFile);
	}

	public static String create(String url) {
		return StringUtils.format("ndaction:savedphotosalbum(%s)", url);
	}

	private void notifyMediaScanner(File toFile) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(toFile));
		getActivity().sendBroadcast(intent);
	}

	private void saveImageToContent(final Bitmap bitmap, final WebView webView,final NdActionHandler ndActionHandler) {
		if (bitmap != null) {
			ContentValues contentValues = new ContentValues();
			// An empty ContentValues inserts a row with no name or type set. The returned URI is
			// where the PNG bytes are written.
			Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
			
			try {
				OutputStream stream = getActivity().getContentResolver().openOutputStream(uri, "rw");
				boolean compressed;
				try {
					compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100,stream);
				} finally {
					// Closed in finally so the stream is released even when compress throws.
					stream.close();
				}
				if (compressed) {

					if (webView != null) {
						// post queues the JavaScript on the WebView's UI thread, because this
						// method is reached from a background task.
						webView.post(new Runnable() {
							@Override
							public void run() {
								String jsValue = StringUtils.format(JS_FORMAT, "1");
								JSHookAop.loadUrl(webView,jsValue);
								webView.loadUrl(jsValue);
							}
						});
					}
					if (ndActionHandler != null) {
						// saveSuccess (0) is the message what here. The failure branch below sends
						// saveError (-1).
						Message msg = ndActionHandler.obtainMessage(saveSuccess);
						ndActionHandler.sendMessage(msg);
					}
				} else {
					if (webView != null) {
						webView.post(new Runnable() {
							@Override
							public void run() {
								String jsValue = StringUtils.format(JS_FORMAT,"0");
								JSHookAop.loadUrl(webView,jsValue);
								webView.loadUrl(jsValue);
							}
						});
					}
					if (ndActionHandler != null) {
						Message msg = ndActionHandler.obtainMessage(saveError);
						ndActionHandler.sendMessage(msg);
					}
				}
			} catch (IOException e) {
				// An IOException is only logged, so neither the page nor the handler is told about
				// that failure.
				LogUtils.printException(e);
			}
		}
	}

	private void updateGallery(String filePath) {
		// Asks the media scanner to index one path. The listener only logs the scanned path and
		// the resulting URI.
		MediaScannerConnection.scanFile(getActivity(), new String[] { filePath }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
					}
				});
	}

	@Override
	public String getActionType() {
		return "savedphotosalbum";
	}

	@Override
	protected int shouldUrlLoading(final WebView webView, Entity entity,final NdActionHandler ndActionHandler) {
		if (entity != null) {
			String url;
			url = entity.getUrl();
			if(!TextUtils.isEmpty(url)){
				// Loading and saving happen on the worker. A null entity or empty URL starts
				// nothing, and 0 is returned either way.
				KotlinUtils.INSTANCE.runInBackground(new SaveImageTask(this,url,webView,ndActionHandler));
			}
		}
		return 0;
	}

}
