/*
 * Binds favorite retail stores to list rows, showing each store's name, distance, address detail,
 * star rating, sign state and image. getView reuses a recycled row through the ViewHolder kept in
 * its tag, or inflates a new one and looks up its eight child views once. From the RetailModel
 * returned by getItem it sets the texts and rating, then toggles the distance container and the
 * two sign icons. Finally it loads the image and picks an alternating background.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListImageAdapter;
import com.gartevia.activity.R;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.views.StoreStarImageView;

public class ListViewAdapterByRetailFav extends AxBaseListImageAdapter<RetailModel> {

	private ViewHolder holder;

	public ListViewAdapterByRetailFav(Context ctx, int itemViewResource) {
		
		super(ctx, itemViewResource);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			// A recycled row comes with the holder that was stored as its tag when it was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = listItemInflater.inflate(listItemViewResource, parent, false);
			holder = new ViewHolder();

			holder.storeName = (TextView) convertView.findViewById(R.id.store_name);
			holder.storeDistance = (TextView) convertView.findViewById(R.id.store_distanc1);
			holder.storeAddress = (TextView) convertView.findViewById(R.id.store_type1);
			holder.starWarp = (StoreStarImageView) convertView.findViewById(R.id.star_warp);
			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.isSign = (ImageView) convertView.findViewById(R.id.isSignImage);
			holder.notSign = (ImageView) convertView.findViewById(R.id.notSignImage);
			holder.distance_warp = (LinearLayout) convertView.findViewById(R.id.distance_warp);
			convertView.setTag(holder);
		}
		RetailModel store = getItem(position);
		holder.storeName.setText(store.name);
		// The raw distance string is formatted through RetailModel.getDis before it is shown.
		holder.storeDistance.setText(RetailModel.getDis(store.distance));
		holder.storeAddress.setText(store.address.detail);
		holder.starWarp.setRating(store.rating);
		// Only the exact string "0" hides the whole distance container, while any other value such
		// as "350" shows it. Both branches set visibility because a recycled row may still be
		// hidden from an earlier store.
		if(store.distance.equals("0")){
			holder.distance_warp.setVisibility(View.GONE);
		} else {
			holder.distance_warp.setVisibility(View.VISIBLE);
		}
		
		// An is_sign of "0" shows the not-signed icon, and any other value shows the signed icon,
		// so exactly one of the two is visible on every row.
		if (store.is_sign.equals("0")) {
			holder.notSign.setVisibility(View.VISIBLE);
			holder.isSign.setVisibility(View.GONE);
		} else {
			holder.notSign.setVisibility(View.GONE);
			holder.isSign.setVisibility(View.VISIBLE);
		}

		listItemImageLoader.displayImage(store.img_url, holder.img,
				listItemImageOptions, listItemImageAnimate);

		// Even positions are white and odd ones light gray. The color is set on each bind so
		// reused rows don't keep a stale background.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(com.gartevia.res.R.color.qg_bg_white);
		} else {
			convertView.setBackgroundResource(com.gartevia.res.R.color.qg_bg_gray_light);
		}
		return convertView;
	}

	class ViewHolder {
		TextView storeName, storeDistance;
		StoreStarImageView starWarp;
		ImageView img;
		ImageView isSign;
		ImageView notSign;
		TextView storeAddress;
		LinearLayout distance_warp;
	}
}
