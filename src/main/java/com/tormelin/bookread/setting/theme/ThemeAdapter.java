/*
 * Shows theme entries in an Android list. setThemes hands over the list, getCount reports its
 * size, and getView inflates or recycles a row and fills its title and color swatch from the
 * ThemeData at that position.
 */
package com.tormelin.bookread.setting.theme;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.bookread.R;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Stays null until setThemes is called, and getCount then reports 0, so the list asks for no
	 * rows.
	 */
	private List<ThemeData> themes;

	public ThemeAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A recycled row must carry the ViewHolder that was set when it was inflated; any other
		// tag throws instead of reading the wrong view references.
		if (convertView != null) {
			Object tag = convertView.getTag();
			if (tag == null || !(tag instanceof ViewHolder)) {
				throw new IllegalStateException("ViewHolder is Missing");
			}
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(activity, R.layout.item_theme, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.selector = convertView.findViewById(R.id.selector);
		}
		ThemeData theme = themes.get(position);
		viewHolder.position = position;
		viewHolder.data = theme;
		viewHolder.title.setText(theme.title);
		viewHolder.icon.setImageDrawable(theme.getColorDrawable());
		viewHolder.selector.setVisibility(View.VISIBLE);
		return convertView;
	}

	public void setThemes(List<ThemeData> data) {
		// Keeps the given list itself and does not notify the list view, so the caller must
		// trigger a refresh after setting or changing it.
		themes = data;
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView title;
		public View selector;
		public int position;
		public ThemeData data;
	}

	@Override
	public int getCount() {
		return themes != null ? themes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
