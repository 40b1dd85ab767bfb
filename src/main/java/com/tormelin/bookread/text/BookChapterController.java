/*
 * Drives the chapter catalog shown in a drawer menu of the reading screen. A ChapterViewHold is
 * linked to this controller in the constructor. The first time the menu opens with a book id
 * stored by setReadParams, it builds the catalog views. Building binds the layout and attaches
 * LiveData observers on an activity-scoped ChapterViewModel for book details, the chapter list,
 * buy state and full-book offers, then starts loading the book. Tapping a chapter loads it through
 * the view model; the read data it publishes opens TextViewerActivity and reaches the
 * BookChapterReadListener. Selection and day/night calls made before the views exist are retried
 * from the calling thread's idle queue, and release drops observers and references.
 */
package com.tormelin.bookread.text;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tormelin.bookread.R;
import com.tormelin.bookread.databinding.BookCategoryBinding;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.common.data.FullBookData;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ToastHelper;
import com.tormelin.commonlib.common.Utils;
import com.tormelin.commonlib.commonInterface.BaseCommonStruct;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.drawable.DrawablePulloverFactory;
import com.tormelin.commonlib.read.ReadData;
import com.tormelin.commonlib.utils.Log;
import com.tormelin.content.adapter.ChapterAdapter;
import com.tormelin.content.popupwindow.FullBookPopupWindow;
import com.tormelin.content.response.ContentResponse;
import com.tormelin.content.viewmodel.ChapterViewModel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class BookChapterController {
    private static final String TAG = "BookChapterController";
    private BookCategoryBinding binding;
    private ChapterAdapter chapterAdapter;
    private BaseActivity activity;
    /**
     * Chapter index, not list position, to highlight. It can be set before the views exist, by
     * setReadParams or setCurrentChapter, and is reapplied whenever a new chapter list arrives.
     */
    private int currentChapterIndex;
    FullBookPopupWindow fullBookPopupWindow;
    ChapterViewModel chapterViewModel;
    private boolean dayMode;
    /**
     * The next menu open passes this to loadCatalog and then resets it to false.
     */
    private boolean needRefreshContent = false;
    private ReadChapterViewModel readChapterViewModel;
    /**
     * Kept in a field so release can remove it from getReadData. It is attached on chapter taps,
     * not during setup.
     */
    Observer readDataObserver;
    private ChapterViewHold chapterViewHold;
    /**
     * Root that the binding and the day/night styling work on: either the inflated stub or the
     * menu view itself.
     */
    private View categoryView;

    /**
     * Only links the view holder back to this controller and hands it the listener. No view is
     * touched until ChapterViewHold.initChapterPage runs.
     */
    public BookChapterController(BaseActivity activity,
                                 ChapterViewHold chapterViewHold,
                                 BookChapterReadListener readListener) {
        this.chapterViewHold = chapterViewHold;
        chapterViewHold.controller = this;
        chapterViewHold.readListener = readListener;
        this.activity = activity;
    }

    /**
     * Ready means initChapterPage got through initViews and loadBook without an exception and the
     * menu view still exists. Scrolling, delayed selection and delayed styling all wait for this.
     */
    private boolean isViewHoldReady() {
        return this.chapterViewHold != null && this.chapterViewHold.initialized && this.chapterViewHold.getMenuView() != null;
    }

    // ==================== Views ====================

    private void initViews(BaseActivity activity, View view, BookChapterReadListener reading) {
        // Runs once, from initChapterPage. The view model is scoped to the activity, so other code
        // using the same activity shares its LiveData.
        this.chapterViewModel = getViewModel(activity, ChapterViewModel.class);
        this.readDataObserver = new Observer<ReadData>() {
            @Override
            public void onChanged(ReadData readData) {
                // On new read data, this first records it as the last read chapter, then opens the
                // reader, then notifies the listener, which may be null.
                chapterViewModel.setLastReadChapter(readData.chapterIndex);
                TextViewerActivity.startRead(activity, readData, false);
                if (reading != null) {
                    reading.onChapterRead(readData);
                }
            }
        };
        View stubView = view.findViewById(R.id.category_stub);
        // Inflating replaces the stub in the hierarchy, so this branch is taken only when the stub
        // is still present; otherwise the given view is bound directly.
        if (stubView instanceof ViewStub) {
            categoryView = ((ViewStub) stubView).inflate();
        } else {
            categoryView = view;
        }
        binding = BookCategoryBinding.bind(categoryView);

        chapterAdapter = new ChapterAdapter(activity);
        binding.chapterList.setAdapter(chapterAdapter);
        chapterViewModel.getFullBookData().observe(activity, new Observer<FullBookData>() {
            @Override
            public void onChanged(FullBookData fullBookData) {
                // 弹出全本购买弹窗
                if (fullBookPopupWindow == null) {
                    // The popup and its listener are built on the first offer and reused for later
                    // ones.
                    fullBookPopupWindow = new FullBookPopupWindow(activity);
                    fullBookPopupWindow.setListener(new FullBookPopupWindow.IFullListener() {
                        @Override
                        public void onRecharge() {
                            BaseCommonStruct struct = new BaseCommonStruct();
                            struct.data = activity;
                            CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, struct);
                        }

                        @Override
                        public void onBuy(FullBookData fullBookData) {
                            chapterViewModel.buyFullBook(fullBookData, new ChapterViewModel.IFullBuy() {
                                @Override
                                public void onSuccess(FullBookData fullBookData) {
                                    // After a successful purchase, the chapter carried in the
                                    // offer is loaded at its index before the popup is closed.
                                    chapterViewModel.loadChapter(fullBookData.chapter, fullBookData.chapterIndex);

                                    // Reads the field when the callback fires, since release may
                                    // have set it to null in the meantime.
                                    PopupWindow fullBookPopupWindow = BookChapterController.this.fullBookPopupWindow;
                                    if (fullBookPopupWindow != null) {
                                        fullBookPopupWindow.dismiss();
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    ToastHelper.showShortTextRaw(error);
                                }
                            });
                        }
                    });
                }
                // Binding and showing run only while dayMode is set. The show itself is also
                // skipped once the activity is finishing or destroyed, because a popup needs a
                // live window.
                if (dayMode) {
                    if (dayMode) {
                        fullBookPopupWindow.refreshView();
                    }
                    fullBookPopupWindow.bindData(fullBookData);
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        fullBookPopupWindow.show();
                    }
                }
            }
        });
        binding.sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected flag serves as the sort-direction indicator and is flipped
                // on every click.
                v.setSelected(!v.isSelected());
                // 倒序
                chapterAdapter.reverse();
                binding.chapterList.setSelection(0);
            }
        });

        binding.chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentResponse.PandaChapterInfoForBinary chapter = ((ChapterAdapter.ChapterData) chapterAdapter.getItem(position)).chapter;
                // List position and chapter index are different values, and the adapter maps
                // between them. Selection and loading use the chapter index.
                int chapterIndex = chapterAdapter.getChapterIndex(position);
                currentChapterIndex = chapterIndex;
                // 通知
                chapterAdapter.setSelectedChapter(currentChapterIndex);
                chapterAdapter.notifyDataSetChanged();

                chapterViewModel.loadChapter(chapter, chapterIndex);
                // Attaching here means the data published for this load opens the reader; repeated
                // taps pass the same observer instance.
                chapterViewModel.getReadData().observe(activity, readDataObserver);
            }
        });
        binding.refreshGroup.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The pull gesture is closed at once. It only scrolls the list back to the current
                // chapter after a one-second delay.
                binding.refreshGroup.finishRefresh();
                int index = chapterAdapter.getListPosition(currentChapterIndex);
                scrollToPosition(index, true);
            }
        });
        chapterViewModel.getContentResponse().observe(activity, new Observer<ContentResponse>() {
            @Override
            public void onChanged(ContentResponse contentResponse) {
                // Responses without book details leave the header unchanged.
                if (contentResponse.bookInfoDetail != null) {
                    ContentResponse.BookInfoDetail d = contentResponse.bookInfoDetail;
                    chapterViewModel.setBookInfo(d.bookName, d.bookAuthor, d.bookImg);

                    binding.bookName.setText(d.bookName);
                    binding.author.setText(d.bookAuthor);
                    binding.type.setText(d.bookGenre);
                    DrawablePulloverFactory.getInstance().pullForImageView(d.bookImg, R.drawable.default_book_1, binding.bookImg);
                }
            }
        });
        chapterViewModel.getChapterList().observe(activity, new Observer<ArrayList<ContentResponse.PandaChapterInfoForBinary>>() {
            @Override
            public void onChanged(ArrayList<ContentResponse.PandaChapterInfoForBinary> pandaChapterInfos) {
                // Selection is reapplied after every list update so the current chapter stays
                // marked when the list is replaced.
                chapterAdapter.setChapters(pandaChapterInfos);
                chapterAdapter.setSelectedChapter(currentChapterIndex);
            }
        });

        chapterViewModel.getChapterBuyInfo().observe(activity, new Observer<ReadChapterViewModel.ChapterBuyState>() {
            @Override
            public void onChanged(ReadChapterViewModel.ChapterBuyState data) {
                if (data != null) {
                    chapterAdapter.setChapterBuyInfo(data);
                }
            }
        });
    }
    // ==================== Callbacks ====================

    /**
     * 章节读取完成回调
     */
    public interface BookChapterReadListener {
        void onChapterRead(ReadData data);
    }

    // ==================== Public API ====================

    public void scrollToPosition(final int position, boolean isDelay) {
        // Does nothing until the views are ready. Posting runs the jump from the list's message
        // queue, after 1000 ms when isDelay is set and otherwise with no delay.
        if (!isViewHoldReady()) return;
        binding.chapterList.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.chapterList.setSelection(position);
            }
        }, isDelay ? 1000L : 0L);
    }

    /**
     * 加载章节目录
     */
    public void loadChapters() {
        try {
            // Fetches the view model lazily, so this also works before initViews. Any Throwable is
            // logged and swallowed.
            if (chapterViewModel == null) {
                chapterViewModel = getViewModel(activity, ChapterViewModel.class);
            }
            chapterViewModel.loadChapterList();
        } catch (Throwable t) {
            Log.printStackTrace(t);
        }
    }

    /**
     * Idle-handler body: returning true keeps it queued for the next idle moment, and false
     * removes it. It stops for good when the activity is gone, keeps waiting while the views are
     * not ready, and otherwise selects, redraws and scrolls.
     */
    private boolean selectChapter(int chapterIndex) {
        if (chapterViewHold == null || activity == null || Utils.isActivityInvalid(activity)) return false;
        if (!isViewHoldReady()) return true;
        chapterAdapter.setSelectedChapter(chapterIndex);
        chapterAdapter.notifyDataSetChanged();
        scrollToPosition(chapterAdapter.getListPosition(chapterIndex), false);
        return false;
    }

    public void setCurrentChapter(int chapterIndex) {
        // Stored first so the chapter-list observer can reapply it later.
        this.currentChapterIndex = chapterIndex;
        if (chapterAdapter != null) {
            chapterAdapter.setSelectedChapter(chapterIndex);
            chapterAdapter.notifyDataSetChanged();
            scrollToPosition(chapterAdapter.getListPosition(chapterIndex), false);
        } else {
            // With no adapter yet, selectChapter retries from this thread's idle queue until the
            // views are ready.
            Looper.myQueue().addIdleHandler(() -> selectChapter(chapterIndex));
        }
    }

    /**
     * 日间/夜间模式切换
     */
    private boolean applyDayMode(boolean dayMode) {
        // Same retry contract as selectChapter. ViewModeWorker receives 0 for day and 1 for night.
        if (chapterViewHold == null || activity == null || Utils.isActivityInvalid(activity)) return false;
        if (!isViewHoldReady()) return true;
        this.dayMode = dayMode;
        ViewModeWorker.applyModeRecursive(categoryView, dayMode ? 0 : 1);
        chapterAdapter.setDayMode(dayMode);
        return false;
    }

    public void setDayMode(boolean dayMode) {
        // With an adapter present the mode applies at once. Otherwise the field keeps its old
        // value until applyDayMode runs from the idle queue.
        if (chapterAdapter != null) {
            this.dayMode = dayMode;
            ViewModeWorker.applyModeRecursive(categoryView, dayMode ? 0 : 1);
            chapterAdapter.setDayMode(dayMode);
        } else {
            Looper.myQueue().addIdleHandler(() -> applyDayMode(dayMode));
        }
    }

    public void setReadParams(String bookId, int readChapterIndex, boolean isFormRead) {
        // Only stores values. Nothing loads until the menu opens and initChapterPage reads the
        // book id and flag from the view holder.
        this.currentChapterIndex = readChapterIndex;
        // 章节页面
        this.chapterViewHold.bookId = bookId;
        this.chapterViewHold.isFormRead = isFormRead;
    }

    void loadBook(String bookId, boolean isFormRead) {
        // Uses chapterAdapter, so this must follow initViews. Errors from initBook are swallowed,
        // and the chapter list loads here only when isFormRead is false.
        chapterAdapter.setBookId(bookId);
        try {
            if (chapterViewModel == null) {
                chapterViewModel = getViewModel(activity, ChapterViewModel.class);
            }
            chapterViewModel.initBook(bookId, false);
        } catch (Throwable ignored) {
        }
        if (!isFormRead) {
            loadChapters();
        }
    }

    /**
     * 刷新Adapter
     */
    public void refreshAdapter() {
        if (chapterAdapter != null) {
            chapterAdapter.refresh();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // Observers come off first, then the adapter and view holder are released. Afterwards the
        // view holder's controller is null, so its menu callbacks return early.
        if (chapterViewModel != null) {
            if (chapterViewModel.getReadData() != null) {
                chapterViewModel.getReadData().removeObserver(readDataObserver);
            }
            chapterViewModel=null;
        }
        fullBookPopupWindow = null;
        if (readChapterViewModel != null) {
            readChapterViewModel.getBuyState().removeObserver(refreshObserver);
            readChapterViewModel = null;
        }
        if (chapterAdapter != null) {
            chapterAdapter.release();
        }
        if(chapterViewHold!=null){
            chapterViewHold.release();
            chapterViewHold=null;
        }
        activity=null;
    }

    public void onResume() {
    }

    /**
     * Created together with the controller so that setReadChapterViewModel and release use the
     * same instance. Any buy-state change redraws the adapter.
     */
    Observer<Object> refreshObserver = new Observer<Object>() {
        @Override
        public void onChanged(Object o) {
            if (chapterAdapter != null) {
                chapterAdapter.refresh();
            }
        }
    };

    public void reloadCurrentBook() {
        // Uses the book id that loadBook stored in the adapter, so nothing happens before a book
        // has been loaded.
        if (chapterViewModel != null && chapterAdapter != null
                && !TextUtils.isEmpty(chapterAdapter.getBookId())) {
            chapterViewModel.reloadBook(chapterAdapter.getBookId());
        }
    }

    public void setNeedRefreshContent(boolean needRefreshContent) {
        com.tormelin.bookread.lib.util.Log.d("=======================刷新目录============setNeedRefreshContent=" + needRefreshContent + "==");
        this.needRefreshContent = needRefreshContent;
    }

    public void setReadChapterViewModel(ReadChapterViewModel readChapterViewModel) {
        // Observes buy state with the activity as lifecycle owner, so activity must still be set.
        // Failures are only logged.
        this.readChapterViewModel = readChapterViewModel;
        if (readChapterViewModel != null) {
            try {
                LiveData liveData = readChapterViewModel.getBuyState();
                if (liveData != null) liveData.observe(activity, refreshObserver);
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
        }
    }

    public void applyDayModeFromSetting() {
        setDayMode(SettingContent.getInstance().isDayMode());
    }

    public <T extends ViewModel> T getViewModel(BaseActivity activity, Class<T> modelClass) {
        // Activity-scoped: repeated calls return the same instance for the activity's lifetime.
        return new ViewModelProvider(activity).get(modelClass);
    }


    public void openBook(String bookId) {
        // Starts at chapter 0 with isFormRead false; loading still waits for the menu to open.
        setReadParams(bookId, 0, false);
    }
    // ==================== ViewHold ====================


    public static abstract class ChapterViewHold extends DrawerMenuViewHolder {
        /**
         * Set by the controller's constructor and cleared in release.
         */
        BookChapterReadListener readListener;
        BookChapterController controller;
        /**
         * Becomes true only after setup in initChapterPage finishes without an exception.
         */
        boolean initialized = false;

        /**
         * Stored by setReadParams. initChapterPage will not run while bookId is empty.
         */
        String bookId = null;
        boolean isFormRead = false;

        @Override
        @UiThread
        public void release() {
            controller = null;
            readListener = null;
            super.release();
        }

        @UiThread
        @Override
        protected void onMenuOpened(boolean isStart) {
            // Returns early after release.
            if (controller == null) return;
            // Once set up, every open reloads the catalog, forcing a refresh only when
            // needRefreshContent was set, and then clears that flag.
            if (controller.isViewHoldReady()) {
                if (controller.chapterViewModel != null) {
                    controller.chapterViewModel.loadCatalog(controller.chapterViewHold.bookId, null, false, controller.needRefreshContent);
                    controller.setNeedRefreshContent(false);
                }
            } else {
                // 未初始化，尝试初始化
                controller.chapterViewHold.initChapterPage();
            }
        }

        @Override
        protected void onMenuClosed(boolean isStart) {

        }

        @MainThread
        public boolean initChapterPage() {
            // Returns false when it cannot start yet (invalid activity, no menu view, or no book
            // id), so a later menu open retries. Once setup has been attempted it returns true,
            // even if an exception was logged and initialized stayed false.
            if (initialized) {
                return true;
            }
            View view = getMenuView();
            if (Utils.isActivityInvalid(controller.activity) || view == null) {
                return false;
            }
            if (TextUtils.isEmpty(bookId)) {
                return false;
            }
            // 标记为已初始化，防止重复
            try {
                // 插入ViewStub或初始化Controller
                controller.initViews(controller.activity, view, readListener);
                // Must follow initViews, which creates the adapter that loadBook uses.
                controller.loadBook(bookId, isFormRead);

                initialized = true;
            } catch (Exception e) {
                Log.printStackTrace(e);
            }
            return true;
        }
    }
}
