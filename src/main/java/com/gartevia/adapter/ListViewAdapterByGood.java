/*
 * Binds each good from a goods list response into a row showing name, formatted price, unit and
 * picture, and turns a tap on the row's cart icon into a one-unit cart entry. The click builds a
 * ShoppingCartItem from the good and the sid given at construction. It then either stores the item
 * through the ShoppingCart or hands off to createDialog. The item waits in the goodInCart field
 * between the click and the dialog's confirm button, so the dialog adds whichever good was clicked
 * last.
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
import com.gartevia.app.cart.ShoppingCart;
import com.gartevia.app.cart.ShoppingCartItem;
import com.gartevia.entity.response.GoodListResponse;

public class ListViewAdapterByGood extends AxBaseListImageAdapter<GoodListResponse.Good> {
    /**
     * Shared across getView calls and only meaningful during the call that assigned it.
     */
    private ViewHolder holder;

    private ShoppingCartItem goodInCart;

    private ShoppingCart shoppingCart;
    /**
     * Copied onto every cart item this adapter builds and passed to isTheSidDifferent on each cart
     * click.
     */
    private String sid;

    class ViewHolder {
        RelativeLayout relative_lay1;
        TextView name;
        TextView price;
        TextView unit;
        ImageView image;
        //加入购物车
        ImageView cart;
    }

    /**
     * Sets neither sid nor shoppingCart, which the cart click reads; the three-argument
     * constructor sets both.
     */
    public ListViewAdapterByGood(Context mContext, int mResource) {
        super(mContext, mResource);
    }

    public ListViewAdapterByGood(Context context, int resource, String sid) {
        super(context, resource);
        this.sid = sid;
        shoppingCart = ShoppingCart.newInstance(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries the ViewHolder stored with setTag below, so the
        // findViewById lookups run once per inflated row rather than on every bind.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {

            convertView = listItemInflater.inflate(listItemViewResource, parent, false);
            holder = new ViewHolder();

            holder.relative_lay1 = (RelativeLayout) convertView.findViewById(R.id.relative_lay1);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.unit = (TextView) convertView.findViewById(R.id.unit);
            holder.image = (ImageView) convertView.findViewById(R.id.picture);
            holder.cart = (ImageView) convertView.findViewById(R.id.cart);
            convertView.setTag(holder);

        }

        // Final so the click listener captures this position's good; the listener is replaced on
        // every bind, so a recycled row adds its current good, not the one it showed before.
        final GoodListResponse.Good good = getItem(position);
        holder.name.setText(good.name);
        holder.price.setText(String.format(listContext.getString(R.string.price_format), good.price));
        // Reads good.danwei.name, so every good bound here needs a non-null danwei.
        holder.unit.setText("/" + good.danwei.name);
        holder.cart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new item is built on every click, so each tap hands the cart a separate object
                // with quantity 1.
                goodInCart = new ShoppingCartItem();
                goodInCart.sid = sid;
                goodInCart.name = good.name;
                goodInCart.img = good.picture;
                goodInCart.cost = good.price;
                goodInCart.unit = good.danwei.name;
                goodInCart.num = 1;
                goodInCart.relation_id = good.id;
                //2代表是商品
                goodInCart.relation_type = "2";
                // When isTheSidDifferent returns true, the user must confirm first. Otherwise the item
                // goes straight into the cart.
                if(shoppingCart.isTheSidDifferent(sid))
                    createDialog();
                else
                    shoppingCart.UpdateProduct(goodInCart, true);
            }
        });

        // Loads the picture URL into the row image with the base class's loader, options and
        // animation.
        listItemImageLoader.displayImage(good.picture, holder.image, listItemImageOptions, listItemImageAnimate);

        return convertView;
    }

    /**
     * Confirm clears the whole cart before adding goodInCart; adding first would let the clear
     * remove the new item too. Cancel only dismisses, so the clicked good is not added at all.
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
}
