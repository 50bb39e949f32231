/*
 * Hosts a stack of fragments inside one activity. Subclasses supply data and views through
 * onInitData and onInitViews, then push fragments with switchFragment into a content container
 * inflated from the base layout. A private Tab keeps the fragment stack and adds, removes and
 * shows fragments with transactions that are executed immediately. Back presses go to the top
 * fragment, or close the activity when the stack is empty. Saved state marks the activity as
 * recreated, and an activity recreated from such a bundle finishes itself instead of rebuilding.
 */
package com.tortatix.pwrdsdk_base.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.util.ActivityManager;
import com.tortatix.pwrdsdk_base.net.RequestManager;

import java.util.Stack;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Id of the container that each pushed fragment is added to; it is set in initViews from the
     * base layout.
     */
    protected int mContentViewId;
    protected Context mContext;
    /**
     * Fragment class and arguments that are written to saved state and read back from it; this
     * class only stores them.
     */
    protected Class<? extends Fragment> mFragmentClazz;
    protected Bundle mFragmentBundle = new Bundle();
    protected ConstraintLayout mRootView;

    private Tab mTabNow;
    private FragmentManager mFragmentManager;
    private InputMethodManager mInputMethodManager;

    /**
     * This key and value are written on every save, so finding them in onCreate means the activity
     * is being recreated from saved state.
     */
    private static final String FLAG_ACTIVITY_RECREATED = "flag_activity_recreated";
    private static final String VALUE_ACTIVITY_RECREATED = "value_activity_recreated";

    private final int TAB_DEFAULT_NOTAB_VIEW = 0x00;

    protected abstract void onInitData(Intent intent);

    protected abstract void onInitViews();

    private void initData(Intent intent) {
        mFragmentManager = getSupportFragmentManager();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        onInitData(intent);
    }

    private void initViews() {
        mTabNow = new Tab(TAB_DEFAULT_NOTAB_VIEW);
        // Inflated without a parent and then set as the content view; the layout and id are looked
        // up by name through ResourceUtil.
        mRootView = (ConstraintLayout) getLayoutInflater().inflate(ResourceUtil.getLayoutId(mContext,"base_activity_layout"), null);
        setContentView(mRootView);
        mContentViewId = ResourceUtil.getId(mContext,"content_layout");
        onInitViews();
    }

    public void finishSelf() {
        finish();
    }

    private void restoreData(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("fragmentClazz")) {
            // Both values are read only when the class key exists, so a bundle without it leaves
            // the current values untouched.
            mFragmentClazz = (Class<? extends Fragment>) savedInstanceState.getSerializable("fragmentClazz");
            mFragmentBundle = savedInstanceState.getBundle("fragmentBundle");
        }
    }

    public BaseFragment getCurrentFragment() {
        // Casts the top entry to BaseFragment. peek throws on an empty stack, so callers check
        // isEmpty first.
        return (BaseFragment) mTabNow.fragments.peek().fragment;
    }

    protected void goBack(Bundle bundle) {
        hiddenInputKeyboard();
        mTabNow.goBack(bundle);
    }

    protected void hiddenInputKeyboard() {
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from a launched activity is passed on as this activity's result and closes
        // it; any other result goes to the top fragment.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finishSelf();
            return;
        }
        if (!mTabNow.fragments.isEmpty()) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!mTabNow.fragments.isEmpty()) {
            getCurrentFragment().onBackPressed();
        } else {
            finishSelf();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        ActivityManager.getInstance().addActivity(this);

        // Every onSaveInstanceState writes this flag, so a bundle that carries it closes the
        // activity instead of initializing it again.
        if (savedInstanceState != null && VALUE_ACTIVITY_RECREATED.equals(savedInstanceState.getString(FLAG_ACTIVITY_RECREATED, null))) {
            finishSelf();
        } else {
            initData(getIntent());
            // Runs after initData, so a restored fragment class and arguments replace any values
            // onInitData may have set.
            restoreData(savedInstanceState);
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        // Cancels the requests grouped under this activity's toString value.
        RequestManager.getInstance().cancelRequests(toString());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so that it always goes through the fragment-stack handling
        // in onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hiddenInputKeyboard();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreData(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("fragmentClazz", mFragmentClazz);
        outState.putBundle("fragmentBundle", mFragmentBundle);
        outState.putString(FLAG_ACTIVITY_RECREATED, VALUE_ACTIVITY_RECREATED);
    }


    public void setActivityBackgroundTransparent() {
        if (mRootView != null) {
            mRootView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    protected void switchFragment(Class<? extends Fragment> fragmentClazz, Bundle arguments) {
        switchFragment(fragmentClazz, arguments, BaseFragment.SwitchType.NORMAL);
    }

    protected void switchFragment(Class<? extends Fragment> fragmentClazz, Bundle arguments, int mode) {
        hiddenInputKeyboard();
        // A null class closes the activity instead of pushing a fragment.
        if (fragmentClazz == null) {
            finishSelf();
        } else {
            mTabNow.addFragment(fragmentClazz, arguments, mode);
        }
    }

    protected void updateRootViewBg(int color) {
        if (mRootView != null) {
            mRootView.setBackgroundColor(color);
        }
    }
    protected boolean currentFragmentIsTheLastOne(BaseFragment baseFragment){
        // True only when the stack holds exactly one entry and that entry wraps the given
        // fragment.
        return !mTabNow.fragments.isEmpty()&&mTabNow.fragments.size()==1&&mTabNow.fragments.lastElement().fragment.equals(baseFragment);
    }

    private class Tab {
        /**
         * The top of the stack is the visible fragment. Entries compare by class name, so two
         * instances of one class count as equal.
         */
        private Stack<FragmentWrapper> fragments = new Stack<FragmentWrapper>();
        private int id;
        private String tag;
        private View view;

        private Tab(int id) {
            this.id = id;
        }

        /**
         * The new fragment is created first so that its wrapper can be compared. With CLEAR_TOP
         * and an entry of the same class, entries are popped and removed down to and including
         * that entry; for a stack A,B,C, pushing B leaves A and then adds a new B. With
         * CLEAR_CURRENT, the top entry is removed. The new fragment is then added and the
         * transaction executed before the push, so the stack matches the fragment manager.
         */
        private void addFragment(Class<? extends Fragment> fragmentClazz, Bundle arguments, int mode) {
            FragmentWrapper fragmentWrapper = new FragmentWrapper();
            fragmentWrapper.fragment = Fragment.instantiate(BaseActivity.this, fragmentClazz.getCanonicalName(), arguments);
            fragmentWrapper.tag = fragmentClazz.getCanonicalName();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (mode == BaseFragment.SwitchType.CLEAR_TOP && fragments.contains(fragmentWrapper)) {
                while (!fragments.empty() && !fragments.peek().equals(fragmentWrapper)) {
                    transaction.remove(fragments.pop().fragment);
                }
                transaction.remove(fragments.pop().fragment);
            }
            if (mode == BaseFragment.SwitchType.CLEAR_CURRENT && !fragments.empty()) {
                transaction.remove(fragments.pop().fragment);
            }
            // The previous top is neither removed nor hidden, only sent onPause, so it stays in
            // the container underneath the new fragment.
            if (!fragments.empty()){
                fragments.peek().fragment.onPause();
            }

            transaction.add(mContentViewId, fragmentWrapper.fragment);
            // Allowing state loss lets the switch go through even after onSaveInstanceState, and
            // executePendingTransactions applies it synchronously.
            transaction.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
            fragments.push(fragmentWrapper);
        }

        private boolean goBack(Bundle data) {
            // With one fragment or none left, going back closes the activity instead of emptying
            // the stack.
            if (fragments.size() > 1) {
                removeCurrentFragment();
                showLastFragment(data);
                return true;
            }
            finishSelf();
            return false;
        }

        private void removeCurrentFragment() {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.remove(fragments.pop().fragment);
            transaction.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }

        private void showLastFragment(Bundle bundle) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            Fragment fragment = fragments.peek().fragment;

            // Result data is delivered before the fragment is resumed and shown; a null bundle
            // skips onFragmentResult.
            if (fragment instanceof BaseFragment && bundle != null) {
                ((BaseFragment) fragment).onFragmentResult(bundle);
            }

            fragment.onResume();
            transaction.show(fragment);
            transaction.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }

        private class FragmentWrapper {
            private Fragment fragment;
            private String tag;

            @Override
            public boolean equals(Object obj) {
                // Equality uses only the class-name tag, so contains and peek().equals match any
                // entry of the same fragment class.
                return this.tag.equals(((FragmentWrapper) obj).tag);
            }
        }
    }
}
