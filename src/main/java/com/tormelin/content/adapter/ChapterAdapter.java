package com.tormelin.content.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormelin.bookread.viewmodel.ReadChapterViewModel;
import com.tormelin.content.response.ContentResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rows of the catalogue: one per chapter, its name, the chapter being read marked, and paid
 * chapters not bought yet marked as locked. The order can be reversed; list positions and chapter
 * indices are kept apart.
 */
public class ChapterAdapter extends BaseAdapter {

    /** One row: the chapter and its index in the book. */
    public static class ChapterData {
        public final ContentResponse.PandaChapterInfoForBinary chapter;
        public final int chapterIndex;

        ChapterData(ContentResponse.PandaChapterInfoForBinary chapter, int chapterIndex) {
            this.chapter = chapter;
            this.chapterIndex = chapterIndex;
        }
    }

    private Context context;
    private final List<ChapterData> rows = new ArrayList<>();
    private boolean reversed;
    private boolean dayMode = true;
    private int selectedChapter = -1;
    private String bookId;
    private ReadChapterViewModel.ChapterBuyState buyState;

    public ChapterAdapter(Context context) {
        this.context = context;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setChapters(ArrayList<ContentResponse.PandaChapterInfoForBinary> chapters) {
        rows.clear();
        if (chapters != null) {
            for (int i = 0; i < chapters.size(); i++) {
                rows.add(new ChapterData(chapters.get(i), i));
            }
        }
        if (reversed) {
            Collections.reverse(rows);
        }
        notifyDataSetChanged();
    }

    public void reverse() {
        reversed = !reversed;
        Collections.reverse(rows);
        notifyDataSetChanged();
    }

    public void setSelectedChapter(int chapterIndex) {
        this.selectedChapter = chapterIndex;
    }

    public void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
        notifyDataSetChanged();
    }

    public void setChapterBuyInfo(ReadChapterViewModel.ChapterBuyState buyState) {
        this.buyState = buyState;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void release() {
        rows.clear();
        context = null;
    }

    /** The chapter index of the row at the list position. */
    public int getChapterIndex(int position) {
        return rows.get(position).chapterIndex;
    }

    /** The list position of the chapter, 0 when it is not listed. */
    public int getListPosition(int chapterIndex) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).chapterIndex == chapterIndex) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return rows.get(position).chapterIndex;
    }

    private boolean isLocked(ContentResponse.PandaChapterInfoForBinary chapter) {
        if (chapter.isFree() || "0".equals(chapter.coin)) {
            return false;
        }
        return buyState == null || !buyState.boughtChapterIds.contains(chapter.id);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : null;
        if (row == null) {
            row = new TextView(parent.getContext());
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
            row.setPadding(pad, pad, pad, pad);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setSingleLine(true);
        }
        ChapterData data = rows.get(position);
        boolean selected = data.chapterIndex == selectedChapter;
        String name = data.chapter.name == null ? "" : data.chapter.name;
        row.setText(isLocked(data.chapter) ? name + "  \uD83D\uDD12" : name);
        row.setSelected(selected);
        row.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        int normal = dayMode ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99);
        int accent = Color.rgb(0xe5, 0x5c, 0x3c);
        row.setTextColor(selected ? accent : normal);
        return row;
    }
}
