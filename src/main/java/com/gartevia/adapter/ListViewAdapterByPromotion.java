/*
 * Binds nearby promotion items to list rows, each showing a shop title, a promotion name, a price,
 * a distance and a picture. getView reuses a recycled row through the ViewHolder stored in its
 * tag, or inflates a new row and caches its views. It then fills the texts from the item returned
 * by getItem and hands the picture to the inherited image loader. Row backgrounds alternate
 * between white and light gray by position.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListImageAdapter;
import com.gartevia.activity.R;
import com.gartevia.entity.response.NearByPromotionListResponse;
import com.gartevia.utils.AppUtil;

public class ListViewAdapterByPromotion extends AxBaseListImageAdapter<NearByPromotionListResponse.Promotion> {

    /**
     * Only refers to the holder of the row currently being bound; every getView call overwrites
     * it.
     */
    private ViewHolder holder;

    public ListViewAdapterByPromotion(Context ctx, int itemViewResource) {
        super(ctx, itemViewResource);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = listItemInflater.inflate(listItemViewResource,
                    parent, false);
            holder = new ViewHolder();

            holder.retail_title = (TextView) convertView
                    .findViewById(R.id.shop_name);
            holder.promotion_name = (TextView) convertView
                    .findViewById(R.id.title_name);
            holder.promotion_price = (TextView) convertView
                    .findViewById(R.id.price);
            holder.distance = (TextView) convertView
                    .findViewById(R.id.store_distance);

            holder.image = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            convertView.setTag(holder);
        }
        NearByPromotionListResponse.Promotion promotion = getItem(position);
        holder.retail_title.setText(promotion.retail_title);
        holder.promotion_name.setText(promotion.promotion_name);
        // The price is boxed as a Double before it reaches String.format, so the price_format
        // resource must hold a pattern that accepts a floating-point argument.
        holder.promotion_price.setText(String.format(
                listContext.getString(R.string.price_format),
                Double.valueOf(promotion.promotion_price)));
        // The numeric distance is turned into its String form first, because AppUtil.getDis is
        // called with a string here.
        holder.distance.setText(AppUtil.getDis(String
                .valueOf(promotion.distance)));

        // Runs on every bind, so a recycled row's ImageView is pointed at the current promotion's
        // picture, using the inherited options and animation.
        listItemImageLoader.displayImage(promotion.promotion_pictures,
                holder.image, listItemImageOptions, listItemImageAnimate);

        // Even positions are white and odd ones light gray. The color is reset on each call
        // because a reused row keeps its old background.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(com.gartevia.res.R.color.qg_bg_white);
        } else {
            convertView.setBackgroundResource(com.gartevia.res.R.color.qg_bg_gray_light);
        }
        return convertView;
    }

    class ViewHolder {
        TextView retail_title, promotion_name, promotion_price, distance;
        ImageView image;
    }

}
