/*
 * Collects the outcome interfaces the game implements, one per SDK operation. Failures mostly
 * carry a numeric code with a message, while cancellation and privacy refusal get their own
 * methods without data.
 */
package com.tortatix.pwrdsdk_lib;

import com.android.billingclient.api.SkuDetails;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;

import java.util.List;

/**
 * The callbacks of the SDK's public API.
 */
public interface IPwrdSdkAPICallback {

    /**
     * Only two outcomes, neither carrying data.
     */
    interface IPwrdInitCallback {
        void onInitSuccess();

        void onInitFail();
    }

    /**
     * onLoginFail's third argument is the login type of the failed login.
     */
    interface IPwrdLoginCallback {
        /**
         * On success the game receives the uid, a token and the login type together.
         */
        void onLoginSuccess(String uid, String token, String loginType);

        void onLoginFail(int code, String msg, String loginType);

        void onLoginCancel();

        /**
         * A fourth outcome besides success, failure and cancel, for the case where the privacy
         * terms are refused.
         */
        void onDisagreePrivacy();
    }

    interface IPwrdLogoutCallback {
        void onLogoutSuccess();

        void onLogoutFail(int code, String msg);
    }

    /**
     * Lists the tokens on success; refusing privacy is an outcome of its own, not a failure.
     */
    interface IPwrdGetDeviceTokenCallback {
        void onGetSuccess(List<DeviceToken> deviceTokens);

        void onGetFail();

        void onDisagreePrivacy();
    }

    interface IPwrdGetProductsCallback {
        void onQuerySuccess(List<SkuDetails> skuDetailsList);

        void onQueryFail();
    }

    /**
     * onPaySuccess carries no data, unlike the gateway's ISdkPayCallback, which receives the order
     * JSON.
     */
    interface IPwrdPayCallback {
        void onPaySuccess();

        void onPayFail(int code, String msg);

        void onPayCancel();
    }

    interface IPwrdOpenUserCenterCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    interface IOpenAIHelpCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    interface IPwrdPrivacyCallback {
        void onAgree();

        void onDisagree();
    }

    interface IShareCallback {
        void onShareSuccess();

        void onShareFail();

        void onShareCancel();
    }

    interface IPwrdNewGuestLoginCallback {
        /**
         * Returns a uid and token like a login success, but without a login type.
         */
        void onNewGuestSuccess(String uid, String token);

        void onNewGuestFail(int code, String msg);
    }

    interface IPwrdThirdBindCallback {
        void onBindSuccess(String uid);

        void onBindFail(int code, String msg);
    }

    /**
     * onCheckSuccess: the account's uid, login type name, user name and avatar.
     */
    interface IPwrdCheckThirdUserCallback {
        void onCheckSuccess(String uid, String loginType, String username, String avatar);

        /**
         * A third outcome besides success and failure, carrying no data.
         */
        void onCheckIsNull();

        void onCheckFail(int code, String msg);
    }
}
