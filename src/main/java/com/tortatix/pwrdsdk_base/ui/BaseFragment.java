/*
 * Base for fragments hosted by BaseActivity. Each fragment builds its view inside a shared base
 * layout and routes navigation, back handling and background changes to the host activity.
 * onCreate captures the activity and input manager and calls onInitData. onCreateView then
 * inflates the base layout and places the view returned by onInitView into its content container.
 * onDestroy cancels the requests grouped under the fragment's toString value.
 */
package com.tortatix.pwrdsdk_base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.net.RequestManager;

public abstract class BaseFragment  extends Fragment {
    private static final String TAG = "BaseFragment";
    protected Activity mActivity;
    protected FrameLayout mContentView;
    protected InputMethodManager mInputMethodManager;
    protected ConstraintLayout mRootView;

    protected abstract void onInitData();

    /**
     * May return null, in which case the base layout is shown without subclass content.
     */
    protected abstract View onInitView(View rootView);
    private void initView(LayoutInflater inflater, ViewGroup container) {
        mRootView = (ConstraintLayout) inflater.inflate(ResourceUtil.getLayoutId(mActivity,"base_fragment_layout"), container, false);
        mContentView = (FrameLayout) mRootView.findViewById(ResourceUtil.getId(mActivity,"content_layout"));
        View view = onInitView(mRootView);
        if (view != null) {
            // A clickable content view takes the touches, so they do not reach fragments stacked
            // underneath; BaseActivity adds fragments over earlier ones without hiding them.
            view.setClickable(true);
            // Clearing the container first leaves exactly one content view in it.
            mContentView.removeAllViews();
            mContentView.addView(view);
        }
    }
    protected void hiddenInputKeyboard() {
        // mInputMethodManager is assigned in onCreate, so this relies on onCreate having run.
        if (getActivity() != null && mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The default back action pops this fragment from the host's stack with no result data;
     * subclasses can override it to handle back themselves.
     */
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The activity is captured here, so mActivity stays null until onCreate runs.
        mActivity = getActivity();
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        onInitData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView(inflater, container);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance().cancelRequests(toString());
    }

    protected void goBack() {
        goBack(null);
    }

    /**
     * Does nothing when the host is not a BaseActivity.
     */
    protected void goBack(Bundle bundle) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity)mActivity).goBack(bundle);
        }
    }
    protected void finishSelf() {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity)mActivity).finishSelf();
        }
    }
    /**
     * Unlike goBack, this casts without a type check and needs a BaseActivity host.
     */
    protected boolean currentFragmentIsTheLastOne(BaseFragment baseFragment){
        return ((BaseActivity)mActivity).currentFragmentIsTheLastOne(baseFragment);
    }
    protected void finishActivity() {
        if(getActivity()!=null){
            getActivity().finish();
        }
    }

    /**
     * BaseActivity calls this with the bundle passed to goBack when this fragment becomes the top
     * one again; it does nothing by default.
     */
    protected void onFragmentResult(Bundle bundle) {
    }
    protected void setFragmentBackgroundTransparent() {
        mRootView.setBackgroundColor(Color.TRANSPARENT);
        ((BaseActivity) getActivity()).setActivityBackgroundTransparent();
    }

    protected void switchFragment(Class<? extends Fragment> fragmentClazz, Bundle arguments) {
        ((BaseActivity) mActivity).switchFragment(fragmentClazz, arguments, SwitchType.NORMAL);
    }

    protected void switchFragment(Class<? extends Fragment> fragmentClazz, Bundle arguments, int mode) {
        ((BaseActivity) mActivity).switchFragment(fragmentClazz, arguments, mode);
    }


    /**
     * Also recolors the activity root, but only once this fragment's view exists.
     */
    protected void updateRootViewBg(int color) {
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
            ((BaseActivity) getActivity()).updateRootViewBg(color);
        }
    }
    /**
     * Modes for switchFragment: NORMAL pushes on top, CLEAR_CURRENT replaces the top entry, and
     * CLEAR_TOP removes everything down to and including an existing fragment of the same class
     * before pushing.
     */
    public interface SwitchType {
        int CLEAR_CURRENT = 1;
        int CLEAR_TOP = 2;
        int NORMAL = 0;
    }
}
