package com.tormelin.bookread.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.utils.DimenUtils;

/**
 * The page where a comment on one paragraph is written (opened from the paragraph's comment popup):
 * it shows the paragraph and posts what is typed (31001); a posted comment gives RESULT_OK with the
 * chapter and paragraph, so the reader counts it there. An empty comment is not sent.
 */
public class ParagraphMarkActivity extends BaseActivity {

    public static final String KEY_PARA_TEXT = "paraText";
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_CHAPTER_ID = "chapterId";
    public static final String KEY_PARA_INDEX = "paraIndex";
    public static final String KEY_PARA_ID = "paraId";
    public static final String KEY_PAGE_HEIGHT = "pageHeightDp";

    private EditText editText;

    public static void start(Activity activity, String paraText, String bookId, String chapterId, int paraIndex, int pageHeightDp) {
        Intent intent = new Intent(activity, ParagraphMarkActivity.class).putExtra(KEY_PARA_TEXT, paraText)
                .putExtra(KEY_BOOK_ID, bookId).putExtra(KEY_CHAPTER_ID, chapterId).putExtra(KEY_PARA_INDEX, paraIndex)
                .putExtra(KEY_PAGE_HEIGHT, pageHeightDp);
        activity.startActivityForResult(intent, ParagraphMarkPopupWindow.REQUEST_CODE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_paragraph_mark_layout);
        setTitle(R.string.label_para_comment);
        // a sheet of the page height at the bottom, over the reader
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(getIntent().getIntExtra(KEY_PAGE_HEIGHT, ParagraphMarkPopupWindow.PAGE_HEIGHT_DP)));
        getWindow().setGravity(Gravity.BOTTOM);
        ((TextView) findViewById(R.id.para_text)).setText(getIntent().getStringExtra(KEY_PARA_TEXT));
        editText = findViewById(R.id.edit_comment);
        findViewById(R.id.btn_send).setOnClickListener(v -> send());
    }

    private void send() {
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastHelper.showShortRes(R.string.para_comment_empty);
            return;
        }
        Intent intent = getIntent();
        int paraIndex = intent.getIntExtra(KEY_PARA_INDEX, 0);
        String chapterId = intent.getStringExtra(KEY_CHAPTER_ID);
        ParaDataHelper.uploadComment(content, intent.getStringExtra(KEY_BOOK_ID), String.valueOf(paraIndex), chapterId, "0", new ParaDataHelper.IDataLoad() {
            @Override
            public void onSuccess() {
                setResult(RESULT_OK, new Intent().putExtra(KEY_PARA_INDEX, paraIndex).putExtra(KEY_CHAPTER_ID, chapterId)
                        .putExtra(KEY_PARA_ID, String.valueOf(paraIndex)));
                finish();
            }
        });
    }
}
