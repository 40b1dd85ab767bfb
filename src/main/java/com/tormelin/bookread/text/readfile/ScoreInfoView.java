/*
 * Shows a five-star chapter rating with up to four tag choices and a tip line. The star and tag
 * views are looked up by resource name after inflation. bindData stores the per-score data map and
 * the commented flag, then preselects the stored score. A star tap selects that star and every
 * star before it, and fills the tip and tag row from the map entry for that score. Each change
 * calls the paragraph's onRefresh, and getCommentResult reads back the chosen score and tag id.
 * applySkin restyles the stars, tags and tip from SkinHelper when a skin is present.
 */
package com.tormelin.bookread.text.readfile;

import skin.SkinHelper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.text.ChapterScoreHelper;
import com.tormelin.bookread.text.scorechapter.Response9085Data;
import com.tormelin.bookread.text.scorechapter.ScoreChapterData;
import com.tormelin.commonlib.utils.LogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ScoreInfoView extends LinearLayout implements ViewParagraph.ParagraphView {
	/**
	 * 星星图片
	 */
	private ImageView[] scoreViews = new ImageView[5];
	/**
	 * 标签描述
	 */
	private TextView[] descViews = new TextView[4];
	/**
	 * 描述标签组
	 */
	private LinearLayout descGroupLayout;
	/**
	 * 顶部提示
	 */
	private TextView tipView;

	private ScoreInfoParagraph paragraph;

	/**
	 * 评分信息
	 */
	private Map<String, ScoreChapterData> chapterScores = new HashMap<String, ScoreChapterData>();

	/**
	 * 未评论标志(true-可评分;false-已评论，点击无效)
	 */
	private boolean commentHidden = true;

	private SkinHelper skinHelper = new SkinHelper();

	public ScoreInfoView(Context context) {
		super(context);
	}

	public ScoreInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScoreInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 处理星级评分点击
	 */
	private View.OnClickListener scoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!commentHidden) {
				return;
			}

			selectScore(v);

			if (paragraph != null) {
				paragraph.onRefresh();
			}
		}
	};

	/**
	 * 处理标签点击
	 */
	private View.OnClickListener descClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!commentHidden) {
				return;
			}
			// Radio-style: only the tapped tag ends up selected, and all the others are cleared.
			for (int i = 0; i < descViews.length; i++) {
				descViews[i].setSelected(descViews[i] == v);
			}

			if (paragraph != null) {
				paragraph.onRefresh();
			}
		}
	};

	/**
	 * 星级评分选中
	 * 
	 * @param selectedScoreView
	 */
	private int updateSelectedScore(View selectedScoreView) {
		// isSelect flips only after the clicked star has been set, so the stars up to and
		// including the clicked one are selected. Clicking the third star selects indices 0 to 2,
		// clears 3 and 4, and returns 2. If the view is not a star, every star is selected and -1
		// is returned.
		boolean isSelect = false;
		int index = -1;
		for (int i = 0; i < scoreViews.length; i++) {
			// 点中的星星及之前的都选中，之后的取消选中
			scoreViews[i].setSelected(!isSelect);

			if (scoreViews[i] == selectedScoreView) {
				isSelect = true;
				index = i;
			}
		}
		return index;
	}

	private void selectScore(View view) {
		int index = updateSelectedScore(view);
		// Index 2 becomes key "3"; an index of -1 shows no details.
		if (index >= 0) {
			showScoreDetail(String.valueOf(index + 1));
		}
	}

	private void applyBackground(View[] views, int res) {
		for (View view : views) {
			int paddingLeft = view.getPaddingLeft();
			int paddingTop = view.getPaddingTop();
			int paddingRight = view.getPaddingRight();
			int paddingBottom = view.getPaddingBottom();
			// setBackgroundResource can replace the padding with the drawable's own, so the
			// padding read above is put back.
			view.setBackgroundResource(res);
			view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	private void applyImageResource(ImageView[] views, int imageRes) {
		for (ImageView view : views) {
			if (view != null)
				view.setImageResource(imageRes);
		}
	}

	private void applyTextColor(int color, TextView... views) {
		if (views == null || views.length <= 0) {
			return;
		}
		for (TextView view : views) {
			view.setTextColor(color);
		}
	}

	private void applyTextColorList(ColorStateList color, TextView... views) {
		if (views == null || views.length <= 0) {
			return;
		}
		for (TextView view : views) {
			view.setTextColor(color);
		}
	}

	/**
	 * 显示评分详情(详情评分项，还有相应标签)
	 * 
	 * @param key
	 */
	private void showScoreDetail(String key) {
		if (chapterScores != null) {
			ScoreChapterData chapterScoreData = chapterScores.get(key);
			// A missing entry leaves the tip and tags as they were, but the refresh below still
			// runs.
			if (chapterScoreData != null) {
				tipView.setText(chapterScoreData.Description);

				if (chapterScoreData.Tags.size() > 0) {
					descGroupLayout.setVisibility(View.VISIBLE);

					// Slots are filled from the entry's tags in order. Slots past the last tag are
					// blanked and carry no Tag, so a selection there reads back as tag id 0.
					for (int i = 0; i < descViews.length; i++) {
						if (i < chapterScoreData.Tags.size()) {
							ScoreChapterData.Tag t = chapterScoreData.Tags.get(i);

							descViews[i].setText(t.title);
							descViews[i].setSelected(t.IsSelected);
							descViews[i].setTag(t);
						} else {
							descViews[i].setText("");
							descViews[i].setSelected(false);
							descViews[i].setTag(null);
						}
					}
				} else {
					// With no tags the whole row is hidden and every slot is cleared, so no stale
					// selection is read back.
					descGroupLayout.setVisibility(View.GONE);

					for (int i = 0; i < descViews.length; i++) {
						descViews[i].setText("");
						descViews[i].setSelected(false);
						descViews[i].setTag(null);
					}
				}
			}

			if (paragraph != null) {
				paragraph.onRefresh();
			}
		}
	}

	/** Views a skin restyles one by one: none, applySkin styles this view's parts itself. */
	public View[] getSkinnableViews() {
		return null;
	}

	/** The stars and tags: a tap on the page over one clicks it (ViewParagraph.onTap). */
	@Override
	public View[] getViews() {
		// The empty View[] first argument gives the result the View component type; it holds the 5
		// stars and then the 4 tags, 9 entries in all.
		return concatAll(new View[0], scoreViews, descViews);
	}

	@Override
	public void refresh() {
		applySkin();
	}

	/**
	 * 应用皮肤资源
	 */
	public void applySkin() {
		// Without a skin, the styling from the layout is kept.
		if (!skinHelper.hasSkin()) {
			return;
		}
		try {
			applyImageResource(scoreViews, skinHelper.getScoreImageRes());
			applyBackground(descViews, skinHelper.getDescBackgroundRes());
			applyTextColorList(skinHelper.getDescTextColor(), descViews);

			applyTextColor(skinHelper.getTipTextColor(), tipView);
		} catch (Throwable e) {
			LogUtils.logError(e);
		}
	}

	public void setParagraph(ScoreInfoParagraph paragraph) {
		this.paragraph = paragraph;
	}

	/**
	 * 绑定数据
	 * 
	 * @param resultScoreChapterMode
	 */
	public void bindData(Response9085Data resultScoreChapterMode) {
		if (resultScoreChapterMode == null)
			return;

		// HasComment true means the chapter was already rated, which locks the stars and tags.
		commentHidden = !resultScoreChapterMode.HasComment;
		// The map must be set before applyScore, which looks up the stored score in it.
		chapterScores = ChapterScoreHelper.toScoreMap(resultScoreChapterMode.Tabs);
		applyScore(resultScoreChapterMode.Score);
	}

	/**
	 * 根据已有评分选中相应星级
	 * 
	 * @param score
	 */

	private void applyScore(String score) {
		if (TextUtils.isEmpty(score))
			return;

		try {
			Integer intScore = Integer.parseInt(score);
			// For "3" this is true, so scoreViews[2] is selected as if tapped and entry "3" is
			// shown. "0" shows entry "0" with no star selected. Other numbers change nothing, and
			// non-numbers throw NumberFormatException, which is caught below.
			boolean resultRange = intScore > 0 & intScore <= scoreViews.length;

			if (resultRange) {
				View scoreView = scoreViews[intScore - 1];
				selectScore(scoreView);
			} else if (intScore == 0) {
				showScoreDetail(String.valueOf(intScore));
			}
		} catch (Throwable t) {
		}
	}

	public int[] getCommentResult() {
		int selectScoreIndex = 0;
		// Selected stars always form a prefix, so the count equals the score: three selected stars
		// give 3.
		for (ImageView scoreView : scoreViews) {
			if (scoreView.isSelected()) {
				selectScoreIndex++;
			}
		}

		// Null means no score has been chosen yet.
		if (selectScoreIndex == 0) {
			return null;
		}
		int tagId = 0;
		// Only the first selected tag counts; tagId stays 0 when no tag is selected or the
		// selected one holds no ScoreChapterData.Tag.
		for (TextView descView : descViews) {
			if (descView.isSelected()) {
				Object tag = descView.getTag();
				if (tag instanceof ScoreChapterData.Tag) {
					tagId = ((ScoreChapterData.Tag) tag).id;
				}
				break;
			}
		}
		return new int[] { selectScoreIndex, tagId };
	}

	/**
	 * 是否已评论
	 * 
	 * @return
	 */
	public boolean hasComment() {
		return !commentHidden;
	}

	/**
	 * 合并数组
	 * 
	 * @param first
	 * @param second
	 * @return
	 */
	public <T> T[] concat(T[] first, T[] second) {
		// copyOf keeps the runtime array type of first, and second is appended after first's
		// elements.
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);

		return result;
	}

	/**
	 * 合并数组
	 */
	public <T> T[] concatAll(T[] first, T[]... rest) {
		int totalLength = first.length;
		for (T[] array : rest) {
			totalLength += array.length;
		}

		// Sizes the result to the total length in one pass, then copies each array in order at a
		// running offset.
		T[] result = Arrays.copyOf(first, totalLength);
		int offset = first.length;
		for (T[] array : rest) {
			System.arraycopy(array, 0, result, offset, array.length);
			offset += array.length;
		}

		return result;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		for (int i = 0; i < scoreViews.length; i++) {
			Resources resources = getContext().getResources();
			// Ids are resolved by name at run time; a name with no matching id gives no view, so
			// the slot stays null and gets no listener.
			scoreViews[i] = findViewById(resources.getIdentifier("score_" + (i + 1), "id", getContext().getPackageName()));

			if (scoreViews[i] != null)
				scoreViews[i].setOnClickListener(scoreClickListener);
		}

		for (int i = 0; i < descViews.length; i++) {
			Resources resources = getContext().getResources();
			descViews[i] = findViewById(resources.getIdentifier("desc_" + (i + 1), "id", getContext().getPackageName()));

			if (descViews[i] != null)
				descViews[i].setOnClickListener(descClickListener);
		}

		descGroupLayout = findViewById(R.id.desc_group);
		tipView = findViewById(R.id.tip_tv);
	}
}
