package com.tormelin.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tormelin.reader.common.ActivityNumManager;

/** The book page opened from lists; at most three of them stay stacked (ActivityNumManager). */
public class BookDetail2Activity extends BookDetailActivity {

    public static void start(Fragment fragment, String bookId) {
        if (fragment.getActivity() != null && !TextUtils.isEmpty(bookId)) {
            fragment.startActivity(new Intent(fragment.getActivity(), BookDetail2Activity.class).putExtra(KEY_BOOK_ID, bookId));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityNumManager.scheduleBookDetailTrim();
    }
}
