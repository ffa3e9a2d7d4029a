/*
 * Home screen listing the stores near the user's location in the current city. A pull-to-refresh,
 * started once automatically after the views are set up, takes the last known location and
 * reverse-geocodes it into a city name and pinyin saved in the config. It then always requests the
 * store list, which fills the adapter and switches the cover fragment between the list, no-network
 * and no-result views. The field cityPinyin, set only by initCity, links the saved city to the
 * store-list URL. Bus events and onResume rerun single requests: refresh, unread count, address
 * cache, system config and geocoding.
 */
package com.gartevia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseCover;
import com.framework.sdk.base.AxBaseResult;
import com.framework.sdk.utils.AxStringUtil;
import com.framework.sdk.view.badger.BadgeView;
import com.gartevia.adapter.ListViewAdapterByHome;
import com.gartevia.app.base.BaseFragment;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.map.LocationManager;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.moudel.SysConfigMoudel;
import com.gartevia.entity.response.CityListResponse;
import com.gartevia.entity.response.MessagesCountResponse;
import com.gartevia.entity.response.RetailExperienceResponse;
import com.gartevia.entity.response.RetailListResponse;
import com.gartevia.entity.response.UserAddressListResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.AddressListEvent;
import com.gartevia.event.GeocodeEvent;
import com.gartevia.event.HomeRefreshEvent;
import com.gartevia.event.SysConfigEvent;
import com.gartevia.event.UnreadMessageEvent;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.otto.Subscribe;
import com.umeng.update.UmengUpdateAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.AnimationRes;
import org.apache.http.Header;

/**
 * 首页：附近的便利店
 */
@EActivity(R.layout.home)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class SysHomeActivity extends BaseFragmentActivity {

    @ViewById
    RelativeLayout relativelay;
    @ViewById
    RelativeLayout relative;
    @ViewById
    TextView title;
    @ViewById
    ImageView right_menu1;
    @ViewById
    ImageView right_menu2;
    @ViewById
    Button button1;
    @ViewById
    Button button2;
    @ViewById
    Button button3;
    @ViewById
    ImageView image1;
    @ViewById
    ImageView image2;
    @ViewById
    ImageView image3;
    @ViewById
    PtrClassicFrameLayout mPtrFrame;
    @ViewById
    ListView listView;
    @ViewById
    ImageButton floating_btn;
    /**
     * Cover over the list; every store-list outcome ends with a changeStatus call on it.
     */
    @FragmentById
    HomeCoverFragment homeCover;

    /**
     * Played by the scroll listener set in initView.
     */
    @AnimationRes
    Animation home_floating_hide;
    @AnimationRes
    Animation home_floating_show;

    private ListViewAdapterByHome adapter;
    private BadgeView unreadBadge;

    /**
     * Pinyin of the shown city, written only by initCity and formatted into the store-list URL; it
     * stays empty or "default" when neither a saved city nor a default city from the config is
     * known.
     */
    private String cityPinyin;

    /**
     * Runs before initView (see SysHomeActivity_), so it touches nothing initView builds.
     */
    @Override
    @AfterViews
    @Trace
    public void initData() {
        // Without a cached system config it is fetched, and its success handler runs initCity and
        // doCheck itself. With a cached config, the update check can run now.
        if (SysConfigMoudel.getSysConfigMoudel() == null) {
            doGetSysConfigTask();
        } else {
            doCheck();
        }
        // Shows the saved city at once; the title may change later when the config or a geocoding
        // result arrives.
        initCity();
        // When logged out, this only clears the address cache.
        doGetAddressListTask();
        LocationManager.getInstance().updateLocation();
    }

    @Override
    @AfterViews
    @Trace
    public void initView() {
        // Created here, before the auto-refresh below can start, so the store-list callbacks
        // always find it.
        adapter = new ListViewAdapterByHome(this, R.layout.home_list_item);

        listView.setAdapter(adapter);

        // The floating lottery button slides away while the list scrolls and comes back when it stops.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each branch checks the current visibility first, so a run of scroll-state
                // changes plays each animation only once per hide or show.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (floating_btn.getVisibility() != View.VISIBLE) {
                        floating_btn.setVisibility(View.VISIBLE);
                        floating_btn.startAnimation(home_floating_show);
                    }
                } else if (floating_btn.getVisibility() == View.VISIBLE) {
                    // The animation starts before the view turns invisible; a ViewGroup still
                    // draws a child that has a running animation, so the slide-out remains
                    // visible.
                    floating_btn.startAnimation(home_floating_hide);
                    floating_btn.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Resistance 1.7 makes the header move slower than the finger. Releasing past 1.2 times
        // the header height starts a refresh, and with pull-to-refresh off the refresh starts on
        // release rather than while pulling.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        // The header stays open during loading, and touch events are held back until
        // refreshComplete.
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setInterceptEventWhileWorking(true);
        // The first load goes through autoRefresh, posted 100 ms later on the view's message
        // queue, so it takes the same refresh path as a user's pull and shows the header.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        // Badge for the unread count, drawn on the right_menu1 icon that opens the messages; it
        // stays hidden until doGetUnreadMessagesCountUI gets a count other than 0.
        unreadBadge = new BadgeView(this, right_menu1);
        unreadBadge.setTextColor(Color.WHITE);
        unreadBadge.setGravity(Gravity.CENTER);
        unreadBadge.setBadgeBackgroundColor(Color.RED);
        unreadBadge.setBadgePosition(2);
        unreadBadge.hide();
    }

    @Override
    @Click({ R.id.left_menu, R.id.right_menu1, R.id.right_menu2, R.id.floating_btn, R.id.button1, R.id.button2, R.id.button3 })
    @Trace
    public void initClick(View view) {
        // The left menu opens the user page when logged in and the login page otherwise.
        if (view.getId() == R.id.left_menu) {
            if (UserResponse.UserMoudel.isLoggedIn()) {
                gotoActivity(UserActivity_.class);
            } else {
                gotoActivity(UserLoginActivity_.class);
            }
        } else if (view.getId() == R.id.right_menu1) {
            gotoActivity(UserMessageActivity_.class);
        } else if (view.getId() == R.id.right_menu2) {
            gotoActivity(CityActivity_.class);
        } else if (view.getId() == R.id.button1) {
            gotoActivity(SysPromotionActivity_.class);
        } else if (view.getId() == R.id.button2) {
            // Coupons need a login: when logged out, the user gets a toast and the login page
            // instead.
            if (!UserResponse.UserMoudel.isLoggedIn()) {
                showToast(R.string.please_login);
                gotoActivity(UserLoginActivity_.class);
            } else {
                gotoActivity(UserCouponActivity_.class);
            }
        } else if (view.getId() == R.id.button3) {
            // The game and lottery buttons pass a title and a url in the bundle to the same web
            // view activity.
            Bundle bundle = new Bundle();
            bundle.putString("title", "游戏");
            bundle.putString("url", AppUrl.GAME_URL);
            gotoActivity(SysWebViewActivity_.class, bundle);
        } else if (view.getId() == R.id.floating_btn) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "抽奖");
            bundle.putString("url", AppUrl.LOTTERY_URL);
            gotoActivity(SysWebViewActivity_.class, bundle);
        }
    }

    @Override
    @ItemClick(R.id.listView)
    public void initItemClick(int position) {
        // The tapped store goes to the store page as a Serializable under "store".
        RetailModel retailStore = adapter.getItem(position);
        if (retailStore != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("store", retailStore);
            gotoActivity(RetailActivity_.class, bundle);
        }
    }

    @Override
    @Subscribe
    @Trace
    public void initEvent(Object event) {
        // Events come from the bus (@Subscribe) and are dispatched on their class; each kind
        // reruns one step of the home flow.
        if (event instanceof HomeRefreshEvent) {
            mPtrFrame.autoRefresh();
        } else if (event instanceof UnreadMessageEvent) {
            doGetUnreadMessagesCountTask();
        } else if (event instanceof AddressListEvent) {
            doGetAddressListTask();
        } else if (event instanceof SysConfigEvent) {
            doGetSysConfigTask();
        } else if (event instanceof GeocodeEvent) {
            // A geocode event without a location is ignored; one with a location starts reverse
            // geocoding and, after it, the store list.
            BDLocation location = ((GeocodeEvent) event).location;
            if (location != null) {
                doGetLocalCityFromBaidu(location.getLatitude(), location.getLongitude());
            }
        }
    }

    /**
     * Logout comes back here without an event, so the badge is refreshed on every return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        doGetUnreadMessagesCountTask();
    }

    /**
     * 下拉刷新：定位 → 逆地址解析 → 附近店铺
     */
    void refresh() {
        // Only the last known location is used; no new fix is awaited.
        BDLocation location = LocationManager.getInstance().getLocation();
        if (location != null) {
            doGetLocalCityFromBaidu(location.getLatitude(), location.getLongitude());
        } else {
            // Without a location the pull refresh is closed here at once; on the other path,
            // doGetRetailListTask's onFinish closes it.
            mPtrFrame.refreshComplete();
            homeCover.changeStatus(AxBaseCover.noResult());
            showToast("定位失败，请稍后重试");
        }
    }

    /**
     * The located city, or the config's default city ("pinyin|name") when there is none.
     */
    void initCity() {
        String cityName = mApp.getAxConfig().getString("cur_cityname", "");
        cityPinyin = mApp.getAxConfig().getString("cur_citypinyin", "");
        // The saved city is replaced by the default as a whole when either part is empty or
        // "default". "default" is the marker doGetLocalCityFromBaidu saves when a city has no
        // pinyin.
        if (AxStringUtil.isEmpty(cityName) || AxStringUtil.isEmpty(cityPinyin)
                || cityName.equals("default") || cityPinyin.equals("default")) {
            SysConfigMoudel.SysConfig sysConfig = SysConfigMoudel.getConfigDefaultCity();
            if (sysConfig != null) {
                // The config value is split on a literal bar: "shanghai|Shanghai" gives cityPinyin
                // "shanghai" and the title "Shanghai".
                String[] val = sysConfig.value.split("\\|");
                cityPinyin = val[0];
                cityName = val[1];
            }
        }
        // With no default city config, the saved values are shown as they are, even if empty.
        title.setText(cityName);
    }

    /**
     * 获取附近店铺
     */
    @Trace
    void doGetRetailListTask(RequestParams params) {
        // The path takes the current cityPinyin, so the list belongs to whichever city initCity
        // set last; latitude, longitude and token come in params.
        String url = String.format(AppUrl.HOME, cityPinyin);
        AxHttpClient.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    RetailListResponse response = AxBaseResult.JSONRest.parseAs(RetailListResponse.class, responseString);
                    doGetRetailListUI(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A response that cannot be parsed is handled like a network failure: the
                    // no-network cover and a toast with the status code.
                    onFailure(statusCode, headers, responseString, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                homeCover.changeStatus(AxBaseCover.noNet());
                showToast(String.format("网络请求失败(%d)", statusCode));
            }

            @Override
            public void onFinish() {
                // Runs after success and after failure alike, so the pull refresh always closes.
                mPtrFrame.refreshComplete();
            }
        });
    }

    @UiThread
    void doGetRetailListUI(RetailListResponse response) {
        // A successful response with stores replaces the list. An empty list or a failed response
        // clears it and shows the no-result cover, and only a failed response toasts the server's
        // message.
        if (response.result != null && response.Success()) {
            if (response.result.stores_list != null && response.result.stores_list.size() > 0) {
                adapter.setData(response.result.stores_list);
                homeCover.changeStatus(AxBaseCover.finish());
            } else {
                adapter.clear();
                homeCover.changeStatus(AxBaseCover.noResult());
            }
        } else {
            adapter.clear();
            homeCover.changeStatus(AxBaseCover.noResult());
            showToast(response.message);
        }
    }

    /**
     * Runs the update check when the config's must_upload (a versionCode) is newer than this build.
     */
    @UiThread
    @Trace
    void doCheck() {
        SysConfigMoudel.SysConfig mustUpload = SysConfigMoudel.getConfigVersion();
        // must_upload is compared as an integer with this build's versionCode: 12 against 10
        // starts the update check, while 10 or less does nothing. A value that is not a number
        // throws NumberFormatException.
        if (mustUpload != null && Integer.parseInt(mustUpload.value) > mApp.versionCode) {
            UmengUpdateAgent.update(this);
        }
    }

    /**
     * 逆地址解析，完成后按坐标获取附近店铺
     */
    @Trace
    void doGetLocalCityFromBaidu(final double latitude, final double longitude) {
        // The request carries the coordinates as latitude,longitude and asks for JSON output.
        String url = AppUrl.BAIDU_API_GEOCODE + "?location=" + latitude + "," + longitude
                + "&output=json&key=YOUR_BAIDU_MAP_KEY";
        AxHttpClient.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // The city is read from result.addressComponent.city; a missing object or
                    // field throws and lands in the catch, which leaves the saved city unchanged.
                    if (!TextUtils.isEmpty(responseString)) {
                        JSONObject jobject = JSON.parseObject(responseString);
                        JSONObject result = jobject.getJSONObject("result");
                        JSONObject addressComponent = result.getJSONObject("addressComponent");
                        String curCity = addressComponent.getString("city");
                        if (!TextUtils.isEmpty(curCity)) {
                            // Every "市" character is removed before the name is saved and looked
                            // up in the city list.
                            curCity = curCity.replace("市", "");
                            String curCityPinYin = CityListResponse.getCurrentCityPinYin(curCity);
                            mApp.getAxConfig().setString("cur_cityname", curCity);
                            // A city with no known pinyin is saved with "default" as its pinyin,
                            // which makes initCity fall back to the config's default city.
                            mApp.getAxConfig().setString("cur_citypinyin", curCityPinYin == null ? "default" : curCityPinYin);
                            initCity();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            @Override
            public void onFinish() {
                // onFinish follows onSuccess and onFailure alike, so the store list is requested
                // even when geocoding fails. After a success, initCity has already updated
                // cityPinyin for the URL.
                RequestParams params = new RequestParams();
                params.put("lat", latitude);
                params.put("lon", longitude);
                params.put("auto_token", UserResponse.UserMoudel.getUser().auto_token);
                doGetRetailListTask(params);
            }
        });
    }

    /**
     * 获取未读消息数量（未登录时按设备）
     */
    @Trace
    void doGetUnreadMessagesCountTask() {
        String userId = UserResponse.UserMoudel.isLoggedIn() ? UserResponse.UserMoudel.getUser().uid : mApp.deviceid;
        AxHttpClient.get(String.format(AppUrl.UNREAD_MESSAGE_COUNT_URL, userId), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    MessagesCountResponse response = AxBaseResult.JSONRest.parseAs(MessagesCountResponse.class, responseString);
                    // The badge is updated on the UI thread; a response that cannot be parsed
                    // changes nothing.
                    doGetUnreadMessagesCountUI(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The badge keeps its last count; the store list reports the network itself.
            }
        });
    }

    @Trace
    void doGetSysConfigTask() {
        AxHttpClient.get(AppUrl.CONFIG_URL, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    SysConfigMoudel sysConfigResponse = AxBaseResult.JSONRest.parseAs(SysConfigMoudel.class, responseString);
                    // Only a successful response is cached, and the title and the update check are
                    // then redone with the new config. An unsuccessful response is dropped without
                    // a message; only a parse error reaches the toast.
                    if (sysConfigResponse.result != null && sysConfigResponse.Success()) {
                        SysConfigMoudel.setSysConfigMoudel(sysConfigResponse);
                        initCity();
                        doCheck();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, responseString, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(String.format("网络请求失败(%d)", statusCode));
            }
        });
    }

    /**
     * 刷新收货地址缓存（未登录时清空）
     */
    @Trace
    void doGetAddressListTask() {
        if (!UserResponse.UserMoudel.isLoggedIn()) {
            UserAddressListResponse.clearUserAddressListResult();
            return;
        }
        String url = String.format(AppUrl.LOGISTICS_ADDRESS_LIST_URL, UserResponse.UserMoudel.getUser().auto_token);
        AxHttpClient.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    UserAddressListResponse response = AxBaseResult.JSONRest.parseAs(UserAddressListResponse.class, responseString);
                    // An unsuccessful response or a network failure clears the cache; a response
                    // that cannot be parsed leaves the previous cache in place.
                    if (response.result != null && response.Success()) {
                        UserAddressListResponse.setUserAddressListResult(response.result);
                    } else {
                        UserAddressListResponse.clearUserAddressListResult();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                UserAddressListResponse.clearUserAddressListResult();
            }
        });
    }

    @UiThread
    void doGetUnreadMessagesCountUI(MessagesCountResponse unreadMessagesCountResponse) {
        String count = unreadMessagesCountResponse.result;
        // The badge is shown only for a successful, non-empty count other than "0"; anything else
        // hides it.
        if (unreadMessagesCountResponse.Success() && !AxStringUtil.isEmpty(count) && !count.equals("0")) {
            unreadBadge.setText(count);
            unreadBadge.show();
        } else {
            unreadBadge.hide();
        }
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    /**
     * 首页遮罩：无网络（重试）与附近无店铺（城市店铺、体验店）
     */
    @EFragment(R.layout.home_view_cover)
    public static class HomeCoverFragment extends BaseFragment {
        @ViewById
        FrameLayout no_net;
        @ViewById
        FrameLayout no_result;

        /**
         * NONET shows the retry view and NORESULT the no-stores view; any other status, such as
         * finish, hides both so the list shows through.
         */
        public void changeStatus(AxBaseCover cover) {
            if (cover.status == AxBaseCover.STATUS.NONET) {
                no_net.setVisibility(View.VISIBLE);
                no_result.setVisibility(View.GONE);
            } else if (cover.status == AxBaseCover.STATUS.NORESULT) {
                no_net.setVisibility(View.GONE);
                no_result.setVisibility(View.VISIBLE);
            } else {
                no_net.setVisibility(View.GONE);
                no_result.setVisibility(View.GONE);
            }
        }

        @Click({ R.id.home_default_city, R.id.home_default_experience, R.id.home_default_refresh })
        @Trace
        void initClick(View view) {
            // The cast ties this fragment to SysHomeActivity; the refresh button reruns that
            // activity's pull refresh.
            SysHomeActivity home = (SysHomeActivity) mActivity;
            if (view.getId() == R.id.home_default_refresh) {
                home.mPtrFrame.autoRefresh();
            } else if (view.getId() == R.id.home_default_city) {
                gotoActivity(CityActivity_.class);
            } else if (view.getId() == R.id.home_default_experience) {
                // The experience store's id is the config's default retail value; the location is
                // added only when one is known.
                SysConfigMoudel.SysConfig sysConfig = SysConfigMoudel.getConfigDefaultRetail();
                if (sysConfig != null) {
                    RequestParams params = new RequestParams();
                    params.put("sid", sysConfig.value);
                    params.put("auto_token", UserResponse.UserMoudel.getUser().auto_token);
                    BDLocation location = LocationManager.getInstance().getLocation();
                    if (location != null) {
                        params.put("lat", location.getLatitude());
                        params.put("lon", location.getLongitude());
                    }
                    doGetRetailHomeTask(params);
                } else {
                    // Without that config entry the user is told to retry, and the config is
                    // requested again so a later tap can succeed.
                    home.showToast("系统参数获取失败，请稍后重试！");
                    home.doGetSysConfigTask();
                }
            }
        }

        /**
         * 获取体验店
         */
        @Trace
        void doGetRetailHomeTask(RequestParams params) {
            final SysHomeActivity home = (SysHomeActivity) mActivity;
            AxHttpClient.get(AppUrl.RETAIL_HOME, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    // The progress dialog opened in onStart is closed in onFinish, which runs
                    // after both success and failure.
                    home.showDialog();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        RetailExperienceResponse response = AxBaseResult.JSONRest.parseAs(RetailExperienceResponse.class, responseString);
                        doGetRetailHomeUI(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    home.showToast(String.format("网络请求失败(%d)", statusCode));
                }

                @Override
                public void onFinish() {
                    home.dismiss();
                }
            });
        }

        @UiThread
        void doGetRetailHomeUI(RetailExperienceResponse retailHomeResponse) {
            // A store is opened only when the response carries one, and it goes to the store page
            // with isExperience set; otherwise the server's message is toasted.
            if (retailHomeResponse.result != null && retailHomeResponse.Success()
                    && retailHomeResponse.result.stores_list_item != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("store", retailHomeResponse.result.stores_list_item);
                bundle.putBoolean("isExperience", true);
                gotoActivity(RetailActivity_.class, bundle);
            } else {
                ((SysHomeActivity) mActivity).showToast(retailHomeResponse.message);
            }
        }
    }
}
