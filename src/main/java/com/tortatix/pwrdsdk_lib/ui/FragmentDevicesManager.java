/*
 * Lists the signed-in user's devices in a RecyclerView and deletes a device when its row is
 * clicked. setView sets the header title, wires the header's back button, requests the list with
 * LoginApi.getDevices, and then builds the DeviceAdapter over mDevices. The list callback sorts
 * the result, stores it in mDevices and hands it to the adapter. A row click sends deleteDevice
 * for that row's DeviceBean, and on success removes it from the adapter at its current index in
 * mDevices.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.adapter.DeviceAdapter;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.net.LoginApi;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.bean.DeviceBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceList;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.track.EventTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentDevicesManager extends BaseLanguageFragment {
    private static final String TAG = "FragmentDevicesManager---";

    @ViewMapping(str_ID = "device_sdkHeadTitleView", type = "id")
    private SdkHeadTitleView mSdkHeadTitleView;
    @ViewMapping(str_ID = "rv_devices_list", type = "id")
    private RecyclerView mRecyclerView;

    /**
     * Built in setView over mDevices; both response callbacks use it to update the rows.
     */
    private DeviceAdapter mDeviceAdapter;
    /**
     * Starts empty so the adapter can be built before any response. It is replaced by the server's
     * list, and the click handler indexes into it.
     */
    private List<DeviceBean> mDevices = new ArrayList<>();

    @Override
    protected void onInitData() {

    }

    @Override
    protected View onInitView(View view) {
        ConstraintLayout rootView = (ConstraintLayout) LayoutInflater.from(mActivity).
                inflate(ResourceUtil.getLayoutId(mActivity, "global_fragment_devices_manager"), null);
        // Injection must come before setView, which uses the header and RecyclerView fields.
        ViewInjector.inject(this, rootView);
        setView();
        return rootView;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context ctx) {
        // Only the header title is localized text on this screen; the device rows are not
        // refreshed.
        refreshTextView(ctx);
    }

    private void refreshTextView(Context ctx) {
        mSdkHeadTitleView.setTitleText(ResourceUtil.getString(ctx, "global_lib_center_device_manager"));
    }

    private void setView() {
        mSdkHeadTitleView.setTitleText(ResourceUtil.getString(mActivity, "global_lib_center_device_manager"));
        mSdkHeadTitleView.setLeftVisibility(View.VISIBLE);
        // The close callback is left empty, so only the back arrow does anything.
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavClose() {

            }

            @Override
            public void clickNavBack() {
                goBack();
            }
        });

        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // The uid and token are read once, when the view is built, and used for this single list
        // request.
        LoginApi.getDevices(mActivity, userInfo.getUid(), userInfo.getToken(), new ApiBeanObserver<DeviceList>(mActivity) {

            @Override
            protected void onSuccess(DeviceList bean) {
                LogUtil.info(TAG + bean);
                // Sorts the received list in place by DeviceBean's natural ordering, so the order
                // shown depends on DeviceBean.compareTo.
                Collections.sort(bean.getDevices());
                // mDevices now refers to the response's list, and the same reference is passed to
                // the adapter.
                mDevices = bean.getDevices();
                mDeviceAdapter.setDevices(mDevices);
                mDeviceAdapter.notifyDataSetChanged();
            }

            @Override
            protected String setTag() {
                return FragmentDevicesManager.this.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // On error the rows stay as they were, which is empty on first load. errorMsg is
                // not logged here.
                LogUtil.error(TAG + "getDevices error");
                // -1 is the network error code
                if (code == NETWORK_ERROR) {
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_net_error_hint"));
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        //设置Item增加、移除动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with the empty list. position is the index of the clicked row in
        // mDevices.
        mDeviceAdapter = new DeviceAdapter(mActivity, mDevices, new DeviceAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, final int position) {
                // The user is read again at click time, and the click is ignored if nobody is
                // signed in.
                final UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo == null) {
                    return;
                }
                // The device is captured at click time; another delete may have moved its row by
                // the time this one succeeds, so its row is looked up again then.
                final DeviceBean device = mDevices.get(position);
                // The argument order here is token, device id, uid, unlike getDevices above, which
                // takes uid then token.
                LoginApi.deleteDevice(mActivity, userInfo.getToken(), device.getNdid(),
                        userInfo.getUid(), new ApiBeanObserver<Object>(mActivity) {
                            @Override
                            protected void onSuccess(Object o) {
                                EventTracker.trackDeleteDevice(mActivity, "success");
                                LogUtil.info("---DataObserver---删除" + device);
                                ToastUtil.show(String.format(ResourceUtil.getString(mActivity, "global_lib_delete_device_hint"), device.getDeviceName()));
                                // If the device is no longer in mDevices, indexOf returns -1 and
                                // nothing is removed.
                                int index = mDevices.indexOf(device);
                                if (index >= 0) {
                                    mDeviceAdapter.removeDevice(index);
                                }
                            }

                            @Override
                            protected String setTag() {
                                return FragmentDevicesManager.this.toString();
                            }

                            @Override
                            protected void onError(int code, String errorMsg) {
                                // A failed delete leaves the row in place. Only the network error
                                // code shows a toast, and every failure is tracked and logged.
                                EventTracker.trackDeleteDevice(mActivity, "failed");
                                if (code == NETWORK_ERROR) {
                                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_net_error_hint"));
                                }
                                LogUtil.error(TAG + "删除设备失败：" + errorMsg);
                            }
                        });
            }
        });
        mRecyclerView.setAdapter(mDeviceAdapter);

        // Tracked each time the view is built, whether or not the list request later succeeds.
        EventTracker.trackDeviceManagerShow(mActivity);
    }

}
