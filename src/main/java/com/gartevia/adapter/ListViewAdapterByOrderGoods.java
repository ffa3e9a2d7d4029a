/*
 * Fills each goods row of an order's detail list with the product's title, count and unit cost.
 * Rows are recycled through a holder stored as the view's tag, and the price text comes from the
 * price_format string resource.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListAdapter;
import com.gartevia.activity.R;
import com.gartevia.entity.response.OrderDetailResponse;

/**
 * Goods rows of an order's detail: name, count and unit price.
 */
public class ListViewAdapterByOrderGoods extends AxBaseListAdapter<OrderDetailResponse.Products> {

	/**
	 * Shared field that only holds the holder of the row currently being bound.
	 */
	private ViewHolder holder;

	class ViewHolder {
		TextView name;
		TextView num;
		TextView price;
	}

	public ListViewAdapterByOrderGoods(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = listItemInflater.inflate(listItemViewResource, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.num = (TextView) convertView.findViewById(R.id.goods_num);
			holder.price = (TextView) convertView.findViewById(R.id.goods_price);
			convertView.setTag(holder);
		}

		OrderDetailResponse.Products products = getItem(position);
		holder.name.setText(products.title);
		// The count is shown with an x prefix, so a num of 3 reads x3.
		holder.num.setText("x" + products.num);
		holder.price.setText(String.format(listContext.getString(R.string.price_format), products.cost));
		return convertView;
	}
}
