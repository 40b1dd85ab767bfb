/*
 * Builds one main tab header by inflating main_tab_item_layout and setting its title from a string
 * resource and its icon from a drawable resource. The three overrides only call the superclass.
 */
package com.tormelin.reader.tab;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jr.cdxs.stories.R;

public class MainTabViewHolder extends TabPagerViewHolder {
    private TextView titleView;
    private ImageView iconView;

    public MainTabViewHolder(LinearLayout parent, int titleResId, int iconResId) {
        // Inflated with no root, so the parent only supplies the context and the view is not
        // attached. Attaching is left to the code that uses the holder.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_tab_item_layout, null, false));
        titleView = itemView.findViewById(R.id.tab_title);
        iconView = itemView.findViewById(R.id.icon);

        titleView.setText(titleResId);
        iconView.setImageResource(iconResId);
    }

    @Override
    protected void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    protected void applySelectedStyle() {
        super.applySelectedStyle();
    }

    @Override
    protected void applyUnselectedStyle() {
        super.applyUnselectedStyle();
    }
}
