/*
 * Shows a grid of MoneyOption entries and reports the one the user picks to a
 * ChargeOptionListener. The highlighted position is the static selectedIndex. A row click changes
 * it, tells the listener and redraws every row. onCreateView and setItems also report the current
 * choice, so the listener hears of it even if the user never taps. The grid reads moneyItems
 * directly, so setItems changes what it shows and refreshes it.
 */
package com.ralmetix.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import com.ralmetix.entity.mycard.MoneyOption;
import com.ralmetix.util.ResourceUtil;
import com.ralmetix.util.SkinManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
@TargetApi(11)
public class MycardChooseMoneyFragment extends Fragment
{
    private GridView   gridView;
	
	
	/**
	 * Static, so the chosen index is shared by every instance of this fragment. It is kept when
	 * the fragment is recreated and is reset only when new items leave it past the end.
	 */
	private static int selectedIndex = 0; 
	
	private List<MoneyOption> moneyItems = new ArrayList<MoneyOption>();
	/**
	 * Told of each chosen option. When null, taps still move the highlight but nothing is
	 * reported.
	 */
	private ChargeOptionListener listener;


	public MycardChooseMoneyFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// A listener given through the constructor is kept. Only a missing one is looked up on
		// attach.
		if (listener == null)
		{
			listener = ChargeOptionListener.of(this, activity);
		}
	}

	/**
	 * This constructor sets the listener directly. With the no-arg one it is taken from the
	 * parent fragment or activity when attached, if either implements it.
	 */
	public MycardChooseMoneyFragment(ChargeOptionListener listener)
	{
		super();
		this.listener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout id is looked up by name at runtime, while the grid inside it is found through
		// R.
		int resId = ResourceUtil.getResourceId(getActivity(), "layout", "ipay_mycard_charge_fragment2");
		View root = inflater.inflate(resId, container, false);
		gridView = (GridView) root.findViewById(R.id.money_gridview);
		gridView.setAdapter(adapter);
		BaseRechargeActivity.updateChargeState();
		
		// Reports the kept choice each time the view is built. With three items and selectedIndex
		// 2 the third item is sent; with selectedIndex 3 nothing is sent.
		if (listener != null && moneyItems != null && moneyItems.size() > MycardChooseMoneyFragment.this.selectedIndex)
		{
			listener.onOptionSelected(moneyItems.get(MycardChooseMoneyFragment.this.selectedIndex));
		}
		
		return root;
	}
	
	
	
	
	public List<MoneyOption> getItems()
	{
		return moneyItems;
	}
	public void setItems(List<MoneyOption> moneyItems) 
	{
		this.moneyItems = moneyItems;
		// For example, selectedIndex 4 and a new list of three items resets it to 0 and reports
		// the first item. With selectedIndex 1 and three items, the index is kept and nothing is
		// reported here.
		if (moneyItems != null && selectedIndex >= moneyItems.size())
		{
			selectedIndex = 0;
			if (listener != null && !moneyItems.isEmpty())
			{
				listener.onOptionSelected(moneyItems.get(0));
			}
		}
		refresh();
	}
	
	public void refresh()
	{
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * getItem and getItemId return null and 0. Rows take their data from moneyItems by position.
	 */
	private BaseAdapter adapter = new BaseAdapter() 
	{
		@Override
		public int getCount() 
		{
			return moneyItems.size();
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
			
			// A row is inflated only when none is recycled. Its holder is stored in the tag, so
			// later binds skip findViewById.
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
			final MoneyOption item = moneyItems.get(position);
			
			// Only the row at selectedIndex shows the icon and a selected label.
			if (position == MycardChooseMoneyFragment.this.selectedIndex)
			{
				operatorViewHolder.icon.setVisibility(View.VISIBLE);
				operatorViewHolder.label.setSelected(true);
			}else
			{
				operatorViewHolder.icon.setVisibility(View.GONE);
				operatorViewHolder.label.setSelected(false);
			}
			
			// The click handler is set on every bind, since a recycled row may now stand for
			// another position.
			contentView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View view) 
				{
					MycardChooseMoneyFragment.this.selectedIndex = position;
					
					if (listener != null)
					{
						listener.onOptionSelected(item);
					}
					
					// Redraws all rows so the old selection loses its icon.
					notifyDataSetChanged();
				}
			});
			operatorViewHolder.label.setText(item.name);
			SkinManager.getInstance().applyTextStyle(operatorViewHolder.label, false);
			return contentView;
		}
		class OperatorViewHolder
		{
			ImageView icon;
			TextView label;
			void bindViews(View contentView)
			{
				label = (TextView) contentView.findViewById(R.id.textview);
				icon = (ImageView) contentView.findViewById(R.id.image);
			}
		}
	};
}
