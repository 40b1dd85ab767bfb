/*
 * Builds, lays out and draws the block that shows an author's word in a chapter, with a title, an
 * optional user name, content, extra content and a jump link, on a nine-patch background. The
 * constructor creates every sub-layout at once through one shared NewTypeSet. layoutContent then
 * stacks them from the given yOffset and records top, bottom, contentHeight and the background
 * bounds. draw2 paints the background and then each layout, and does nothing until
 * isLayoutComplete reports true. Taps are tested only against the jump layout, and an allowed tap
 * sends the author word's ndAction.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.tormelin.bookread.BookReadConst;
import com.tormelin.bookread.R;
import com.tormelin.bookread.lib.readfile.ParagraghData;
import com.tormelin.bookread.lib.util.Log;
import com.tormelin.bookread.lib.util.StringUtil;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.authorword.AuthorWordTextLayout;
import com.tormelin.bookread.text.authorword.JumpLayout;
import com.tormelin.bookread.text.authorword.TextLayout;
import com.tormelin.bookread.text.authorword.TitleTextLayout;
import com.tormelin.bookread.text.authorword.UserTextLayout;
import com.tormelin.bookread.text.textpanel.NewTypeSet;
import com.tormelin.bookread.text.textpanel.TXTtypeset;
import com.tormelin.bookread.util.BookReadUtils;
import com.tormelin.bookread.util.Conver;

/**
 * 小说中，作者的话所占用的段落
 */
public class AuthorWordParagraph extends OneLineParagraph implements ILayout, ILocation {

    /**
     * 后面的评论文字的最大长度
     */
    public final static int MAX_COMMENT_LENGTH = BookReadConst.getContext().getResources().getInteger(R.integer.max_comment_word_lenght);
    /**
     * Multiplier for the content and extra-content layouts: with textLineSpacing 6 they get 6 *
     * 1.2 = 7.2, while the title, user and jump layouts use DEFAULT_LINE_SPACING for 6 * 1 = 6.
     */
    public static final float AUTHOR_LINE_SPACING = 1.2f;
    public static final float DEFAULT_LINE_SPACING = 1;

    private static boolean DEBUG_LOG = true;

    /**
     * The head is square, so the height copies the width. HEAD_TEXT_GAP is the head width plus
     * 5dp, and it is added to the left padding of every text layout so the text starts to the
     * right of the head.
     */
    public static int USER_HEAD_WIDTH = (int) BookReadConst.getContext().getResources().getDimension(R.dimen.user_head_width);
    public static int USER_HEAD_HEIGHT = USER_HEAD_WIDTH;
    public static int HEAD_TEXT_GAP = USER_HEAD_WIDTH + BookReadUtils.dpToPx(5);

    /**
     * Inset added on both sides inside the typeset width, on top of the paragraph's own padding.
     */
    public static int PADDING = BookReadUtils.dpToPx(10);

    private NewTypeSet typeSet;

    /**
     * Each instance decodes its own copy of the background bitmap, and draw2 stretches it through
     * its nine-patch chunk.
     */
    private Bitmap background = BitmapFactory.decodeResource(BookReadConst.getContext().getResources(), R.drawable.author_word_bg);

    private ParagraghData.AuthorWord authorWordData;
    /**
     * Set by layoutContent to bottom minus top, and read back through getPaddingTop.
     */
    private float contentHeight;
    /**
     * Start of the block (the incoming yOffset plus 10dp), returned by getHeight2 and used as the
     * lower limit in hitTestPoint.
     */
    private float top;
    private float bottom;

    private ParagraghData paragraphData;

    /**
     * The copy shares its layout objects and the same bounds RectF with the source, so a later
     * layoutContent on either instance moves the background rectangle of both.
     */
    public AuthorWordParagraph(AuthorWordParagraph o) {
        super(o);
        this.paragraphData = o.paragraphData;
        this.authorWordData = o.authorWordData;
        this.sourceBuffer = o.sourceBuffer;
        this.titleLayout = o.titleLayout;
        this.userLayout = o.userLayout;
        // Points the shared user layout at this copy, the same way setupLayouts does for a new
        // instance.
        if (userLayout != null) {
            ((UserTextLayout) userLayout).setParagraph(this);
        }
        this.summaryLayout = o.summaryLayout;
        this.footerLayout = o.footerLayout;
        this.jumpLayout = o.jumpLayout;
        this.bounds = o.bounds;
        this.typesetWidth = o.typesetWidth;
        this.contentHeight = o.contentHeight;
        this.top = o.top;
        this.bottom = o.bottom;
    }

    private static Conver CONVERTER;

    static {
        CONVERTER = new Conver();
    }

    private RectF bounds = new RectF();

    private float titleTextSize = BookReadUtils.spToPxDynamic(14);
    private float userTextSize = BookReadUtils.spToPxDynamic(16);

    /**
     * Base line spacing in pixels, passed to the typesetter and scaled per layout by the two
     * spacing constants.
     */
    private int textLineSpacing = 6;

    StringBuffer sourceBuffer;

    TextLayout titleLayout;
    TextLayout userLayout;
    TextLayout summaryLayout;
    TextLayout footerLayout;
    TextLayout jumpLayout;

    float typesetWidth;

    /**
     * Only sb, aw and tt are read here: every sub-layout is built at once from tt's paint and
     * width.
     */
    public AuthorWordParagraph(StringBuffer sb, ParagraghData.AuthorWord aw,
                               TXTtypeset tt, SettingContent sc, int paraEmptyLineState) {
        super(sb);
        authorWordData = aw;

        new StringBuffer(aw.toString());

        setupLayouts(tt);
    }

    /**
     * Saves the paint's text size, switches to the title size while the layouts are built, and
     * puts the saved size back at the end, so tt's paint leaves unchanged.
     */
    private void setupLayouts(TXTtypeset tt) {
        float textsize = tt.getPaint().getTextSize();
        tt.getPaint().setTextSize(titleTextSize);

        // A width of zero or less is only logged, and the layouts are still built with it.
        typesetWidth = tt.getWidth();
        if (typesetWidth <= 0 && DEBUG_LOG)
            Log.d("typeset width not set！！！！！！！！" + typesetWidth);

        if (DEBUG_LOG)
            Log.d("typeset width  " + typesetWidth);

        NewTypeSet.TypesetParam param = new NewTypeSet.TypesetParam();
        param.width = typesetWidth;
        // For example, with zero paragraph padding the text starts 10dp + head width + 5dp from
        // the left, which leaves room for the head.
        param.paddingLeft = getPaddingLeft()
                + PADDING
                + AuthorWordParagraph.HEAD_TEXT_GAP;
        param.paddingRight = getPaddingRight() + AuthorWordParagraph.PADDING;
        param.lineSpacing = textLineSpacing;
        param.mode = 0;

        float lineSpacing = param.lineSpacing;

        // Reuses the existing typesetter, giving it the current paint and parameters.
        if (typeSet == null) {
            typeSet = new NewTypeSet(tt.getPaint(), param);
        } else {
            typeSet.reset(tt.getPaint(), param);
        }

        // 标题 is ready
        titleLayout = new TitleTextLayout(typeSet, authorWordData.title, lineSpacing * DEFAULT_LINE_SPACING);

        // 用户名 is ready
        if (!StringUtil.isNullOrEmpty(authorWordData.userName)) {
            // The larger user text size applies only while the user layout is built. The size goes
            // back to the title size right after, so the layouts that follow use titleTextSize.
            typeSet.getPaint().setTextSize(userTextSize);
            UserTextLayout u = new UserTextLayout(typeSet, authorWordData.userName,
                    authorWordData.headUrl, lineSpacing * DEFAULT_LINE_SPACING);
            u.setParagraph(this);
            userLayout = u;
            typeSet.getPaint().setTextSize(titleTextSize);
        }

        float smallTextSize = typeSet.getPaint().getTextSize() ;
        typeSet.getPaint().setTextSize(smallTextSize) ;

        // 评论 is ready
        String comment = truncateText(authorWordData.content, false);
        if (!StringUtil.isNullOrEmpty(comment)) {
            summaryLayout = new AuthorWordTextLayout(typeSet, comment, lineSpacing * AUTHOR_LINE_SPACING);
        }

        comment = truncateText(authorWordData.extraContent, true);
        if (!StringUtil.isNullOrEmpty(comment)) {
            footerLayout = new AuthorWordTextLayout(typeSet, comment, lineSpacing * AUTHOR_LINE_SPACING);
        }

        typeSet.getPaint().setTextSize(smallTextSize) ;

        if (!StringUtil.isNullOrEmpty(authorWordData.jumpText)) {
            // Line breaks are removed so the jump text is laid out as one run.
            jumpLayout = new JumpLayout(typeSet, authorWordData.jumpText.replace("\r\n", ""),
                    lineSpacing * DEFAULT_LINE_SPACING);
        }

        tt.getPaint().setTextSize(textsize);

    }

    /**
     * hit test to check where the "jump " are touched
     */
    @Override
    protected boolean hitTest(float x, float y) {
        // Without a jump link there is nothing to tap.
        if (jumpLayout == null) {
            return false;
        }
        return ((JumpLayout) jumpLayout).hitTest(x, y);
    }

    @Override
    protected void onTap(int x, int y) {

        // Taps are dropped when BookReadUtils.isActionAllowed refuses this fixed key with a 1500
        // interval.
        if (!BookReadUtils.isActionAllowed(123123, 1500)) {
            return;
        }

        BookReadReceiver.sendNdAction(authorWordData.ndAction);
    }

    /**
     * 如果，评论字数超过{@link #MAX_COMMENT_LENGTH}，则截取
     *
     * @param isLess 为 true 时只保留最大长度的七成
     */
    public String truncateText(String text, boolean isLess) {

        // Null or empty input gives "", and the callers' isNullOrEmpty checks then skip building
        // that layout.
        if (TextUtils.isEmpty(text))
            return "";

        // "\r\n" pairs are removed before the length is measured, so they don't count toward the
        // limit.
        text = text.replace("\r\n", "");
        if (text.length() > MAX_COMMENT_LENGTH) {

            // With a limit of 100, isLess keeps 70 characters and a plain cut keeps 100, each
            // followed by "...". If seven tenths rounds down to 0 (a limit of 1), the text is left
            // whole.
            if (isLess) {
                int lessLength = MAX_COMMENT_LENGTH * 7 / 10;
                if (lessLength > 0)
                    text = text.substring(0, lessLength) + "...";
            } else
                text = text.substring(0, MAX_COMMENT_LENGTH) + "...";
        }

        return text;
    }

    @Override
    public void draw2(Canvas canvas, Paint paint) {

        if (!isLayoutComplete())
            return;

        // Every layer is drawn at alpha 180, and the caller's alpha is put back at the end.
        int alpha = paint.getAlpha();

        paint.setAlpha(180);

        try {
            // Any failure while building or drawing the nine-patch is logged and swallowed, so the
            // text layers are still drawn.
            NinePatch mNinePatch = new NinePatch(background,
                    background.getNinePatchChunk(), null);
            mNinePatch.draw(canvas, new Rect((int) bounds.left,
                    (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } catch (Throwable e) {
            com.tormelin.commonlib.utils.Log.printException(e);
        }

        // 绘制标题
        if (titleLayout != null) {
            titleLayout.draw2(canvas, paint);
        }

        // 绘制用户信息
        if (userLayout != null) {
            userLayout.draw2(canvas, paint);
        }

        // 绘制评论信息
        if (summaryLayout != null) {
            summaryLayout.draw2(canvas, paint);
        }

        if (footerLayout != null) {
            footerLayout.draw2(canvas, paint);
        }
        if (jumpLayout != null) {
            ((JumpLayout) jumpLayout).setPressed(isTouching());
            jumpLayout.draw2(canvas, paint);
        }

        paint.setAlpha(alpha);

    }

    @Override
    public float layoutContent(float xOffset, float yOffset, int drawHeight) {

        // A 10dp gap is left above the title.
        top = yOffset + BookReadUtils.dpToPx(10);

        yOffset = top;

        // 绘制标题
        yOffset = titleLayout.layoutContent(xOffset, yOffset, drawHeight);
        // The background starts below the title, so the title sits above the box.
        float startY = yOffset;

        float space = BookReadConst.getContext().getResources().getDimension(R.dimen.layoutGap);

        /** 文字开始位置的坐标 */
        final float left = getPaddingLeft();
        /** 文字结束位置的偏移 */
        final float right = typesetWidth - getPaddingRight();

        // 绘制用户信息
        if (userLayout != null) {
            yOffset = userLayout.layoutContent(xOffset, yOffset, drawHeight);
        }

        // 绘制评论信息
        if (summaryLayout != null) {
            // The content gets one gap. The extra content gets one gap, or three when content is
            // present (two extra plus one). The jump link gets two.
            yOffset = summaryLayout.layoutContent(xOffset, yOffset + space, drawHeight);
        }

        if (footerLayout != null) {
            yOffset += (summaryLayout != null) ? space * 2 : 0;
            yOffset = footerLayout.layoutContent(xOffset, yOffset + space, drawHeight);
        }
        if (jumpLayout != null) {
            yOffset = jumpLayout.layoutContent(xOffset, yOffset + space * 2, drawHeight);
        }

        // 未占满时，最多再向下扩展 3 个间距
        if (yOffset < drawHeight) {
            int num = 0;
            while (num < 3) {
                float offset = yOffset + space;
                if (offset < drawHeight) {
                    yOffset = offset;
                } else {
                    break;
                }
                num++;
            }
        }

        // 绘制背景
        bounds.set(left, startY, right, yOffset);

        if (DEBUG_LOG) {
            Log.info("作者的话，yOffset:" + yOffset);
            Log.d("yOffset:" + yOffset + ",drawHeight:" + drawHeight);
        }

        {
            bottom = yOffset;
        }

        contentHeight = yOffset - top;

        return yOffset;
    }

    @Override
    protected void onPressStart() {
        invalidateView();
    }

    @Override
    protected void onPressEnd() {
        invalidateView();
    }


    /**
     * 获取作者的话的起始位置
     */
    @Override
    public float getHeight2() {

        return top;
    }

    @Override
    public float getPaddingTop() {
        // Returns the laid-out height of the block, not a padding.
        return contentHeight;
    }

    @Override
    public boolean hitTestPoint(int x, float relativeY) {
        // Inclusive range from top to bottom. x is ignored.
        return relativeY >= top && relativeY <= bottom;
    }

}
