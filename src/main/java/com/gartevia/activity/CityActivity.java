/*
 * Shows the stores of one city as a paged list under a web banner. initData works out the city
 * from config, falling back to the configured default city, and stores it under the sel_ keys. It
 * then loads page one with doTask(1). Reaching the bottom of the list loads the next page with
 * doTask(2), which appends. Both requests build their URL from sel_citypinyin, so whatever city
 * that key holds is the one fetched. mPage is shared between the two paths: it goes up before a
 * page request and back down when that request fails.
 */
package com.gartevia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseCover;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.adapter.ListViewAdapterCityHome;
import com.gartevia.app.base.BaseCoverFragment;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.moudel.RetailModel;
import com.gartevia.entity.moudel.SysConfigMoudel;
import com.gartevia.entity.response.HomeResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.ExchangeCityEvent;
import com.gartevia.event.SysConfigEvent;
import com.gartevia.views.ScrollListView;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.apache.http.Header;

@EActivity(R.layout.city_store_list)
@HierarchyViewerSupport
@WindowFeature(Window.FEATURE_NO_TITLE)
public class CityActivity extends BaseFragmentActivity {

    /**
     * These fields are filled by looking up the view or fragment whose id matches the field name.
     * They stay null until the content view is set, so nothing may touch them before initData or
     * initView runs.
     */
    @FragmentById
    BaseCoverFragment mCoverFragment;
    @ViewById
    TextView city_txt;
    @ViewById
    EditText search_txt;
    @ViewById
    WebView web_view;
    @ViewById
    ScrollListView listView;

    /**
     * The page number sent with every request. Example: at page 2, onLoadMore raises it to 3. If
     * that request fails it drops back to 2, so the next scroll asks for page 3 again.
     */
    private Integer mPage = 1;

    /**
     * Created in initView. The first-page path replaces its contents; the paging path appends to
     * them.
     */
    private ListViewAdapterCityHome adapter;

    @Override
    @AfterViews
    @Trace
    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        adapter = new ListViewAdapterCityHome(this, R.layout.city_store_list_item);
        // Only pull-up paging is used; the refresh callback below is left empty.
        listView.setPullDownEnable(false);
        listView.setPullUpEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new ScrollListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page is raised before doTask, because doTask reads mPage when it builds the
                // request parameters.
                mPage++;
                doTask(2);
            }
        });

        WebSettings webSettings = web_view.getSettings();
        // The banner page at CITY_AD_URL is loaded with JavaScript enabled.
        webSettings.setJavaScriptEnabled(true);
        web_view.loadUrl(AppUrl.CITY_AD_URL);
        // Every link is loaded back into the same WebView and reported as handled, so taps keep
        // navigating inside the banner.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    @AfterViews
    @Trace
    public void initData() {
        // A value of "default" in either key means no concrete city was stored yet, so both are
        // replaced from the system config.
        String cityName = mApp.getAxConfig().getString("cur_cityname", "");
        String cityPinyin = mApp.getAxConfig().getString("cur_citypinyin", "");
        if (cityName.equals("default") || cityPinyin.equals("default")) {
            SysConfigMoudel.SysConfig sysConfig = SysConfigMoudel.getConfigDefaultCity();
            if (sysConfig != null) {
                // value is stored as "pinyin|name"
                String[] val = sysConfig.value.split("\\|");
                // Example: a config value of "xian|Xi'an" gives pinyin "xian" and name "Xi'an".
                // The bar is escaped because split takes a regular expression.
                cityPinyin = val[0];
                cityName = val[1];
            } else {
                // Without the default-city config, a SysConfigEvent is posted and the toast asks
                // the user to retry later. Nothing is loaded and the sel_ keys stay unchanged.
                mEventBus.post(new SysConfigEvent());
                showToast("系统参数获取失败，请稍后重试！");
                return;
            }
        }
        city_txt.setText(cityName);
        // These keys must be written before doTask(1), because the request URL reads
        // sel_citypinyin.
        mApp.getAxConfig().setString("sel_cityname", cityName);
        mApp.getAxConfig().setString("sel_citypinyin", cityPinyin);

        doTask(1);
    }

    @Override
    @Click({R.id.back_btn, R.id.search_btn, R.id.city_btn})
    @Trace
    public void initClick(View view) {
        if (view.getId() == R.id.back_btn) {
            onBackPressed();
        } else if (view.getId() == R.id.search_btn) {
            String searchWord = getViewString(search_txt);
            // An empty search box only shows a prompt; nothing opens.
            if (AxStringUtil.isEmpty(searchWord)) {
                showToast("请输入查询条件");
            } else {

                Bundle bundle = new Bundle();
                // The key "searchWord" matches the extra field CitySearchActivity reads.
                bundle.putString("searchWord", searchWord);
                gotoActivity(CitySearchActivity_.class, bundle);
            }
        } else if (view.getId() == R.id.city_btn) {
            gotoActivity(CitySelectActivity_.class);
        }
    }

    @Override
    @ItemClick(R.id.listView)
    public void initItemClick(int position) {
        // The list position is shifted down by one before the adapter lookup, so list position 1
        // maps to the first store.
        RetailModel retailStore = adapter.getItem(position - 1);
        if (retailStore != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("store", retailStore);
            gotoActivity(RetailActivity_.class, bundle);
        }
    }

    @Subscribe
    public void initEvent(ExchangeCityEvent city) {
        city_txt.setText(mApp.getAxConfig().getString("sel_cityname", ""));
        // A city change restarts paging at 1 and reloads through the replace path rather than the
        // append path.
        mPage = 1;
        doTask(1);
    }

    void doTask(int index) {
        // Every request carries the current user's token and the current page.
        RequestParams params = new RequestParams();
        params.put("auto_token", UserResponse.UserMoudel.getUser().auto_token);
        params.put("page", mPage);

        // An index of 1 shows the loading cover and replaces the list, 2 appends without a cover,
        // and any other value sends nothing.
        if (index == 1) {
            doGetCityTask(params);
        }
        if (index == 2) {
            doGetCityPageTask(params);
        }
    }

    @Trace
    void doGetCityTask(RequestParams params) {
        String href = String.format(AppUrl.CITY_HOME, mApp.getAxConfig().getString("sel_citypinyin", ""));
        AxHttpClient.get(href, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                mCoverFragment.changeStatus(AxBaseCover.loading());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A parse error is routed to onFailure, so the user sees the no-network cover
                    // and a toast with the HTTP status, even when that status is 200.
                    HomeResponse response = AxBaseResult.JSONRest.parseAs(HomeResponse.class, responseString);
                    doGetCityUI(response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onFailure(statusCode, headers, responseString, ex);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mCoverFragment.changeStatus(AxBaseCover.noNet());
                showToast(String.format("网络请求失败(%d)", statusCode));
            }
        });
    }

    @UiThread
    void doGetCityUI(HomeResponse response) {
        // A successful response with stores fills the list and shows the banner. An empty store
        // list clears the list and shows the no-result cover. A failure shows the server's message
        // on the cover.
        if (response.result != null && response.Success()) {
            if (response.result.stores_list.size() > 0) {
                adapter.setData(response.result.stores_list);
                listView.showFooter();
                web_view.setVisibility(View.VISIBLE);
                mCoverFragment.changeStatus(AxBaseCover.finish());
            } else {
                adapter.clear();
                mCoverFragment.changeStatus(AxBaseCover.noResult());
            }
        } else {
            mCoverFragment.changeStatus(AxBaseCover.message(response.message));
        }
    }

    @Trace
    void doGetCityPageTask(RequestParams params) {
        String href = String.format(AppUrl.CITY_HOME, mApp.getAxConfig().getString("sel_citypinyin", ""));
        AxHttpClient.get(href, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    HomeResponse response = AxBaseResult.JSONRest.parseAs(HomeResponse.class, responseString);
                    doGetCityPageUI(response);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    onFailure(statusCode, headers, responseString, ex);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Undoes the increment made in onLoadMore.
                mPage--;
                showToast(String.format("网络请求失败(%d)", statusCode));
            }

            @Override
            public void onFinish() {
                // Both pull indicators are stopped whatever the outcome.
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    @UiThread
    void doGetCityPageUI(HomeResponse response) {
        if (response.result != null && response.Success()) {
            if (response.result.stores_list.size() > 0) {
                // A non-empty page is appended and the footer stays visible for further paging. An
                // empty page hides the footer, which marks the end of the list.
                adapter.add(response.result.stores_list);
                listView.showFooter();
            } else {
                listView.hideFooter();
            }
        } else {
            // A rejected page also rolls mPage back, so the next scroll retries it.
            mPage--;
            showToast(response.message);
            listView.hideFooter();
        }
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }
}
