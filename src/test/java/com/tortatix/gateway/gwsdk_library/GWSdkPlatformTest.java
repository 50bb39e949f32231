package com.tortatix.gateway.gwsdk_library;

import static com.tortatix.dfga.sdk.DfgaPlatformTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortatix.dfga.sdk.DfgaPlatformTest;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GWSdkPlatformTest {
    private static final String GEM60 = "com.brimemex.gp.mk.gem60";
    private static final String GEM330 = "com.brimemex.gp.mk.gem330";
    private static final String UNKNOWN = "com.brimemex.gp.mk.gem999";
    private static final String CATALOGUE = "stubs/com/android/billingclient/api/catalogue.json";

    private StandInServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    /**
     * Each callback appends one word, so the order of answers across several calls can be
     * asserted.
     */
    private final IGWSdkAPICallback.ISdkSkuDetailsCallback skuCallback = new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
        @Override
        public void onQuerySuccess(List<SkuDetails> skuDetailsList) {
            results.add("query");
        }

        @Override
        public void onQueryFailure() {
            results.add("queryFailure");
        }
    };

    private final IGWSdkAPICallback.ISdkPayCallback payCallback = new IGWSdkAPICallback.ISdkPayCallback() {
        @Override
        public void onPaySuccess(String data) {
            results.add("success " + data);
        }

        @Override
        public void onPayFailure() {
            results.add("failure");
        }

        @Override
        public void onPayCancel() {
            results.add("cancel");
        }
    };

    @Before
    public void setUp() throws Exception {
        DfgaPlatformTest.resetSingletons();
        billing("paid", false);
        billing("catalogue", CATALOGUE);
        ((List<?>) billing("owned", null)).clear();
        server = StandInServer.start(StandInServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // App id "1001" is the one the orders below are created under.
        GWSdkPlatform.getInstance().initGateWaySDK(activity, "1001", 23, "config");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        billing("paid", false);
        ((List<?>) billing("owned", null)).clear();
        billing("catalogue", CATALOGUE);
    }

    @Test
    public void productQueryReportsTheInvalidOne() {
        // The unknown id is not in the catalogue, yet the query still answers success; the unknown
        // id is reported in an invalidProductIdToGWSDK event instead.
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, new ArrayList<>(Arrays.asList(GEM60, UNKNOWN, GEM330)), skuCallback);
        runPurchase();
        assertEquals(Arrays.asList("query"), results);
        // Advancing the clock a minute runs the SDK's delayed event upload.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        await(() -> gatewayEvent("invalidProductIdToGWSDK") != null);
        assertEquals("[" + UNKNOWN + "]", gatewayEvent("invalidProductIdToGWSDK").get("products").getAsString());
    }

    @Test
    public void unknownOrEmptyProductListFails() {
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, new ArrayList<>(Arrays.asList(UNKNOWN)), skuCallback);
        runPurchase();
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, new ArrayList<String>(), skuCallback);
        runPurchase();
        assertEquals(Arrays.asList("queryFailure", "queryFailure"), results);
    }

    @Test
    public void billingSetupFailureOrUnknownOrderFails() throws Exception {
        // This order id was never created on the server; the call answers without starting a
        // purchase activity, so the test waits on results rather than calling runPurchase.
        GWSdkPlatform.getInstance().doSdkPay(activity, "1001", "u1", "GW999999", payCallback);
        await(() -> !results.isEmpty());
        // A missing catalogue file, so the next query and pay fail.
        billing("catalogue", "stubs/missing.json");
        GWSdkPlatform.getInstance().getPurchaseProducts(activity, new ArrayList<>(Arrays.asList(GEM60)), skuCallback);
        runPurchase();
        GWSdkPlatform.getInstance().doSdkPay(activity, "1001", "u1", order("u1", GEM60), payCallback);
        runPurchase();
        assertEquals(Arrays.asList("failure", "queryFailure", "failure"), results);
    }

    @Test
    public void refusedPurchaseStaysOwnedAndIsSubmittedOnNextPay() throws Exception {
        billing("paid", true);
        String orderId = order("u1", GEM60);
        // The order belongs to u1 but is paid as u2: the answer is failure and the purchase stays
        // owned; paying the same order as u1 then answers success with that order id and empties
        // owned.
        GWSdkPlatform.getInstance().doSdkPay(activity, "1001", "u2", orderId, payCallback);
        runPurchase();
        assertEquals(1, ((List<?>) billing("owned", null)).size());
        GWSdkPlatform.getInstance().doSdkPay(activity, "1001", "u1", orderId, payCallback);
        runPurchase();
        assertEquals("failure", results.get(0));
        assertEquals(orderId, JsonParser.parseString(results.get(1).substring("success ".length()))
                .getAsJsonObject().get("orderId").getAsString());
        assertTrue(((List<?>) billing("owned", null)).isEmpty());
    }

    /** Starts the activity the SDK asked for, as Android would, and waits for its answer. */
    private void runPurchase() {
        // The count before the call, so the wait below needs a new answer.
        int answered = results.size();
        Intent[] started = new Intent[1];
        // The lambda writes the intent into a one-element array so it can be used after the wait.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(GooglePurchaseActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<GooglePurchaseActivity> controller = Robolectric.buildActivity(GooglePurchaseActivity.class, started[0]).setup();
        // Waits for both a new answer and the activity finishing, then takes it through pause,
        // stop and destroy.
        await(() -> results.size() > answered && controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    private String order(String userId, String productId) {
        // Creates the order on the server's gateway directly and takes data.orderId from its
        // reply.
        return server.gateway.createOrder("1001", userId, productId).getAsJsonObject("data").get("orderId").getAsString();
    }

    private JsonObject gatewayEvent(String name) {
        // The hint of the first event with that key, parsed; null until it has been uploaded,
        // which await polls for.
        for (JsonObject event : server.dfga.events()) {
            if (event.get("k").getAsString().equals(name)) {
                return JsonParser.parseString(event.get("hint").getAsString()).getAsJsonObject();
            }
        }
        return null;
    }

    /** The Play stand-in's state; only a test changes it. value null reads it. */
    private static Object billing(String name, Object value) throws Exception {
        Field field = BillingClient.class.getDeclaredField(name);
        field.setAccessible(true);
        // A null value only reads, so a field cannot be set to null through this method.
        if (value != null) {
            field.set(null, value);
        }
        return field.get(null);
    }
}
