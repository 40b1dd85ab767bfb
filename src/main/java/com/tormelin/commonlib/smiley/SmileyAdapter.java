/*
 * Shows one page of the smileys that Smileyhelper returns for a given type, pageSize (21) entries
 * at a time. Each position on the current page maps to index pageNo * pageSize + position in the
 * full list, and getView hands the image load to the helper. totalCount is set only by the load in
 * the constructor.
 */
package com.tormelin.commonlib.smiley;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tormelin.commonlib.R;

import java.util.List;

public class SmileyAdapter extends BaseAdapter {
	private Context context;
	private List<Smiley> smileys = null;
	private int pageSize = 21;
	private int itemLayout;
	private int pageNo = 0;
	private int totalCount = 0;
	private int type;

	private Smileyhelper helper;

	public SmileyAdapter(Context ctx, int type) {
		context = ctx;
		helper = Smileyhelper.getInstance();
		this.type = type;
		initDefaults();
		loadSmileys();
	}

	private void loadSmileys() {
		smileys = helper.getSmileys(type);

		if (smileys != null) {
			this.totalCount = smileys.size();
		}
	}

	private void initDefaults() {
		pageSize = 21;
		itemLayout = R.layout.smiley_item;
	}

	public int getCount() {
		if (smileys == null) {
			return 0;
		}

		// The last page may be partial: with 50 smileys, page 2 holds 50 - 42 = 8 items.
		if ((pageNo + 1) * pageSize > totalCount) {
			return totalCount - pageNo * pageSize;
		}

		return pageSize;
	}

	public Object getItem(int position) {
		if (this.smileys == null) {
			return null;
		}

		return smileys.get(pageNo * pageSize + position);
	}

	public long getItemId(int position) {
		// Ids are the index in the full list, so they stay unique across pages.
		return (long) pageNo * pageSize + position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and tagged with a Holder once; a recycled row reuses the ImageView
		// already found.
		if (convertView == null) {
			Holder holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(itemLayout, null);
			holder.image = (ImageView) convertView.findViewById(R.id.smiley_img);

			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();

		Smiley s = smileys.get(pageNo * pageSize + position);

		helper.loadSmileyImage(context, holder.image, s.resName, s.fileName);
		
		return convertView;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageCount() {
		// Rounds up, so 50 smileys with pageSize 21 give 2 + 1 = 3 pages.
		return totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setSmileys(List<Smiley> smileys) {
		this.smileys = smileys;
	}
	class Holder {
		ImageView image;
	}

}
