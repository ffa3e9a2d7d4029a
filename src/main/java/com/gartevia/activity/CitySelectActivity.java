/*
 * Lets the user pick a city from a list, stores the choice in app config under "sel_citypinyin"
 * and "sel_cityname", then leaves the screen. initView loads the full city list into the adapter
 * and wires up the row clicks, the letter side bar, and the search box's click, editor-action and
 * text listeners. The cityList field and the adapter's data are always set together. This matters
 * because the row-click handler (position - 2) and setPosition both index into cityList.
 */
package com.gartevia.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.adapter.ListViewAdapterByCity;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.entity.response.CityListResponse;
import com.gartevia.event.ExchangeCityEvent;
import com.gartevia.views.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.city_list)
@HierarchyViewerSupport
public class CitySelectActivity extends BaseFragmentActivity {
	@ViewById
	ListView listView;
	@ViewById
	TextView dialog;
	@ViewById
	SideBar sideBar;
	@ViewById
	EditText search_txt;

	/**
	 * Cities on screen: either the full list or the last non-empty search result. Row positions
	 * map into it with an offset of 2.
	 */
	private List<CityListResponse.City> cityList;
	private ListViewAdapterByCity cityAdapter;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mActionBar.setTitle("城市列表");
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(false);
		return super.onPrepareOptionsMenu(menu);
	}

	@AfterViews
	@Override
	public void initView() {
		cityList = CityListResponse.getCitys();
		cityAdapter = new ListViewAdapterByCity(this, cityList);
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the located city, list entries start at 2
				if (position == 0) {
					// The located city name is read from config. If it is blank, the handler
					// returns without selecting anything or posting an event.
					String cur_cityname = mApp.getAxConfig().getString(
							"cur_cityname", "");
					if (AxStringUtil.isEmpty(cur_cityname)) {
						showToast("定位失败，请稍后重试");
						return;
					} else {
						// The name must match exactly, and the search runs over the full list, not
						// the filtered one. If no name matches, the toast shows and control falls
						// through: position 0 is below 2, so only the event at the end is posted.
						for (CityListResponse.City city : CityListResponse.getCitys()) {
							if (cur_cityname.equals(city.name)) {
								selectCity(city);
								mEventBus.post(new ExchangeCityEvent());
								return;
							}
						}
						showToast("您所在的城市不在现有列表中");

					}
				}
				// Position 1 selects nothing but still posts the event. Example: tapping position
				// 5 selects cityList.get(3).
				if (position >= 2) {
					selectCity(cityList.get(position - 2));
				}
				mEventBus.post(new ExchangeCityEvent());
			}
		});
		sideBar.setTextView(dialog);
		sideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						setPosition(s);
					}

				});

		// A click turns touch focus back on, since the search action turns it off. Clearing the
		// text fires onTextChanged with an empty string, which brings back the full list.
		search_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search_txt.setFocusableInTouchMode(true);
				search_txt.setFocusable(true);
				search_txt.requestFocus();
				search_txt.setText("");
			}
		});
		search_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
					search_txt.setFocusableInTouchMode(false);
				// Returning true consumes every editor action, not only search.
				return true;
			}
		});

		search_txt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!AxStringUtil.isEmpty(s.toString())) {
					List<CityListResponse.City> tempCityList = getSearch(s.toString());

					// If the query matches nothing, the list and cityList keep whatever was shown
					// before, so the earlier results stay on screen.
					if (tempCityList.size() > 0) {
						cityList = tempCityList;
						cityAdapter.setData(tempCityList);
					}
				} else {
					cityList = CityListResponse.getCitys();
					cityAdapter.setData(cityList);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private List<CityListResponse.City> getSearch(String cityName) {
		List<CityListResponse.City> resList = new ArrayList<CityListResponse.City>();
		try {

			for (CityListResponse.City city : CityListResponse.getCitys()) {
				// A case-sensitive substring match on the display name. If an exception is thrown
				// while looping, it is printed and the cities matched so far are returned.
				if (city.name.contains(cityName)) {
					resList.add(city);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resList;
	}

	private void selectCity(CityListResponse.City city) {
		// Both keys are written before onBackPressed closes the screen.
		mApp.getAxConfig().setString("sel_citypinyin", city.pinyin);
		mApp.getAxConfig().setString("sel_cityname", city.name);
		this.onBackPressed();
	}

	private void setPosition(String s) {
		int i = 0;
		// Finds the first city whose pinyin starts with the touched letter, ignoring case, and
		// scrolls to it. The +2 skips the two rows in front of the list. If no city matches, the
		// list does not move. Example: touching "B" when the first B city is at index 4 selects
		// row 6.
		for (CityListResponse.City city : cityList) {
			if (city.pinyin.toUpperCase().charAt(0) == s.toUpperCase()
					.charAt(0)) {
				listView.setSelection(i + 2);
				break;
			}
			i++;
		}
	}

	@Override
	protected int getFragmentContainerId() {
		return 0;
	}
}
