/*
 * A clickable text span that holds a URL. On a click inside a TextView whose text is a
 * SpannableString, it paints a background over the range given to setRange. It then posts a
 * message that covers that range with a transparent background 500 ms later. The URL goes to the
 * registered listener, or, when none is set, to executeNdAction of the BaseActivity behind the
 * context. updateDrawState draws the text in the paint's link color, underlined unless that was
 * turned off.
 */
package com.tormelin.commonlib.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.tormelin.commonlib.FrameLibConst;
import com.tormelin.commonlib.R;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.commonutils.AndroidCompatUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SimpleUrlSpan extends ClickableSpan {// ClickableSpan 为可点击的内容提供了一个基本的实现
	private TextView textView;
	private boolean underline = true;
	public interface OnUrlClickListener {
		void onUrlClick(String url,View widget);
	}
	private OnUrlClickListener listener;
	/**
	 * Runs on the main looper; what == 2 lays a transparent background over the clicked range,
	 * which hides the highlight set in onClick.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (spannableString != null) {
				if (msg.what == 1) {
					spannableString.setSpan(new BackgroundColorSpan(0xFFFF0000), start, end, 34);
				} else if (msg.what == 2) {
					spannableString.setSpan(new BackgroundColorSpan(0x0), start, end, 34);
				}
			}
		}
	};
	private SpannableString spannableString;
	private int start;
	private int end;
	private Context context;
	private String url;

	public SimpleUrlSpan(Context context,String url){
		this.context = context;
		this.url = url;
	}

	public SimpleUrlSpan(Context context,String url,boolean underline){
		this.context = context;
		this.url = url;
		this.underline = underline;
	}

	public String getUrl(){
		return url;
	}
	
	/**
	 * Start and end are character offsets into the TextView's text that the click highlight
	 * covers; both stay 0 until this is called.
	 */
	public void setRange(int start,int end){
		this.start = start;
		this.end = end;
	}
	@Override
	@SensorsDataInstrumented
	public void onClick(View widget) {
		if (widget != null && widget instanceof TextView) {
			textView = (TextView)widget;
			CharSequence text =  textView.getText();
			// The highlight is set only when the text is a SpannableString; other text types skip
			// it, but the reset message is still posted.
			if(text != null && text instanceof SpannableString) {
				spannableString = (SpannableString)text;
				spannableString.setSpan(new BackgroundColorSpan(FrameLibConst.appContext.getResources().getColor(R.color.bg_url_click)), start, end, 34);
			}
			if (handler != null) {
				handler.sendEmptyMessageDelayed(2, 500);
			}
		}
		// A listener replaces the default handling: while one is set, executeNdAction is not
		// called.
		if (listener!=null){
			listener.onUrlClick(url,widget);
		} else {
			Activity activity = AndroidCompatUtils.getActivity(context);
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).executeNdAction(url);
			}
		}
		if (url!=null && widget !=null){
			if (url.contains("ndaction")){
				try {
					int index = url.indexOf("(")+1;
					Uri uri = Uri.parse(url.substring(index,url.length() - 1));
					String actionid = uri.getQueryParameter("actionid");
					String formtype = uri.getQueryParameter("formtype");
				} catch (Throwable e) {
					Log.e(e);
				}
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(widget);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Uses the paint's own link color, so the span follows the TextView's link color instead
		// of a fixed one.
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(underline);
	}
	public void setOnUrlClickListener(OnUrlClickListener listener) {
		this.listener = listener;
	}
}
