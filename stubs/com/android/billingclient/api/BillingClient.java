/*
 * Unlike Play Billing 1.x, onBillingServiceDisconnected is never called here, so the connection
 * ends only through endConnection.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing 1.x (the Play Store's billing service; the library is not
 * served in this shape). Products come from the catalogue file (sku, price, currency, title);
 * a purchase answers unpaid (the user cancelled), so nothing is owned. A paid purchase stays
 * owned until consumed. Answers come on the main thread, as Play's do.
 */
public class BillingClient {
    private static String catalogue = "stubs/com/android/billingclient/api/catalogue.json";
    private static boolean paid;
    private static final List<Purchase> owned = new ArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JSONArray products;

    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /**
     * Billing is unavailable when the catalogue can't be read.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        int code = BillingResponse.OK;
        try {
            products = new JSONArray(new String(Files.readAllBytes(Paths.get(catalogue)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            code = BillingResponse.BILLING_UNAVAILABLE;
        }
        final int responseCode = code;
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(responseCode);
            }
        });
    }

    public boolean isReady() {
        return products != null;
    }

    public void endConnection() {
        products = null;
    }

    /**
     * Unknown SKUs are left out of the answer, which is OK even when none is known.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        // Before startConnection, or after endConnection, this answers OK with an empty list,
        // where Play Billing 1.x answers SERVICE_DISCONNECTED with a null list.
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                JSONObject product = find(sku);
                if (product != null) {
                    details.add(new SkuDetails(skuJson(product)));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(BillingResponse.OK, details);
            }
        });
    }

    /**
     * As in 1.x: OK when the purchase screen opened (its result goes to the listener); any other
     * code goes to the listener too and is returned.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSku();
        int code;
        List<Purchase> purchases = null;
        // With no catalogue loaded, every SKU is unknown, so a client that is not ready gets
        // ITEM_UNAVAILABLE here, where Play Billing 1.x returns SERVICE_DISCONNECTED.
        if (find(sku) == null) {
            code = BillingResponse.ITEM_UNAVAILABLE;
        } else if (ownedPurchase(sku) != null) {
            code = BillingResponse.ITEM_ALREADY_OWNED;
        } else if (!paid) {
            code = BillingResponse.USER_CANCELED;
        } else {
            Purchase purchase = newPurchase(sku);
            synchronized (owned) {
                owned.add(purchase);
            }
            purchases = Collections.singletonList(purchase);
            code = BillingResponse.OK;
        }
        final int responseCode = code;
        final List<Purchase> result = purchases;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(responseCode, result);
            }
        });
        return code == BillingResponse.USER_CANCELED ? BillingResponse.OK : code;
    }

    /**
     * skuType is ignored and readiness is not checked, while Play Billing 1.x queries purchases of
     * that type and gives SERVICE_DISCONNECTED when not ready.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (owned) {
            return new Purchase.PurchasesResult(new ArrayList<>(owned));
        }
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        // Readiness is not checked here, unlike Play Billing 1.x, which answers
        // SERVICE_DISCONNECTED when not ready.
        int code = BillingResponse.ITEM_NOT_OWNED;
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    owned.remove(purchase);
                    code = BillingResponse.OK;
                    break;
                }
            }
        }
        final int responseCode = code;
        handler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(responseCode, purchaseToken);
            }
        });
    }

    private JSONObject find(String sku) {
        for (int i = 0; products != null && i < products.length(); i++) {
            JSONObject product = products.optJSONObject(i);
            if (product.optString("sku").equals(sku)) {
                return product;
            }
        }
        return null;
    }

    private Purchase ownedPurchase(String sku) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getSku().equals(sku)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private static String skuJson(JSONObject product) throws JSONException {
        BigDecimal price = new BigDecimal(product.getString("price"));
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(product.getString("currency")));
        return new JSONObject()
                .put("productId", product.getString("sku"))
                .put("type", SkuType.INAPP)
                .put("price", format.format(price))
                .put("price_amount_micros", price.movePointRight(6).longValue())
                .put("price_currency_code", product.getString("currency"))
                .put("title", product.getString("title"))
                .put("description", product.getString("title"))
                .toString();
    }

    private Purchase newPurchase(String sku) {
        try {
            return new Purchase(new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
