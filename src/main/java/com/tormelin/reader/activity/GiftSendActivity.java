package com.tormelin.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;

import androidx.annotation.Nullable;

import com.tormelin.beandata.gift.Response400102;
import com.tormelin.beandata.gift.ResponseGift400101;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.reader.gift.GiftSuccessHolder;
import com.tormelin.reader.gift.SendGiftTask;

import reader.changdu.com.reader.R;

/**
 * Sends a gift (extra giftId) to a book's author (extra bookId): the result is asked for (400102)
 * until it comes, then shown in the success panel.
 */
public class GiftSendActivity extends BaseActivity {

    public static final String KEY_GIFT_ID = "giftId";

    private GiftSuccessHolder successHolder;

    public static void start(Context context, String bookId, int giftId) {
        context.startActivity(new Intent(context, GiftSendActivity.class).putExtra(BookDetailActivity.KEY_BOOK_ID, bookId)
                .putExtra(KEY_GIFT_ID, giftId));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gift_send_layout);
        successHolder = new GiftSuccessHolder((ViewStub) findViewById(R.id.gift_success_stub));
        ResponseGift400101 request = new ResponseGift400101();
        request.giftId = getIntent().getIntExtra(KEY_GIFT_ID, 0);
        new SendGiftTask(this, request, getIntent().getStringExtra(BookDetailActivity.KEY_BOOK_ID)).execute();
    }

    public void onGiftSendResult(Response400102 result) {
        if (result == null) {
            finish();
        } else {
            successHolder.bindAndShow(result);
        }
    }

    @Override
    public void onBackPressed() {
        if (!successHolder.hideIfVisible()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        successHolder.stopSvgaAnimation();
        super.onDestroy();
    }
}
