/*
 * Embeds a chapter-score card (ScoreInfoView) as a paragraph of the reading page. When its page is
 * shown, the score and tag picked in the card are submitted. On success the cached chapter-score
 * response file is rewritten with that pick, the chapter info gets the new data and the activity
 * is asked to relayout. This paragraph's data and view are also updated if the paragraph is still
 * alive, and submission is skipped once the data records a comment.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tormelin.AndroidCompatUtils;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.ChapterScoreHelper;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.scorechapter.ScoreChapterData;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.commonlib.common.ActivityChecker;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.content.response.Response9085;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.data.PullHelper;
import com.tormelin.net.JsonResolver;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class ScoreInfoParagraph extends ViewParagraph<ScoreInfoView> {
    private Response9085Data scoreData;

    public ScoreInfoParagraph(Context startContext, StringBuffer msg, TXTtypeset typeset, Response9085Data scoreObject) {
        super(startContext, msg, typeset.getWidth());
        this.scoreData = scoreObject;
    }

    /**
     * Loads the cached response for this chapter from a temp file keyed by book and chapter, and
     * marks its first entry as commented with the given score. For a positive TagId it also
     * selects that tag inside the tab whose Score text equals the score. Example: score 4 with tag
     * 12 selects tag 12 in the tab with Score "4", and tag 0 selects none. Returns null when there
     * is no chapter info or no cached response.
     */
    private static Response9085Data fetchScoreData(BookChapterInfo bookChapterInfo, int Score, int TagId) {
        if (null == bookChapterInfo)
            return null;
        String fileName = String.format("/temp/%1$s.dat", ChapterScoreHelper.buildCacheKey(bookChapterInfo.bookId, bookChapterInfo.getChapterId()));
        String filePath = StorageUtils.getAbsolutePath(fileName);
        Response9085 response9085 = HttpCacheHelper.Companion.newBuilder().responseClass(Response9085.class).resolver(JsonResolver.class).filePath(filePath).load();

        Response9085Data scoreData = null;
        if (null != response9085) {
            scoreData = response9085.ResponseObject.get(0);
            scoreData.Score = String.valueOf(Score);
            scoreData.HasComment = true;
            if (TagId > 0) {
                for (ScoreChapterData sc : scoreData.Tabs) {
                    if (sc.Score.equalsIgnoreCase(String.valueOf(Score))) {
                        for (ScoreChapterData.Tag tag : sc.Tags) {
                            if (tag.id == TagId) {
                                tag.IsSelected = true;
                                break;
                            }
                        }
                        break;
                    }
                }
            }

            // 写回本地缓存文件
            byte[] data = JSON.toJSONBytes(response9085);
            PullHelper.writeBytes(data, filePath);

            bookChapterInfo.response9085Data = scoreData;
            bookChapterInfo.newResponseUpdate = true; // its end items are arranged again with it
        }

        return scoreData;
    }

    /**
     * Copies the submitted fields into the existing data object in place, so every paragraph
     * sharing it, copies included, sees them; the view is then rebound if one exists.
     */
    private void applyScoreData(Response9085Data other) {
        if (null == other)
            return;
        Response9085Data origin = this.scoreData;
        if (null == origin)
            return;
        origin.HasComment = other.HasComment;
        origin.Tabs = other.Tabs;
        origin.Score = other.Score;

        if (null != view) {
            ((ScoreInfoView) view).bindData(origin);
        }
    }

    @Override
    ScoreInfoView createView(Context startContext) {
        ScoreInfoView scoreInfoView = (ScoreInfoView) LayoutInflater.from(startContext).inflate(R.layout.layout_chapter_score, null);
        scoreInfoView.setParagraph(this);
        return scoreInfoView;
    }

    /**
     * 评分
     */
    public void requestScore() {
        // HasComment becomes true after a successful submit, so a page shown again does not
        // resubmit.
        if (null == scoreData || scoreData.HasComment)
            return;
        final BookChapterInfo chapterInfo = getChapterInfo();
        if (null == chapterInfo)
            return;
        // result holds the picked score at index 0 and the tag id at index 1; null means there is
        // nothing to submit.
        int[] result = this.view.getCommentResult();
        if (null == result)
            return;

        final int score = result[0];
        final int tagId = result[1];
        String bookId = chapterInfo.bookId;
        String chapterId = chapterInfo.getChapterId();

        // Weak references keep the pending request from holding the paragraph or the activity
        // alive, and both are checked after the response arrives.
        final WeakReference<ScoreInfoParagraph> paragraphRef = new WeakReference<ScoreInfoParagraph>(this);
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(AndroidCompatUtils.getActivity(view));
        ChapterScoreHelper.submitScore(bookId, chapterId, score, tagId, new HttpCallback<BaseData<Void>>() {
            @Override
            public void onPulled(BaseData<Void> ndData) {
                // Only a StatusCode of 10000 updates anything.
                if (ndData.StatusCode == 10000) {
                    Response9085Data nScoreData = fetchScoreData(chapterInfo, score, tagId);
                    // The card is sent as its page is dropped (a card grown by the pick is laid out
                    // again as a new paragraph), so its view is gone: the page is laid out again
                    // with the chapter's new data, and the card on it shows the score.
                    Activity activity = activityRef.get();
                    if (!ActivityChecker.isInvalid(activity) && activity instanceof TextViewerActivity)
                        ((TextViewerActivity) activity).requestRelayout();

                    ScoreInfoParagraph paragraph = paragraphRef.get();
                    if (null == paragraph)
                        return;

                    paragraph.applyScoreData(nScoreData);
                }
            }

            @Override
            public void onError(int resultCode, @Nullable Throwable throwable) {
            }
        });
    }

    /** The view changed (a score or tag picked): re-measure it, and relayout or repaint the page. */
    public void onRefresh() {
        checkMeasuredHeight();
    }

    @Override
    public void onPageShown() {
        // Any exception from the submit is swallowed, so the base onPageShown still runs.
        try {
            requestScore();
        } catch (Throwable t) {
        }

        super.onPageShown();
    }

    public ScoreInfoParagraph(ScoreInfoParagraph other) {
        super(other);
        // Shares the same data object rather than a copy.
        this.scoreData = other.scoreData;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    void bindView(ScoreInfoView view) {
        if (null != view)
            view.bindData(scoreData);
    }
}
