/*
 * Fills each goods row of an order being submitted with the name, count and unit cost of the cart
 * items given at construction. Rows are recycled through a holder kept in the view's tag, so the
 * three TextViews are looked up only when a row is first inflated.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListAdapter;
import com.gartevia.activity.R;
import com.gartevia.app.cart.ShoppingCartItem;

import java.util.List;

/**
 * Goods rows of the order being submitted (the cart): name, count and unit price. Same row layout
 * as ListViewAdapterByOrderGoods.
 */
public class ListViewAdapterOrderSubmitGoods extends AxBaseListAdapter<ShoppingCartItem> {

	private ViewHolder holder;

	class ViewHolder {
		TextView name;
		TextView num;
		TextView price;
	}

	public ListViewAdapterOrderSubmitGoods(Context context, List<ShoppingCartItem> items, int resource) {
		// The items go to the base adapter up front, whereas ListViewAdapterByOrderGoods gets only
		// a context and a layout.
		super(context, items, resource);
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

		ShoppingCartItem shoppingCartItem = getItem(position);
		holder.name.setText(shoppingCartItem.name);
		holder.num.setText("x" + shoppingCartItem.num);
		// The price_format resource decides how the cost number is shown.
		holder.price.setText(String.format(listContext.getString(R.string.price_format), shoppingCartItem.cost));
		return convertView;
	}
}
