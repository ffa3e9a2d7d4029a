/*
 * Binds each ShoppingCartItem into a cart row with picture, name, unit, formatted cost and
 * quantity, plus minus and plus buttons. The minus button's background reflects whether the
 * quantity is above one. Both buttons write a new num onto the bound item and pass it to
 * ShoppingCart.UpdateProduct with false, guarded by num > 1 and num < 999 respectively. The items
 * are the adapter's own list entries, so the change lands on the object the row displays.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListImageAdapter;
import com.gartevia.activity.R;
import com.gartevia.app.cart.ShoppingCart;
import com.gartevia.app.cart.ShoppingCartItem;

public class ListViewAdapterByGoodCart extends AxBaseListImageAdapter<ShoppingCartItem> {

    /**
     * Shared across getView calls and only meaningful during the call that assigned it.
     */
    private ViewHolder holder;

    private ShoppingCart shoppingCart;

    class ViewHolder {
        //商品Image
        ImageView picture;
        //商品Name
        TextView name;
        //商品price
        TextView price;
        //商品单位
        TextView unit;
        //商品数量
        TextView num;
        //减，加
        ImageButton delete, add;
    }

    public ListViewAdapterByGoodCart(Context context, int textViewResourceId) {

        super(context, textViewResourceId);
        // Used by both button listeners to record quantity changes.
        shoppingCart = ShoppingCart.newInstance(context);

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows reuse the ViewHolder stored as the tag, so the view lookups below run once
        // per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {

            convertView = listItemInflater.inflate(listItemViewResource, parent, false);
            holder = new ViewHolder();
            holder.picture = (ImageView) convertView.findViewById(R.id.picture);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.unit = (TextView) convertView.findViewById(R.id.unit);
            holder.delete = (ImageButton) convertView.findViewById(R.id.delete);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.add = (ImageButton) convertView.findViewById(R.id.add);
            convertView.setTag(holder);

        }

        // Final so both button listeners capture this position's item; they are reattached on
        // every bind so a recycled row acts on its current item.
        final ShoppingCartItem shoppingCartItem = getItem(position);
        holder.name.setText(shoppingCartItem.name);
        holder.unit.setText("/" + shoppingCartItem.unit);
        holder.price.setText(String.format(listContext.getString(R.string.price_format), shoppingCartItem.cost));
        // For example num 1 gets the plain delete drawable and setSelected(false), while num 3
        // gets the selector drawable; the selected state is only changed in the first branch.
        int numInShopCart = shoppingCartItem.num;
        if (numInShopCart <= 1) {
            holder.delete.setSelected(false);
            holder.delete.setBackgroundResource(R.drawable.goods_cart_delete_uncilck);
        } else {
            holder.delete.setBackgroundResource(R.drawable.selector_goods_cart_delte_btn);
        }
        // With num at 1 or below the guard makes a tap do nothing, matching the plain drawable
        // chosen above.
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                //减少购物车中的商品数量
                if (shoppingCartItem.num > 1) {
                    shoppingCartItem.num = - 1;
                    shoppingCart.UpdateProduct(shoppingCartItem, false);
                }
            }
        });
        // Shows the quantity as read at bind time.
        holder.num.setText(String.valueOf(shoppingCartItem.num));

        // A num of 999 or more makes this tap do nothing.
        holder.add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                //添加商品信息到购物车
                if (shoppingCartItem.num < 999) {
                    shoppingCartItem.num = 1;
                    shoppingCart.UpdateProduct(shoppingCartItem, false);
                }
            }
        });

        // Loads the item's img URL into the row picture with the base class's loader settings.
        listItemImageLoader.displayImage(shoppingCartItem.img, holder.picture, listItemImageOptions, listItemImageAnimate);
        return convertView;
    }
}
