/*
 * Handles the server's reply to a create-order request. On success it takes the gateway order id
 * and starts the gateway payment for the logged-in user. After a successful payment it sends a
 * confirm-order request, and that reply may trigger purchase tracking events. The outcome of each
 * stage goes to the pay callback held by UserManager when one is set. The game, server, role and
 * product ids given to the constructor are kept for the whole chain and reused in the payment,
 * confirm and tracking calls.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_lib.UserManager;
import com.tortatix.pwrdsdk_lib.net.LoginApi;
import com.tortatix.pwrdsdk_lib.api.observer.base.ApiBeanObserver;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.track.EventTracker;

public class GameCreateOrderObserver extends ApiBeanObserver {
    public GameCreateOrderObserver(Context context, String gameId, String serverId, String roleId, String productId) {
        super(context);
        this.gameId = gameId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.productId  = productId;
    }

    /**
     * Starts the gateway payment for the given order id. With no logged-in user it returns without
     * calling any pay callback, so the game hears nothing in that case. info is final so the
     * nested callbacks can reuse the same uid and token.
     */
    private void startPay(final String gatewayOrderId){
        final UserInfo info = UserManager.getInstance().getUserInfo();
        if(info == null){
            return;
        }
        GWSdkPlatform.getInstance().doSdkPay(mContext, gameId, info.getUid(), gatewayOrderId, new IGWSdkAPICallback.ISdkPayCallback() {
            @Override
            public void onPaySuccess(String data) {
                // The pay callback is optional, so each branch checks it before use. Success
                // reaches the game before the order is confirmed with the server, so a later
                // confirm failure is only logged.
                if(UserManager.getInstance().getPayCallback() != null){
                    UserManager.getInstance().getPayCallback().onPaySuccess();
                }
                LogUtil.debug(tag + "支付成功" + data);
                // The data string the gateway returns on success is passed unchanged into the
                // confirm-order request, together with the ids kept since construction.
                LoginApi.confirmOrder(mContext, info.getUid(), serverId, roleId, productId, data, info.getToken(), new ApiBeanObserver(mContext) {
                    @Override
                    protected void onSuccess(Object o) {
                        ConfirmOrderBean confirmOrderBean = (ConfirmOrderBean)o;
                        handleConfirmOrder(confirmOrderBean);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        LogUtil.error(tag + "confirmOrder--\tcode:" + code + "\terrorMsg:"+msg);
                    }

                    @Override
                    protected String setTag() {
                        return mContext.toString();
                    }

                    protected void handleConfirmOrder(ConfirmOrderBean confirmOrderBean) {
                        LogUtil.debug(confirmOrderBean.toString());
                        // Tracking runs only when the server sets addAdLog to 1, and the
                        // first-confirm event is added only when firstConfirm is also 1. So 1/1
                        // logs both events, 1/0 logs only the ad log, and addAdLog 0 logs neither.
                        if (confirmOrderBean.getAddAdLog() == 1) {
                            if (confirmOrderBean.getFirstConfirm() == 1) {
                                EventTracker.logFirstConfirm(info.getUid(), roleId, productId);
                            }
                            EventTracker.logAdLog(info.getUid(), roleId, productId, confirmOrderBean.getAdLogAmount(), confirmOrderBean.getAdLogCurrency());
                        }
                    }
                });
            }

            @Override
            public void onPayFailure() {
                if(UserManager.getInstance().getPayCallback() != null){
                    // The gateway failure callback carries no detail, so a fixed code 401 and
                    // message are reported instead.
                    UserManager.getInstance().getPayCallback().onPayFail(401, "error related to Google Play");
                }
                LogUtil.error(tag + "支付失败");
            }

            @Override
            public void onPayCancel() {
                if(UserManager.getInstance().getPayCallback() != null){
                    UserManager.getInstance().getPayCallback().onPayCancel();
                }
                LogUtil.debug(tag + "支付取消");
            }
        });
    }

    @Override
    protected void onSuccess(Object o) {
        // The cast relies on the create-order request this observer was attached to yielding a
        // CreateOrderBean.
        CreateOrderBean createOrderBean = (CreateOrderBean) o;
        handleOrderCreated(createOrderBean);
    }

    protected void handleOrderCreated(CreateOrderBean createOrderBean){
        LogUtil.debug(tag + "下单成功GateWayOrderId=" + createOrderBean.getGatewayOrderId());
        startPay(createOrderBean.getGatewayOrderId());
    }

    @Override
    protected void onError(int code, String msg) {
        LogUtil.error(tag + "error\tcode:" + code + "\terrorMsg:"+msg);
        // Create-order failures pass the server's code and message straight to the pay callback,
        // if one is set.
        if(UserManager.getInstance().getPayCallback() != null){
            UserManager.getInstance().getPayCallback().onPayFail(code, msg);
        }
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    private String gameId;
    private String serverId;
    private String roleId;
    private String productId;
    /**
     * Prefix for every log line written by this observer and by its nested payment and confirm
     * callbacks.
     */
    public final String tag = "--CreateOrderGameObserver--";
}
