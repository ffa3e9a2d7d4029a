/*
 * Binds RetailModel entries into store rows showing name, star rating, address detail, distance
 * text, a picture and one of two sign indicators. is_sign "0" shows notSign and hides isSign, and
 * any other value does the reverse. Rows are recycled through a ViewHolder kept as the view's tag,
 * and the adapter attaches no click handling.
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

public class ListViewAdapterByHome extends AxBaseListImageAdapter<RetailModel> {
    /**
     * Shared across getView calls and only meaningful during the call that assigned it.
     */
    private ViewHolder holder;

    class ViewHolder {
        TextView store_name;
        StoreStarImageView store_start;
        TextView store_address;
        TextView store_distance;
        ImageView store_img;
        ImageView notSign, isSign;
    }

    public ListViewAdapterByHome(Context mContext, int mResource) {
        super(mContext, mResource);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows reuse their stored ViewHolder, so the view lookups run once per inflated
        // row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {

            convertView = listItemInflater.inflate(listItemViewResource, parent, false);
            holder = new ViewHolder();

            holder.store_name = (TextView) convertView.findViewById(R.id.store_name);
            holder.store_start = (StoreStarImageView) convertView.findViewById(R.id.store_start);
            holder.store_address = (TextView) convertView.findViewById(R.id.store_address);
            holder.store_distance = (TextView) convertView.findViewById(R.id.store_distance);
            holder.store_img = (ImageView) convertView.findViewById(R.id.store_img);
            holder.isSign = (ImageView) convertView.findViewById(R.id.isSignImage);
            holder.notSign = (ImageView) convertView.findViewById(R.id.notSignImage);
            convertView.setTag(holder);

        }

        final RetailModel store = getItem(position);
        holder.store_name.setText(store.name);
        holder.store_start.setRating(store.rating);
        // Reads store.address.detail, so every store bound here needs a non-null address.
        holder.store_address.setText(store.address.detail);
        // The distance wording comes entirely from RetailModel.getDis.
        holder.store_distance.setText(RetailModel.getDis(store.distance));
        // Calls equals on is_sign, so it must be non-null. Both visibilities are set in each
        // branch, so a recycled row never shows both indicators; for example "1" shows isSign
        // only.
        if (store.is_sign.equals("0")) {
            holder.notSign.setVisibility(View.VISIBLE);
            holder.isSign.setVisibility(View.GONE);
        } else {
            holder.notSign.setVisibility(View.GONE);
            holder.isSign.setVisibility(View.VISIBLE);
        }
        // Loads img_url into the store picture with the base class's loader settings.
        listItemImageLoader.displayImage(store.img_url, holder.store_img, listItemImageOptions, listItemImageAnimate);

        return convertView;
    }


}
