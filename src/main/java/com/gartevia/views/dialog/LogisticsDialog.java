/*
 * Shows a dialog listing the detail text of each user address and reports which row was tapped.
 * onCreate inflates the layout, injects the annotated views, and then fills the list, so the list
 * view exists before it is used. Each tap passes the row index to the RegionDialogListener given
 * at construction and then cancels the dialog.
 */
package com.gartevia.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import cn.salesuite.saf.inject.Injector;
import cn.salesuite.saf.inject.annotation.InjectView;

import com.gartevia.activity.R;
import com.gartevia.entity.response.UserAddressListResponse;

import java.util.ArrayList;
import java.util.List;

public class LogisticsDialog extends Dialog {

    public LogisticsDialog(Context context, RegionDialogListener listener) {
        super(context);
        mListener = listener;
    }

    public LogisticsDialog(Context context, int theme, RegionDialogListener listener) {
        super(context, theme);
        mListener = listener;
    }

    /**
     * Only this constructor sets the address list; the other two leave it null, so the list shows
     * no rows.
     */
    public LogisticsDialog(Context context, int theme, List<UserAddressListResponse.UserAddress> addressList, RegionDialogListener listener) {
        super(context, theme);
        mAddressList = addressList;
        mListener = listener;
    }

    @InjectView(id = R.id.btc_manage_logistics_address)
    public Button logisticsBtn;

    @InjectView(id = R.id.logistics_list_view)
    public ListView mListView;

    @InjectView(id = R.id.btc_cancel)
    public Button cancelBtn;

    private RegionDialogListener mListener;

    private List<UserAddressListResponse.UserAddress> mAddressList;

    private ArrayAdapter<String> mAddressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_dialog_logistics);
        // Injection must follow setContentView so the view ids resolve, and must precede initView,
        // which uses mListView.
        Injector.injectInto(this);
        initView();
    }

    private void initView() {
        // One row is added per address, in list order, so a row's position equals its index in
        // mAddressList; tapping the third row reports 2.
        ArrayList<String> arrayList = new ArrayList<String>();
        if (mAddressList != null) {
            for (UserAddressListResponse.UserAddress address : mAddressList) {
                arrayList.add(address.detail);
            }
        }

        mAddressAdapter = new ArrayAdapter<String>(getContext(), R.layout.order_dialog_logistics_item, arrayList);
        mListView.setAdapter(mAddressAdapter);

        /** 地址列表点击事件 **/
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mListener.refreshPriority(position);
                // cancel() also runs any OnCancelListener set on the dialog, after the listener
                // has received the index.
                cancel();
            }
        });
    }

    /**
     * Receives the tapped row index, which can be used to look up the address in the list passed
     * to the constructor.
     */
    public interface RegionDialogListener {
        public void refreshPriority(int position);
    }
}
