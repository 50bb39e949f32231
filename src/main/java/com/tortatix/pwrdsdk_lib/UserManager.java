/*
 * Holds the SDK's process-wide session in one lazily created singleton: the current user and
 * third-party info, the login type, the init flag, the game's three callbacks, and the languages,
 * URLs and AIHelp settings from the server config. Setters and getters only store and return
 * values. resetState clears the login and init state while keeping the rest.
 */
package com.tortatix.pwrdsdk_lib;

import com.tortatix.pwrdsdk_lib.bean.AIHelpConfigBean;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;

import java.util.List;

/**
 * The SDK's session: the logged-in user, the game's callbacks, and what the server config gave.
 */
public class UserManager {
    private static UserManager instance;

    /**
     * Replaced as a whole by setLoginBean and set to null by clearUserInfo or resetState.
     */
    private UserInfo userInfo;
    private ThirdInfo thirdInfo;
    /**
     * Kept apart from UserInfo's own login-type string and not cleared by resetState, so it
     * outlives a reset.
     */
    private String loginType;
    private String sessionToken;
    private boolean initialized;
    /**
     * The login and logout callbacks survive resetState; only payCallback is cleared there.
     */
    private IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback;
    private IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback;
    private IPwrdSdkAPICallback.IPwrdPayCallback payCallback;
    /**
     * Together with defaultLanguage, helpUrl, articleUrl and aiHelpConfig, set from the server
     * config and left untouched by resetState.
     */
    private List<String> languages;
    private String defaultLanguage;
    private String helpUrl;
    private String articleUrl;
    private AIHelpConfigBean aiHelpConfig;
    /**
     * Read by isAiHelpInitialized, which returns this flag.
     */
    private boolean aiHelpOpened;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * null when nobody is logged in.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setLoginBean(LoginBean bean) {
        // The login type is stored as text; for example an int 3 becomes "3". Nothing from the
        // bean is kept except through the new UserInfo.
        userInfo = new UserInfo(bean.getUid(), bean.getToken(), bean.getUsername(), String.valueOf(bean.getLoginType()), bean.getAvatar());
    }

    public void clearUserInfo() {
        userInfo = null;
    }

    /**
     * The SDK torn down: no user, not initialised; the game's callbacks stay.
     */
    public void resetState() {
        // Clears exactly five fields: the user, the third-party info, the pay callback, the init
        // flag and the AIHelp flag. loginType, the session token and the config values remain.
        userInfo = null;
        thirdInfo = null;
        payCallback = null;
        initialized = false;
        aiHelpOpened = false;
    }

    public ThirdInfo getThirdInfo() {
        return thirdInfo;
    }

    public void setThirdInfo(ThirdInfo thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    /**
     * "guest", "token" or "third": how the last login was started.
     */
    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public boolean isSdkInited() {
        return initialized;
    }

    /**
     * The only place the init flag changes other than resetState, which sets it back to false.
     */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public IPwrdSdkAPICallback.IPwrdLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public IPwrdSdkAPICallback.IPwrdLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public void setLogoutCallback(IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public IPwrdSdkAPICallback.IPwrdPayCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(IPwrdSdkAPICallback.IPwrdPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * null until the server config was loaded.
     */
    public List<String> getLocalLanguages() {
        return languages;
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        this.defaultLanguage = defaultLanguage;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    /**
     * Fills the field that getHelpUrl returns.
     */
    public void setUrlHelp(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    /**
     * The user agreement's page.
     */
    public String getArticleUrl() {
        return articleUrl;
    }

    /**
     * Fills the field that getArticleUrl returns.
     */
    public void setUrlProtocol(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public AIHelpConfigBean getAiHelpConfig() {
        return aiHelpConfig;
    }

    public void setAiHelpConfig(AIHelpConfigBean aiHelpConfig) {
        this.aiHelpConfig = aiHelpConfig;
    }

    public boolean isAiHelpInitialized() {
        // Returns aiHelpOpened, the flag written by setAiHelpOpened.
        return aiHelpOpened;
    }

    public void setAiHelpOpened(boolean aiHelpOpened) {
        this.aiHelpOpened = aiHelpOpened;
    }
}
