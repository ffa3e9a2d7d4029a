/*
 * Feeds a city picker list whose first two rows are fixed headers and whose remaining rows are the
 * cities, so every position is offset by two against the backing list. Row 0 shows the city name
 * stored under cur_cityname in the app config, and row 1 is a static layout. Rows 2 and up reuse a
 * holder-based city row.
 */
package com.gartevia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.sdk.app.adapter.AxBaseListAdapter;
import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.activity.R;
import com.gartevia.app.GarteViaApp;
import com.gartevia.entity.response.CityListResponse.City;

import java.util.List;

public class ListViewAdapterByCity extends AxBaseListAdapter<City> {

	public ListViewAdapterByCity(Context mContext, List<City> mList) {
		super(mContext, mList);
	}

	@Override
	public int getCount() {
		// The two header rows are added to the count, so 10 cities give 12 rows.
		return listItems.size() + 2;
	}

	@Override
	public City getItem(int position) {
		// Position 5 maps to listItems.get(3); positions 0 and 1 return null because they are
		// headers.
		if (listItems != null && position - 2 >= 0) {
			return listItems.get(position - 2);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ViewHolder holder;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// Header rows are inflated fresh on each call instead of reusing convertView.
			convertView = listItemInflater.inflate(R.layout.city_list_item1,
					null);
			String gpsCityName = GarteViaApp.getInstance().getAxConfig()
					.getString("cur_cityname", "");
			// With no stored name, the header keeps the text from its layout.
			if (!AxStringUtil.isEmpty(gpsCityName)) {
				((TextView) convertView.findViewById(R.id.cname))
						.setText(gpsCityName);
			}
		} else if (position == 1) {
			convertView = listItemInflater.inflate(R.layout.city_list_item2,
					null);
		} else {
			// A recycled header view carries no ViewHolder tag, so this check sends it down the
			// inflate path instead of casting its tag.
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = listItemInflater.inflate(
						R.layout.city_list_item3, parent, false);
				holder = new ViewHolder();
				holder.cname = (TextView) convertView.findViewById(R.id.cname);
				convertView.setTag(holder);
			}
			City city = getItem(position);
			holder.cname.setText(city.name);
		}
		return convertView;
	}

	class ViewHolder {
		TextView cname;
	}
}
