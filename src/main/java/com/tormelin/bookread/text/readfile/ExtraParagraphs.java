package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.tormelin.bookread.text.scorechapter.TagChargeInfoDto;
import com.tormelin.bookread.text.textpanel.TXTtypeset;

import java.util.ArrayList;
import java.util.List;

/**
 * Paragraph kinds that other modules of the reader add to the text, by the type number the
 * chapter data gives them. The chapter-end charge block (type 13, ChapterEndChargeParagraph, a
 * pay panel) is one. A kind nobody registered takes no room on the page.
 */
public final class ExtraParagraphs {

    /** Builds the paragraph of one kind from the chapter's data. */
    public interface Factory {
        TXTParagraph create(Context context, StringBuffer text, Object payload, TXTtypeset typeset);
    }

    private static final SparseArray<Factory> FACTORIES = new SparseArray<>();
    private static final List<Class<?>> CHAPTER_END_KINDS = new ArrayList<>();

    static {
        register(13, ChapterEndChargeParagraph.class, true,
                (c, t, p, ts) -> new ChapterEndChargeParagraph(c, t, (TagChargeInfoDto) p, ts));
    }

    private ExtraParagraphs() {
    }

    /**
     * @param chapterEnd the kind closes a chapter (the page holding it counts as a chapter-end
     *                   page)
     */
    public static synchronized void register(int type, Class<? extends TXTParagraph> kind, boolean chapterEnd,
                                             Factory factory) {
        FACTORIES.put(type, factory);
        if (chapterEnd && kind != null && !CHAPTER_END_KINDS.contains(kind)) {
            CHAPTER_END_KINDS.add(kind);
        }
    }

    /** The paragraph of that kind, or an empty one when the kind isn't registered. */
    static TXTParagraph create(int type, Context context, StringBuffer text, Object payload, TXTtypeset typeset) {
        Factory factory;
        synchronized (ExtraParagraphs.class) {
            factory = FACTORIES.get(type);
        }
        TXTParagraph paragraph = factory == null ? null : factory.create(context, text, payload, typeset);
        return paragraph != null ? paragraph : new Empty(context, text, typeset);
    }

    /** The registered kinds that close a chapter. */
    public static synchronized Class<?>[] chapterEndKinds() {
        return CHAPTER_END_KINDS.toArray(new Class<?>[0]);
    }

    /** The place of a kind nobody shows: no height, nothing drawn. */
    static final class Empty extends ViewParagraph<View> {
        Empty(Context context, StringBuffer text, TXTtypeset typeset) {
            super(context, text, typeset.getWidth());
        }

        Empty(Empty other) {
            super(other);
        }

        @Override
        View createView(Context context) {
            View view = new View(context);
            view.setVisibility(View.GONE);
            return view;
        }

        @Override
        void bindView(View view) {
        }

        @Override
        public float layoutContent(float currentX, float currentY, int maxY) {
            return currentY;
        }
    }
}
