/*
 * Each report packs one stage of the store purchase flow into a small string map (connection,
 * product lookup, order launch, confirmation, deletion) and sends it under a fixed event name.
 * initAppInfo and uploadEvent share the same constant 10, so registration and every event carry
 * that value. Callers pass plain strings, often List.toString output, and no value is checked
 * before upload.
 */
package com.tortatix.gateway.gwsdk_library.b;

import android.app.Activity;
import android.content.Context;

import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers that send payment-flow events through DfgaPlatform. Every event goes through
 * uploadEvent, so the event names and map keys used here are exactly what gets uploaded.
 */
public class EventReporter {


    /**
     * Registers app info with DfgaPlatform. The 10 passed here is the same value that uploadEvent
     * passes with every event.
     */
    public static void initAppInfo(Activity context , int channelID) {
        // Only channelID varies between callers; the "1.0.0" here is the same literal that
        // DeviceInfoHelper.getSdkVersion returns.
        DfgaPlatform.getInstance().initAppInfo(context, 10, channelID, 0, "1.0.0", AccessType.OVERSEA);
    }



    /**
     * 初始化新支付第一步---调用初始化
     */
    public static void reportInitPayGateWay(Context context){
        // Passing null is allowed: uploadEvent swaps it for an empty map, so this event goes out
        // with no keys.
        uploadEvent(context,"initPayGateWaySDK",null);
    }

    /**
     * 开始获取google商品
     */
    public static void reportGetProducts(Context context,String product) {
        HashMap<String, String> map = new HashMap<String, String>(1);
        // GooglePurchaseActivity passes the requested SKU list's toString here, e.g. "[sku_a,
        // sku_b]".
        map.put("products",product);
        uploadEvent(context,"beginGetProductsToGWSDK",map);
    }


    /**
     * GooglePurchaseActivity sends this when an already-owned item is found and resubmitted as an
     * order instead of being bought again.
     */
    public static void reportSupplementOrder(Context context,String productid,String userId) {
        HashMap<String, String> map = new HashMap<String, String>(2);
        map.put("productid",productid);
        map.put("uid",userId);
        uploadEvent(context,"supplementOrderToGWSDK",map);
    }

    /**
     * 向gw发起确认
     */
    public static void reportConformOrder(Context context,String productid,String userId,String result){
        HashMap<String, String> map = new HashMap<String, String>(3);
        map.put("productid",productid);
        map.put("uid",userId);
        map.put("result",result);
        uploadEvent(context,"conformOrderToGWSDK",map);
    }

    /**
     * 拉起google支付结果
     * @param context
     * @param productid
     * @param userId
     * @param orderId
     * @param result
     * @param googleCode
     */
    public static void reportPayGoogle(Context context,String productid,String userId,String orderId,String result,String googleCode) {
        // From GooglePurchaseActivity.launchBillingFlow, result is "1" only when the launch
        // returned 0, and googleCode is that raw code as text.
        HashMap<String, String> map = new HashMap<String, String>(5);
        map.put("productid", productid);
        map.put("uid", userId);
        map.put("orderid", orderId);
        map.put("result", result); //是否成功拉起google
        map.put("googleCode", googleCode);//拉起google的返回码
        uploadEvent(context, "payGoogleToGWSDK", map);
    }

    /**
     * Every report goes through this method. A null map becomes an empty one, and each event is
     * tagged with the same 10 that initAppInfo registers.
     */
    private static void uploadEvent(Context context,String event,Map<String,String> map) {
        if(map==null) map = new HashMap<>(1);
        DfgaPlatform.getInstance().uploadEvent(context, 10, event, map);
    }

    /**
     * 获取google商品成功
     * @param context
     * @param products
     */
    public static void reportFinishGetProducts(Context context,String products){

        HashMap<String, String> map = new HashMap<String, String>(1);
        map.put("products",products);
        uploadEvent(context,"finishGetProductsToGWSDK",map);
    }

    /**
     * Uses the same five keys as reportPayGoogle, so both events can be compared field by field.
     */
    public static void reportDeleteGoogle(Context context,String productid,String userId,String orderId,String result,String googleCode){
        HashMap<String, String> map = new HashMap<String, String>(5);
        map.put("productid",productid);
        map.put("uid",userId);
        map.put("orderid",orderId);
        map.put("result",result);
        map.put("googleCode",googleCode);
        uploadEvent(context,"deleteGoogleToGWSDK",map);

    }

    /**
     * products may be the full requested list, when the store returned nothing, or only the
     * missing subset, when some SKUs came back.
     */
    public static void reportInvalidProductId(Context context,String products) {
        HashMap<String, String> map = new HashMap<String, String>(1);
        map.put("products",products);
        uploadEvent(context,"invalidProductIdToGWSDK",map);
    }


    /**
     * 连接google计费服务失败时调用
     */
    public static void reportStartConnection(Context context,String errorInfo) {
        HashMap<String, String> map = new HashMap<String, String>(1);
        // The caller also uses this for a dropped connection, not only setup failure; errorInfo is
        // then "onBillingServiceDisconnected".
        map.put("error_info",errorInfo);
        uploadEvent(context,"startConnection", map);
    }

    /**
     * Sent when the SKU details query returns a non-OK code; the numeric code is embedded in
     * errorInfo.
     */
    public static void reportQuerySkuDetailsError(Context context,String errorInfo) {
        HashMap<String, String> map = new HashMap<String, String>(1);
        map.put("error_info",errorInfo);
        uploadEvent(context,"querySkuDetailsError", map);
    }
}
