/*
 * Shows a read-only coupon list in which each row binds the coupon code, its daoqi_time formatted
 * by AppUtil.covert2DateTime, and its amount through the price_format resource. Rows alternate
 * between two list-item background colors by position.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListImageAdapter;
import com.gartevia.activity.R;
import com.gartevia.entity.response.CouponListResponse.Coupon;
import com.gartevia.utils.AppUtil;

public class ListViewAdapterByCouponCurrentList extends AxBaseListImageAdapter<Coupon> {

	public ListViewAdapterByCouponCurrentList(Context context, int resource) {
		super(context,resource);
	}

	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row brings its holder back through its tag; only a newly inflated row gets a
		// fresh holder and its own findViewById lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = listItemInflater.inflate(listItemViewResource,
					parent,false);

			// Cache item's subviews for future use
			holder = new ViewHolder();
			holder.couponId = (TextView) convertView
					.findViewById(R.id.coupon_id_content);
			holder.effectiveTime = (TextView)convertView.findViewById(R.id.coupon_time_content);
			holder.couponAmount = (TextView)convertView.findViewById(R.id.coupon_amount_content);
			convertView.setTag(holder);
		}

		Coupon coupon = getItem(position);
		holder.couponId.setText(coupon.code);
		holder.effectiveTime.setText(AppUtil.covert2DateTime(coupon.daoqi_time));
		// The amount goes through Double.valueOf so that the price_format pattern receives a
		// Double.
		holder.couponAmount.setText(String.format(listContext.getString(R.string.price_format), Double.valueOf(coupon.amount)));
		// Even positions use qg_default_listitem_bg and odd positions use qg_listitem_bg2, so
		// neighbouring rows always differ.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(com.gartevia.res.R.color.qg_default_listitem_bg);
		} else {
			convertView.setBackgroundResource(com.gartevia.res.R.color.qg_listitem_bg2);
		}
		return convertView;
	}
	
	class ViewHolder {		 
		TextView couponId;
		TextView effectiveTime;
		TextView couponAmount;
	}
}
