/*
 * Process-wide singleton holding pay and SKU callbacks that package classes set and others read;
 * release clears both. pay builds a JSON submit body from the submit params, order ID, the
 * purchase's original JSON and device info, on the calling thread. It posts the body to
 * "/purchase" on GWSdkPlatform's executor. It then switches to the main thread to report the
 * outcome, optionally consume the purchase, notify the pay callback, and call finishCallback,
 * which every shown path calls once.
 */
package com.tortatix.gateway.gwsdk_library;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortatix.gateway.gwsdk_library.b.EventReporter;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;
import com.tortatix.gateway.gwsdk_library.c.DeviceInfoHelper;
import com.tortatix.gateway.gwsdk_library.c.SdkLog;

/**
 * Holds the callbacks for GooglePurchaseActivity and hands its purchases to the gateway: submit,
 * consume, report, then let the activity finish.
 */
public class GWSdkPayManager {
    private static final Gson GSON = new Gson();
    private static GWSdkPayManager instance;
    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    private IGWSdkAPICallback.ISdkSkuDetailsCallback skuCallback;

    public interface PurchaseFinishCallback {
        void onPurchaseFinish();
    }

    private GWSdkPayManager() {
    }

    /**
     * Synchronized, so two threads calling at once still share one instance.
     */
    public static synchronized GWSdkPayManager getInstance() {
        if (instance == null) {
            instance = new GWSdkPayManager();
        }
        return instance;
    }

    public IGWSdkAPICallback.ISdkPayCallback getPayCallback() {
        return payCallback;
    }

    void setPayCallback(IGWSdkAPICallback.ISdkPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    public IGWSdkAPICallback.ISdkSkuDetailsCallback getSkuCallback() {
        return skuCallback;
    }

    void setSkuCallback(IGWSdkAPICallback.ISdkSkuDetailsCallback skuCallback) {
        this.skuCallback = skuCallback;
    }

    /**
     * pay uses its own payCallback parameter, not this field, so release doesn't silence a
     * purchase already in progress.
     */
    public void release() {
        payCallback = null;
        skuCallback = null;
    }

    /**
     * An empty orderId asks the gateway for this user's unpaid order of the product. A purchase
     * the gateway refuses is not consumed, so it stays owned for a later try.
     */
    public void pay(final Activity activity, final Purchase purchase, final String orderId, final SubmitParams submitParams,
                    final BillingClient billingClient, final PurchaseFinishCallback finishCallback,
                    final IGWSdkAPICallback.ISdkPayCallback payCallback, final boolean autoConsume) {
        // Gson's getAsJsonObject throws unless submitParams serializes to a JSON object; this
        // happens on the caller's thread, before any background work.
        final JsonObject body = GSON.toJsonTree(submitParams).getAsJsonObject();
        // addProperty replaces any field of the same name that came from submitParams.
        body.addProperty("orderId", orderId);
        body.addProperty("purchaseData", purchase.getOriginalJson());
        body.add("device", GSON.toJsonTree(DeviceInfoHelper.collectDeviceInfo(activity)));
        GWSdkPlatform.execute(new Runnable() {
            @Override
            public void run() {
                JsonObject data = null;
                try {
                    data = GWSdkPlatform.getInstance().request("/purchase", body);
                } catch (Exception e) {
                    SdkLog.error("GWSdkPayManager---submit " + purchase.getSku() + ": " + e);
                }
                // Copied into a final local so the main-thread runnable can read it. A request
                // that throws or returns null is treated as a refused purchase.
                final JsonObject result = data;
                GWSdkPlatform.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        EventReporter.reportConformOrder(activity, purchase.getSku(), submitParams.getUserId(), result != null ? "1" : "0");
                        if (result == null) {
                            if (payCallback != null) {
                                payCallback.onPayFailure();
                            }
                            finishCallback.onPurchaseFinish();
                            return;
                        }
                        SdkLog.debug("GWSdkPayManager---paid: " + result);
                        // Without auto-consume the purchase is reported as paid but stays owned,
                        // leaving consumption to the caller.
                        if (!autoConsume) {
                            paySuccess(result.toString(), payCallback, finishCallback);
                            return;
                        }
                        // paySuccess runs whatever the consume response code is, because the
                        // gateway has already accepted the purchase; the code only goes into the
                        // report.
                        billingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(int responseCode, String purchaseToken) {
                                EventReporter.reportDeleteGoogle(activity, purchase.getSku(), submitParams.getUserId(), orderId,
                                        responseCode == BillingClient.BillingResponse.OK ? "1" : "0", responseCode + "");
                                paySuccess(result.toString(), payCallback, finishCallback);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * payCallback may be null and is skipped; finishCallback is called without a null check, so it
     * must not be null.
     */
    private static void paySuccess(String data, IGWSdkAPICallback.ISdkPayCallback payCallback, PurchaseFinishCallback finishCallback) {
        if (payCallback != null) {
            payCallback.onPaySuccess(data);
        }
        finishCallback.onPurchaseFinish();
    }
}
