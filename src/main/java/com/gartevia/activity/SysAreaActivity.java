/*
 * Lets the user pick an area by drilling down a three-level province, city and region list, which
 * is parsed from a bundled asset file when the views are ready. The level counter and
 * customAreaEditModel are shared state. next moves one level deeper and records the picked id and
 * name. back moves one level up. setData rebuilds the rows for a level from the ids recorded so
 * far. When a region is picked, or a city has no regions, the collected selection is posted as an
 * AreaSelectEvent and the activity closes.
 */
package com.gartevia.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.framework.sdk.app.adapter.AxBaseListAdapter;
import com.framework.sdk.base.AxBaseResult;
import com.framework.sdk.utils.AxFileUtil;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.entity.moudel.AreaModel;
import com.gartevia.event.AreaSelectEvent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.sys_area_list)
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@HierarchyViewerSupport
public class SysAreaActivity extends BaseFragmentActivity {

    @ViewById
    ListView listView;

    private ListViewAdapterByCustomArea mAdapter;

    /**
     * Current depth: 1 shows provinces, 2 shows cities, 3 shows regions; only next and back change
     * it.
     */
    private Integer level = 1;
    private List<AreaModel.CustomAreaListModel> mList;
    private AreaModel areaModel;
    /**
     * Collects the selection as the user descends: p_ fields at level 1, c_ fields at level 2, r_
     * fields at level 3. This same instance is the one posted in the event.
     */
    private AreaModel.CustomAreaEditModel customAreaEditModel;

    @AfterViews
    @Trace
    @Override
    public void initView() {
        try {
            // The whole province, city and region tree is parsed here at once; any exception from
            // this or the view setup below is caught and printed.
            areaModel = AxBaseResult.JSONRest.parseAs(AreaModel.class, AxFileUtil.readAssetsByName(getBaseContext(), "provience_city_country", "utf8")) ;
            customAreaEditModel = new AreaModel.CustomAreaEditModel();

			mActionBar.setTitle("选择地区");
			mActionBar.setDisplayHomeAsUpEnabled(true);
			mActionBar.setDisplayShowHomeEnabled(false);

            mAdapter = new ListViewAdapterByCustomArea(this, R.layout.sys_area_list_item);
            listView.setAdapter(mAdapter);

            // level is still 1 here, so the list opens with every province.
            mAdapter.setData(setData(level));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
               // The Up arrow acts like the back key: it steps up one level and only leaves the
               // activity from level 1.
               back();
                break;
        }

        // Returns true for every item, not only home.
        return true;
    }

    @ItemClick(R.id.listView)
    public void initItemClick(AreaModel.CustomAreaListModel customAreaListModel) {
        // AndroidAnnotations passes the adapter item at the clicked position.
        if (customAreaListModel != null) next(customAreaListModel);
    }

    @UiThread
    void next(AreaModel.CustomAreaListModel customAreaListModel){
        // Each branch first advances level, so setData and a later back see the new depth.
        if(level == 1) {
            level++;

            customAreaEditModel.p_id = customAreaListModel.area_id;
            customAreaEditModel.p_name = customAreaListModel.area_name;

            mActionBar.setTitle(customAreaEditModel.p_name);
            mAdapter.setData(setData(2));
        } else if(level == 2) {
            level++;

            customAreaEditModel.c_id = customAreaListModel.area_id;
            customAreaEditModel.c_name = customAreaListModel.area_name;

            mActionBar.setTitle(customAreaEditModel.c_name);

            List<AreaModel.CustomAreaListModel> list = setData(3);
            // A city with no regions ends the choice at level 2, with empty region fields; level
            // is already 3 but the activity closes.
            if(list.size() != 0) {
                // setData(3) runs a second time here, so the rows shown come from a fresh list
                // rather than the one just checked.
                mAdapter.setData(setData(3));
            } else {
                customAreaEditModel.r_id = "";
                customAreaEditModel.r_name = "";
                mEventBus.post(new AreaSelectEvent(customAreaEditModel));
                onBackPressed();
            }
        } else {

            // Level 3 picks a region, which completes the selection.
            customAreaEditModel.r_id = customAreaListModel.area_id;
            customAreaEditModel.r_name = customAreaListModel.area_name;
            mEventBus.post(new AreaSelectEvent(customAreaEditModel));
            onBackPressed();
        }
    }

    @UiThread
    void back(){
        // From level 3, going back rebuilds the cities of the chosen province and restores its
        // name as the title. The old c_ fields stay until the next city pick overwrites them.
        if(level == 3) {
            level --;
            mAdapter.setData(setData(level));
            mActionBar.setTitle(customAreaEditModel.p_name);
        } else if(level == 2) {
            level --;
            mAdapter.setData(setData(level));
            mActionBar.setTitle("选择地区");
        } else {
            onBackPressed();
        }
    }

    // Level 1 lists provinces, level 2 the cities of the chosen province, level 3 the regions of the chosen city
    List<AreaModel.CustomAreaListModel> setData(Integer level){
        // A new list is built on every call and also kept in mList.
        mList = new ArrayList<>();

        // Every province is scanned at each level; at levels 2 and 3 only the one whose id equals
        // p_id contributes rows.
        for(AreaModel.ProvinceModel province : areaModel.result.province_array) {
            if(level == 1) {
                mList.add(new AreaModel.CustomAreaListModel(province.province_id, province.province_name));

            } else if(level == 2) {
                if(customAreaEditModel.p_id.equals(province.province_id)) {

                    for(AreaModel.CityModel city : province.city_array) {
                        mList.add(new AreaModel.CustomAreaListModel(city.city_id, city.city_name));
                    }
                }

            } else if(level == 3) {
                if(customAreaEditModel.p_id.equals(province.province_id)) {

                    for(AreaModel.CityModel city : province.city_array) {
                        // Level 3 also needs c_id, which next sets before it calls setData(3).
                        if(customAreaEditModel.c_id.equals(city.city_id)) {
                            for(AreaModel.RegionModel region : city.region) {
                                mList.add(new AreaModel.CustomAreaListModel(region.region_id, region.region_name));
                            }
                        }
                    }
                }
            }
        }

        return mList;
    }

    public static class ListViewAdapterByCustomArea extends AxBaseListAdapter<AreaModel.CustomAreaListModel> {

        /**
         * Set anew at the start of each getView, so it is only meaningful within one call.
         */
        private ViewHolder holder;

        public ListViewAdapterByCustomArea(Context mContext, int mResource) {
            super(mContext, mResource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView != null) {
                // A recycled row reuses the ViewHolder stored in its tag and skips findViewById.
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = listItemInflater.inflate(listItemViewResource,
                        parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            }
            AreaModel.CustomAreaListModel customAreaListModel = getItem(position);
            holder.name.setText(customAreaListModel.area_name);
            return convertView;
        }

        class ViewHolder {
            TextView name;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key moves up one level through back() instead of closing at once. Returning
        // true for every keyCode marks all keys as handled.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            back();
        }
        return true;
    }
}
