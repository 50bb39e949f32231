/*
 * Runs two Google Play flows for a payment gateway: a product query, which starts
 * GooglePurchaseActivity at once, and a payment, which first fetches the order from the gateway
 * server on a background thread and then opens the same activity from the main thread. The intents
 * carry the SKUs, an is_purchase flag and, for a payment, the user and order ids. The game's
 * callback is handed to GWSdkPayManager before the activity starts. initGateWaySDK must run before
 * doSdkPay, because request builds every URL from the serverUrl that init reads.
 */
package com.tortatix.gateway.gwsdk_library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatix.gateway.gwsdk_library.b.EventReporter;
import com.tortatix.gateway.gwsdk_library.c.SdkLog;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 支付网关SDK入口: product queries and payments of gateway orders, both run by
 * GooglePurchaseActivity. The gateway server's address is the "gateway_server_url" setting of the
 * app's resources.
 */
public class GWSdkPlatform {
    /**
     * The gateway's success value for the "code" field of an answer, compared in request; it is
     * not Activity.RESULT_OK.
     */
    private static final int RESULT_OK = 0;
    /**
     * One worker thread, so gateway requests run one at a time in the order they were submitted.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Created lazily under the class lock by getInstance, so every caller shares one serverUrl.
     */
    private static GWSdkPlatform instance;
    /**
     * Read by request as the prefix of every path; it stays null until initGateWaySDK has run.
     */
    private String serverUrl;

    private GWSdkPlatform() {
    }

    public static synchronized GWSdkPlatform getInstance() {
        if (instance == null) {
            instance = new GWSdkPlatform();
        }
        return instance;
    }

    /**
     * key is the gateway config, which is kept hidden and not read here.
     */
    public void initGateWaySDK(Activity activity, String appId, int channel, String key) {
        // getIdentifier returns 0 for a missing resource, and getString(0) then throws
        // Resources.NotFoundException, so an app without the string fails here.
        int id = activity.getResources().getIdentifier("gateway_server_url", "string", activity.getPackageName());
        serverUrl = activity.getString(id);
        EventReporter.initAppInfo(activity, channel);
        EventReporter.reportInitPayGateWay(activity);
        SdkLog.debug("GWSdkPlatform---init appId:" + appId + " channel:" + channel);
    }

    /**
     * A query only: is_purchase false, and no user or order id, so the gateway server is not
     * contacted.
     */
    public void getPurchaseProducts(Context context, ArrayList<String> products, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        GWSdkPayManager.getInstance().setSkuCallback(callback);
        Intent intent = new Intent(context, GooglePurchaseActivity.class);
        intent.putStringArrayListExtra("product_sku", products);
        intent.putExtra("is_purchase", false);
        startPurchaseActivity(context, intent);
    }

    /**
     * Asks the gateway for the order's product, then buys it; an order the gateway refuses fails
     * without reaching Google Play.
     */
    public void doSdkPay(final Context context, String gameId, final String uid, final String gatewayOrderId,
                         final IGWSdkAPICallback.ISdkPayCallback callback) {
        // Both values are URL-encoded so they cannot add query parameters; for example an order id
        // "A 1&x" becomes "A%201%26x".
        final String path = "/order?gameId=" + Uri.encode(gameId) + "&orderId=" + Uri.encode(gatewayOrderId);
        execute(new Runnable() {
            @Override
            public void run() {
                JsonObject order = null;
                try {
                    // A null body makes request do a GET; it blocks, which is why this runs on the
                    // executor thread.
                    order = request(path, null);
                } catch (Exception e) {
                    // Any failure lands here: network errors, a status other than 200, a non-zero
                    // gateway code or unparsable JSON. Each one leaves order null.
                    SdkLog.error("GWSdkPlatform---order " + gatewayOrderId + ": " + e);
                }
                // A final copy, so the main-thread Runnable can capture the result.
                final JsonObject result = order;
                // Callbacks and startActivity run on the main thread, never on the executor
                // thread.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A failed or empty lookup ends the flow before any pay callback is
                        // registered or any activity is started.
                        if (result == null) {
                            callback.onPayFailure();
                            return;
                        }
                        // Registered only once the gateway has returned the order, so a refused
                        // order never replaces the pay callback.
                        GWSdkPayManager.getInstance().setPayCallback(callback);
                        ArrayList<String> products = new ArrayList<>();
                        // The purchase always carries exactly one SKU: the productId of the
                        // gateway's order, not a product chosen by the caller.
                        products.add(result.get("productId").getAsString());
                        Intent intent = new Intent(context, GooglePurchaseActivity.class);
                        intent.putStringArrayListExtra("product_sku", products);
                        intent.putExtra("is_purchase", true);
                        intent.putExtra("user_id", uid);
                        intent.putExtra("order_id", gatewayOrderId);
                        startPurchaseActivity(context, intent);
                    }
                });
            }
        });
    }

    private static void startPurchaseActivity(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    static void runOnMain(Runnable runnable) {
        // Posting defers the Runnable until the main thread finishes its current work, even when
        // the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Blocking: call it from the background thread. Returns the answer's data; a refusal by the
     * gateway throws with its code and message.
     */
    JsonObject request(String path, JsonObject body) throws IOException {
        // openConnection does not connect yet; the timeouts set below still apply.
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        // 10 s to connect and 10 s for each read, so a stalled server fails the payment after
        // roughly that time instead of holding the single worker thread forever.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // With a body the request is a JSON POST; without one it stays a GET, the
            // HttpURLConnection default.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                // The body must be written and closed before the response code is requested.
                out.close();
            }
            // Only exactly 200 passes; other 2xx answers such as 204 also throw.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                text.write(buffer, 0, n);
            }
            in.close();
            // The whole body is decoded as UTF-8 and then parsed. Malformed JSON, or JSON that is
            // not an object, throws Gson's runtime exceptions, not IOException; doSdkPay catches
            // Exception, so both kinds of error end in onPayFailure.
            JsonObject answer = JsonParser.parseString(text.toString("UTF-8")).getAsJsonObject();
            // For example, {"code":0,"data":{...}} passes, while {"code":5,"msg":"closed"} throws
            // "gateway 5: closed".
            if (answer.get("code").getAsInt() != RESULT_OK) {
                throw new IOException("gateway " + answer.get("code") + ": " + answer.get("msg").getAsString());
            }
            // Gson returns null when "data" is absent, so a success answer without data reaches
            // doSdkPay as null and is treated like a failure.
            return answer.getAsJsonObject("data");
        } finally {
            // Runs on every path, including the throws above, so the connection is always
            // released.
            connection.disconnect();
        }
    }
}
