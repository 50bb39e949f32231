/*
 * Runs one store billing session for the SKUs passed in the intent. It connects a BillingClient,
 * queries in-app SKU details, and then either hands the details to the query callback or launches
 * the purchase flow for the first returned SKU. The is_purchase extra selects the mode and decides
 * which callback finishWithError notifies. Purchase results arrive in onPurchasesUpdated, which
 * passes successful or already-owned purchases to GWSdkPayManager.pay and finishes only when pay
 * reports completion. Each stage is reported through EventReporter, and onDestroy releases the
 * manager, dismisses the dialog and ends the connection.
 */
package com.tortatix.gateway.gwsdk_library.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tortatix.gateway.gwsdk_library.GWSdkPayManager;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.b.EventReporter;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;
import com.tortatix.gateway.gwsdk_library.c.ResourceUtils;
import com.tortatix.gateway.gwsdk_library.c.SdkLog;
import com.tortatix.gateway.gwsdk_library.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the client's purchases listener, so onPurchasesUpdated receives
 * the results of the flows it launches.
 */
public class GooglePurchaseActivity extends Activity implements PurchasesUpdatedListener {

    private BillingClient billingClient;

    private IGWSdkAPICallback.ISdkPayCallback payCallback;
    private IGWSdkAPICallback.ISdkSkuDetailsCallback skuCallback;

    private ArrayList<String> productSkus;
    private String currentSku;
    private String userId;
    private String orderId;
    /**
     * Set once from the intent, this flag picks purchase mode or query mode in every later branch.
     */
    private boolean isPurchase;
    private LoadingDialog loadingDialog;


    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the exit animation, so the activity closes with no visible
        // transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // productSkus is used unchecked in querySkuDetails. user_id and order_id are read only in
        // purchase mode and stay null otherwise.
        productSkus = getIntent().getStringArrayListExtra("product_sku");
        isPurchase = getIntent().getBooleanExtra("is_purchase", false);
        if (isPurchase) {
            userId = getIntent().getStringExtra("user_id");
            orderId = getIntent().getStringExtra("order_id");
        }
        // Both callbacks are taken from the shared manager at creation; either may be null, and
        // each notification point checks for that.
        payCallback = GWSdkPayManager.getInstance().getPayCallback();
        skuCallback = GWSdkPayManager.getInstance().getSkuCallback();

        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                EventReporter.reportStartConnection(GooglePurchaseActivity.this,"onBillingServiceDisconnected");
                // A lost connection ends the activity with the failure callback of the current
                // mode.
                finishWithError("onBillingServiceDisconnected");
            }

            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if (billingResponseCode != BillingClient.BillingResponse.OK) {
                    EventReporter.reportStartConnection(GooglePurchaseActivity.this,"onBillingSetupFinished: billingResponseCode != OK. Code = " + billingResponseCode);
                    finishWithError("onBillingSetupFinished: billingResponseCode != OK");
                    return;
                }
                querySkuDetails();
            }
        });
    }

    private void querySkuDetails() {
        // The dialog cannot be cancelled, so it stays up while the async query is pending; the
        // response handler dismisses it before any branch runs.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        EventReporter.reportGetProducts(this,productSkus.toString());
        SdkLog.debug("GooglePurchaseActivity---products"+productSkus.toString());
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(productSkus).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (responseCode != BillingClient.BillingResponse.OK) {
                    EventReporter.reportQuerySkuDetailsError(GooglePurchaseActivity.this,"queryProductDetails:BillingClient.BillingResponse is not OK. Code = " + responseCode);
                    finishWithError("queryProductDetails:BillingClient.BillingResponse is not OK.");
                } else if (skuDetailsList == null || skuDetailsList.size() == 0) {
                    EventReporter.reportInvalidProductId(GooglePurchaseActivity.this,productSkus.toString());
                    finishWithError("queryProductDetails:skuDetailsList is null or empty.");
                } else {
                    List<String> skuList = new ArrayList<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        SdkLog.debug("GooglePurchaseActivity---queryResult skuDetails: " + skuDetails);
                        skuList.add(skuDetails.getSku());
                    }
                    EventReporter.reportFinishGetProducts(GooglePurchaseActivity.this,skuList.toString());
                    // Example: requesting [a, b, c] and getting details for [a, c] compares 2 with
                    // 3, so invalidSkuList becomes [b] and is reported, while the flow goes on
                    // with the SKUs that were returned.
                    if(skuDetailsList.size() != productSkus.size()){
                        List<String> invalidSkuList = new ArrayList<>();
                        for (String sku : productSkus) {
                            if (!skuList.contains(sku)) {
                                invalidSkuList.add(sku);
                            }
                        }
                        EventReporter.reportInvalidProductId(GooglePurchaseActivity.this,invalidSkuList.toString());
                    }
                    if (isPurchase) {
                        // Only the first returned detail is bought; any other returned SKUs are
                        // ignored in purchase mode.
                        currentSku = skuDetailsList.get(0).getSku();
                        launchBillingFlow();
                    } else {
                        if (skuCallback != null) {
                            skuCallback.onQuerySuccess(skuDetailsList);
                        }
                        // Query mode closes right after delivering the details, without starting a
                        // purchase.
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Sends the failure to the callback of the current mode and then finishes. It is reached from
     * the connection, query, flow-launch and update checks.
     */
    private void finishWithError(String errorMsg) {
        
        SdkLog.error("GooglePurchaseActivity---" + errorMsg);
        if (isPurchase) {
            if (payCallback != null) {
                payCallback.onPayFailure();
            }
        } else {
            if (skuCallback != null) {
                skuCallback.onQueryFailure();
            }
        }
        finish();
    }

    private void launchBillingFlow() {
        // Readiness is checked again because the client could have disconnected after the query
        // returned.
        if (null == billingClient || !billingClient.isReady()) {
            finishWithError("launchBillingFlow: mBillingClient == null || !mBillingClient.isReady()");
            return;
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(currentSku)
                .setType(BillingClient.SkuType.INAPP)
                .setAccountId(userId)
                .build();
        int responseCode = billingClient.launchBillingFlow(this, flowParams);
        // result becomes "1" only for response code 0; any other code, e.g. 7, gives result "0"
        // and googleCode "7".
        String result = "0";
        if(responseCode == 0){
            result = "1";
        }
        // Only the launch outcome is reported here; the purchase result arrives later in
        // onPurchasesUpdated.
        EventReporter.reportPayGoogle(this,currentSku,userId,orderId,result,responseCode+"");

    }

    @Override
    public void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, @Nullable List<Purchase> purchases) {
        if (null == billingClient || !billingClient.isReady()) {
            finishWithError("onPurchasesUpdated: mBillingClient == null || !mBillingClient.isReady()");
            return;
        }
        // For an already-owned item, the owned in-app purchases are searched for currentSku. A
        // match is resubmitted through pay with an empty order id instead of orderId.
        if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            Purchase purchase = null;
            List<Purchase> queryList = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                    .getPurchasesList();
            for (Purchase queryItem : queryList) {
                if (currentSku.equals(queryItem.getSku())) {
                    purchase = queryItem;
                    break;
                }
            }
            if (purchase != null) {
                EventReporter.reportSupplementOrder(this,currentSku,userId);
                GWSdkPayManager.getInstance().pay(this, purchase, "", new SubmitParams(userId), billingClient,
                        new GWSdkPayManager.PurchaseFinishCallback() {
                            @Override
                            public void onPurchaseFinish() {
                                finish();
                            }
                        }, payCallback, true);
            } else {
                // No matching owned purchase is treated as a cancel, and the user sees the
                // gateway_purchase_again message.
                if (payCallback != null) {
                    payCallback.onPayCancel();
                }
                Toast.makeText(this, ResourceUtils.getString(this, "gateway_purchase_again"), Toast.LENGTH_SHORT).show();
                finish();
            }
            return;
        }
        if (responseCode != BillingClient.BillingResponse.OK) {
            SdkLog.error("GooglePurchaseActivity---购买失败");
            if (payCallback != null) {
                // USER_CANCELED maps to onPayCancel; every other non-OK code maps to onPayFailure.
                if(responseCode == BillingClient.BillingResponse.USER_CANCELED){
                    payCallback.onPayCancel();
                }else{
                    payCallback.onPayFailure();
                }

            }
            finish();
            return;
        }

        // Only the first purchase in the list is processed; a null or empty list goes through
        // finishWithError.
        Purchase purchase = null;
        if (purchases != null && !purchases.isEmpty()) {
            purchase = purchases.get(0);
        }
        if (purchase == null) {
            finishWithError("purchase is null");
            return;
        }
        SdkLog.debug("GooglePurchaseActivity---Purchase successful. Purchase is :" + purchase.getSku());

        // The activity stays open until the manager calls onPurchaseFinish, which finishes it.
        // payCallback is passed along so the manager can report the outcome.
        GWSdkPayManager.getInstance().pay(this, purchase, orderId, new SubmitParams(userId), billingClient,
                new GWSdkPayManager.PurchaseFinishCallback() {
                    @Override
                    public void onPurchaseFinish() {
                        finish();
                    }
                }, payCallback, true);
    }

    /**
     * When the client is null or not ready there is nothing to end. Otherwise the connection is
     * ended and the field cleared, so the later null checks fail fast.
     */
    private void endBillingConnection() {
        if (null == billingClient || !billingClient.isReady()) {
            return;
        }
        billingClient.endConnection();
        billingClient = null;
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These cleanup steps run on every destroy, whichever branch finished the activity, in
        // query mode as well as purchase mode.
        GWSdkPayManager.getInstance().release();
        dismissLoading();
        endBillingConnection();
    }
}
