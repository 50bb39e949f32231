package com.tortatix.gateway.gwsdk_library;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface IGWSdkAPICallback {

    interface ISdkPayCallback {
        /**
         * data is the paid order as the gateway answered it (JSON).
         */
        void onPaySuccess(String data);

        void onPayFailure();

        void onPayCancel();
    }

    interface ISdkSkuDetailsCallback {
        void onQuerySuccess(List<SkuDetails> skuDetailsList);

        void onQueryFailure();
    }
}
