/*
 * Binds each order item to one row of a list. getView either reuses a recycled row, taking its
 * cached ViewHolder from the view tag, or inflates the row layout and caches its five text views
 * in a new holder. It then fills the texts from the order returned by getItem, passing the time,
 * status and delivery values through AppUtil converters, and sets a background that alternates
 * with the row's position.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListImageAdapter;
import com.gartevia.activity.R;
import com.gartevia.entity.response.OrderListResponse;
import com.gartevia.utils.AppUtil;

public class ListViewAdapterByOrder extends AxBaseListImageAdapter<OrderListResponse.Order> {

    /**
     * Reassigned on every getView call, so it only points at the holder of the row being bound and
     * carries nothing from one call to the next.
     */
    ViewHolder holder;

    public ListViewAdapterByOrder(Context ctx, int itemViewResource) {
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

            holder.order_id = (TextView) convertView
                    .findViewById(R.id.order_id_content);
            holder.order_time = (TextView) convertView
                    .findViewById(R.id.order_time_content);
            holder.order_shop = (TextView) convertView
                    .findViewById(R.id.order_shop_content);
            holder.order_status = (TextView) convertView
                    .findViewById(R.id.order_state_content);
            holder.order_delivery = (TextView) convertView
                    .findViewById(R.id.order_delivery);

            // Keeping the holder in the tag lets a later call that gets this row back as
            // convertView skip all five findViewById lookups.
            convertView.setTag(holder);
        }

        OrderListResponse.Order order = getItem(position);

        holder.order_id.setText(order.id);
        holder.order_time.setText(AppUtil.covert2DateTime(order.order_time));
        holder.order_shop.setText(order.title);
        holder.order_status.setText(AppUtil.covertOrderState(order.order_status));
        holder.order_delivery.setText(AppUtil.convertOrderDelivery(order.delivery));

        // Even positions are white and odd ones light gray, so rows 0, 1, 2 come out white, gray,
        // white. Both branches set a color because a recycled row still has the color of the
        // position it last showed.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(com.gartevia.res.R.color.qg_bg_white);
        } else {
            convertView.setBackgroundResource(com.gartevia.res.R.color.qg_bg_gray_light);
        }
        return convertView;
    }

    class ViewHolder {
        TextView order_id;
        TextView order_time;
        TextView order_shop;
        TextView order_status;
        TextView order_delivery;
    }

}
