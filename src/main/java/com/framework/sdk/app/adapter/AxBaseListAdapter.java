package com.framework.sdk.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over its own list of items (the constructors and setData copy the given items).
 * Subclasses inflate rows with listItemInflater (by default the layout listItemViewResource) in
 * getView.
 */
public abstract class AxBaseListAdapter<T> extends BaseAdapter {

	protected Context listContext;
	protected LayoutInflater listItemInflater;
	protected int listItemViewResource;
	/** The backing list; never null. */
	protected List<T> listItems;

	public AxBaseListAdapter(Context context) {
		this(context, null, 0);
	}

	public AxBaseListAdapter(Context context, int itemLayoutId) {
		this(context, null, itemLayoutId);
	}

	public AxBaseListAdapter(Context context, List<T> datas) {
		this(context, datas, 0);
	}

	public AxBaseListAdapter(Context context, List<T> datas, int itemLayoutId) {
		listContext = context;
		listItemInflater = LayoutInflater.from(context);
		listItemViewResource = itemLayoutId;
		listItems = new ArrayList<T>();
		if (datas != null) {
			listItems.addAll(datas);
		}
	}

	/**
	 * Shows exactly the given items (a copy of the list); null shows none.
	 */
	public void setData(List<T> datas) {
		listItems = new ArrayList<T>();
		if (datas != null) {
			listItems.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends the given items (e.g. the next page).
	 */
	public void add(List<T> datas) {
		if (datas != null) {
			listItems.addAll(datas);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		listItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * The live backing list; after changing it, call notifyDataSetChanged.
	 */
	public List<T> getList() {
		return listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public T getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
