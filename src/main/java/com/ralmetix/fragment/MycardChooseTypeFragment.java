/*
 * Shows a grid of TypeOption entries and reports the chosen one to a ChargeOptionListener, which
 * is either passed in or found on attach. The highlighted position is the static selectedIndex. A
 * row click sets it, tells the listener and redraws the grid. setItems reports the option at the
 * kept index and refreshes the grid, while onCreateView only builds the grid and reports nothing.
 */
package com.ralmetix.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.android.lib.R;
import com.ralmetix.app.BaseRechargeActivity;
import com.ralmetix.entity.mycard.TypeOption;
import com.ralmetix.util.ResourceUtil;
import com.ralmetix.util.SkinManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ValidFragment" })
public class MycardChooseTypeFragment extends Fragment
{
    private GridView   gridView;
	
	
	// Static, so every instance and every recreated fragment starts from the last choice.
	private static int selectedIndex = 0; 
	
	private List<TypeOption> typeItems = new ArrayList<TypeOption>();
	// When null, taps still move the highlight but nothing is reported.
	private ChargeOptionListener listener;
	
	public List<TypeOption> getItems()
	{
		return typeItems;
	}

	public MycardChooseTypeFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Keeps a listener given through the constructor. Only a missing one is looked up.
		if (listener == null)
		{
			listener = ChargeOptionListener.of(this, activity);
		}
	}

	// This constructor sets the listener directly. With the no-arg one it is taken from the
	// parent fragment or activity when attached, if either implements it.
	public MycardChooseTypeFragment(ChargeOptionListener listener)
	{
		super();
		this.listener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int resId = ResourceUtil.getResourceId(getActivity(), "layout", "ipay_mycard_charge_fragment1");
		View root = inflater.inflate(resId, container, false);
		gridView = (GridView) root.findViewById(R.id.type_gridview);
		gridView.setAdapter(adapter);
		return root;
	}
	
	
	public void refresh()
	{
		adapter.notifyDataSetChanged();
	}
	
	public void setItems(List<TypeOption> typeItems) 
	{
		this.typeItems = typeItems;
		
		// The index is not reset here. With five items and selectedIndex 2 the third is reported.
		// If the new list has two items, nothing is reported and no row is highlighted.
		if (listener != null && typeItems != null && typeItems.size() > selectedIndex)
		{
			listener.onOptionSelected(typeItems.get(selectedIndex));
		}
		// Called on every setItems, after the listener has been told of the option.
		BaseRechargeActivity.updateChargeState();
		refresh();
	}
	
	// getItem and getItemId return null and 0. getView reads typeItems by position.
	private BaseAdapter adapter = new BaseAdapter() 
	{
		@Override
		public int getCount() 
		{
			return typeItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) 
		{
			OperatorViewHolder operatorViewHolder;
			
			// Inflates a row only when none is recycled and keeps its holder in the tag.
			if (contentView == null)
			{
				contentView = View.inflate(getActivity(), ResourceUtil.getResourceId(getActivity(), "layout", "ipay_choose_operator_item"), null);
				operatorViewHolder = new OperatorViewHolder();
				operatorViewHolder.bindViews(contentView);
				contentView.setTag(operatorViewHolder);
			}
			else
			{
				operatorViewHolder = (OperatorViewHolder)contentView.getTag();
			}
			final TypeOption item = typeItems.get(position);
			
			if (position == MycardChooseTypeFragment.this.selectedIndex)
			{
				operatorViewHolder.icon.setVisibility(View.VISIBLE);
				operatorViewHolder.label.setSelected(true);
			}else
			{
				operatorViewHolder.icon.setVisibility(View.GONE);
				operatorViewHolder.label.setSelected(false);
			}
			
			// Set on every bind, since a recycled row may now show another position. The click
			// redraws all rows so only the new choice is highlighted.
			contentView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View view) 
				{
					MycardChooseTypeFragment.this.selectedIndex = position;
					
					if (listener != null)
					{
						listener.onOptionSelected(item);
					}
					
					notifyDataSetChanged();
				}
			});
			operatorViewHolder.label.setText(item.name);
			SkinManager.getInstance().applyTextStyle(operatorViewHolder.label, false);
			return contentView;
		}
		class OperatorViewHolder
		{
			ImageView  icon;
			TextView   label;
			
			void bindViews(View contentView)
			{
				label = (TextView) contentView.findViewById(R.id.textview);
				icon = (ImageView) contentView.findViewById(R.id.image);
			}
		}
	};
}
