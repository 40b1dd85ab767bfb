/*
 * Builds the cells of the reading screen's bottom menu grid, one per MenuItemData. getView
 * inflates text_grid_item only when no recycled view is passed in, and keeps a ViewHolder in the
 * view's tag so a reused cell skips the view lookups. bindData then sets the cell for the current
 * day or night mode. It tints the icon and label with one color, shows the comment-count badge
 * only when there is text, and dims disabled items.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.SettingContent;
import com.tormelin.bookread.text.menu.MenuItemData;
import com.tormelin.commonlib.common.GradientDrawableFactory;
import com.tormelin.commonlib.common.ResourceExtractor;

import java.util.List;

public class TextViewerActivityBottomAdapter extends AbstractAdapter<MenuItemData> {
    private Context context2;

    public TextViewerActivityBottomAdapter(Context context, List list) {
        super(context, list);
        this.context2 = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled cell to reuse. The layout is inflated
        // against parent so its layout params apply, with attachToRoot false because the grid adds
        // the view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.text_grid_item, parent, false);
            holder = new ViewHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for both new and recycled cells, so bindData must set every piece of
        // visible state in both branches of its conditions, or a reused cell keeps the previous
        // item's badge, enabled state or alpha.
        holder.bindData(getItem(position));
        return convertView;
    }

    class ViewHolder {
        View rootView;
        ImageView imageView;
        TextView textView;
        TextView commentCountView;

        public void bindData(MenuItemData data) {
            // The tinted drawable set below replaces this image, so what the cell finally shows
            // comes from the applyTint result.
            imageView.setImageResource(data.iconResId);
            Drawable icon = ResourceExtractor.getDrawable4(data.iconResId);
            boolean day = SettingContent.getInstance().isDayMode();
            // One color is chosen for the mode and shared by the icon tint and the label text, so
            // both always match.
            int color = ResourceExtractor.getColor5(day ? R.color.uniform_text_1 : R.color.night_text_color);
            imageView.setImageDrawable(GradientDrawableFactory.applyTint(rootView.getContext(), color, icon));
            textView.setTextColor(color);
            textView.setText(data.title);
            String comment = data.commentCount;
            commentCountView.setText(comment);
            // A null or empty count hides the badge with GONE, so it takes no space in the cell.
            // Otherwise its color follows the same day/night choice.
            if (!TextUtils.isEmpty(comment)) {
                if (day) {
                    commentCountView.setTextColor(context.getResources().getColor(R.color.main_color));
                } else {
                    commentCountView.setTextColor(context.getResources().getColor(R.color.night_common_color_normal));
                }
                commentCountView.setVisibility(View.VISIBLE);
            } else {
                commentCountView.setVisibility(View.GONE);
            }

            // 设置是否可以使用
            boolean enable = data.enabled;
            rootView.setEnabled(enable);
            textView.setEnabled(enable);
            // Disabled cells are drawn at half opacity. The label uses alpha 0.5 and the icon
            // drawable uses 128 out of 255. Enabled cells are reset to full opacity because
            // recycled cells may arrive dimmed.
            if (enable) {
                textView.setAlpha(1f);
                imageView.getDrawable().setAlpha(255);
            } else {
                textView.setAlpha(0.5f);
                imageView.getDrawable().setAlpha(128);
            }
        }

        /**
         * This must run once before any bindData call, since bindData reads all four fields.
         * rootView is the inflated cell itself.
         */
        public void findViews(View view) {
            imageView = view.findViewById(R.id.item_image);
            textView = view.findViewById(R.id.item_text);
            commentCountView = view.findViewById(R.id.comment_count);
            rootView = view;
        }
    }
}
