/*
 * Shows a web page under a title bar: the help center when the WEBVIEW_SHOW_TYPE argument is true,
 * otherwise the user agreement. onInitData builds mUrl from a UserManager address plus a suffix
 * string resource. onInitView inflates the layout, fills the annotated view fields, then setViews
 * configures the WebView and its two clients and loads mUrl, so mUrl must be set before the view
 * is built. Two fields are shared across the callbacks. mUrl follows every intercepted navigation,
 * so retry reloads the last requested address. isReceiveError is set by showErrorView, cleared by
 * loadUrl, and read by the title callback and by recordEvent.
 */
package com.tortatix.pwrdsdk_lib.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.annotaion.ViewMapping;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.ViewInjector;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.track.EventTracker;
import com.tortatix.pwrdsdk_lib.ui.base.BaseLanguageFragment;
import com.tortatix.pwrdsdk_lib.ui.view.SdkHeadTitleView;

public class FragmentTitleWebView extends BaseLanguageFragment {

    public static final String TAG = "---FragmentTitleWebView---";
    /**
     * Bundle key read in onInitData; when it is absent or false, the fragment opens the user
     * agreement.
     */
    public static final String WEBVIEW_SHOW_TYPE = "webview_show_type";

    //控件
    @ViewMapping(str_ID = "global_title_web_view_title", type = "id")
    private SdkHeadTitleView mHeadTitleView;
    @ViewMapping(str_ID = "global_title_web_view_web", type = "id")
    private WebView mWebView;
    @ViewMapping(str_ID = "global_warm_prompt_error", type = "id")
    private ConstraintLayout mErrorView;
    @ViewMapping(str_ID = "global_title_web_view_progress", type = "id")
    private ProgressBar mProgressBar;
    @ViewMapping(str_ID = "global_title_web_view_retry", type = "id")
    private Button mRetryBtn;

    private String mUrl;
    /**
     * Only loadUrl clears this flag, on the first load and on retry. Navigations that the client
     * reloads through view.loadUrl keep whatever value it had.
     */
    private boolean isReceiveError;
    /**
     * 用于打开网页的类型
     * true:打开的是helpCenter
     * false:打开的是user agreement
     */
    private boolean showHelpView;

    /**
     * 隐藏错误页
     */
    private void hideErrorView() {
        // Leaves isReceiveError untouched; the retry button clears it right after through loadUrl.
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * 根据打开的网页类型设置标题文字
     *
     * @param context
     */
    private void initResourcesView(Context context) {
        // Also called after errors and on language change, so the fixed title replaces any page
        // title the WebView delivered.
        if (showHelpView) {
            mHeadTitleView.setTitleText(ResourceUtil.getString(context, "global_lib_help"));
        } else {
            mHeadTitleView.setTitleText(ResourceUtil.getString(context, "global_lib_law_law_article"));
        }
    }


    /**
     * 由于加载默认的webview的时候，isReceiveError的值会保持上次调用状态
     * 所以，加载默认地址的时候，重新把isReceiveError的值复原为false
     *
     * @param url
     */
    private void loadUrl(String url) {
        // onPageFinished records success or failure from this flag, and onReceivedTitle keeps the
        // fixed title while it is set.
        isReceiveError = false;
        mWebView.loadUrl(url);
    }

    /**
     * 埋点打点
     * User Agreement中跳转的页面记录加载结果（成功or失败）
     * helpCenter记录打开事件
     *
     * @param url
     */
    private void recordEvent(String url) {
        // The user agreement start page (getArticleUrl() plus the html suffix) is skipped. The help
        // center records an open event on every finished page, including redirects.
        if (!TextUtils.isEmpty(url) && !showHelpView && !url.equals(UserManager.getInstance().getArticleUrl() + ResourceUtil.getString(mActivity, "global_lib_html_suffix"))) {
            // The outcome comes from isReceiveError as it stands when the page finishes, so an
            // error reported earlier in the same load is recorded as "failed".
            EventTracker.recordPageResult(mActivity, url, isReceiveError ? "failed" : "success");
        }
        if (showHelpView) {
            EventTracker.recordHelpPage(mActivity);
        }
    }

    /***
     * 初始化View
     */
    private void setViews() {
        mHeadTitleView.setVisibility(View.VISIBLE);
        mHeadTitleView.setLeftVisibility(View.VISIBLE);
        // The back arrow goes through onBackPressed, so it steps back through WebView history
        // before leaving the fragment. The close callback does nothing.
        mHeadTitleView.setClickHeadListener(new SdkHeadTitleView.ClickHeadListener() {
            @Override
            public void clickNavBack() {
                //返回键
                onBackPressed();
            }

            @Override
            public void clickNavClose() {

            }
        });

        // mUrl may by now hold a redirected address rather than the start page, and retry reloads
        // that address.
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorView();
                loadUrl(mUrl);
            }
        });

        //refresh title language
        initResourcesView(mActivity);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        // Wide viewport plus overview mode scale the page to fit the view width, with zoom
        // switched off above.
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSavePassword(false);
        webSetting.setSaveFormData(false);
        //不使用缓存
        webSetting.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

        // With no cache and no DOM storage, each load fetches fresh content and pages cannot keep
        // local storage data.
        webSetting.setDomStorageEnabled(false);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new WebViewClient() {

            /**
             *
             * @param view 被重定向的WebView
             * @param request 向 WebView 发出请求的资源
             * @return true 由应用自行处理该URL
             *         false 交给WebView继续加载该URL
             */
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtil.info(TAG + "shouldOverrideUrlLoading : " + "N " + request.getUrl());
                // Each intercepted navigation is stored in mUrl, so the retry button targets the
                // most recent address.
                mUrl = request.getUrl().toString();
                // For the help center, the default WebViewClient result (false) lets the WebView
                // load the URL itself. The user agreement loads it explicitly into this same view
                // and returns true.
                if (showHelpView) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    //userAgreement在当前WebView中加载跳转的地址
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Same logic for platforms below N, which pass only the URL string.
                LogUtil.info(TAG + "shouldOverrideUrlLoading : < N " + url);
                mUrl = url;
                if (showHelpView) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner that onPageStarted showed, then reports the page through
                // recordEvent.
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                recordEvent(url);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.error(TAG + "onReceivedError : errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
                showErrorView();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtil.error(TAG + "onReceivedError : ");
                //在这里进行资源和网页的请求进行错误回调区别判断
                if (request.isForMainFrame()) {
                    showErrorView();
                }
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error) {
                super.onReceivedHttpError(view, request, error);
                int statusCode = error.getStatusCode();
                // Only a 404 or 500 on the page itself shows the error layout, as with load errors
                // above. Other status codes, and any on subresources, are only logged.
                if (request.isForMainFrame() && (404 == statusCode || 500 == statusCode)) {
                    showErrorView();
                }
                LogUtil.error(TAG + "statusCode : " + statusCode);
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar takes the WebView's 0–100 progress value directly.
                mProgressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.info(TAG + "onReceivedTitle : " + title);
                // The page's own title replaces the fixed title only while no error is flagged.
                if (!isReceiveError) {
                    mHeadTitleView.setTitleText(title);
                } else {
                    // The fixed title stays while an error is showing, whichever of this and
                    // showErrorView runs first.
                    initResourcesView(mActivity);
                }
            }
        });
        // Goes through loadUrl rather than the WebView directly, so isReceiveError starts out
        // false.
        loadUrl(mUrl);
    }

    /**
     * 显示webview加载错误的布局界面
     */
    private void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        // Setting the flag makes later title callbacks and recordEvent treat this load as failed.
        // The fixed title is restored in case a page title already replaced it.
        isReceiveError = true;
        initResourcesView(mActivity);
    }


    @Override
    public void onBackPressed() {
        // Back walks WebView history first and only closes the fragment when no earlier page is
        // left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onInitData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, or without the key, showHelpView stays false and the user
            // agreement is chosen.
            showHelpView = bundle.getBoolean(WEBVIEW_SHOW_TYPE, false);
        }
        LogUtil.info(TAG + "onInitData showHelpView : " + showHelpView);
        if (showHelpView) {
            mUrl = UserManager.getInstance().getHelpUrl() + ResourceUtil.getString(mActivity, "global_lib_html_suffix");
        } else {
            // This address is also the one recordEvent skips when recording page results.
            mUrl = UserManager.getInstance().getArticleUrl() + ResourceUtil.getString(mActivity, "global_lib_html_suffix");
        }
        LogUtil.info(TAG + "url : " + mUrl);
    }

    @Override
    protected View onInitView(View view) {
        // Inflated with no parent. ViewInjector must fill the @ViewMapping fields before setViews
        // uses them.
        ConstraintLayout mContainer = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "global_fragment_title_webview"), null);
        ViewInjector.inject(this, mContainer);
        setViews();
        return mContainer;
    }

    @Override
    protected void refreshViewForLanguageChanged(Context mContext) {
        // On a language change the fixed title is re-applied, replacing any page title.
        initResourcesView(mContext);
    }

}
