/*
 * Form for creating or editing a shipping address. When an existing address arrives as an extra,
 * initView fills the fields and builds a CustomAreaEditModel from it; otherwise the form starts
 * empty. Tapping the region opens SysAreaActivity_, and its AreaSelectEvent comes back through
 * initEvent and updateView to replace the area model. Save checks that four fields are non-empty,
 * then runs EditLogisticsTask, which sends the form and the area ids as query parameters to the
 * edit URL and closes the screen on success. When editing, a delete menu item sends the address id
 * to the delete URL.
 */
package com.gartevia.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.salesuite.saf.http.rest.HttpResponseHandler;
import cn.salesuite.saf.http.rest.RestClient;
import cn.salesuite.saf.http.rest.RestException;
import cn.salesuite.saf.http.rest.UrlBuilder;
import cn.salesuite.saf.utils.AsyncTaskExecutor;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.framework.sdk.app.http.AxHttpClient;
import com.framework.sdk.base.AxBaseResult;
import com.loopj.android.http.TextHttpResponseHandler;
import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.app.base.BaseAsyncTask;
import com.gartevia.app.base.BaseFragmentActivity;
import com.gartevia.app.base.BaseResponse;
import com.gartevia.config.AppUrl;
import com.gartevia.entity.moudel.AreaModel;
import com.gartevia.entity.response.UserAddressListResponse;
import com.gartevia.entity.response.UserResponse;
import com.gartevia.event.AreaSelectEvent;
import com.gartevia.event.OrderSelectAddressEvent;
import com.squareup.otto.Subscribe;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.HierarchyViewerSupport;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * The annotations make this the base that UserAddressEditActivity_ extends; that subclass injects
 * the views, extras, clicks, tracing and UI-thread posting declared here, so the subclass is the
 * class that gets launched.
 */
@EActivity(R.layout.user_address_edit)
@HierarchyViewerSupport
public class UserAddressEditActivity extends BaseFragmentActivity {

    @ViewById
    EditText address_contracts_name;

    @ViewById
    TextView address_region;

    @ViewById
    EditText address_phone;

    @ViewById
    EditText address_retail;

    @ViewById
    CheckBox address_default;

    @ViewById
    Button address_save;

    @ViewById
    Button address_cancel;

    /**
     * Caller mode; after a successful save it is compared with UserAddressActivity.ADDRESS_MANAGER
     * to decide whether the saved address is posted as an OrderSelectAddressEvent.
     */
    @Extra
    Integer type;

    /**
     * The address being edited, or null for a new one; null picks the new-address title, hides the
     * delete menu item and leaves customAreaEditModel unset until a region is picked.
     */
    @Extra
    UserAddressListResponse.UserAddress address;

    /**
     * Written by the save request's success callback and read by onPostExecute; it is reset to
     * null at the start of each save so a reply from an earlier save is not counted.
     */
    BaseResponse editLogisticsResponse;

    /**
     * Province, city and county names and ids plus the address id used on save; built from address
     * in initView or replaced by a picked region in updateView.
     */
    private AreaModel.CustomAreaEditModel customAreaEditModel;

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item is offered only for an existing address, because deletion needs its
        // address_id.
        if (address != null) {
            menu.add(Menu.NONE, R.id.item_delete, Menu.NONE, "删除")
                    .setIcon(R.drawable.actionbar_delete_btn)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_delete) {
            if (address != null) {
                doDeleteUserAddressTask(address);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @AfterViews
    @Trace
    @Override
    public void initView() {
        // A placeholder title that both branches below overwrite.
        mActionBar.setTitle("...");
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        if (address != null) {
            mActionBar.setTitle("编辑收货人");
            customAreaEditModel = new AreaModel.CustomAreaEditModel();
            customAreaEditModel.p_name = address.province_name;
            customAreaEditModel.p_id = address.province_id;
            customAreaEditModel.c_name = address.city_name;
            customAreaEditModel.c_id = address.city_id;
            customAreaEditModel.r_name = address.county_name;
            customAreaEditModel.r_id = address.county_id;
            customAreaEditModel.id = address.address_id;

            address_contracts_name.setText(address.full_name);
            address_phone.setText(address.phone);
            // The region label joins the three names with hyphens, e.g. province A, city B and
            // county C show as A-B-C; updateView builds the same format.
            address_region.setText(customAreaEditModel.p_name + "-" + customAreaEditModel.c_name + "-" + customAreaEditModel.r_name);
            address_retail.setText(address.detail);
            // The server marks the default address with the string 1; any other value, including
            // null, leaves the box unchecked.
            if ("1".equals(address.is_default)) {
                address_default.setChecked(true);
            } else {
                address_default.setChecked(false);
            }
        } else {
            mActionBar.setTitle("新建收货人");
        }
    }


    @Override
    @Click({R.id.address_region,
            R.id.address_save,
            R.id.address_cancel})
    public void initClick(View v) {
        if (v.getId() == R.id.address_region) {
            gotoActivity(SysAreaActivity_.class);
        } else if (v.getId() == R.id.address_save) {
            // Checks run in form order and stop at the first empty field, so only one toast
            // appears; e.g. with name and phone both empty, only the name prompt shows.
            if (AxStringUtil.isEmpty(address_contracts_name.getText().toString())) {
                showToast(R.string.please_input_address_contracts_name);
            } else if (AxStringUtil.isEmpty(address_phone.getText().toString())) {
                showToast(R.string.please_input_address_phone);
            } else if (AxStringUtil.isEmpty(address_region.getText().toString())) {
                showToast(R.string.please_input_address_region);
            } else if (AxStringUtil.isEmpty(address_retail.getText().toString())) {
                showToast(R.string.please_input_address_retail);
            } else {
                // The dialog returned by showDialog is handed to the task's base class.
                AsyncTaskExecutor.executeAsyncTask(new EditLogisticsTask(showDialog()));
            }
        } else if (v.getId() == R.id.address_cancel) {
            onBackPressed();
        }
    }

    class EditLogisticsTask extends BaseAsyncTask<String, String[], Integer> {

        public EditLogisticsTask(final Dialog dialog) {
            super(dialog);
        }

        @Override
        protected Integer onExecute(String... params) {
            try {
                editLogisticsResponse = null;
                // The logged-in user's token is formatted into the edit URL; all form data follows
                // as query parameters.
                String url = String.format(AppUrl.EDIT_LOGISTICS_ADDRESS_URL, UserResponse.UserMoudel.getUser().auto_token);
                UrlBuilder builder = new UrlBuilder(url);
                // address_id is added only when the area model carries one, i.e. when editing an
                // existing address; a new address sends none.
                if (!AxStringUtil.isEmpty(customAreaEditModel.id)) {
                    builder.parameter("address_id", customAreaEditModel.id);
                }
                builder.parameter("full_name", address_contracts_name.getText().toString());
                builder.parameter("phone", address_phone.getText().toString());

                // Ids, not names, are sent for the area; the names are kept for the region label
                // and the posted event.
                builder.parameter("province", customAreaEditModel.p_id);
                builder.parameter("city", customAreaEditModel.c_id);
                builder.parameter("county", customAreaEditModel.r_id);
                builder.parameter("detail", address_retail.getText().toString());
                if (address_default.isChecked()) {
                    builder.parameter("is_default", "1");
                } else {
                    builder.parameter("is_default", "0");
                }
                String urlString = builder.buildUrl();
                RestClient.get(urlString, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            editLogisticsResponse = AxBaseResult.JSONRest.parseAs(BaseResponse.class, content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(RestException e) {

                    }
                });
                // The check relies on onSuccess having stored a parsed reply by the time get
                // returns; a failure, a parse error or no reply leaves null, and the thrown
                // IOException turns into result -2.
                if (editLogisticsResponse == null) {
                    throw new IOException();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // With -2, onPostExecute does nothing, so the form stays as typed and no message
                // is shown.
                return -2;
            }
            return 1;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            super.onPostExecute(result);
            // Only result 1 with a successful response closes the screen. Otherwise the user stays
            // on the form with the input intact, shown the server's message if it sent one.
            if (result != null) {
                if (result == 1 && editLogisticsResponse.Success()) {
                    // The event's address is built from the form and area model rather than copied
                    // from address, so it carries any edits just saved.
                    UserAddressListResponse.UserAddress addr = new UserAddressListResponse.UserAddress();
                    addr.full_name = address_contracts_name.getText().toString();
                    addr.phone = address_phone.getText().toString();

                    addr.province_name = customAreaEditModel.p_name;
                    addr.city_name = customAreaEditModel.c_name;
                    addr.detail = address_retail.getText().toString();
                    addr.address_id = customAreaEditModel.id;
                    if (address_default.isChecked()) {
                        addr.is_default = "1";
                    } else {
                        addr.is_default = "0";
                    }

                    // A caller in address-manager mode gets no event; any other caller, such as
                    // order checkout, receives the saved address on the bus.
                    if (type!=UserAddressActivity.ADDRESS_MANAGER) {
                        mEventBus.post(new OrderSelectAddressEvent(addr));
                    }

                    onBackPressed();
                } else if (result == 1) {
                    showToast(editLogisticsResponse.message);
                }
            }
        }
    }

    @Subscribe
    @Trace
    public void initEvent(AreaSelectEvent event) {
        // Events arrive from the bus; the work goes to updateView, which the generated subclass
        // posts to the main thread.
        updateView(event);
    }

    @UiThread
    @Trace
    void updateView(AreaSelectEvent event) {
        // An event without a model is ignored and the current region stays.
        if (event.customAreaEditModel != null) {
            customAreaEditModel = event.customAreaEditModel;
            if (address != null) {
                // A picked region model has no address id, so the edited address's id is copied
                // in; without it the save would send no address_id.
                customAreaEditModel.id = address.address_id;
            }
            address_region.setText(customAreaEditModel.p_name + "-" + customAreaEditModel.c_name + "-" + customAreaEditModel.r_name);
        }
    }


    @Trace
    void doDeleteUserAddressTask(UserAddressListResponse.UserAddress address) {
        // The token and address id are formatted into the delete URL; the reply arrives through
        // the text handler below.
        String url = String.format(AppUrl.DELETE_LOGISTICS_ADDRESS_URL, UserResponse.UserMoudel.getUser().auto_token, address.address_id);
        AxHttpClient.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // A parse failure is only printed, so no toast appears and the screen stays
                    // open.
                    BaseResponse ur = AxBaseResult.JSONRest.parseAs(BaseResponse.class, responseString);
                    doDeleteUserAddressUI(ur);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The toast includes the HTTP status code, e.g. a 404 reply shows (404) after the
                // message.
                showToast(String.format("网络请求失败(%d)", statusCode));
            }
        });
    }

    @UiThread
    void doDeleteUserAddressUI(BaseResponse ur) {
        // On an unsuccessful response the server's message is shown and the screen stays open.
        if (ur.Success()) {
            // On success the screen is closed first, then the server's message is shown.
            onBackPressed();
            showToast(ur.message);
        } else {
            showToast(ur.message);
        }
    }

}
