/*
 * Shows a chapter score card in the reading text and submits the reader's score. The view from
 * createView gets a back-link to this paragraph. submitScore reads the chosen score and tag from
 * that view and posts them through ChapterScoreHelper. On status 10000 it marks the cached 9085
 * response as scored, writes it back and rebinds the view. onDestroy submits any pending score
 * before teardown.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.bookread.R;
import com.tormelin.bookread.text.ChapterScoreHelper;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.scorechapter.ScoreChapterData;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.commonlib.storage.CacheStorage;
import com.tormelin.content.response.Response9085;
import com.tormelin.extend.HttpCacheHelper;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.data.PullHelper;
import com.tormelin.net.JsonResolver;

import java.lang.ref.WeakReference;

public class ScoreParagraph extends ViewParagraph<ScoreInfoView> {

	private Response9085Data scoreData;

	public ScoreParagraph(Context context, StringBuffer buffer, TextPanel textPanel, Response9085Data scoreObject) {
		super(context, buffer, textPanel.getWidth());
		this.scoreData = scoreObject;
	}

	@Override
	protected void finalize() throws Throwable {

		super.finalize();
	}

	@Override
	void bindData(ScoreInfoView v) {
		if (v != null)
			v.bindData(scoreData);
	}

	@Override
	ScoreInfoView createView(Context context) {
		ScoreInfoView score = (ScoreInfoView) LayoutInflater.from(context).inflate(R.layout.layout_chapter_score, null);
		score.setParagraph(this);
		return score;
	}

	// marks the submitted score and tag in the cached chapter score data and writes it back
	private static Response9085Data readScoreCache(BookChapterInfo chapter,int score,int tagId) {
		Response9085Data scoreData = null;
		if (chapter == null) {
			return scoreData;
		}
		// The file is "/temp/<key>.dat" under cache storage, using the key built by
		// ChapterScoreHelper from the book and chapter ids.
		String scoreEmotionFile = ChapterScoreHelper.buildCacheKey(chapter.bookId, chapter.getChapterId());
		String cacheFile = CacheStorage.getPath(String.format("/temp/%1$s.dat", scoreEmotionFile));
		Response9085 data = HttpCacheHelper.Companion.newBuilder().responseClass(Response9085.class).resolver(JsonResolver.class).filePath(cacheFile).load();
		if (data == null) {
			return scoreData;
		}

		// Only the first entry of ResponseObject is changed, and that entry is what is returned
		// and stored on the chapter.
		scoreData = data.ResponseObject.get(0);
		scoreData.Score = String.valueOf(score);
		scoreData.HasComment = true;

		// A tagId of 0 or less saves only the score; otherwise the first tab whose Score text
		// matches (for example "4" for score 4) gets that tag selected.
		if(tagId>0) {
			for (ScoreChapterData t : scoreData.Tabs) {

				if (t.Score.equalsIgnoreCase(String.valueOf(score))) {

					for (ScoreChapterData.Tag tg : t.Tags) {

						if (tg.id == tagId) {
							tg.IsSelected = true;
							break;
						}
					}
					break;
				}
			}
		}

		// The whole response is written back to the same file, so later loads see the submitted
		// score and tag.
		PullHelper.writeBytes(JSON.toJSONBytes(data), cacheFile);
		chapter.response9085Data = scoreData;

		return scoreData;
	}

	private void updateScoreData(Response9085Data data){
		// Fields are copied into the existing scoreData rather than replacing it, because copies
		// made through the copy constructor share that same object.
		if (data != null && scoreData != null) {
			scoreData.HasComment = data.HasComment;
			scoreData.Tabs = data.Tabs;
			scoreData.Score = data.Score;
			if(contentView!=null)
				contentView.bindData(scoreData);
		}
	}

	public void submitScore() {
		// HasComment true means the chapter is already scored, which also stops onDestroy from
		// submitting again after a success.
		if (scoreData == null || scoreData.HasComment)
			return;

		BookChapterInfo bookChapter  = getBookChapterInfo();
		if (bookChapter == null)
			return;

		// getCommentResult gives {score, tagId}, and null means there is nothing to submit.
		int[] scoreInfo = contentView.getCommentResult();
		if(scoreInfo==null)
			return;

		final int score = scoreInfo[0];
		final int tagId = scoreInfo[1];

		// The callback holds only a weak reference, so a pending request does not keep a discarded
		// paragraph alive.
		final WeakReference<ScoreParagraph> scorePara = new WeakReference<>(this);

		ChapterScoreHelper.submitScore(bookChapter.bookId, bookChapter.getChapterId(), score, tagId, new HttpCallback<BaseData<Void>>() {

			@Override
            public void onPulled(BaseData<Void> response) {
				// Only status 10000 updates the cache and the view; other statuses and onError
				// leave both unchanged.
				if(response.StatusCode==10000){
					Response9085Data data = readScoreCache(bookChapter,score,tagId);
					ScoreParagraph self = scorePara.get();
					if(self!=null){
						self.updateScoreData(data);
					}
				}
			}

            @Override
			public void onError(int code, @Nullable Throwable throwable) {
			}
		});
	}

	@Override
	public void onDestroy() {

		// Errors from the submit are swallowed, so super.onDestroy always runs.
		try {
			this.submitScore();
		} catch (Throwable ignored) {
		}
		super.onDestroy();
	}

	public ScoreParagraph(ScoreParagraph scoreParagraph) {
		super(scoreParagraph);
		// The copy shares the same scoreData object, so updates through one paragraph are seen by
		// the other.
		this.scoreData = scoreParagraph.scoreData;
	}
}
