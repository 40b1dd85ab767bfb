package com.tormelin.reader.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.util.BookObserver;
import com.tormelin.common.data.FullBookData;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.commonInterface.BaseCommonStruct;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.ndaction.NdActionHandler;
import com.tormelin.commonlib.ndaction.NdActionType;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.commonlib.net.UrlCreator;
import com.tormelin.commonlib.user.UserManager;
import com.tormelin.content.popupwindow.FullBookPopupWindow;
import com.tormelin.content.response.BuyFullBookResponse;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;

/**
 * ndaction:openwholebookpurchasealert(bookid=..&coin=..&bookname=..&author=..&cover=..): the
 * buy-the-whole-book prompt (FullBookPopupWindow) over the current screen, with the price and the
 * user's balance. Its buy buys every paid chapter of the book (20011) and sends MSG_SUCCESS to the
 * handler of whoever ran the link; its top-up opens the recharge.
 */
public class OpenWholeBookPurchaseAlertNdAction extends NdActionUtils {

    @Override
    public String getActionType() {
        return NdActionType.openWholeBookPurchaseAlert;
    }

    @Override
    protected int shouldUrlLoading(WebView view, ActionEntity entity, NdActionHandler handler) {
        Activity activity = getActivity();
        if (entity == null || TextUtils.isEmpty(entity.getParam("bookid")) || ActivityChecker.isFinishing(activity)) {
            return ACTION_RESULT_FAIL;
        }
        FullBookData book = new FullBookData();
        book.BookId = entity.getParam("bookid");
        book.needCoin = entity.getParam("coin");
        book.bookName = entity.getParam("bookname");
        book.author = entity.getParam("author");
        book.cover = entity.getParam("cover");

        FullBookPopupWindow popup = new FullBookPopupWindow(activity);
        popup.setListener(new FullBookPopupWindow.IFullListener() {
            @Override
            public void onRecharge() {
                BaseCommonStruct args = new BaseCommonStruct();
                args.data = activity;
                CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, args);
            }

            @Override
            public void onBuy(FullBookData data) {
                buy(data, popup, handler);
            }
        });
        popup.bindData(book);
        if (UserManager.getInstance().getUserInfo() != null) {
            popup.updateUserInfo(UserManager.getInstance().getUserInfo());
        }
        popup.show();
        return ACTION_RESULT_SECCUSS;
    }

    private static void buy(FullBookData book, FullBookPopupWindow popup, @Nullable NdActionHandler handler) {
        UrlCreator creator = new UrlCreator();
        creator.put("BookId", book.BookId);
        HttpHelper.Companion.getInstance().newBuilder().responseClass(BuyFullBookResponse.class)
                .url(creator.buildSignedUrl(20011)).requestCode(20011)
                .callback(new HttpCallback<BaseData<BuyFullBookResponse>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<BuyFullBookResponse> data) {
                        if (data == null || data.StatusCode != 10000) {
                            ToastUtil.showToast(data == null ? "" : data.Description);
                            return;
                        }
                        popup.dismiss();
                        UserManager.getInstance().refreshUserInfo();
                        BookObserver.notifyObservers(book.BookId);
                        if (handler != null) {
                            handler.sendEmptyMessage(NdActionHandler.MSG_SUCCESS);
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable error) {
                        ToastUtil.showToast(error == null ? "" : error.getMessage());
                    }
                }).request();
    }
}
