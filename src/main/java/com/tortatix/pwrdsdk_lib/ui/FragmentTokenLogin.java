/*
 * Shows a saved account's provider icon, display name and last login time, and logs in with that
 * account's stored token. onInitData loads saved accounts from AccountDao asynchronously. Only
 * when that list arrives does setViews wire the clicks, build the account popup and fill the
 * display, all of which use the views injected in onInitView. The popup lists mAccountInfos
 * through TokenAdapter, so the user can switch the shown account, delete one (server first, then
 * the local DB and the list) or open the full login page. A successful token login stores the
 * result, may open a bind hint for older guest accounts, and closes the page.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_base.utils.ViewUtils;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.adapter.TokenAdapter;
import com.tortatix.pwrdsdk_lib.net.LoginApi;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.track.EventTracker;
import com.tortatix.pwrdsdk_lib.utils.BindHintPrefs;
import com.tortatix.pwrdsdk_lib.util.LoginTypeMapper;
import com.tortatix.pwrdsdk_lib.utils.TimeUtils;
import com.tortatix.pwrdsdk_lib.db.AccountDao;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 类用途： 令牌登录页面，展示本地保存的账号，可切换、删除账号或使用令牌登录
 */

public class FragmentTokenLogin extends BaseLanguageFragment {

    private static final String TAG = "---FragmentTokenLogin---";

    @ViewMapping(str_ID = "tv_token_login_other_ways", type = "id")
    TextView mTvTokenLoginOtherWays;
    @ViewMapping(str_ID = "tv_token_name", type = "id")
    TextView mTvTokenName;

    @ViewMapping(str_ID = "tv_token_login_time", type = "id")
    TextView mTvTokenLoginTime;
    @ViewMapping(str_ID = "img_token_type", type = "id")
    ImageView mImgTokenType;
    @ViewMapping(str_ID = "img_token_login_show_more", type = "id")
    ImageView mImgTokenLoginShowMore;
    @ViewMapping(str_ID = "view_last_token", type = "id")
    View mViewLastToken;
    @ViewMapping(str_ID = "btn_token_login", type = "id")
    Button mBtnTokenLogin;
    private AccountInfo mCurrentAccountInfo; //当前显示的tokeninfo

    /**
     * Passed to TokenAdapter's constructor. Deletions remove from this list first and then notify
     * the adapter by position.
     */
    private List<AccountInfo> mAccountInfos = new ArrayList<>();
    private PopupWindow mTokenPopupWindow;
    /**
     * Caps the popup list height at this many rows; with more accounts, the rest scroll inside the
     * RecyclerView.
     */
    private static final int MAX_ITEM_COUNT = 3;
    /**
     * Measured from the last-account row in initPopupWindow. These values give the popup's width,
     * its row height, and its vertical offset when shown.
     */
    private int mViewLastTokenWidth;
    private int mViewLastTokenHeight;

    private TokenAdapter mTokenAdapter;
    private RecyclerView mRvTokenList;

    @Override
    protected void onInitData() {

        // onNext appends the loaded accounts, makes the first one the shown account, and only then
        // builds the views. A database error replaces this page with the full login page.
        AccountDao.getInstance().queryAccounts(new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> accountInfos) {
                mAccountInfos.addAll(accountInfos);
                mCurrentAccountInfo = mAccountInfos.get(0);
                setViews();

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.error(TAG + "DB query fail：" + e.getMessage());
                switchFragment(FragmentLogin.class, null, SwitchType.CLEAR_CURRENT);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected View onInitView(View parent) {

        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "global_fragment_token_login"), null);
        ViewInjector.inject(this, view);
        // Tracks a page show each time the view is inflated.
        EventTracker.trackPageShow(mActivity);
        return view;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context newContext) {
        // Redoes only the texts and the name and time lines; the provider icon is set only in
        // refreshView.
        initResourcesView(newContext);
    }


    private void setViews() {

        initOnClickAction();
        initPopupWindow();

        refreshView();


    }

    /**
     * 刷新view
     */
    private void refreshView() {

        // 0:游客 1:Facebook 2:Google
        switch (mCurrentAccountInfo.getType()) {

            // Example: type 1 shows the Facebook logo. Any type without a case here is logged and
            // the icon is left unchanged.
            case 0:
                mImgTokenType.setImageResource(ResourceUtil.getDrawableId(mActivity, "global_lib_login_guest_logo"));
                break;
            case 2:
                mImgTokenType.setImageResource(ResourceUtil.getDrawableId(mActivity, "global_lib_login_google_logo"));
                break;
            case 1:
                mImgTokenType.setImageResource(ResourceUtil.getDrawableId(mActivity, "global_lib_login_facebook_logo"));
                break;
            default:
                LogUtil.error(TAG + "third login type is error");
        }

        // The name and last-login lines depend on mCurrentAccountInfo, so they are rebuilt after
        // every account switch or deletion.
        initResourcesView(mActivity);

    }

    private void initOnClickAction() {

        /**
         * 登录
         */
        mBtnTokenLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventTracker.trackTokenLogin(mActivity);
                tokenLogin();
            }
        });

        mTvTokenLoginOtherWays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackOtherWays(mActivity);
                switchFragment(FragmentLogin.class, null);
            }
        });

        mImgTokenLoginShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackShowMore(mActivity);
                // List height is row height times the smaller of the account count and 3. For
                // example, with 60px rows, 5 accounts give 180px and 2 accounts give 120px.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(mViewLastTokenWidth, mViewLastTokenHeight * (mAccountInfos.size() <= MAX_ITEM_COUNT ? mAccountInfos.size() : MAX_ITEM_COUNT));
                mRvTokenList.setLayoutParams(params);
                // The showAsDropDown overload that takes a gravity exists only from API 19, so on
                // older versions the popup is not shown. The negative offset of one row height
                // moves the popup up by that height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mTokenPopupWindow.showAsDropDown(mViewLastToken, 0, -mViewLastTokenHeight, Gravity.CENTER_HORIZONTAL);
                }
            }
        });
    }


    /**
     * 展示view
     */
    private void initResourcesView(Context context) {

        mBtnTokenLogin.setText(ResourceUtil.getString(context, "global_lib_login"));
        mTvTokenLoginOtherWays.setText(ResourceUtil.getString(context, "global_lib_other_ways_login"));
        // A guest shows the localized guest label followed by a space and its uid; other account
        // types show their stored name.
        if (mCurrentAccountInfo.getType() == 0) {
            mTvTokenName.setText(String.format(Locale.getDefault(), "%s %s", ResourceUtil.getString(context, "global_lib_guest"), mCurrentAccountInfo.getUid()));
        } else {

            mTvTokenName.setText(mCurrentAccountInfo.getName());
        }
        // The last-login time is formatted by TimeUtils and prefixed with the localized label,
        // again joined by a space.
        mTvTokenLoginTime.setText(String.format(Locale.getDefault(), "%s %s", ResourceUtil.getString(context, "global_lib_last_login"), TimeUtils.formatTime(mCurrentAccountInfo.getLastLoginTime())));

    }

    /**
     * 令牌登录,只负责调取登录接口，获取回调
     */
    private void tokenLogin() {
        // Uses whichever account is currently shown, so picking another account in the popup
        // changes the token and uid sent.
        LoginApi.tokenLogin(mActivity, mCurrentAccountInfo.getToken(), mCurrentAccountInfo.getUid(), new ApiBeanObserver<LoginBean>(mActivity) {

            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtil.error(TAG + "tokenLogin error: code:" + errorCode + "errorMsg:" + errorMsg);
                // 20001: 令牌失效, -1: 网络请求失败
                if (errorCode == 20001) {
                    // Code 20001 opens the token-error page with this account's numeric type under
                    // FragmentTokenError.LOGIN_TYPE, and that page maps the type to a
                    // provider. Any other code keeps this page open, with a toast only for -1.
                    // Every failure is tracked.
                    Bundle bundle = new Bundle();
                    bundle.putInt(FragmentTokenError.LOGIN_TYPE, mCurrentAccountInfo.getType());
                    switchFragment(FragmentTokenError.class, bundle, SwitchType.CLEAR_CURRENT);
                } else if (errorCode == NETWORK_ERROR) {
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_warm_prompt_hint"));

                }
                EventTracker.trackLoginFail(mContext, LoginTypeMapper.toLoginTypeName(mCurrentAccountInfo.getType()), "token", errorCode + ":" + errorMsg);

            }


            @Override
            protected void onSuccess(LoginBean loginBean) {

                //游客账号,检查是否需要展示绑定提示
                if (loginBean.getLoginType() == 0 && BindHintPrefs.shouldShowBindHint(mActivity)) {
                    //判断账号创建时间，如果大于3天出弹窗
                    if ((TimeUtils.now() - loginBean.getCreateTime()) > 259200L) {
                        // 需要出弹窗
                        //先保存登录信息
                        UserManager.getInstance().setLoginBean(loginBean);
                        // A guest older than the threshold (259200 seconds is the three days in
                        // the note above) has its login stored here through UserManager and
                        // AccountDao rather than LoginHelper.saveLogin. The bind-hint flag is
                        // cleared before the hint page opens in ActivityLogin with the login bean.
                        // Example: an account created 300000 seconds ago gets the hint; one
                        // created 100000 seconds ago does not.
                        AccountDao.getInstance().saveAccount(loginBean);
                        //保存标记
                        BindHintPrefs.setShowBindHint(mActivity, false);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable(FragmentBindHint.BIND_HINT_LOGINBEAN, loginBean);
                        Intent intent = ActivityLogin.getIntent(mContext, FragmentBindHint.class, bundle);
                        mContext.startActivity(intent);
                    } else {
                        LoginHelper.saveLogin(mContext, loginBean);
                    }
                } else {
                    LoginHelper.saveLogin(mContext, loginBean);
                }
                // Success is tracked on every branch, and the page then closes, even right after
                // the hint activity has been started.
                EventTracker.trackLoginSuccess(mContext, LoginTypeMapper.toLoginTypeName(loginBean.getLoginType()), loginBean.getUid(), "token");

                finishSelf();

            }

            @Override
            protected String setTag() {
                // The observer tag is this fragment instance's toString, shared by the token-login
                // and delete requests.
                return FragmentTokenLogin.this.toString();
            }
        });
    }


    /**
     * 展示更多item
     */
    private void initPopupWindow() {
        //控件宽度和高度
        mViewLastTokenWidth = ViewUtils.getViewSize(mViewLastToken)[0];
        // Both values come from measuring mViewLastToken when the popup is built, and the
        // show-more handler later uses them for the list size and popup offset.
        mViewLastTokenHeight = ViewUtils.getViewSize(mViewLastToken)[1];

        View contentView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "global_popupwindow_token"), null);
        mTokenPopupWindow = new PopupWindow(contentView, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        mTokenPopupWindow.setAnimationStyle(ResourceUtil.getAnim(mActivity, "pop_anim_style"));
        // Being focusable and having a background drawable lets the popup be dismissed by touching
        // outside it or by pressing back.
        mTokenPopupWindow.setFocusable(true);
        mTokenPopupWindow.setBackgroundDrawable(new ColorDrawable());

        mRvTokenList = (RecyclerView) contentView.findViewById(ResourceUtil.getId(mActivity, "rv_token_login_list"));
        mRvTokenList.setLayoutManager(new LinearLayoutManager(mActivity));

        mTokenAdapter = new TokenAdapter(mActivity, mAccountInfos);
        mTokenAdapter.setItemListener(new TokenAdapter.TokenItemListener() {
            @Override
            public void onDeleteClick(int position) {
                //从服务器删除本地数据
                EventTracker.trackDelete(mActivity);
                // Uses the tapped position; the list changes only after the server call returns,
                // in notifyRecycle.
                deleteFromServer(mAccountInfos.get(position), position);
            }

            @Override
            public void onItemClick(int position) {
                // Switching only changes what is displayed; no request is sent until the login
                // button is pressed.
                mCurrentAccountInfo = mAccountInfos.get(position);
                //刷新视图
                refreshView();
                //隐藏掉view
                mTokenPopupWindow.dismiss();
            }
        });
        mRvTokenList.setAdapter(mTokenAdapter);

        //添加账号
        View viewLastTokenAdd = contentView.findViewById(ResourceUtil.getId(mActivity, "view_token_login_add"));
        viewLastTokenAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //跳转登录页面
                EventTracker.trackAddAccount(mActivity);
                if (mTokenPopupWindow != null) {
                    mTokenPopupWindow.dismiss();
                }
                // Opens the full login page without the CLEAR_CURRENT switch type that this page
                // uses elsewhere.
                switchFragment(FragmentLogin.class, null);
            }
        });

    }

    /**
     * 从服务器删除他的token本地数据
     *
     * @param accountInfo
     */
    private void deleteFromServer(final AccountInfo accountInfo, final int pos) {

        // notifyRecycle runs on both success and error, so the account is removed locally even
        // when the server delete fails.
        LoginApi.tokenDelete(mActivity, accountInfo.getToken(), accountInfo.getUid(), new ApiBeanObserver<Object>(mActivity) {

            @Override
            protected void onError(int errorCode, String errorMsg) {
                LogUtil.error(TAG + "tokenDelete error: " + " code:" + errorCode + "    errorMsg:" + errorMsg);
                notifyRecycle(accountInfo, pos);

            }

            @Override
            protected void onSuccess(Object obj) {
                LogUtil.info(TAG + "tokenDelete success");
                notifyRecycle(accountInfo, pos);
            }

            @Override
            protected String setTag() {
                return FragmentTokenLogin.this.toString();
            }
        });

    }

    /**
     * 更新本地和recyclerview 刷新
     *
     * @param accountInfo
     * @param pos
     */
    private void notifyRecycle(AccountInfo accountInfo, int pos) {

        //从本地数据库删除该账号
        AccountDao.getInstance().deleteAccount(accountInfo);
        //并从recyclerview中删除，进行动画刷新
        mAccountInfos.remove(accountInfo);
        // After a removal, later items shift down by one, so the changed range is size minus pos.
        // Deleting position 1 of 4 leaves 3 items and refreshes positions 1 and 2.
        mTokenAdapter.notifyItemRemoved(pos); //调用这个方法才有删除动画
        //刷新position以后的数据
        mTokenAdapter.notifyItemRangeChanged(pos, mAccountInfos.size() - pos);

        //删除的是当前显示的账号且还有账号时，显示第一个账号
        if (mCurrentAccountInfo.getUid().equals(accountInfo.getUid()) && mAccountInfos.size() != 0) {
            mCurrentAccountInfo = mAccountInfos.get(0); //将第一个赋值给当前的用于展示
        }
        // Example: deleting the shown account with two left makes the first remaining one current
        // and refreshes the display. Deleting the last account dismisses the popup and replaces
        // this page with the login page.
        if (mAccountInfos.size() == 0) {
            //没有账号，跳转注册登录页
            if (mTokenPopupWindow != null) {
                mTokenPopupWindow.dismiss();
            }
            switchFragment(FragmentLogin.class, null, SwitchType.CLEAR_CURRENT);
        } else {
            refreshView();
        }
    }


    @Override
    public void onBackPressed() {
        LogUtil.error("onBackPressed");
        super.onBackPressed();
        // The cancel callback runs after the base class has handled the back press, and only if a
        // callback is registered.
        if (UserManager.getInstance().getLoginCallback() != null) {
            UserManager.getInstance().getLoginCallback().onLoginCancel();
        }
    }
}
