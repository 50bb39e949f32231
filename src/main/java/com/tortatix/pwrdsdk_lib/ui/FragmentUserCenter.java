/*
 * Shows the current user's center screen: a header, avatar, name, ID, a change-account button and
 * a grid of function entries that open bind-account, device-manager, new-guest, help or legal
 * screens. onInitView inflates the layout, fills the annotated view fields through ViewInjector,
 * then runs setViews once. refreshView loads the user from UserManager into mCurrentUserInfo and
 * rebuilds mFunctionBeans, and setUserInfoView and setRecycleView then read those two fields, so
 * the three steps must stay in that order. The refresh runs again when a child fragment returns
 * USER_CENTER_NEED_REFRESH as true, and after a language change with a localized context.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.utils.ClickUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.adapter.CenterFunctionAdapter;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.track.EventTracker;
import com.tortatix.pwrdsdk_lib.utils.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.util.DeviceInfoUtil;
import com.tortatix.pwrdsdk_lib.utils.ScreenUtil;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.DividerGridItemDecoration;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentUserCenter extends BaseLanguageFragment {

    private static final String TAG = "---FragmentUserCenter---";

    private ConstraintLayout mRootView;
    /**
     * Set only by refreshDataForRefreshView and read by setUserInfoView, so it is null until the
     * first refresh and holds a snapshot of the user taken at that point.
     */
    private UserInfo mCurrentUserInfo;
    /**
     * Replaced with a new list on every refresh, and each new list goes to a new adapter in
     * setRecycleView.
     */
    private List<FunctionBean> mFunctionBeans;

    /**
     * Passed together with DURATION to ClickUtil.checkClickTimes, which decides whether header
     * taps copy the device IDs.
     */
    private static final int CLICK_TIMES = 5;
    private static final long DURATION = 2000;

    /**
     * Bundle key a child fragment sets to true in its result so that onFragmentResult reloads the
     * user info and the function list.
     */
    public static final String USER_CENTER_NEED_REFRESH = "user_center_need_refresh";

    @ViewMapping(str_ID = "sdkHeadTitleView", type = "id")
    SdkHeadTitleView mSdkHeadTitleView;

    @ViewMapping(str_ID = "btn_center_change_account", type = "id")
    Button mBtnCenterChangeAccount;

    @ViewMapping(str_ID = "img_center_avatar", type = "id")
    ImageView mImgCenterAvatar;

    @ViewMapping(str_ID = "img_center_account_type", type = "id")
    ImageView mImgCenterAccountType;

    @ViewMapping(str_ID = "tv_center_name", type = "id")
    TextView mTvCenterName;

    @ViewMapping(str_ID = "tv_center_id", type = "id")
    TextView mTvCenterId;

    @ViewMapping(str_ID = "rv_center_function", type = "id")
    RecyclerView mRvCenterFunction;

    @Override
    protected View onInitView(View infView) {
        // Inflated with no parent, and the cast needs the layout's root element to be a
        // ConstraintLayout.
        mRootView = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "global_fragment_user_center"), null);
        // Must run before setViews, which uses every injected view field.
        ViewInjector.inject(this, mRootView);
        setViews();
        return mRootView;
    }

    @Override
    protected void onInitData() {

    }

    private void setViews() {
        mSdkHeadTitleView.setRightVisibility(View.VISIBLE);
        mSdkHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            // Back does nothing on this screen, so only the close button leaves it through goBack.
            @Override
            public void clickNavBack() {

            }

            @Override
            public void clickNavClose() {
                goBack();
            }
        });
        mSdkHeadTitleView.setOnClickHeaderListener(new SdkHeadTitleView.OnClickHeaderListener() {
            @Override
            public void onClickHeader() {
                // The device IDs are copied only when checkClickTimes accepts the tap sequence
                // (CLICK_TIMES 5, DURATION 2000), so a single tap on the header has no visible
                // effect.
                if (ClickUtil.checkClickTimes(CLICK_TIMES, DURATION)) {
                    copyIDToClipboard();
                }
            }
        });
        // refreshView fills the user views and the list, and refreshTextView sets the title and
        // button labels that refreshView does not touch.
        refreshView(mActivity);
        initOnClickAction();
        refreshTextView(mActivity);
        EventTracker.trackUserCenterShow(mActivity);
    }

    /**
     * 因为本地化，界面语言可能会被切换，所以需要用context来传递context，从语言变量里面获取resource
     *
     * @param context
     */
    private void refreshView(Context context) {
        // The data step must come first because the two view steps read mCurrentUserInfo and
        // mFunctionBeans.
        refreshDataForRefreshView(context);
        setUserInfoView(context);
        setRecycleView();
    }

    /**
     * Rebuilds the list from scratch on every refresh. Type 0 (guest) gives bind account, new
     * guest, help, legal; any other type gives new guest, device manager, help, legal. The user
     * info must be non-null and its type a decimal string, or parseInt throws. The labels are read
     * from the given context, which carries the current language.
     */
    private void refreshDataForRefreshView(Context context) {
        mCurrentUserInfo = UserManager.getInstance().getUserInfo();
        mFunctionBeans = new ArrayList<>();

        if (Integer.parseInt(mCurrentUserInfo.getType()) == 0) {
            mFunctionBeans.add(new FunctionBean(ResourceUtil.getId(mActivity, "global_lib_center_bind_account"), ResourceUtil.getString(context, "global_lib_center_bind_account")));
        }
        mFunctionBeans.add(new FunctionBean(ResourceUtil.getId(mActivity, "global_lib_center_new_guest"), ResourceUtil.getString(context, "global_lib_center_new_guest")));
        if (Integer.parseInt(mCurrentUserInfo.getType()) != 0) {
            mFunctionBeans.add(new FunctionBean(ResourceUtil.getId(mActivity, "global_lib_center_device_manager"), ResourceUtil.getString(context, "global_lib_center_device_manager")));
        }
        mFunctionBeans.add(new FunctionBean(ResourceUtil.getId(mActivity, "global_lib_center_help"), ResourceUtil.getString(context, "global_lib_center_help")));
        mFunctionBeans.add(new FunctionBean(ResourceUtil.getId(mActivity, "global_lib_center_legal_item"), ResourceUtil.getString(context, "global_lib_center_legal_item")));
    }

    private void setUserInfoView(Context context) {
        // Type 0 shows the guest logo, 1 Facebook and 2 Google; any other numeric type leaves the
        // image as it was.
        if (Integer.parseInt(mCurrentUserInfo.getType()) == 0) {
            mImgCenterAccountType.setImageResource(ResourceUtil.getId(context, "global_lib_login_guest_logo"));
        } else if (Integer.parseInt(mCurrentUserInfo.getType()) == 1) {
            mImgCenterAccountType.setImageResource(ResourceUtil.getId(context, "global_lib_login_facebook_logo"));
        } else if (Integer.parseInt(mCurrentUserInfo.getType()) == 2) {
            mImgCenterAccountType.setImageResource(ResourceUtil.getId(context, "global_lib_login_google_logo"));
        }

        // A guest with uid 123 sees the name line as the guest label followed by 123 and no ID
        // line; other users see their name with the ID line shown.
        if (Integer.parseInt(mCurrentUserInfo.getType()) == 0) {
            mTvCenterName.setText(String.format(Locale.getDefault(),
                    "%s %s",
                    ResourceUtil.getString(context, "global_lib_guest"),
                    mCurrentUserInfo.getUid()));
            mTvCenterId.setVisibility(View.GONE);
        } else {
            mTvCenterName.setText(mCurrentUserInfo.getName());
            mTvCenterId.setVisibility(View.VISIBLE);
        }
        // Set for every type even while hidden, so the ID line already holds current text whenever
        // it is shown.
        mTvCenterId.setText(String.format(Locale.getDefault(),
                "%s %s",
                ResourceUtil.getString(context, "global_lib_create_hint_id"),
                mCurrentUserInfo.getUid()));

        // The same avatar drawable serves as placeholder and error image, and the result is
        // cropped to a circle.
        Glide.with(context)
                .load(mCurrentUserInfo.getAvatar())
                .apply(RequestOptions
                        .errorOf(ResourceUtil.getId(context, "global_lib_center_avatar")))
                .apply(RequestOptions.placeholderOf(ResourceUtil.getId(context,"global_lib_center_avatar")))
                .apply(RequestOptions.circleCropTransform())
                .into(mImgCenterAvatar);
    }

    private void setRecycleView() {
        // 手机显示一列，平板显示两列
        int spanCount = ScreenUtil.isPad(mActivity) ? 2 : 1;
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, spanCount);
        mRvCenterFunction.setLayoutManager(layoutManager);
        // A new adapter is built on every refresh with the freshly built list.
        CenterFunctionAdapter adapter = new CenterFunctionAdapter(mActivity, mFunctionBeans);
        mRvCenterFunction.setAdapter(adapter);
        // refreshView can run many times, and this check keeps repeated refreshes from stacking
        // divider decorations.
        if (mRvCenterFunction.getItemDecorationCount() == 0) {
            mRvCenterFunction.addItemDecoration(new DividerGridItemDecoration(mActivity));
        }
        adapter.setOnItemClickListener(new CenterFunctionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int functionId) {
                setOnItemClickAction(functionId);
            }
        });
    }

    private void setOnItemClickAction(int functionId) {
        // The ids tested here are the same ResourceUtil.getId values stored as functionImage in
        // refreshDataForRefreshView; the checks are separate ifs, so each branch whose id equals
        // functionId runs.
        if (functionId == ResourceUtil.getId(mActivity, "global_lib_center_bind_account")) {
            EventTracker.trackBindAccount(mActivity);
            switchFragment(FragmentAccountBind.class, null);
        }
        if (functionId == ResourceUtil.getId(mActivity, "global_lib_center_device_manager")) {
            EventTracker.trackDeviceManager(mActivity);
            switchFragment(FragmentDevicesManager.class, null);
        }
        if (functionId == ResourceUtil.getId(mActivity, "global_lib_center_help")) {
            EventTracker.trackHelp(mActivity);
            goToWebViewLoad(0);
        }
        if (functionId == ResourceUtil.getId(mActivity, "global_lib_center_new_guest")) {
            EventTracker.trackNewGuest(mActivity);

            // Reads the user again from UserManager rather than mCurrentUserInfo; if no user is
            // stored, the tap is tracked but nothing opens.
            if (UserManager.getInstance().getUserInfo() != null) {
                // 游客账号，显示创建确认
                if (Integer.parseInt(UserManager.getInstance().getUserInfo().getType()) == 0) {
                    // A guest goes to FragmentCreateEnsure and any other type to
                    // FragmentCreateHint, and both switches use SwitchType.CLEAR_CURRENT.
                    switchFragment(FragmentCreateEnsure.class, null, SwitchType.CLEAR_CURRENT);
                } else {// 非游客账号
                    switchFragment(FragmentCreateHint.class, null, SwitchType.CLEAR_CURRENT);
                }
            }
        }
        if (functionId == ResourceUtil.getId(mActivity, "global_lib_center_legal_item")) {
            EventTracker.trackLegal(mActivity);
            goToWebViewLoad(1);
        }
    }

    private void initOnClickAction() {
        mBtnCenterChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackChangeAccount(mActivity);

                // Sets the bind hint flag and clears the stored user before the logout callback
                // fires, then closes this screen.
                BindHintPrefs.setShowBindHint(mActivity, true);
                UserManager.getInstance().clearUserInfo();
                // The logout callback is optional; without one the user is still cleared and the
                // screen still closes.
                if (UserManager.getInstance().getLogoutCallback() != null) {
                    UserManager.getInstance().getLogoutCallback().onLogoutSuccess();
                }
                finishSelf();
            }
        });
    }

    private void copyIDToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip, labelled "ID", holds both device identifiers in one string, as "ndid:" plus
        // the ndid value, two spaces, then "udid:" plus the udid value.
        clipboard.setPrimaryClip(ClipData.newPlainText("ID", String.format("ndid:%s  udid:%s", DeviceInfoUtil.getNdid(mActivity), DeviceInfoUtil.getUdid(mActivity))));
        ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_copy_id_hint"));
    }

    /**
     * 跳转到网页界面
     * @param webViewType 为 0 时设置 webview_show_type
     */
    private void goToWebViewLoad(int webViewType) {
        Bundle bundle = new Bundle();
        // Help passes 0 and gets WEBVIEW_SHOW_TYPE set to true; legal passes 1 and sends an empty
        // bundle.
        if(webViewType == 0){
            bundle.putBoolean(FragmentTitleWebView.WEBVIEW_SHOW_TYPE, true);
        }
        switchFragment(FragmentTitleWebView.class, bundle);
    }

    @Override
    protected void onFragmentResult(Bundle data) {
        super.onFragmentResult(data);
        // A null result or a missing key defaults to false, so the screen keeps its current
        // contents.
        if (data != null) {
            boolean isNeedRefresh = data.getBoolean(USER_CENTER_NEED_REFRESH, false);
            if (isNeedRefresh) {
                LogUtil.info(TAG + "back from bind view, need and need refresh");
                // Refreshes with mActivity, not with a newly localized context as in
                // refreshViewForLanguageChanged.
                refreshView(mActivity);
            }
        }
    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Both refreshes must run, because refreshView does not update the title or the button
        // text.
        refreshView(context);
        refreshTextView(context);
    }

    private void refreshTextView(Context context) {
        mSdkHeadTitleView.setTitleText(ResourceUtil.getString(context, "global_lib_center"));
        mBtnCenterChangeAccount.setText(ResourceUtil.getString(context, "global_lib_center_change_account"));
    }

    /**
     * Holds one grid entry: the resource id, used both as the icon id and as the click identifier
     * passed to setOnItemClickAction, and the localized label.
     */
    public static class FunctionBean {
        int functionImage;
        String funcText;

        FunctionBean(int functionImage, String funcText) {
            this.functionImage = functionImage;
            this.funcText = funcText;
        }

        public String getFuncText() {
            return funcText;
        }

        public int getFunctionImage() {
            return functionImage;
        }

        public void setFuncText(String funcText) {
            this.funcText = funcText;
        }

        public void setFunctionImage(int functionImage) {
            this.functionImage = functionImage;
        }
    }
}
