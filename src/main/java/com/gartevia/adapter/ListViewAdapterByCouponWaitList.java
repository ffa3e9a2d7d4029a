/*
 * Lists coupons by code, each row with a lottery area that opens a web page for that coupon.
 * Tapping the area reads the current user's auto_token and builds the address from
 * AppUrl.LOTTERY_URL, with the coupon code as cid and the token as token. It then starts
 * SysWebViewActivity_ with that address and a title. Rows alternate two background colors by
 * position.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListImageAdapter;
import com.gartevia.activity.R;
import com.gartevia.activity.SysWebViewActivity_;
import com.gartevia.app.base.BaseFragment;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.response.CouponListResponse.Coupon;
import com.gartevia.entity.response.UserResponse;

public class ListViewAdapterByCouponWaitList extends AxBaseListImageAdapter<Coupon> {

	public ListViewAdapterByCouponWaitList(Context context, int resource) {
		super(context,resource);
	}

	public ListViewAdapterByCouponWaitList(Context context, int resource,
			BaseFragment fragmentRef) {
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
			holder.lotteryChance = (RelativeLayout)convertView.findViewById(R.id.lottery_chance_layout);
			convertView.setTag(holder);
		}

		// The coupon is declared final so the click listener can capture it. The listener is
		// replaced on each bind, so a recycled row opens the lottery for the coupon it shows now.
		final Coupon coupon = getItem(position);
		holder.couponId.setText(coupon.code);
		holder.lotteryChance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String auto_token = UserResponse.UserMoudel.getUser().auto_token;
				String cid=coupon.code;
				// For code C1 and token T, the path is LOTTERY_URL followed by "?cid=C1&token=T".
				String path = AppUrl.LOTTERY_URL + "?cid=" + cid + "&token=" + auto_token;			
				// The title and the address travel to the web activity as the "title" and "url"
				// string extras of the intent, which is started from listContext.
				Intent intent = new Intent(listContext,SysWebViewActivity_.class);
				intent.putExtra("title", "优惠券");
				intent.putExtra("url", path);
				listContext.startActivity(intent);				
			}
		});
		// Even and odd positions get the same two list-item colors as the other coupon lists.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(com.gartevia.res.R.color.qg_default_listitem_bg);
		} else {
			convertView.setBackgroundResource(com.gartevia.res.R.color.qg_listitem_bg2);
		}
		return convertView;
	}
	
	class ViewHolder {		 
		TextView couponId;
		RelativeLayout lotteryChance;		
	}
}
