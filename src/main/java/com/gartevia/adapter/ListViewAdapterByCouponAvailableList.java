/*
 * Lists the coupons that can be applied, with a radio button on each row that mirrors that
 * coupon's selected flag. select keeps a single choice: it marks the tapped coupon, clears the
 * rest and redraws, and getView then shows the flags through setChecked. Each row shows the code,
 * the daoqi_time value formatted by AppUtil.covert2DateTime, and the amount.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListImageAdapter;
import com.gartevia.activity.R;
import com.gartevia.entity.response.CouponListResponse.Coupon;
import com.gartevia.utils.AppUtil;

public class ListViewAdapterByCouponAvailableList extends AxBaseListImageAdapter<Coupon> {

	public ListViewAdapterByCouponAvailableList(Context context, int resource) {
		super(context,resource);
	}

	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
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
			holder.radioBtn = (RadioButton)convertView.findViewById(R.id.radioBtn);
			convertView.setTag(holder);
		}

		Coupon coupon = getItem(position);
		holder.couponId.setText(coupon.code);
		holder.effectiveTime.setText(AppUtil.covert2DateTime(coupon.daoqi_time));
		// The amount is converted with Double.valueOf and put into the price_format string
		// resource, so that resource needs a format spec that accepts a double.
		holder.couponAmount.setText(String.format(listContext.getString(R.string.price_format), Double.valueOf(coupon.amount)));
		holder.radioBtn.setChecked(coupon.isSelected());
		return convertView;
	}
	
	class ViewHolder {		 
		TextView couponId;
		TextView effectiveTime;
		TextView couponAmount;
		RadioButton radioBtn;
	}
	
	/**
	 * Choosing row 1 of 3 selects it and clears rows 0 and 2. Choosing a row that is already
	 * selected changes no flags but still triggers a redraw.
	 */
	public void select(int position){
		Coupon coupon = getItem(position);
		if(!coupon.isSelected()){
			coupon.setSelected(true);
			for(int i=0;i<listItems.size();i++){
				if(i!=position){
					listItems.get(i).setSelected(false);
				}
			}
		}
		this.notifyDataSetChanged();				
	}
}
