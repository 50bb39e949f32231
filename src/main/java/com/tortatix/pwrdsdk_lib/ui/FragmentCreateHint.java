/*
 * Shows a confirmation screen that asks the signed-in user whether to create a new guest account,
 * with that user's avatar, uid, nickname and login-type icon. onInitView inflates the layout,
 * binds the annotated fields with ViewInjector and then calls setViews, so the view fields can be
 * used only after injection. Cancel and the back key both switch to FragmentUserCenter. Confirm
 * sends the newGuest request with the current user's token and uid, and on success saves the
 * returned login and closes. recordEvent reports the show, cancel and create outcomes to
 * EventTracker, tagged with a login-type label taken from the current UserInfo.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.net.LoginApi;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.login.LoginHelper;
import com.tortatix.pwrdsdk_lib.track.EventTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;

public class FragmentCreateHint extends BaseLanguageFragment {
    private static final String TAG = "---FragmentCreateHint---";

    @ViewMapping(type = "id", str_ID = "global_create_hint_content")
    private TextView mHintContentView;
    @ViewMapping(type = "id", str_ID = "global_create_hint_cancel")
    private Button mCancelView;
    @ViewMapping(type = "id", str_ID = "global_create_hint_ensure")
    private Button mEnsureView;

    @ViewMapping(type = "id", str_ID = "global_create_hint_avatar")
    private ImageView mAvatarView;
    @ViewMapping(type = "id", str_ID = "global_create_hint_id")
    private TextView mIdView;
    @ViewMapping(type = "id", str_ID = "global_create_hint_icon_type")
    private ImageView mTypeView;
    @ViewMapping(type = "id", str_ID = "global_create_hint_nickname")
    private TextView mNickName;

    /**
     * Nothing is loaded up front: every value shown is read from UserManager while the view is
     * built.
     */
    @Override
    protected void onInitData() {

    }

    @Override
    protected View onInitView(View view) {
        // The layout is inflated with a null parent, so the root's layout_* attributes are not
        // applied at this point.
        ConstraintLayout rootView = (ConstraintLayout)LayoutInflater.from(mActivity)
                .inflate(ResourceUtil.getLayoutId(mActivity, "global_fragment_create_hint_view"),null);
        // Injection has to come before setViews, because setViews and its helpers dereference the
        // bound fields straight away.
        ViewInjector.inject(this, rootView);
        setViews();
        return rootView;
    }

    @Override
    public void onBackPressed() {
        // The back key leaves the same way as the cancel button, but records no cancel event.
        goBackBySwitchFragment();
    }

    @Override
    protected void refreshViewForLanguageChanged(Context ctx) {
        // Only the three button and hint labels depend on the language, so the user info views are
        // not redrawn here.
        initResourcesView(ctx);
    }

    private void setViews() {

        // The labels are set with the activity context here; refreshViewForLanguageChanged reuses
        // the same method with the context it is given.
        initResourcesView(mActivity);

        showUserInfoView();

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recordEvent(EVENT_CLICK_CANCEL, null);
                goBackBySwitchFragment();
            }
        });
        mEnsureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goNewGuest();
            }
        });

        // The show event is recorded each time the view is built, after both listeners are
        // attached.
        recordEvent(EVENT_CREATE_HINT_SHOW, null);
    }

    /**
     * These are the codes recordEvent accepts; any other value only logs an error and tracks
     * nothing.
     */
    private static final int EVENT_CREATE_HINT_SHOW = 0;
    private static final int EVENT_TO_CREATE_NEW_GUEST = 1;
    private static final int EVENT_CLICK_CANCEL = 2;

    /**
     * The event is dropped silently when no user is signed in. content is passed on only for
     * EVENT_TO_CREATE_NEW_GUEST, where it carries "success" or "failed". For example, a type of
     * "2" gives the label "google", while "3" or null gives "ge".
     */
    private void recordEvent(int event_id, String content) {
        if (UserManager.getInstance().getUserInfo() == null) {
            return;
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // user type "1" is Facebook, "2" is Google, anything else is a guest
        String loginType = "ge";
        // Calling equals on the constant keeps this safe for a null type, which falls through to
        // "ge".
        if (String.valueOf(1).equals(userInfo.getType())) {
            loginType = "fb";
        } else if (String.valueOf(2).equals(userInfo.getType())) {
            loginType = "google";
        }
        switch (event_id) {
            case EVENT_CREATE_HINT_SHOW:
                EventTracker.trackCreateHintShow(mActivity, loginType, UserManager.getInstance().getUserInfo().getUid());
                break;
            case EVENT_TO_CREATE_NEW_GUEST:
                EventTracker.trackCreateNewGuest(mActivity, loginType, UserManager.getInstance().getUserInfo().getUid(), content);
                break;
            case EVENT_CLICK_CANCEL:
                EventTracker.trackCreateHintCancel(mActivity, loginType, UserManager.getInstance().getUserInfo().getUid());
                break;
            default:
                LogUtil.error(TAG + "recordEvent type is error");
                break;
        }

    }

    /**
     * With no signed-in user the avatar, id, icon and nickname views keep the defaults from the
     * layout.
     */
    private void showUserInfoView() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // The same avatar drawable is the placeholder while the image loads and the fallback
            // if the URL fails. The loaded image is cropped to a circle.
            Glide.with(mActivity).load(userInfo.getAvatar())
                    .apply(RequestOptions.errorOf(ResourceUtil.getDrawableId(mActivity, "global_lib_center_avatar")))
                    .apply(RequestOptions.placeholderOf(ResourceUtil.getDrawableId(mActivity, "global_lib_center_avatar")))
                    .apply(RequestOptions.circleCropTransform())
                    .into(mAvatarView);
            // The type string is parsed as an integer here. Types other than 1 and 2 leave the
            // icon as it is and only log.
            switch (Integer.valueOf(userInfo.getType())) {
                case 1:
                    mTypeView.setImageResource(ResourceUtil.getDrawableId(mActivity, "global_lib_login_facebook_logo"));
                    break;
                case 2:
                    mTypeView.setImageResource(ResourceUtil.getDrawableId(mActivity, "global_lib_login_google_logo"));
                    break;
                default:
                    LogUtil.info(TAG + "unknown type " + userInfo.getType());
            }
            mIdView.setText(userInfo.getUid());
            mNickName.setText(userInfo.getName());
        }
    }

    private void initResourcesView(Context context) {

        mHintContentView.setText(ResourceUtil.getString(context, "global_lib_create_hint_content"));
        mCancelView.setText(ResourceUtil.getString(context, "global_lib_create_cancel"));
        mEnsureView.setText(ResourceUtil.getString(context, "global_lib_create_ensure"));
    }

    /**
     * Needs a signed-in user with a non-empty token. Otherwise the confirm tap does nothing, with
     * no message and no event.
     */
    private void goNewGuest() {

        if (UserManager.getInstance().getUserInfo() == null
        || TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getToken())) {
            return;
        }

        String token = UserManager.getInstance().getUserInfo().getToken();
        String uid = UserManager.getInstance().getUserInfo().getUid();

        LoginApi.newGuest(mActivity, token, uid, new ApiBeanObserver<LoginBean>(mActivity) {
            @Override
            protected void onSuccess(LoginBean loginBean) {
                // recordEvent is called before saveLogin, so it reads UserManager before the new
                // login is stored.
                recordEvent(EVENT_TO_CREATE_NEW_GUEST, "success");
                LogUtil.info("---DataObserver---newGuest onError : " + loginBean.toString());
                // The new login is saved before finishSelf closes this screen.
                LoginHelper.saveLogin(mActivity, loginBean);
                finishSelf();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                // On failure the screen stays open, so the user can try again or cancel. Only the
                // network error code shows a toast; other codes are only logged.
                recordEvent(EVENT_TO_CREATE_NEW_GUEST, "failed");
                LogUtil.error("---DataObserver---newGuest onError : " + errorMsg);
                // -1 is the network error code
                if (code == NETWORK_ERROR) {
                    ToastUtil.show(ResourceUtil.getString(mActivity, "global_lib_net_error_hint"));
                }
            }

            @Override
            protected String setTag() {
                return FragmentCreateHint.this.toString();
            }
        });
    }

    private void goBackBySwitchFragment(){
        // The cancel button and the back key both use this, so they leave the screen the same way.
        switchFragment(FragmentUserCenter.class,
                null,SwitchType.CLEAR_CURRENT);
    }
}
