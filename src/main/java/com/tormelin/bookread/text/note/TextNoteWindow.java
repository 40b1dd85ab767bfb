/*
 * Shows a horizontal strip of note actions in a popup whose height comes from the bounds of one
 * drawable. The constructor inflates the layout, picks the background and arrow images by night
 * mode, and wires a RecyclerView to a TextNoteAdapter. setNotes turns string resource ids into
 * NoteData items, keeps only those given an icon, and stores the listener that item clicks are
 * forwarded to. setArrowVisibility shows the up arrow or the down arrow, never both.
 */
package com.tormelin.bookread.text.note;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class TextNoteWindow extends PopupWindow {

    /**
     * Popup height in pixels, with -1 meaning not yet measured; the field initializer runs before
     * the constructor body, so the first measureHeight call on an instance always decodes.
     */
    private int cachedHeight = -1;

    private ImageView upArrow, downArrow;
    public TextNoteAdapter adapter;
    /**
     * Set by setNotes and null until then, in which case item clicks do nothing.
     */
    private OnNoteClickListener noteClickListener;

    public TextNoteWindow(Activity activity) {
        super();
        View contentView = android.view.View.inflate(activity, R.layout.text_note, null);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height is fixed once here from measureHeight, while width wraps the content.
        this.setHeight(measureHeight(activity));
        boolean isNight =
                SettingContent.getInstance().isNightMode();
        upArrow = (ImageView) contentView.findViewById(R.id.up_arrow);
        downArrow = (ImageView) contentView.findViewById(R.id.down_arrow);
        ViewHelper.setBackground(contentView.findViewById(R.id.back), GradientDrawableFactory.createSolid(activity,  isNight? Color.BLACK: Color.parseColor("#3b3b3b"), DimenUtils.dpToPx(8.0F)));

        RecyclerView notes = (RecyclerView) contentView.findViewById(R.id.notes);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        notes.setLayoutManager(linearLayoutManager);
        adapter = new TextNoteAdapter(activity);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noteClickListener != null) {
                    // Each item view carries its NoteData in the style_click_wrap_data tag, and
                    // the listener receives its string resource id rather than resolved text.
                    NoteData noteData = (NoteData) v.getTag(R.id.style_click_wrap_data);
                    noteClickListener.onNoteClick(noteData.text);
                }
            }
        });
        notes.setAdapter(adapter);

        if (isNight) {
            upArrow.setImageResource(R.drawable.note_up_arrow);
            downArrow.setImageResource(R.drawable.note_down_arrow);
        } else {
            upArrow.setImageResource(R.drawable.night_note_up_arrow);
            downArrow.setImageResource(R.drawable.night_note_down_arrow);
        }
    }

    private int measureHeight(Context context){
        if (cachedHeight == -1){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image size is read, so no pixel data is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), R.drawable.note_btn_leftup, options);
            Resources resources = context.getResources();
            float xdpi = resources.getDisplayMetrics().density;
            // The drawable's height is multiplied by display density and truncated; for example,
            // 41 at density 1.5 gives 61.5, stored as 61.
            cachedHeight = Float.valueOf(xdpi * options.outHeight).intValue();
        }
        return cachedHeight;
    }

    public void setArrowVisibility(boolean isGravityBottom) {
        // Passing true shows only the down arrow, and false only the up arrow.
        upArrow.setVisibility(isGravityBottom ? View.GONE : View.VISIBLE);
        downArrow.setVisibility(isGravityBottom ? View.VISIBLE : View.GONE);
    }

    /**
     . * @param notes 点击显示noteTip的string_id列表
     . * @param onNoteClickListener NoteClickListener点击事件接口
     */
    public void setNotes(List<Integer> notes, OnNoteClickListener onNoteClickListener) {
        List<NoteData> datas = new ArrayList<>();
        // 设置barbutton的显示
        boolean isNight = SettingContent.getInstance().isNightMode();
        // Ids are handled in list order and duplicates are kept; a null list throws when iterated,
        // and a null element throws when unboxed for the comparisons.
        for (Integer integer : notes) {
            NoteData data = new NoteData();
            data.text = integer;
            // Only book_note_old, label_para_comment, readpage_error_button and
            // readpage_cancelmark_button get an icon, while note_color, delete and any other id
            // leave icon null.
            if (integer == com.tormelin.bookread.R.string.book_note_old) {
                data.icon = ResourceExtractor.getDrawable4(R.drawable.note_mark_icon);
            } else if (integer == com.tormelin.bookread.R.string.label_para_comment) {
                data.icon = ResourceExtractor.getDrawable4(R.drawable.note_idea_icon);
            }  else if (integer == R.string.readpage_error_button) {
                data.icon = ResourceExtractor.getDrawable4(R.drawable.note_error_icon);
            } else if (integer == com.tormelin.bookread.R.string.note_color) {
                // no icon: left out of the list below
            } else if (integer == com.tormelin.bookread.R.string.delete) {
                // no icon: left out of the list below
            }  else if (integer == R.string.readpage_cancelmark_button) {
                data.icon = ResourceExtractor.getDrawable4(R.drawable.note_mark_icon_sel);
            }
            // Items without an icon are dropped, so [delete, label_para_comment] yields a single
            // item.
            if (data.icon != null) {
                datas.add(data);
            }
        }

        // The listener is replaced on every call, before the adapter receives the new data.
        noteClickListener = onNoteClickListener;
        adapter.setData(datas);
    }

    public interface OnNoteClickListener {
        /**
         .   * @param noteString noteString的资源id
         .   */
        void onNoteClick(@StringRes int noteString);
    }
}
