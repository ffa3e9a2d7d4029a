/*
 * Lists a user's saved addresses, each row showing name, phone, a default marker and an address
 * joined from province, city, county and detail. The type passed in decides which control is made
 * visible: inBtn for type 1, choiceBtn for any other value. select keeps one selected entry across
 * the list, and getBoolean and refresh look entries up by address_id. Both select and refresh call
 * notifyDataSetChanged, so the visible rows redraw from the changed entities.
 */
package com.gartevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListAdapter;
import com.gartevia.activity.R;
import com.gartevia.entity.response.UserAddressListResponse.UserAddress;

public class ListViewAdapterByAddress extends AxBaseListAdapter<UserAddress> {

	private Integer type;

	public ListViewAdapterByAddress(Context mContext, int mResource, int type) {
		super(mContext, mResource);
		this.type = type;
	}

	private ViewHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = listItemInflater.inflate(listItemViewResource,
					parent, false);
			holder = new ViewHolder();
			holder.fullName = (TextView) convertView
					.findViewById(R.id.address_full_name);
			holder.phone = (TextView) convertView
					.findViewById(R.id.address_phone);
			holder.addressDetail = (TextView) convertView
					.findViewById(R.id.address_detail);
			holder.addressListDefault = (ImageView) convertView
					.findViewById(R.id.address_list_default);
			holder.inBtn = (ImageView) convertView.findViewById(R.id.inBtn);
			holder.choiceBtn = (RadioButton) convertView
					.findViewById(R.id.choiceBtn);

			convertView.setTag(holder);
		}
		UserAddress address = getItem(position);
		holder.fullName.setText(address.full_name);
		holder.phone.setText(address.phone);
		// Only the exact string "1" marks the default address; null or any other value hides the
		// marker.
		if ("1".equals(address.is_default)) {
			holder.addressListDefault.setVisibility(View.VISIBLE);
		} else {
			holder.addressListDefault.setVisibility(View.GONE);
		}

		StringBuilder sb = new StringBuilder();
		// The four parts are joined with no separator between them.
		sb.append(address.province_name).append(address.city_name)
				.append(address.county_name).append(address.detail);
		holder.addressDetail.setText(sb.toString());
		holder.choiceBtn.setChecked(address.isSelected());
		if (type == 1) {
			holder.inBtn.setVisibility(View.VISIBLE);
		} else {
			holder.choiceBtn.setVisibility(View.VISIBLE);
		}
		// Rows alternate backgrounds: even positions are white and odd positions are light gray.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(com.gartevia.res.R.color.qg_bg_white);
		} else {
			convertView.setBackgroundResource(com.gartevia.res.R.color.qg_bg_gray_light);
		}
		return convertView;
	}

	class ViewHolder {
		TextView fullName;
		TextView phone;
		TextView addressDetail;
		ImageView addressListDefault;
		ImageView inBtn;
		RadioButton choiceBtn;
	}

	/**
	 * Selecting row 2 of 4 marks it and clears rows 0, 1 and 3. If row 2 was already selected, no
	 * flag changes, but the list still redraws.
	 */
	public void select(int position) {
		UserAddress entity = getItem(position);
		if (!entity.isSelected()) {
			entity.setSelected(true);
			for (int i = 0; i < listItems.size(); i++) {
				if (i != position) {
					listItems.get(i).setSelected(false);
				}
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Returns true when any listed address has the same address_id as the given one; the other
	 * fields are not compared.
	 */
	public Boolean getBoolean(UserAddress address) {
		for (UserAddress item : listItems) {
			if (item.address_id.equals(address.address_id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies name, phone, province, city and detail onto every listed entry with the same
	 * address_id. An id that matches nothing leaves the entries unchanged, but the list still
	 * redraws.
	 */
	public void refresh(UserAddress address) {
		for (UserAddress item : listItems) {
			if (item.address_id.equals(address.address_id)) {
				item.full_name = address.full_name;
				item.phone = address.phone;
				item.province_name = address.province_name;
				item.city_name = address.city_name;
				item.detail = address.detail;
			}
		}
		this.notifyDataSetChanged();
	}
}
