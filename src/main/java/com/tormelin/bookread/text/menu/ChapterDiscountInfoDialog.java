package com.tormelin.bookread.text.menu;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.beandata.read.PopPriceDiscountVo;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.frame.dialogfragment.BaseDialogFragmentWithViewHolder;

/**
 * The chapter discount popup: its content is ChapterDiscountInfoDialogViewHolder. It shows at most
 * once a day.
 */
public class ChapterDiscountInfoDialog extends BaseDialogFragmentWithViewHolder<PopPriceDiscountVo, ChapterDiscountInfoDialogViewHolder> {

    private static final String TAG = "ChapterDiscountInfoDialog";

    public static void show(FragmentActivity activity, PopPriceDiscountVo data, BookChapterInfo chapterInfo) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || data == null) {
            return;
        }
        // isShownToday is true while the popup has not been shown yet today.
        if (!ChapterDiscountInfoDialogViewHolder.isShownToday()) {
            return;
        }
        ChapterDiscountInfoDialogViewHolder holder = new ChapterDiscountInfoDialogViewHolder(activity);
        holder.setChapterInfo(chapterInfo);
        holder.bindData(data);
        ChapterDiscountInfoDialog dialog = new ChapterDiscountInfoDialog();
        dialog.setViewHolder(holder);
        dialog.show(activity.getSupportFragmentManager(), TAG);
        ChapterDiscountInfoDialogViewHolder.markShownToday();
    }
}
