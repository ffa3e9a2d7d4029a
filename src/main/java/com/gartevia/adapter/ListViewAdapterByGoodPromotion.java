/*
 * Binds promotion entries into rows with picture, name, price, remaining stock and remaining time,
 * alternating white and light-gray backgrounds. Tapping the cart icon builds a one-unit cart item
 * from the promotion and adds it through ShoppingCart, or through createDialog's confirm when
 * isTheSidDifferent is true, with goodInCart carrying the item between click and dialog. Tapping
 * the detail area casts the adapter's context to RetailPromotionActivity and calls go, so the
 * adapter has to be built with that activity as its context. convertTime turns an end time in
 * seconds into a coarse remaining-time label.
 */
package com.gartevia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListImageAdapter;
import com.gartevia.activity.R;
import com.gartevia.activity.RetailPromotionActivity;
import com.gartevia.app.cart.ShoppingCart;
import com.gartevia.app.cart.ShoppingCartItem;
import com.gartevia.entity.response.PromotionListResponse;

public class ListViewAdapterByGoodPromotion extends AxBaseListImageAdapter<PromotionListResponse.Promotion> {
    private ViewHolder holder;

    /**
     * Holds the last item built by a cart click so the dialog's confirm button can add it.
     */
    private ShoppingCartItem goodInCart;

    private ShoppingCart shoppingCart;
    /**
     * Copied onto every cart item built here and passed to isTheSidDifferent.
     */
    private String sid;

    class ViewHolder {
        //特惠商品Image
        ImageView image;
        //特惠商品Name
        TextView promotion_name;
        //特惠商品price
        TextView promotion_price;
        //特惠商品剩余数量
        TextView remind_num;
        //特惠商品剩余时间
        TextView remind_time;
        //加入购物车
        ImageView cart;
        RelativeLayout promotion_detail;
    }

    /**
     * Sets neither sid nor shoppingCart, which the cart click reads; the three-argument
     * constructor sets both.
     */
    public ListViewAdapterByGoodPromotion(Context context, int resource) {
        super(context, resource);
    }

    public ListViewAdapterByGoodPromotion(Context context, int resource, String sid) {
        super(context, resource);
        this.sid = sid;
        shoppingCart = ShoppingCart.newInstance(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the ViewHolder stored as their tag, so the lookups run once per
        // inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = listItemInflater.inflate(listItemViewResource, parent, false);
            holder = new ViewHolder();
            holder.promotion_name = (TextView) convertView.findViewById(R.id.name);
            holder.promotion_price = (TextView) convertView.findViewById(R.id.price);
            holder.image = (ImageView) convertView.findViewById(R.id.picture);
            holder.cart = (ImageView) convertView.findViewById(R.id.cart);
            holder.remind_num = (TextView) convertView.findViewById(R.id.num_remind);
            holder.remind_time = (TextView) convertView.findViewById(R.id.time_remind);
            holder.promotion_detail = (RelativeLayout) convertView.findViewById(R.id.promotion_detail_layout);
            convertView.setTag(holder);
        }

        // Final so the cart and detail listeners capture this position's promotion; both are
        // reattached on every bind.
        final PromotionListResponse.Promotion promotion = getItem(position);
        holder.remind_num.setText(String.format(listContext.getString(R.string.num_remaining), promotion.stock));
        // convertTime returns "0" once the end time has passed or too little time remains, which
        // selects the finished text; any other result is formatted into time_remaining. It is
        // called twice, reading the clock each time.
        if ("0".equals(convertTime(promotion.end_time)))
            holder.remind_time.setText(R.string.time_finish);
        else
            holder.remind_time.setText(String.format(
                    listContext.getString(R.string.time_remaining), convertTime(promotion.end_time)));
        holder.promotion_name.setText(promotion.name);
        holder.promotion_price.setText(String.format(listContext.getString(R.string.price_format), promotion.price));

        holder.cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodInCart = new ShoppingCartItem();
                goodInCart.sid = sid;
                goodInCart.name = promotion.name;
                goodInCart.img = promotion.pictures;
                goodInCart.cost = promotion.price;
                // A promotion has no unit, so the cart row built from this item shows only the
                // slash prefix.
                goodInCart.unit = "";
                goodInCart.num = 1;
                // The relation id is the promotion_id rather than a goods id, and relation_type 1
                // marks it as a promotion.
                goodInCart.relation_id = promotion.promotion_id;
                //1代表是特惠
                goodInCart.relation_type = "1";
                if(shoppingCart.isTheSidDifferent(sid))
                    createDialog();
                else
                    shoppingCart.UpdateProduct(goodInCart, true);
            }
        });

        // The cast is made at tap time, so any other context type throws ClassCastException only
        // when the area is tapped.
        holder.promotion_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RetailPromotionActivity) listContext).go(promotion);
            }
        });

        listItemImageLoader.displayImage(promotion.pictures, holder.image, listItemImageOptions, listItemImageAnimate);

        // Even positions get white and odd positions light gray; it is set on every bind because
        // recycled rows may carry the other colour.
        if (position % 2 == 0) {
            convertView
                    .setBackgroundResource(com.gartevia.res.R.color.qg_bg_white);
        } else {
            convertView
                    .setBackgroundResource(com.gartevia.res.R.color.qg_bg_gray_light);
        }
        return convertView;
    }

    /**
     * Confirm clears the cart first and then adds goodInCart, so the new item survives the clear;
     * cancel dismisses without adding.
     */
    protected void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(listContext);
        builder.setMessage("购物车内已有其他店铺商品，是否清空原商品，添加此店铺商品？");
        builder.setPositiveButton(listContext.getString(R.string.confirm_with_blank),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        shoppingCart.clearShoppingCart();
                        shoppingCart.UpdateProduct(goodInCart, true);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(listContext.getString(R.string.cancel_with_blank),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * time must be a decimal count of seconds; Long.valueOf throws NumberFormatException for null
     * or non-numeric text.
     */
    private String convertTime(String time) {
        Long timeNow = System.currentTimeMillis() / 1000;
        Long timeEnd = Long.valueOf(time);
        String timeInfo = "";
        // Integer division truncates toward zero. For example, 100000 s left gives 27 hours, which
        // becomes 27 / 24 = 1 plus the day suffix, and 18000 s gives 5 plus the hour suffix.
        // Exactly one whole hour, such as 5400 s, returns the bare digit 1.
        Long timeRemind = (timeEnd - timeNow) / 3600;
        if (timeRemind > 1) {
            if (timeRemind > 24)
                timeInfo = timeRemind / 24 + "天";
            else
                timeInfo = timeRemind + "小时";
        } else if (timeRemind == 1) {
            timeInfo = 1 + "";
        } else if (timeRemind == 0) {
            // Reached for under an hour or for less than one hour past the end, since truncation
            // gives 0 for both. For example, 1800 s gives 30 plus the minute suffix, while 90 s or
            // -100 s gives "0".
            timeRemind = (timeEnd - timeNow) / 60;
            if (timeRemind > 1)
                timeInfo = timeRemind + "分钟";
            else
                timeInfo = 0 + "";
        } else {
            // Any end time an hour or more in the past gives "0", for example -4000 s truncates to
            // -1.
            timeInfo = 0 + "";
        }
        return timeInfo;
    }

}
