/*
 * Binds retail stores to rows of a city home list, showing each store's name, address detail, star
 * rating, sign state and image. getView reuses a recycled row through the ViewHolder stored in its
 * tag, or inflates the layout and caches the child views. It then fills the row from the
 * RetailModel returned by getItem and alternates the background between white and light gray by
 * position.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListImageAdapter;
import com.gartevia.activity.R;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.views.StoreStarImageView;

public class ListViewAdapterCityHome extends AxBaseListImageAdapter<RetailModel> {

	/**
	 * Overwritten on every getView call and refers only to the row being bound at the moment.
	 */
	private ViewHolder holder;

	public ListViewAdapterCityHome(Context ctx, int itemViewResource) {
		super(ctx, itemViewResource);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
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
			// With the holder stored as the tag, a recycled row can skip the findViewById lookups
			// later.
			convertView.setTag(holder);
		}
		RetailModel store = getItem(position);
		holder.storeName.setText(store.name);
		// storeAddress shows the shop's address detail, so store.address must not be null.
		holder.storeAddress.setText(store.address.detail);
		holder.starWarp.setRating(store.rating);

		// Only "0" counts as not signed; any other is_sign value, including an empty string, shows
		// the signed icon. Exactly one icon ends up visible.
		if (store.is_sign.equals("0")) {
			holder.notSign.setVisibility(View.VISIBLE);
			holder.isSign.setVisibility(View.GONE);
		} else {
			holder.notSign.setVisibility(View.GONE);
			holder.isSign.setVisibility(View.VISIBLE);
		}

		// Called on every bind so a reused ImageView is pointed at the current store's image.
		listItemImageLoader.displayImage(store.img_url, holder.img,
				listItemImageOptions, listItemImageAnimate);

		// Even positions are white and odd ones light gray. It is reset on each call because a
		// recycled row keeps its previous color.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(com.gartevia.res.R.color.qg_bg_white);
		} else {
			convertView.setBackgroundResource(com.gartevia.res.R.color.qg_bg_gray_light);
		}
		return convertView;
	}

	class ViewHolder {
		TextView storeName, storeDistance,storeAddress;
		StoreStarImageView starWarp;
		ImageView img;
		ImageView isSign;
		ImageView notSign;
	}

}
