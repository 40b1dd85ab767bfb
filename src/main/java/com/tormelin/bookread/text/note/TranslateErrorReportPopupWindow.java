/*
 * Shows a popup for reporting an error in a passage of text: the passage is displayed, error types
 * are listed for selection and a free-text comment is collected. Submitting takes the first entry
 * returned by the error type adapter, builds a URL signed for code 8101 with book, chapter, error
 * type and paragraph fields, and posts the passage and comment as a form body. The activity's wait
 * indicator shows during the request; success toasts the server's description and closes the
 * popup, while failure toasts a network message and leaves it open. The view holder binds the
 * views and colours them for night or day mode.
 */
package com.tormelin.bookread.text.note;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.Response_8100;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.setting.read.AbsReadViewHolder;
import com.tormelin.bookread.text.readfile.TXTParagraph;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.DownUpPopupWindow;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.data.DataHelper;

import java.net.URLEncoder;
import java.util.List;

public class TranslateErrorReportPopupWindow extends DownUpPopupWindow<TranslateErrorReportPopupWindow.TranslateErrorReportViewHolder> {

    public TranslateErrorReportPopupWindow(final BaseActivity activity, final TXTParagraph paragraph, List<Response_8100.ErrorType> errorTypes) {
        // Passes null content, so the paragraph's own text becomes the reported passage.
        this(activity, paragraph, errorTypes, null);

    }

    public TranslateErrorReportPopupWindow(final BaseActivity activity, final TXTParagraph paragraph, List<Response_8100.ErrorType> errorTypes, String bookNoteContent) {
        super(activity);

        // The given types go into the adapter here, and the submit handler later reads the
        // adapter's data rather than this list.
        getViewHolder().errorTypeAdapter.setData(errorTypes);
        // A null or empty passage falls back to the paragraph's data converted to a string.
        if (TextUtils.isEmpty(bookNoteContent)) {
            bookNoteContent = paragraph.getData().toString();
        }

        // Final copy captured by the submit listener, so the same text is both displayed and sent
        // as OriginText.
        final String originTextFinal = bookNoteContent;
        getViewHolder().contentText.setText(bookNoteContent);

        getViewHolder().cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        getViewHolder().submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment is trimmed, and an empty comment is still sent.
                String feedback = getViewHolder().commentInput.getText().toString().trim();
                List<Response_8100.ErrorType> errorTypes = getViewHolder().errorTypeAdapter.getData();
                Response_8100.ErrorType errorTypeTemp = null;
                // Uses whatever the adapter returns first; an empty list shows a tip toast and
                // returns before the wait indicator appears, so nothing is sent.
                if (errorTypes.size() > 0){
                    errorTypeTemp = errorTypes.get(0);
                }
                if (errorTypeTemp == null) {
                    ToastHelper.showShortTextRaw(ResourceExtractor.getString2(R.string.readpage_error_errortips));
                    return;
                }
                final Response_8100.ErrorType errorType = errorTypeTemp;

                // From here both callbacks call hideWait, so the indicator is cleared on success
                // and on error.
                activity.showWait();
            	UrlCreator creator = new UrlCreator();
                creator.put("BookId", paragraph.getChapterInfo().bookId);
                creator.put("ChapterId", paragraph.getChapterInfo().getChapterId());
                // The chapter index is sent one-based, so internal index 0 goes out as 1.
                creator.put("ChapterIndex", paragraph.getChapterInfo().chapterIndex + 1);
                creator.put("ErrorTypeId", errorType.id);
                creator.put("ParagraphIndex",  paragraph.paraIndex);

                byte[] body = null;
                try {
                    // Both values are URL-encoded before entering the form body; if building
                    // throws, the exception is logged and body stays null.
                    body = DataHelper.buildFormBody(
                    new DataHelper.UploadEntity("OriginText", URLEncoder.encode(originTextFinal)),
                    new DataHelper.UploadEntity("FeedBack", URLEncoder.encode(feedback))
                    );
                } catch (Exception e) {
                    Log.printStackTrace(e);
                }

            	// The same code 8101 names the request and signs the URL, and with a Void response
            	// class only the BaseData fields such as Description are used.
            	HttpHelper.Companion.getInstance().newBuilder().responseClass(Void.class)
            	.requestCode(8101)
            	.url(creator.buildSignedUrl(8101))
            	.body(body)
            	.callback(new HttpCallback<BaseData<Void>>() {
					@Override
					public void onPulled(BaseData<Void> ndData) {
                        activity.hideWait();
                    	//空返回
                        ToastHelper.showLongTextRaw(ndData.Description);
                        TranslateErrorReportPopupWindow.this.dismiss();
					}

					@Override
					public void onError(int errorCode, @Nullable Throwable t) {
                        // The popup is not dismissed here, so the user can submit again.
                        ToastHelper.showShortTextRaw(ResourceExtractor.getString2(com.tormelin.commonlib.R.string.no_net_toast));
                        activity.hideWait();
					}
            	})
            	.request();
            }
        });
    }

    @Override
    protected TranslateErrorReportViewHolder createViewHolder() {
        return new TranslateErrorReportViewHolder();
    }

    @Override
    protected View createContentView(Context context) {
        // The inflated layout must contain every id looked up in bindView.
        return View.inflate(context, R.layout.translate_error_report, null);
    }

    public static class TranslateErrorReportViewHolder extends AbsReadViewHolder {

        private TextView contentText;
        private EditText commentInput;
        /**
         * Assigned only in bindView, so it is null until bindView has run.
         */
        public TranslateErrorTypeAdapter errorTypeAdapter;
        private View cancelButton, submitButton;
        public RecyclerView errorTypeList;

        @Override
        public void bindView(View view) {
            super.bindView(view);

            // Every mode-dependent colour below is picked by this one flag.
            boolean autoNightMode = SettingContent.getInstance().isNightMode();
            Context context = view.getContext();

            contentText = (TextView) view.findViewById(R.id.text);
            ViewCompat.setBackground(contentText, GradientDrawableFactory.createSolid(context, Color.parseColor(autoNightMode ? "#e6e6e6" : "#242424"), DimenUtils.dpToPx(11.0F)));
            // Lets a long passage scroll inside the text view instead of being cut off.
            contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
            contentText.setTextColor(Color.parseColor(autoNightMode ? "#333333" : "#cc999999"));
            TextView errorTitle = (TextView) view.findViewById(R.id.error_title);
            errorTitle.setTextColor(Color.parseColor(autoNightMode ? "#99333333" : "#595959"));
            errorTitle.setBackgroundColor(Color.parseColor(autoNightMode ? "#f5f5f5" : "#242424"));
            view.findViewById(R.id.error_main).setBackgroundColor(Color.parseColor(autoNightMode ? "#ffffff" : "#1a1a1a"));

            commentInput = (EditText) view.findViewById(R.id.comment);
            ViewCompat.setBackground(commentInput, GradientDrawableFactory.createSolid(context, Color.parseColor(autoNightMode ? "#f5f5f5" : "#99242424"), DimenUtils.dpToPx(11.0F)));
            commentInput.setTextColor(Color.parseColor(autoNightMode ? "#333333" : "#999999"));
            commentInput.setHintTextColor(Color.parseColor(autoNightMode ? "#4d333333" : "#4d999999"));
            cancelButton = view.findViewById(R.id.cancel);
            // The cancel background uses the same colour in both modes.
            ViewCompat.setBackground(cancelButton, GradientDrawableFactory.createSolid(context, Color.parseColor("#e5e5e5"), DimenUtils.dpToPx(7.0F)));

            submitButton = view.findViewById(R.id.submit);

            errorTypeList = (RecyclerView) view.findViewById(R.id.error_types);
            errorTypeAdapter = new TranslateErrorTypeAdapter(context);
            // Overriding the default params makes each row match the list width and wrap its own
            // height.
            errorTypeList.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                }
            });
            errorTypeList.setAdapter(errorTypeAdapter);
            errorTypeAdapter.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row views carry their ErrorType in the style_click_wrap_data tag; selectType
                    // records it, and the full refresh redraws every row so the selection state
                    // updates.
                    Response_8100.ErrorType data = (Response_8100.ErrorType) v.getTag(R.id.style_click_wrap_data);
                    errorTypeAdapter.selectType(data);
                    errorTypeAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
