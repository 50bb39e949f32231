/*
 * A title bar view that inflates its own layout into this FrameLayout and passes taps on to
 * listeners. Back and close taps go to ClickHeadListener, and title taps go to
 * OnClickHeaderListener. Each click handler reads its listener field when the tap happens, so a
 * listener may be set or replaced at any time. A null listener just drops the tap. Text and the
 * visibility of each side are set from outside by plain setters.
 */
package com.tortatix.pwrdsdk_lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;

/**
 * The SDK screens' title bar: back on the left, the title, close on the right (both hidden until
 * shown). A tap on the title goes to the header listener.
 */
public class SdkHeadTitleView extends FrameLayout {
    private final View mBack;
    private final View mClose;
    private final TextView mTitle;
    private ClickHeadListener mClickHeadListener;
    private OnClickHeaderListener mOnClickHeaderListener;

    public interface ClickHeadListener {
        void clickNavBack();

        void clickNavClose();
    }

    public interface OnClickHeaderListener {
        void onClickHeader();
    }

    public SdkHeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view (third argument true), so the findViewById calls
        // below find its back, close and title children by resource name.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "pwrdsdk_head_title_view"), this, true);
        mBack = findViewById(ResourceUtil.getId(context, "sdk_head_back"));
        mClose = findViewById(ResourceUtil.getId(context, "sdk_head_close"));
        mTitle = findViewById(ResourceUtil.getId(context, "sdk_head_title"));
        // The listener is looked up when the tap arrives, not when the view is built, so
        // setClickHeadListener works even after inflation.
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickHeadListener != null) {
                    mClickHeadListener.clickNavBack();
                }
            }
        });
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickHeadListener != null) {
                    mClickHeadListener.clickNavClose();
                }
            }
        });
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickHeaderListener != null) {
                    mOnClickHeaderListener.onClickHeader();
                }
            }
        });
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it only to the
     * back button; setRightVisibility does the same for close.
     */
    public void setLeftVisibility(int visibility) {
        mBack.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        mClose.setVisibility(visibility);
    }

    public void setClickHeadListener(ClickHeadListener clickHeadListener) {
        mClickHeadListener = clickHeadListener;
    }

    public void setOnClickHeaderListener(OnClickHeaderListener onClickHeaderListener) {
        mOnClickHeaderListener = onClickHeaderListener;
    }
}
