package com.tormelin.bookread.text;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.Response_8100;
import com.tormelin.bookread.R;
import com.tormelin.bookread.book.BookNoteBean;
import com.tormelin.bookread.note.db.execute.NoteDbExecutor;
import com.tormelin.bookread.text.advertise.AdManager;
import com.tormelin.bookread.text.note.NoteErrorPopup;
import com.tormelin.bookread.text.note.NoteMenuPopup;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.ReadListener;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.commonlib.common.BasePopupWindow;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.db.execute.DbCallback;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.content.popupwindow.FullBookPopup;
import com.tormelin.extend.HttpCallback;
import com.tormelin.frame.activity.ActivityCallback;
import request.RequestParams;

import java.io.File;
import java.io.FileFilter;

public class TextViewerActivity extends ViewerActivity implements ReadListener,
        ReadControllerHost.ReadControllerListener, PayInfoListener, ReadUtils.ReadUtilsListener,
        PayUtils.PaySuccessListener, AdvertiseApp.AdvertiseCallback, ReadChapterHost, ActivityCallback, TextPanelListener {

    private StateBannerView stateBanner;
    private AdManager adManager2;

    private int chapterIndex;
    private boolean hasAdShown;
    private LinearLayout bottomLayout2;

    FullBookPopup popupWindow2;

    public TextDraw textDraw = null;

    private View brightnessView = null;

    private float percent = 0f;

    private String bookUrl = null;

    public int jumpState = 0;

    private String chapterTitle2;

    private View.OnClickListener backClickListener;

    /**
     * Handles note menu actions by matching the string resource id. Each handled action calls
     * checkA5Enabled, and an unknown id does nothing.
     */
    private class NoteActionListener implements NoteMenuPopup.NoteMenuListener {

        private BookNoteBean bookBean;

        public NoteActionListener(BookNoteBean currentBean) {
            bookBean = currentBean;
        }

        @Override
        public void onNoteAction(@StringRes int note) {
            String selectedContent = "";
            // A missing bean ends the action before any branch runs, so checkA5Enabled is not
            // called either.
            if (bookBean == null) {
                return;
            }

            if (note == R.string.readpage_cancelmark_button) {// 删除重点
                NoteDbExecutor.getInstance().deleteNote(bookBean.getId(), new DbCallback<Integer>() {
                    @Override
                    public void onComplete(Integer count) {
                        // The chapter's note list and the text view are refreshed only after the
                        // database delete finishes. checkA5Enabled below runs at once, without
                        // waiting for it.
                        getCurrentChapterInfo().removeBookNote(bookBean);
                        textDraw.refreshNotes();
                        textDraw.setNoteEditing(false);
                        textDraw.setPopWndShowing(false);
                    }
                });
                checkA5Enabled(TextViewerActivity.this);
                return;
            }

            if (note == R.string.book_note_old) {
                invokeRefreshRewards(TextViewerActivity.this);
                checkA5Enabled(TextViewerActivity.this);
                textDraw.resetNoteState();
                return;
            }

            if (note == R.string.label_para_comment) {// 段评
                TxtParagraph paragraph = textDraw.getParagraph(bookBean);
                // A failure while reading or applying the content is only logged, so
                // checkA5Enabled still runs.
                try {
                    String content = bookBean.getContent();
                    if (content != null) {
                        applyContent(TextViewerActivity.this, paragraph, content);
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                checkA5Enabled(TextViewerActivity.this);
                return;
            }

            if (note == R.string.readpage_error_button) {// 内容纠错
                // If getting the selection fails, selectedContent stays empty and the error report
                // still goes ahead with it.
                try {
                    StringBuilder sb = textDraw.getSelectedText(bookBean);
                    if (sb != null) {
                        selectedContent = sb.toString();
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }

                TxtParagraph tParagraph = textDraw.getParagraph(bookBean);

                // The request is only sent for a paragraph that has text. Otherwise no dialog
                // appears, but checkA5Enabled still runs.
                if (tParagraph != null && tParagraph.getText() != null) {
                    String param = new RequestParams().buildUrl(8100);
                    // The anonymous callback needs an effectively final copy, because
                    // selectedContent is reassigned above.
                    String finalSelectedContent = selectedContent;

                    // The request is cacheable, so a cached response may be delivered instead of a
                    // fresh one.
                    getHttpHelper(TextViewerActivity.this)
                            .create()
                            .responseClass(Response_8100.class)
                            .url(param)
                            .requestCode(8100)
                            .setCacheable(Boolean.TRUE)
                            .setCallback(new HttpCallback<BaseData<Response_8100>>() {
                                @Override
                                public void onPulled(@Nullable BaseData<Response_8100> ndData) {
                                    // Only status 10000 opens the dialog. Any other status shows
                                    // the server's Description text.
                                    if (ndData.StatusCode == 10000) {
                                        BasePopupWindow<NoteErrorPopup.NoteErrorCallback> noteDialog = new NoteErrorPopup(TextViewerActivity.this, tParagraph, ndData.get().errorTypes, finalSelectedContent);
                                        // The response comes back later, and by then the activity
                                        // may be closing. Showing a popup on a finished window
                                        // would fail, so it is skipped.
                                        if (!isFinishing() && !isDestroyed()) {
                                            noteDialog.show();
                                        }
                                    } else {
                                        ToastUtil.show(ndData.Description);
                                    }
                                }

                                @Override
                                public void onError(int code, @Nullable Throwable t) {
                                    // Every error code gets the same no-network toast.
                                    ToastUtil.show(ResourceUtils.getString(com.tormelin.commonlib.R.string.no_net_toast));
                                }
                            })
                            .request();
                }
                checkA5Enabled(TextViewerActivity.this);
                return;
            }

            if (note == R.string.note_color) {// 划线颜色
                checkA5Enabled(TextViewerActivity.this);
            }
        }
    }

    /**
     * Accepts a file when its name passes isFileEnding against R.array.fileEndingText. The check
     * goes by name only, so a directory with a matching name is accepted too.
     */
    public class ChapterFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            // 判断文件后缀是否在 fileEndingText 列表中
            if (isFileEnding(pathname.getName(), R.array.fileEndingText))
                return true;
            return false;
        }
    }


}
