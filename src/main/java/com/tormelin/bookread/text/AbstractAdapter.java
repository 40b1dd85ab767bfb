package com.tormelin.bookread.text;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * entry的基础适配器，实现了部分方法, Adapter的类型是D
 */
public abstract class AbstractAdapter<D> extends BaseAdapter {

	/** The context. */
	protected Context context;

	/** The class name. */
	protected String className = null;

	/** The data list. */
	private List<D> dataList = null;
	
	// 单独记录的item集合
	private List<D> items = new ArrayList<>();

	/**
	 * 构造方法.
	 * 
	 * @param context
	 *            the context
	 */
	public AbstractAdapter(Context context) {
		this(context, null);
	}

	/**
	 * 附加一批新数据到列表最后, 并刷新 .
	 *
	 * @param arrayData
	 *            the array data
	 */
	public void appendItems(List<D> arrayData) {
		// A null batch is ignored and no refresh happens.
		if (dataList != null && arrayData != null) {
			dataList.addAll(arrayData);//原来的数据+新数据
			notifyDataSetChanged();
		}
	}

	/**
	 *	添加一个item并刷新
	 * @param data
	 */
	public void addItem(D data) {
		// items is separate from dataList. getCount and getItem read only dataList, so this and
		// the other item methods change nothing shown; they only trigger a refresh.
		items.add(data);
		notifyDataSetChanged();
	}

	/**
	 *	清除缓存的adapter的数据
	 */
	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 *	移除一个item，移除成功时刷新
	 */
	public void removeItem(D data) {
		if (items.remove(data)) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears in place, so a list passed to the constructor is emptied too. If arrayData is that
	 * same list, the result is empty.
	 */
	public void replaceItems(List<D> arrayData) {
		dataList.clear();
		if (arrayData != null) {
			dataList.addAll(arrayData);
		}
		notifyDataSetChanged();
	}

	/**
	 * 替换内容，并通知刷新 .
	 *
	 * @param d
	 *            the d
	 */
	public void replaceWithItem(D d) {
		items.clear();
		items.add(d);
		notifyDataSetChanged();
	}

	/**
	 * 构造方法.
	 * 
	 * @param context
	 *            the context
	 * @param initDatas
	 *            the init datas
	 */
	public AbstractAdapter(Context context, List<D> initDatas) {
		this.context = context;
		className = this.getClass().getName();
		// 初始化数据
		if (initDatas == null)
			dataList = new ArrayList<D>();
		else
			dataList = initDatas;
	}

	/**
	 * 获取数据列表 .
	 * 
	 * @return the list
	 */
	public List<D> getDataList() {
		return dataList;
	}

	/**
	 * Gets the size.
	 *
	 * @return the size
	 */
	public int getSize() {
		return dataList.size();
	}

	/**
	 * Contains item.
	 *
	 * @param data
	 *            the data
	 * @return true, if successful
	 */
	public boolean containsItem(D data) {
		return items.indexOf(data) > -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public D getItem(int position) {
		return dataList.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when items are inserted or removed.
		return position;
	}

}
