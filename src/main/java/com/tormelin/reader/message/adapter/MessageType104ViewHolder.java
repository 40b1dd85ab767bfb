/*
 * Renders one message row that asks the user to rate a message: a title, the content, a grid of
 * main tags, a grid of sub-tag strings for the chosen tag, a free-text comment and a commit
 * button. onBind fills the views from the entry's msgTrans and attaches the entry to each grid,
 * the edit box and the commit view with the style_click_wrap_data tag key. The click handlers and
 * the text watcher read the entry back from those tags. Each user choice is written both through
 * MsgDataHelper.addOrUpdateTag and into the matching msgTrans field, so the two copies stay in
 * step.
 */
package com.tormelin.reader.message.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.fenberen.pay.base.R;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.db.entry.TalkEntry;
import com.tormelin.commonlib.smiley.Smileyhelper;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.view.ExpandableHeightGridView;
import com.tormelin.commonlib.view.ViewHelper;
import com.tormelin.reader.message.SmsDetailAdapter;
import com.tormelin.reader.message.data.MsgDataHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageType104ViewHolder extends SmsDetailAdapter.ViewHolder {

    /**
     * Wraps the tag grids, comment box and commit button; it is shown only while a message has
     * evaluate tags and has not yet been voted on.
     */
    private final View commentPanel;
    /**
     * May be null; every call site checks it first.
     */
    private final SmsDetailAdapter.OnMessageContentChangeListener contentChangeListener;
    public TextView titleView;
    public TextView contentView;
    public EditText commentEdit;
    public ExpandableHeightGridView tagGrid;
    public MessageReplyTagAdapter tagAdapter;
    public ExpandableHeightGridView tagStrGrid;
    public MessageReplyStringTagAdapter tagStrAdapter;
    public TextView hintView;
    private final View commitView;

    /**
     * onCommitClick and focusChangeListener are only attached to views here; the entry they need
     * comes from the view tags that onBind sets.
     */
    public MessageType104ViewHolder(View itemView, View.OnClickListener onCommitClick, View.OnFocusChangeListener focusChangeListener, SmsDetailAdapter.OnMessageContentChangeListener changeListener) {
        super(itemView);

        // Each of these views gets a rounded solid background built in code, so the layout does
        // not need to supply one.
        commentPanel = itemView.findViewById(com.jr.cdxs.stories.R.id.panel_comment);
        this.contentChangeListener = changeListener;
        ViewCompat.setBackground(commentPanel, GradientDrawableFactory.createSolid(getContext3(), 0xFFFFFFFF, DimenUtils.dpToPx(8)));

        titleView = itemView.findViewById(com.jr.cdxs.stories.R.id.title);
        contentView = itemView.findViewById(com.jr.cdxs.stories.R.id.content);
        commentEdit = itemView.findViewById(com.jr.cdxs.stories.R.id.comment);
        ViewCompat.setBackground(commentEdit, GradientDrawableFactory.createSolid(getContext3(), Color.parseColor("#f5f5f5"), DimenUtils.dpToPx(8)));
        tagGrid = itemView.findViewById(com.jr.cdxs.stories.R.id.tags);
        tagGrid.setExpanded(true);
        tagGrid.setTouchable(true);
        tagAdapter = new MessageReplyTagAdapter(getContext3());
        tagGrid.setAdapter(tagAdapter);
        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items in the main grid are JSON objects, one per evaluate tag.
                JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
                tagAdapter.selectOnly(jsonObject);
                // This stays null until onBind has bound an entry that can still be rated, so a
                // tap before that only moves the highlight and is tracked.
                TalkEntry entry = (TalkEntry) tagGrid.getTag(R.id.style_click_wrap_data);
                if (entry != null) {

                    // The stored position is the grid index. Picking a new main tag clears
                    // comment_str in both copies, because the old sub-tags belong to the previous
                    // tag. The sub-tag grid is then rebuilt for the new tag.
                    MsgDataHelper.addOrUpdateTag(entry, "comment_tag", position);
                    entry.msgTrans.comment_tag = position;

                    //清空之前选择的过滤条件
                    MsgDataHelper.addOrUpdateTag(entry, "comment_str", "");
                    entry.msgTrans.comment_str = "";

                    if (changeListener != null)
                        changeListener.onMessageContentChanged(entry);

                    bindTagStrings(entry, jsonObject);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        commentEdit.setOnFocusChangeListener(focusChangeListener);

        tagStrGrid = itemView.findViewById(com.jr.cdxs.stories.R.id.tagstrs);
        tagStrGrid.setExpanded(true);
        tagStrGrid.setTouchable(true);
        tagStrAdapter = new MessageReplyStringTagAdapter(getContext3());
        tagStrGrid.setAdapter(tagStrAdapter);
        tagStrGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sub-tag items are plain strings, and a tap flips that one string's selection.
                String value = (String) parent.getItemAtPosition(position);
                tagStrAdapter.toggleSelection(value);
                TalkEntry entry = (TalkEntry) tagStrGrid.getTag(R.id.style_click_wrap_data);
                if (entry != null) {
                    //只保持锁中的元素
                    String selectItems = "";
                    for (Object tag : tagStrAdapter.getSelectedItems()) {
                        selectItems += ((String) tag + ",");
                    }
                    MsgDataHelper.addOrUpdateTag(entry, "comment_str", selectItems);
                    entry.msgTrans.comment_str = selectItems;
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        hintView = itemView.findViewById(com.jr.cdxs.stories.R.id.hint);
        commitView = itemView.findViewById(com.jr.cdxs.stories.R.id.commit);
        ViewCompat.setBackground(commitView, GradientDrawableFactory.createSolid(getContext3(), ResourceExtractor.getColor5(R.color.main_color), DimenUtils.dpToPx(8)));

        GradientDrawable titleBackground = GradientDrawableFactory.createSolid(getContext3(), Color.parseColor("#e2e2e2"), DimenUtils.dpToPx(3));
        ViewHelper.setBackgroundKeepPadding(titleView, titleBackground);

        GradientDrawable hintBackground = GradientDrawableFactory.createSolid(getContext3(), Color.parseColor("#e2e2e2"), DimenUtils.dpToPx(3));
        ViewHelper.setBackgroundKeepPadding(hintView, hintBackground);

        commitView.setOnClickListener(onCommitClick);
    }

    /**
     * Fills the sub-tag grid for the chosen main tag. A null tag hides the grid, dims the commit
     * view to half alpha and returns before the adapter is touched.
     */
    private void bindTagStrings(TalkEntry entry, JSONObject jsonObject) {
        tagStrGrid.setVisibility(jsonObject != null ? View.VISIBLE : View.GONE);
        tagStrGrid.setTag(R.id.style_click_wrap_data, entry);
        commitView.setAlpha(jsonObject == null ? 0.5f : 1.0f);
        if (jsonObject == null)
            return;

        tagStrAdapter.clearSelection();
        JSONArray tagStrArray = jsonObject.optJSONArray("TagStr");
        // Items are replaced when the tag has a TagStr array. Otherwise the adapter is emptied and
        // the string grid hidden.
        if (tagStrArray != null) {
            List<String> items = new ArrayList<>();
            int len = tagStrArray.length();
            for (int i = 0; i < len; i++) {
                items.add(tagStrArray.optString(i));
            }
            tagStrAdapter.setItems(items);
        } else {
            tagStrGrid.setVisibility(View.GONE);
            tagStrAdapter.setItems(new ArrayList<String>());
        }

        // Restores the saved sub-tags. Splitting "a,b," gives "a" and "b", because split drops
        // trailing empty strings, and the empty check skips gaps such as those left by ",,".
        tagStrAdapter.clearSelection();
        if (!TextUtils.isEmpty(entry.msgTrans.comment_str)) {
            String comment_strs[] = entry.msgTrans.comment_str.split(",");
            for (String comment_str : comment_strs) {
                if (!TextUtils.isEmpty(comment_str))
                    tagStrAdapter.select(comment_str);
            }
        }
    }

    @Override
    protected void onBind(TalkEntry entry) {
        super.onBind(entry);

        // Without msgTrans none of the row's own views are updated, so they keep whatever an
        // earlier bind set.
        if (entry.msgTrans == null)
            return;

        boolean isTitleNotEmpty = !TextUtils.isEmpty(entry.msgTrans.title);
        titleView.setVisibility(isTitleNotEmpty ? View.VISIBLE : View.GONE);
        if (isTitleNotEmpty)
            titleView.setText(entry.msgTrans.title);

        boolean isContentNotEmpty = !TextUtils.isEmpty(entry.msgTrans.content);
        contentView.setVisibility(isContentNotEmpty ? View.VISIBLE : View.GONE);
        if (isContentNotEmpty)
            contentView.setText(entry.msgTrans.content);

        // With no evaluate tags both the panel and the hint are hidden and binding stops.
        // Otherwise the vote decides which of the two is shown.
        boolean isEvaluateNotEmpty = entry.msgTrans.evaluateTags != null && entry.msgTrans.evaluateTags.size() > 0;
        commentPanel.setVisibility(isEvaluateNotEmpty ? View.VISIBLE : View.GONE);
        hintView.setVisibility(isEvaluateNotEmpty ? View.VISIBLE : View.GONE);

        if (!isEvaluateNotEmpty) {
            return;
        }

        // A vote of 1 means the message was already rated. Only the vote note is shown and the
        // editing views are not rebound.
        boolean evaluated = entry.msgTrans.vote == 1;
        hintView.setVisibility(evaluated ? View.VISIBLE : View.GONE);
        commentPanel.setVisibility(evaluated ? View.GONE : View.VISIBLE);

        if (evaluated) {
            hintView.setText(entry.msgTrans.voteNote);
        } else {
            tagAdapter.setItems(entry.msgTrans.evaluateTags);
            tagGrid.setTag(R.id.style_click_wrap_data, entry);
            if (tagAdapter.getCount() > 0) {
                // A saved index outside 1 to count-1 falls back to the first tag. With 3 tags,
                // comment_tag 5 selects 0 and comment_tag 2 selects 2.
                if (entry.msgTrans.comment_tag <= 0
                        || entry.msgTrans.comment_tag >= tagAdapter.getCount())
                    tagAdapter.selectPosition(0);
                else
                    tagAdapter.selectPosition(entry.msgTrans.comment_tag);
            }

            // If the adapter is empty the selected position can be negative. bindTagStrings then
            // gets null and hides the sub-tags.
            int tagPos = tagAdapter.getSelectedPosition();
            JSONObject tagJson = tagPos < 0 ? null : tagAdapter.getItem(tagPos);
            bindTagStrings(entry, tagJson);

            // Detach the watcher so restoring the saved text does not count as a user edit
            commentEdit.removeTextChangedListener(commentWatcher);
            if (!TextUtils.isEmpty(entry.msgTrans.comment_content)) {
                commentEdit.setText(Smileyhelper.getInstance().toSmileyText(entry.msgTrans.comment_content));
            } else {
                commentEdit.setText("");
            }
            commentEdit.addTextChangedListener(commentWatcher);
            // The watcher and the commit click read the entry from these tags, so they always act
            // on the entry bound last.
            commentEdit.setTag(R.id.style_click_wrap_data, entry);
            commitView.setTag(R.id.style_click_wrap_data, entry);
        }
    }

    /**
     * On each edit the trimmed text is stored through MsgDataHelper and in msgTrans, and the
     * change listener is told. No entry tag means no write.
     */
    TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            TalkEntry entry = (TalkEntry) commentEdit.getTag(R.id.style_click_wrap_data);
            if (entry == null) return;

            String content = s.toString().trim();
            MsgDataHelper.addOrUpdateTag(entry, "comment_content", content);
            entry.msgTrans.comment_content = content;

            if (contentChangeListener != null) {
                contentChangeListener.onMessageContentChanged(entry);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
