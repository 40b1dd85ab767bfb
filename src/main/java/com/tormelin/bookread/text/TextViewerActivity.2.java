package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import com.fenberen.pay.base.PayUtils;
import com.tormelin.advertise.app.AdvertiseApp;
import com.tormelin.advertise.app.AdvertiseManager;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.read.Response_500431;
import com.tormelin.beandata.response.MulityWMLInfo;
import com.tormelin.beandata.shelf.BookShelfData;
import com.tormelin.beandata.shelf.BookshelfModule;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReaderConfig;
import com.tormelin.bookread.common.view.DragGridView;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.advertise.TextAdHolder;
import com.tormelin.bookread.text.note.NoteMenuPopup;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PayInfoListener;
import com.tormelin.bookread.text.textpanel.PageLifecycle;
import com.tormelin.bookread.text.textpanel.StateBannerView;
import com.tormelin.bookread.text.textpanel.StatePanelView;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.text.textpanel.TextPanelListener;
import com.tormelin.bookread.text.warehouse.ChapterPageManager;
import com.tormelin.bookread.text.warehouse.ReadListener;
import com.tormelin.bookread.util.ReadUtils;
import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.common.ChapterDownloader;
import com.tormelin.common.CommonUtils;
import com.tormelin.common.data.ChapterBuyTipData;
import com.tormelin.common.data.FullBookData;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.commonInterface.CommonInterfaceManager;
import com.tormelin.commonlib.common.ResourceUtils;
import com.tormelin.commonlib.common.ToastUtil;
import com.tormelin.commonlib.dialog.ConfirmDialog;
import com.tormelin.commonlib.ndaction.NdActionUtils;
import com.tormelin.content.popupwindow.ChapterBuyPopup;
import com.tormelin.content.popupwindow.FullBookPopup;
import com.tormelin.content.response.BookBasicInfo;
import com.tormelin.content.response.GetBuyChaptersInfoResponse;
import com.tormelin.content.response.MultiBuyCheckResponse;
import com.tormelin.content.viewmodel.ChapterViewModel;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.netprotocol.Response_200186;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TextViewerActivity extends ViewerActivity implements ReadListener, ReadControllerHost.ReadControllerListener, PayInfoListener, ReadUtils.ReadUtilsListener, PayUtils.PaySuccessListener, AdvertiseApp.AdvertiseCallback, ReadChapterHost, ActivityCallback, TextPanelListener {
    public static final int MSG_REFRESH_PAGE = 1112;
    public static final String EXTRA_MARK_BOOK_ID = "markBookId";
    public static final int CHAPTER_BUY_REQUEST_CODE = 11121;
    public static final String CHAPTER_INDEX_KEY = "chapterIndex";
    public static final String EXTRA_CHAPTER_ID = "chapterId";
    public static final String CHAPTER_NAME_KEY = "chapterName";
    public static final int STATE_PAUSED = 2;
    public static final int DEFAULT_DELAY_MODE = 2;
    public static final int REQUEST_READ_CHAPTER = 1240;
    public static final int REQUEST_LOAD_PAGE = 989;
    private static final int MAX_PERCENT_SCROLL = 100;
    private static final int MIN_PERCENT_SCROLL = 101;
    private static final boolean DEBUG = AppContext.debug;
    private HttpHelper httpHelper;
    private boolean chapterLoaded;
    TextAdHolder adManager;
    private DragGridView dragGridView;
    private String cachedText;
    private ReadPresenter menuAdapter;
    private String cachedExtra;
    private NoteMenuPopup noteManager;
    private AdvertiseManager.AdPopupHolder adLoader;
    TextViewBannerHolder bannerHolder;
    BookChapterInfo currentChapterInfo;
    private ImageView bannerImage;
    private ReaderConfig bookReadConfig;
    ChapterPageManager chapterWarehouse;
    public boolean autoScrollEnabled;
    FullBookPopup popupWindow2;
    private ChapterPanelHelper bookInfoHolder;
    private FrameLayout rootLayout2;
    private StatePanelView statePanel;
    private StateBannerView stateBanner;
    ReadDataController bookLoader;
    public TextDraw textDraw = null;
    /**
     * Volatile, so a write on one thread is seen by readers on other threads.
     */
    private volatile boolean isLoading = false;
    private Animation fadeAnimation = null;
    private boolean isChapterCompleted = false;
    private boolean chapterSwitched = false;
    private long lastPauseTime = 0L;
    private Bundle savedBundle = null;
    public int jumpState = 0;
    private Boolean checkedFlag = Boolean.FALSE;
    private int lastChapterIndex = -1;
    private boolean notOnShelf = true;
    private final int minPageCount;
    protected boolean isBookLoaded;
    ChapterBuyPopup popupManager;
    private boolean isBrightnessShown;
    private PageLifecycle.PageListener batteryListener;
    private View.OnClickListener menuClickListener;
    private int autoPageDelay;
    private int autoScrollSpeed;
    private View.OnClickListener netWorkRunable;
    private ReaderConfig.ReadSettingsHolder playerControlListener;

    static AdvertiseManager.AdPopupHolder getAdLoader(TextViewerActivity activity) {
        return activity.adLoader;
    }

    static void setAdLoader(TextViewerActivity activity, AdvertiseManager.AdPopupHolder holder) {
        activity.adLoader = holder;
    }

    static void invokeApplyChapterResponse(TextViewerActivity activity, BookChapterInfo info, Response_200186 response) {
        activity.applyChapterResponse(info, response);
    }

    static void invokeHideMainMenu(TextViewerActivity activity) {
        activity.hideMainMenu();
    }

    private void gotoPrevChapterFromMenu() {
        gotoPrevChapter(false);
    }

    /**
     * Returns true only when it closed an open note popup, so callers can treat the event as
     * handled. The note selection is cleared and redrawn before the popup flag is reset.
     */
    private boolean dismissNotePopup() {
        if (null != noteManager && noteManager.isShowing()) {
            noteManager.dismiss();
            textDraw.setNoting(false);
            textDraw.clearNoteSelection();
            textDraw.refreshDraw();
            textDraw.setPopWndShowing(false);

            return true;
        }

        return false;
    }

    private void openChapter(BookChapterInfo bookChapterInfo) {
        openChapterAndJump(bookChapterInfo, false);
    }

    /**
     * Clears both the loading flag and auto scroll. The rolling overlay is hidden only when the
     * text view exists.
     */
    private void stopRolling() {
        isLoading = false;
        autoScrollEnabled = false;
        if (null != textDraw) {
            textDraw.setRollingShow(false);
        }
    }

    private void postDelayedBannerUpdate(int delay) {
        // The delayed task checks that the activity still exists and is not destroyed before it
        // binds the banner.
        WeakReference<Activity> activityRef = new WeakReference<>(this);
        postDelayedOnDecor(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityRef.get();
                if (activity != null && !activity.isDestroyed()) {
                    TextViewerActivity.invokeBindBannerClickListener(TextViewerActivity.this);
                }
            }
        }, delay);
    }

    static ReaderConfig.ReadSettingsHolder getPlayerControlListener(TextViewerActivity activity) {
        return activity.playerControlListener;
    }

    static void setCheckedFlag(TextViewerActivity activity, Boolean checkedFlag) {
        activity.checkedFlag = checkedFlag;
    }

    static void invokeLoadDownloadedChapter(TextViewerActivity activity, ChapterCatalog.ChapterPage chapter, int index, ChapterPageManager.PageState state) {
        activity.loadDownloadedChapter(chapter, index, state);
    }

    static void invokeJumpChapter(TextViewerActivity activity, boolean isHite, boolean isAutoScroll, int autoPlayBook, boolean isNeedAnim, boolean forceLoadNextChapter) {
        activity.jumpChapter(isHite, isAutoScroll, autoPlayBook, isNeedAnim, forceLoadNextChapter);
    }

    /**
     * A user-initiated move goes through the jump preparation path. Other moves ask the page
     * manager to load the previous chapter. Nothing happens until the current chapter info is
     * known.
     */
    private void gotoPrevChapter(boolean fromUser) {
        BookChapterInfo info = null;
        if (chapterWarehouse != null) {
            info = chapterWarehouse.getCurrentInfo();
        }
        if (info == null) {
            return;
        }
        // Chapter index 0 is the first chapter, so a toast is shown instead of moving.
        if (info.chapterIndex == 0) {
            ToastUtil.showResToast(R.string.first_chapter);
            return;
        }
        if (fromUser) {
            prepareChapterJump(false, false, false, true);
            return;
        }
        if (chapterWarehouse != null) {
            chapterWarehouse.loadPreviousChapter();
        }
    }

    private void observeChapterViewModel() {
        final ReadChapterViewModel viewModel = getChapterViewModel();
        // The chapter list view model must be attached before loadChapterDefault is called,
        // because the default load starts from readOffset.
        viewModel.setChapterListViewModel(getViewModel(ChapterViewModel.class));
        viewModel.loadChapterDefault(readOffset);
        viewModel.getChapterWrapperLiveData().observe(this, new Observer<ChapterCatalog.ChapterWrapper>() {
            @Override
            public void onChanged(ChapterCatalog.ChapterWrapper chapterWrapper) {
                final ReadChapterViewModel viewModel = getChapterViewModel();
                refreshCurrentChapterId();
                TextViewerActivity.reloadReadState(TextViewerActivity.this);
                //仅仅第一次求情章节进行界面的设置
                viewModel.getChapterWrapperLiveData().removeObserver(this);
                // This runs after the read state is reloaded, so the chapter info it loads
                // reflects the refreshed chapter id.
                TextViewerActivity.loadChapterInfo(TextViewerActivity.this, getCurrentChapterInfo());
            }
        });

        viewModel.getChapterBuyTipLiveData().observe(this, new Observer<ChapterBuyTipData>() {
            @Override
            public void onChanged(final ChapterBuyTipData chapterBuyTipData) {
                if (null == chapterBuyTipData) {
                    return;
                }
                // The buy popup is built once and reused. Each new tip calls reset and setData on
                // the same instance. The dismiss override always clears the text view's waiting
                // state, whichever way the popup closes.
                if (popupManager == null) {
                    popupManager = new ChapterBuyPopup(TextViewerActivity.this) {
                        @Override
                        public void dismiss() {
                            super.dismiss();
                            if (textDraw != null)
                                textDraw.setWaiting(false);
                        }
                    };
                    popupManager.setListener(new ChapterBuyPopup.ChapterBuyListener() {
                        @Override
                        public void onBuyWithUrl(String baseUrl, ChapterBuyTipData chapterBuyTipData) {
                            getChapterViewModel().buyChapter(baseUrl, chapterBuyTipData, new ChapterDownloader.DownloadListener() {
                                @Override
                                public void onFailure(String filePath) {
                                    super.onFailure(filePath);
                                    CommonParams.ActivityParams args = new CommonParams.ActivityParams();
                                    args.activity = TextViewerActivity.this;
                                    CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, args);
                                }

                                @Override
                                public void onSuccess(String filepath, String chapterName, int chapterIndex) {
                                }
                            });
                        }

                        @Override
                        public void onBuyChapter(ChapterBuyTipData data, boolean noTip) {
                            ReadChapterViewModel viewModel = getChapterViewModel();

                            ChapterCatalog.ChapterWrapper wrapper = viewModel.getChapterWrapperLiveData().getValue();

                            // If the catalog has not arrived yet, the purchase is dropped without
                            // any message.
                            if (wrapper == null) {
                                return;
                            }

                            ChapterCatalog.ChapterPage chapterPage = wrapper.getChapter(data.chapterIndex);
                            viewModel.downloadChapter(
                                    viewModel.getChapterWrapperLiveData().getValue().getDownloadUrl(chapterPage), data.chapter.name,
                                    chapterPage.getSavePath(wrapper.bookId),
                                    data.chapterIndex, new ChapterDownloader.DownloadListener() {
                                        @Override
                                        public void onFailure(String filePath) {
                                            super.onFailure(filePath);
                                            CommonParams.ActivityParams args = new CommonParams.ActivityParams();
                                            args.activity = TextViewerActivity.this;
                                            CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, args);
                                        }

                                        @Override
                                        public void onSuccess(String filepath, String chapterName, int chapterIndex) {

                                            // When the download succeeds, this activity
                                            // reinitialises itself through initFromIntent with a
                                            // fresh Intent instead of starting a new activity. The
                                            // bundle carries the downloaded file path, the chapter
                                            // index and id, and the current auto-scroll, playbook
                                            // and jump states.
                                            OnlineHanderObject object = chapterBuyTipData.object;
                                            Intent intent = new Intent(TextViewerActivity.this, TextViewerActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("absolutePath", filepath);
                                            bundle.putBoolean("key_auto_scroll", object.isAutoScroll());
                                            bundle.putInt("key_auto_playbook", object.getAutoPlayBookState());
                                            bundle.putInt("key_jump_state", jumpState);
                                            bundle.putString("from", from);
                                            bundle.putInt(CHAPTER_INDEX_KEY, chapterIndex);
                                            bundle.putString(EXTRA_CHAPTER_ID, data.chapter.id);
                                            bundle.putString("siteID", siteId);
                                            bundle.putString("bookID", bookId);
                                            intent.putExtra("siteFlag", 1);
                                            intent.putExtra("ro", true);
                                            intent.putExtras(bundle);
                                            initFromIntent(null, intent);
                                            if (popupManager != null)
                                                popupManager.dismiss();
                                        }
                                    });

                            // The no-tip choice is saved as soon as the download starts. It does
                            // not depend on whether the download succeeds.
                            if (noTip) {
                                CommonUtils.setNoTip(wrapper.bookId);
                            }
                        }
                    });
                }
                popupManager.reset();
                popupManager.setData(chapterBuyTipData);
                // Popups and dialogs are shown only while the activity is alive, because adding a
                // window for a finishing or destroyed activity can throw. The data is still
                // applied, so it is ready if the popup is shown later.
                if (!TextViewerActivity.this.isFinishing() && !TextViewerActivity.this.isDestroyed()) {
                    popupManager.showPopup();
                }
            }
        });

        viewModel.getCheckMsgLiveData().observe(this, new Observer<MultiBuyCheckResponse.CheckMsg>() {
            @Override
            public void onChanged(MultiBuyCheckResponse.CheckMsg checkMsg) {
                // The buy popup is closed before the confirmation dialog opens, so only one of
                // them is on screen. Cancel does nothing. Confirm passes the checkbox state to the
                // view model.
                if (popupManager != null) {
                    popupManager.dismiss();
                }

                Context context = TextViewerActivity.this;
                ConfirmDialog asyncDialog = new ConfirmDialog(context, checkMsg.message, context.getString(R.string.cancel), getString(R.string.confirm), ReadSettings.getInstance().isNightMode());
                asyncDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(boolean isSel) {
                        getChapterViewModel().onBuySelectionChanged(isSel);
                    }
                });

                if (!TextViewerActivity.this.isFinishing() && !TextViewerActivity.this.isDestroyed()) {
                    asyncDialog.show();
                }
            }
        });
        viewModel.getMulityWmlLiveData().observe(this, new Observer<ArrayList<MulityWMLInfo>>() {
            @Override
            public void onChanged(ArrayList<MulityWMLInfo> mulityWMLInfos) {
                if (popupManager != null) {
                    popupManager.setMulityWmlInfos(mulityWMLInfos);
                }
            }
        });
        viewModel.fetchBookInfo();
        // Finishing, a failed download and the recharge button all make the same
        // CommonInterfaceManager call, with this activity as the argument.
        viewModel.getFinishLiveData().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                CommonParams.ActivityParams args = new CommonParams.ActivityParams();
                args.activity = TextViewerActivity.this;
                CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, args);
            }
        });

        viewModel.getFullBookLiveData().observe(this, new Observer<FullBookData>() {
            @Override
            public void onChanged(final FullBookData fullBookData) {
                if (popupWindow2 == null) {
                    // Closing the full-book popup always clears the waiting state and hides the
                    // wait indicator. This holds even if the purchase never finished.
                    popupWindow2 = new FullBookPopup(TextViewerActivity.this) {
                        @Override
                        protected void onDismissed() {
                            super.onDismissed();
                            if (textDraw != null)
                                textDraw.setWaiting(false);
                            hideWait();
                        }
                    };
                    popupWindow2.setListener(new FullBookPopup.FullBookListener() {
                        @Override
                        public void onRecharge() {
                            CommonParams.ActivityParams args = new CommonParams.ActivityParams();
                            args.activity = TextViewerActivity.this;
                            CommonInterfaceManager.INSTANCE.CommonInterfaceID(1, 10006, args);
                        }

                        @Override
                        public void onBuy(FullBookData fullBookData) {
                            // The wait indicator is hidden on both success and error. On success,
                            // the bought chapter is loaded again before the popup is dismissed.
                            showWait();
                            viewModel.buyFullBook(fullBookData, new ChapterViewModel.BuyCallback() {
                                @Override
                                public void onSuccess(FullBookData fullBookData) {
                                    hideWait();
                                    viewModel.loadChapterSimple(fullBookData.chapterIndex, fullBookData.object, new ReadChapterViewModel.JumpCallback() {
                                        @Override
                                        public void complete() {
                                            if (textDraw != null)
                                                textDraw.setWaiting(false);
                                        }
                                    });

                                    if (popupWindow2 != null) {
                                        popupWindow2.dismiss();
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    hideWait();
                                    ToastUtil.showToast(error);
                                }
                            });
                        }
                    });
                }

                // The chapter UI is refreshed before the popup data is set and the popup is shown.
                TextViewerActivity.requestRefreshChapterUi(TextViewerActivity.this);
                popupWindow2.reset();
                popupWindow2.setData(fullBookData);
                if (!TextViewerActivity.this.isFinishing() && !TextViewerActivity.this.isDestroyed()) {
                    popupWindow2.showPopup();
                }
            }
        });

        viewModel.getBookInfoLiveData().observe(this, new Observer<BookBasicInfo>() {
            @Override
            public void onChanged(BookBasicInfo bookBasicInfo) {
                // The book name is also copied into the current chapter info, if there is one. The
                // timer is then reset and the content redrawn with refreshContent(false), so the
                // header shows the new name.
                bookName = bookBasicInfo.bookName;
                bookCoverUrl = bookBasicInfo.imgUrl;

                if (currentChapterInfo != null)
                    currentChapterInfo.bookName = bookName;
                TextViewerActivity.invokeResetTimer(TextViewerActivity.this);
                if (textDraw != null)
                    textDraw.refreshContent(false);
            }
        });

        // The loader starts at position 0 before the view model is bound. notOnShelf starts as
        // true on every call.
        bookLoader.load(bookId, 0, true);
        bookLoader.bindViewModel(viewModel);
        notOnShelf = true;

        final String content = new Protocol.UrlBuilder().build(Protocol.Codes.BOOKSHELF);
        // The shelf request may be served from cache. Any other status code is ignored. A network
        // error only shows a toast and changes no state.
        httpHelper.newBuilder().responseClass(BookshelfModule.class).requestCode(Protocol.Codes.BOOKSHELF)
                .url(content).cache(Boolean.TRUE)
                .listener(new HttpCallback<BaseData<BookshelfModule>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<BookshelfModule> ndData) {
                        // A StatusCode of 10000 is treated as success. If the book id appears in
                        // the shelf list or the top list (case-insensitive), auto play is turned
                        // off once for each list.
                        if (ndData.StatusCode == 10000 && ndData.get() != null) {
                            if (ndData.get().BookSelves != null) {
                                for (BookShelfData datum : ndData.get().BookSelves) {
                                    if (datum.BookId.equalsIgnoreCase(bookId)) {
                                        TextViewerActivity.setAutoPlay(TextViewerActivity.this, false);
                                        break;
                                    }
                                }
                            }

                            for (BookShelfData datum : ndData.get().Tops) {
                                if (datum.BookId.equalsIgnoreCase(bookId)) {
                                    TextViewerActivity.setAutoPlay(TextViewerActivity.this, false);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable Throwable t) {
                        ToastUtil.showToast(ResourceUtils.getString(com.tormelin.commonlib.R.string.no_net_toast));
                    }
                }).request();

        viewModel.adChaptersLiveData.observe(this, new Observer<ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd>>() {
            @Override
            public void onChanged(ArrayList<GetBuyChaptersInfoResponse.BuyChapterFromAd> buyChapterFromAds) {
                TextViewerActivity.invokeApplyAdChapters(TextViewerActivity.this, getCurrentChapterInfo(), buyChapterFromAds);
            }
        });
    }

    /**
     * loadChapter always runs first, even when the chapter info is null. Chapters without a
     * preview are loaded off the main thread through a weak reference to this activity. Chapters
     * with a preview load right away with the given page state.
     */
    private void loadChapterContent(BookChapterInfo bookChapterInfo, ChapterPageManager.PageState state) {
        this.loadChapter(bookChapterInfo);
        if (null != bookChapterInfo) {
            // 加载本章的内容
            if (!bookChapterInfo.hasPreview()) {
                WeakReference mThisRef = new WeakReference<>(this);
                KotlinUtils.Companion.runAsync(new TextViewerActivity$x1(this, mThisRef, bookChapterInfo, state));
            } else {
                loadChapterWithState(bookChapterInfo, state);
            }
        }
    }

    private void initReadingViews() {

    }

    /**
     * The banner data can be null before the catalog arrives. In that case the holder is bound
     * with null banner items.
     */
    private void bindBannerClickListener() {
        ChapterCatalog.ChapterWrapper value = getChapterViewModel().getChapterWrapperLiveData().getValue();

        if (null != bannerHolder) {
            bannerHolder.bindData(value);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Views with no wrapped action are only tracked. Otherwise request_code 178 is
                // appended to the action before it runs. The click is tracked on both paths.
                String wrapAction = (String) v.getTag(R.id.style_click_wrap_data);
                if (wrapAction == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                wrapAction = NdActionUtils.addPara(wrapAction, "request_code", 178);
                executeNdAction(wrapAction);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        bookInfoHolder.bind(value == null ? null : value.bannerItems, clickListener);
    }

    static ReaderConfig getBookReadConfig(TextViewerActivity activity) {
        return activity.bookReadConfig;
    }

    static void setBookReadConfig(TextViewerActivity activity, ReaderConfig config) {
        activity.bookReadConfig = config;
    }

    static void invokeSwitchChapter(TextViewerActivity activity, BookChapterInfo info) {
        activity.switchChapter(info);
    }

    static void invokeBindBannerClickListener(TextViewerActivity activity) {
        activity.bindBannerClickListener();
    }

    /**
     * Opens the chapter at offset 0.
     */
    private void openChapterAndJump(BookChapterInfo bookChapterInfo, boolean jumpto) {
        openChapterAtOffset(bookChapterInfo, jumpto, 0L);
    }

    /**
     * Needs a non-null text view. The same percent goes to both the panel and the banner, and
     * either of them may be absent.
     */
    private void updateReadPercent() {
        float showPercent = textDraw.getShowPercent();

        if (statePanel != null) {
            statePanel.setPercent(showPercent);
        }

        if (stateBanner != null) {
            stateBanner.setPercent(showPercent);
        }
    }

    static FrameLayout getRootLayout(TextViewerActivity activity) {
        return activity.rootLayout2;
    }

    static void setBrightnessShown(TextViewerActivity activity, boolean shown) {
        activity.isBrightnessShown = shown;
    }

    static void invokeApplyReadTaskResponse(TextViewerActivity activity, Response_500431 response) {
        activity.applyReadTaskResponse(response);
    }

    static void invokeUpdateReadPercent(TextViewerActivity activity) {
        activity.updateReadPercent();
    }
}
