/*
 * Shows category names in a list and keeps at most one of them marked through the isSelected flag
 * on each CategoryModel. getView colours the marked name red and the rest black, using colours
 * resolved once in the constructor. select marks one position, clears the flag on every other
 * entry, and then refreshes the list.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListAdapter;
import com.gartevia.entity.moudel.SysConfigMoudel;
import com.gartevia.res.R;

public class ListViewAdapterByGoodCategory extends AxBaseListAdapter<SysConfigMoudel.CategoryModel> {

    private ViewHolder holder;

    /**
     * Colour ints resolved once here so getView does no resource lookups per row.
     */
    int red, black;

    class ViewHolder {
        //商品种类Name
        public TextView name;
    }

    public ListViewAdapterByGoodCategory(Context mContext, int mResource) {
        super(mContext, mResource);
        red = mContext.getResources().getColor(R.color.qg_bg_red);
        black = mContext.getResources().getColor(R.color.qg_bg_black);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = listItemInflater.inflate(listItemViewResource, parent, false);
            holder = new ViewHolder();
            // The view id comes from the activity R class while the colours above come from the
            // res R class.
            holder.name = (TextView) convertView.findViewById(com.gartevia.activity.R.id.name);
            convertView.setTag(holder);

        }

        SysConfigMoudel.CategoryModel categoryModel = getItem(position);
        holder.name.setText(categoryModel.name);
        // Both branches set a colour, so a recycled row never keeps the colour of the category it
        // showed before.
        if (categoryModel.isSelected)
            holder.name.setTextColor(red);
        else
            holder.name.setTextColor(black);
        return convertView;
    }

    /**
     * For example, with position 0 selected in a list of three, select(2) sets entry 2 true and
     * entries 0 and 1 false. If the target is already selected, the other flags are left
     * untouched. The refresh runs in both cases, and the position must be in range for getItem.
     */
    public void select(int position) {

        SysConfigMoudel.CategoryModel categoryModel = getItem(position);
        if (!categoryModel.isSelected) {
            categoryModel.isSelected = true;
            for (int i = 0; i < listItems.size(); i++) {
                if (i != position) {
                    listItems.get(i).isSelected = false;
                }
            }
        }
        notifyDataSetChanged();

    }
}
