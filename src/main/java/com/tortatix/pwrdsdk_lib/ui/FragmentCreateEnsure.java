/*
 * Asks the user to confirm creating a new guest account by typing OK before the confirm button
 * responds. Confirming calls LoginApi.newGuest with the current user's token and uid. On success
 * the returned LoginBean is saved through LoginHelper and the page finishes. Cancel and back both
 * switch to FragmentUserCenter. recordEvent reports the page view, the cancel and the request
 * result, reading the uid from UserManager.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_base.util.ViewStyleUtil;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.net.LoginApi;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.track.EventTracker;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class FragmentCreateEnsure extends BaseLanguageFragment {
    private static final String TAG = "---FragmentCreateEnsure---";

    /**
     * Confirmation word, compared ignoring case after trimming, so " ok " also enables the button.
     */
    public static final String OK = "OK";

    @ViewMapping(str_ID = "global_create_title", type = "id")
    private TextView mCreateTitle;

    @ViewMapping(str_ID = "global_create_cancel", type = "id")
    private Button mCancelView;

    @ViewMapping(str_ID = "global_create_ensure", type = "id")
    private Button mEnsureView;

    @ViewMapping(str_ID = "global_create_input", type = "id")
    private EditText mInputView;

    @Override
    protected View onInitView(View rootView) {
        ConstraintLayout thisView = (ConstraintLayout) LayoutInflater.from(mActivity)
                .inflate(ResourceUtil.getLayoutId(mActivity, "global_fragment_create_ensure_view"), null);
        ViewInjector.inject(this, thisView);
        setViews();
        return thisView;
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void refreshViewForLanguageChanged(Context context) {
        // Only the texts and hint are reapplied here; the confirm button keeps its current style
        // and clickability.
        initResourcesView(context);
    }

    /**
     * Same route for the cancel button and system back. FragmentUserCenter is shown with no
     * arguments.
     */
    private void goBackBySwitchFragment() {
        switchFragment(FragmentUserCenter.class, null, SwitchType.CLEAR_CURRENT);
    }

    @Override
    public void onBackPressed() {
        goBackBySwitchFragment();
    }

    private void goNewGuest() {
        // Needs a current user with a non-empty token. Otherwise a tap on confirm sends nothing
        // and shows nothing.
        if(UserManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getToken())) {
            LoginApi.newGuest(mActivity, UserManager.getInstance().getUserInfo().getToken(), UserManager.getInstance().getUserInfo().getUid(), new ApiBeanObserver<LoginBean>(mActivity) {

                @Override
                protected void onError(int errorCode, String errorMsg) {
                    // Failure is tracked and logged. Only NETWORK_ERROR gets a toast, so other
                    // errors leave the page silent.
                    recordEvent(1, "failed");
                    LogUtil.error("---DataObserver---newGuest onError : " + errorMsg);
                    if (errorCode == NETWORK_ERROR) {
                        ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_net_error_hint"));
                    }
                }

                @Override
                protected void onSuccess(LoginBean loginBean) {
                    recordEvent(1, "success");
                    LogUtil.info("---DataObserver---newGuest onSuccess : " + loginBean.toString());
                    // The new guest's bean is saved as the login before the page closes.
                    LoginHelper.saveLogin(mActivity, loginBean);
                    finishSelf();
                }

                @Override
                protected String setTag() {
                    return FragmentCreateEnsure.this.toString();
                }
            });
        }

    }

    private void initResourcesView(Context context) {
        mCreateTitle.setText(ResourceUtil.getString(context, "global_lib_create_title"));
        mCancelView.setText(ResourceUtil.getString(context, "global_lib_create_cancel"));
        mEnsureView.setText(ResourceUtil.getString(context, "global_lib_create_ensure"));
        mInputView.setHint(ResourceUtil.getString(context, "global_lib_create_input_hint"));
    }

    // type 0: page shown, 1: creation result, 2: cancelled
    private void recordEvent(int type, String result) {
        // No event is sent without a current user, because each tracker call needs its uid.
        if(UserManager.getInstance().getUserInfo() == null ) {
            return;
        }
        switch (type) {
            case 0:
                EventTracker.trackGuestPageView(mActivity, "ge", UserManager.getInstance().getUserInfo().getUid());
                break;
            case 1:
                EventTracker.trackGuestResult(mActivity, "ge", UserManager.getInstance().getUserInfo().getUid(), result);
                break;
            case 2:
                EventTracker.trackGuestCancel(mActivity, "ge", UserManager.getInstance().getUserInfo().getUid());
                break;
            default:
                LogUtil.error(TAG + "recordEvent type is error");
                break;
        }
    }

    private void setViews() {
        initResourcesView(mActivity);

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is tracked before leaving. The result is null because only type 1 uses
                // it.
                recordEvent(2, null);
                goBackBySwitchFragment();
            }
        });
        mEnsureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNewGuest();
            }
        });

        // This must follow setOnClickListener, which makes the view clickable again. It keeps
        // confirm inert until the text matches OK.
        mEnsureView.setClickable(false);

        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence ss, int start, int before, int count) {
                LogUtil.info(TAG + "onTextChanged : " + ss);
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.info(TAG + "afterTextChanged : " + s.toString());
                // Runs after every edit, so removing a letter disables the button again. For
                // example, "Ok" enables it and "O" disables it.
                if(OK.equalsIgnoreCase(s.toString().trim())) {
                    showCanClickView();
                }else {
                    showCannotClickView();
                }
            }
        });

        // The page view is recorded once, when the view is built.
        recordEvent(0, null);
    }

    /**
     * Clickability and look change together, so the red style shows only while taps do something.
     */
    private void showCanClickView() {
        mEnsureView.setClickable(true);
        mEnsureView.setBackground(ViewStyleUtil.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, "global_lib_red_selector")));
        mEnsureView.setTextColor(ViewStyleUtil.getColorStateList(mActivity, ResourceUtil.getColorId(mActivity, "global_lib_primary_white")));
    }

    private void showCannotClickView() {
        mEnsureView.setClickable(false);
        mEnsureView.setBackground(ViewStyleUtil.getDrawable(mActivity, ResourceUtil.getDrawableId(mActivity, "global_lib_grey_stroke_bg")));
        mEnsureView.setTextColor(ViewStyleUtil.getColorStateList(mActivity, ResourceUtil.getColorId(mActivity, "global_lib_token_bg_color")));
    }

}
