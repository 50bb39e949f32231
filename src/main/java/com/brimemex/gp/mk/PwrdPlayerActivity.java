/*
 * Bridges a Unity game to native platform services: startup version checks and hot fixes, account
 * login, purchases, store product lookups and analytics events. Unity invokes the public methods
 * by name, and results travel back only through UnityPlayer.UnitySendMessage to the objects
 * "pre_app", "app" and "StartBG". onCreate starts SDK init and registers the login and logout
 * callbacks, then Unity calls versionCheck, and onVersionCheckFinished picks a force update, a hot
 * fix, or loading the main scene plus SDK login; ReqMobyUID and ReqPlatformData follow. The static
 * m_Step and m_ErrMessage record how far that sequence got and why it stopped, and Unity reads
 * them back through ReqThirdPartUID.
 */
package com.brimemex.gp.mk;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.solmevo.open.ILebianQueryUpdateCallback;
import com.solmevo.open.LebianWrapper;
import com.unity3d.player.UnityPlayer;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKGamePlatform;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PwrdPlayerActivity extends UnityPlayerActivity {

    /**
     * Replaced with a fresh instance on logout, so read this field at each use rather than keeping
     * an earlier reference to it.
     */
    private MobySDKWrapper m_MobySDK;
    private Context m_Context;
    /**
     * Becomes true only in onInitSuccess and is not reset anywhere in this class; GetUdid,
     * pwTrackEventAD and sendADEventWM check it before doing any work.
     */
    public static Boolean m_PwInited=false;

    /**
     * Filled by onLoginSuccess and set back to null by onLogoutSuccess, so null means no account
     * is signed in; hotFix, ReqThirdPartUID and sendADEventWM branch on it.
     */
    public static String m_PwUID;
    public static String m_PwToken;
    /**
     * Not assigned in this class; sendNotifyTokenToMobyPlatfom passes whatever value it holds,
     * null included.
     */
    public static String m_FCMToken = null;

    public static int m_Step = -1;      //0：VersionCheck，1：更新结束，2：MainPanel，3：SDK登录，4：MobyLogin，5：PlatformData。
    /**
     * Holds the failure reason for the current step; onInitFail and onLoginFail write it, steps 3,
     * 4 and 5 clear it when they start, and ReqThirdPartUID reports it to Unity.
     */
    public static String m_ErrMessage = "";

    private List<DeviceToken> deviceTokens = new ArrayList<>();


    /**
     * The context and wrapper are assigned before initSDK because the SDK callbacks and sdkLogin
     * read m_Context and m_MobySDK, and the notification channel is created before SDK init
     * starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_Context = this;
        m_MobySDK = new MobySDKWrapper(this);

        sendLog("splash", "");

        Log.i("Unity", "Before initFCM!");
        initFCM();

        initSDK();
    }

    /**
     * Only the first call, while m_Step is still -1, moves to step 0 and stores the resource
     * version; later calls, such as a retry, keep the stored version and just send a new request.
     * Any exception here is logged and turns into the platform error screen.
     */
    public void versionCheck(String strResVer) {
        try {
            Log.i("Unity", "## java resVer:" + strResVer);
            if(PwrdPlayerActivity.m_Step==-1){
                PwrdPlayerActivity.m_Step = 0;  //C#调用versionCheck才开始。
                m_MobySDK.strResVer = strResVer;
                Log.i("Unity", "##  m_MobySDK.strResVer:" + m_MobySDK.strResVer);
            }
            sendLog("begin_version_check", "");
            m_MobySDK.reqVersionCheck();
        } catch (Exception e) {
            Log.e("Unity", "versionCheck exception:" + e.toString());
            sendLog("version_check_failed", e.toString());
            UnityPlayer.UnitySendMessage("pre_app", "ShowPlatformError","");
        }
    }

    /**
     * A success at step 0 advances to step 1, and only step 1 acts on an update; any other step
     * means startup has moved on, so updates are flagged to Unity instead. Example: a check
     * finishing at step 2 with haveHotFix sends SetHaveHotFix rather than calling hotFix.
     */
    public void onVersionCheckFinished(boolean bSuccess){
        Log.i("Unity", "onVersionCheckFinished:"+bSuccess);
        if(bSuccess){
            if (PwrdPlayerActivity.m_Step == 0) {
                PwrdPlayerActivity.m_Step = 1;
            }
            // A force update takes precedence over a hot fix when both flags are set, so hotFix is
            // not queried in that case.
            if (m_MobySDK.haveForceUpdate) {
                // 强更
                Log.i("Unity", "### forceUpdate");
                if(PwrdPlayerActivity.m_Step == 1){
                    forceUpdate();
                }else{
                    UnityPlayer.UnitySendMessage("app", "SetHaveForceUpdate","");
                }
            } else if (m_MobySDK.haveHotFix) {
                Log.i("Unity", "### hotFix");
                if(PwrdPlayerActivity.m_Step == 1){
                    hotFix();
                }else{
                    UnityPlayer.UnitySendMessage("app", "SetHaveHotFix","");
                }

            } else {
                // With no update pending and a step other than 1 nothing happens, so a repeated
                // check after login does not reload the main scene.
                if(PwrdPlayerActivity.m_Step==1){
                    // 加载大世界，SDK初始化、登录
                    Log.i("Unity", "### initSDK");
                    loadMainAndInitSDK();
                }
            }

        }else{
            // Failures after step 1 are ignored here so a later recheck does not put the error
            // dialog over login or gameplay.
            if(PwrdPlayerActivity.m_Step<=1){
                // 仍在版本检测阶段，显示失败对话框。
                UnityPlayer.UnitySendMessage("pre_app", "ShowPlatformError","");
            }
        }
    }


    // 加载大世界，SDK初始化、登录
    public void loadMainAndInitSDK(){
        // Step 2 is set before sdkLogin, which moves it to 3 once its UI-thread task runs; SDK
        // init was already started in onCreate, so this only triggers login.
        PwrdPlayerActivity.m_Step = 2;
        UnityPlayer.UnitySendMessage("StartBG", "Resume","");
        UnityPlayer.UnitySendMessage("pre_app", "LoadMain","");
        sdkLogin();
    }

    /********** PW SDK Related **********/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PW SDK onActivityResult
        PwrdSDKUIPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // PW SDK onDestroy
        PwrdSDKUIPlatform.getInstance().onDestroy(m_Context);

    }

    /**
     * Registers init, login and logout callbacks in one call. sdkLogin passes no callback of its
     * own, so its outcome can only surface through the login callback registered here; this must
     * therefore run before any login attempt, which onCreate ensures.
     */
    public void initSDK() {
        Log.i("Unity", "# begin initSDK");
        sendLog("begin_init_sdk", "");

        // execute init
        PwrdSDKUIPlatform.getInstance().initPwrd(this, new IPwrdSdkAPICallback.IPwrdInitCallback() {//初始化
            @Override
            public void onInitSuccess() {
                Log.i("Unity", "##onInitSuccess");
                PwrdPlayerActivity.this.sendLog("init_sdk_success", "");
                // Only this path sets m_PwInited; onInitFail leaves it false and shows
                // ShowInitSDKError instead.
                PwrdPlayerActivity.m_PwInited = true;

            }

            @Override
            public void onInitFail() {
                PwrdPlayerActivity.m_ErrMessage = "PwrdSDK onInitFail";
                Log.i("Unity", "## onInitFail");

                UnityPlayer.UnitySendMessage("pre_app", "ShowInitSDKError", "");
                PwrdPlayerActivity.this.sendLog("init_sdk_failed", "");
            }
        }, new IPwrdSdkAPICallback.IPwrdLoginCallback() {
            @Override
            public void onLoginSuccess(String uid, String token, String debugInfo) {
                Log.i("Unity", "### onLoginSuccess");
                // The uid and token are stored before Unity is told, so a later ReqThirdPartUID or
                // sendADEventWM sees them; the token itself is masked in the log.
                PwrdPlayerActivity.m_PwUID =uid;
                PwrdPlayerActivity.m_PwToken = token;
                Log.i("Unity", "### uid:"+uid);
                Log.i("Unity", "### token:"+(token != null ? "***" : "null"));

                sendLog("on_sdk_login_success", "");

                UnityPlayer.UnitySendMessage("app", "OnThirdPartSDKLogin", PwrdPlayerActivity.m_PwUID);
            }

            @Override
            public void onLoginFail(int code, String msg, String loginType) {
                Log.i("Unity", "### onLoginFail ,"+code+","+msg);
                // Only the message is recorded; Unity gets no direct message and learns of the
                // failure through ReqThirdPartUID, which reports SDKLoginError. Cancel and privacy
                // refusal below only log.
                PwrdPlayerActivity.m_ErrMessage = "PW onLoginFail:"+msg+"["+code+"]";
                sendLog("on_sdk_login_failed", "");
            }

            @Override
            public void onLoginCancel() {
                Log.i("Unity", "### onLoginCancel");

            }

            @Override
            public void onDisagreePrivacy() {
                Log.i("Unity", "### onDisagreePrivacy");
            }
        }, new IPwrdSdkAPICallback.IPwrdLogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                Log.i("Unity", "### onLogoutSuccess");

                // 清除登录信息，重建MobySDKWrapper并保留资源版本
                PwrdPlayerActivity.m_PwUID = null;
                PwrdPlayerActivity.m_PwToken = null;
                // strResVer is stored only by the first versionCheck, guarded by m_Step being -1,
                // so it has to be copied into the new wrapper or later checks would run without
                // it.
                String verInfo = m_MobySDK.strResVer;
                m_MobySDK = new MobySDKWrapper(PwrdPlayerActivity.this);
                m_MobySDK.strResVer = verInfo;
                UnityPlayer.UnitySendMessage("app", "OnMobyLogout", "");
            }

            @Override
            public void onLogoutFail(int code, String msg) {
                Log.i("Unity", "### onLogoutFail ," + code + "," + msg);

            }
        });
    }

    /**
     * Overload whose argument is ignored; it simply delegates to sdkLogin().
     */
    public void sdkLogin(String s){
        // SDK登录
        sdkLogin();
    }
    // 尝试登录PW
    public void sdkLogin(){
        // Runs login on the UI thread and lets the device token lookup choose the route: no stored
        // tokens starts a guest login, any stored token or a failed lookup opens the SDK login
        // view, and refusing the privacy terms ends the process.
        sendLog("begin_sdk_login", "");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("Unity", "############### sdkLogin");
                // Step 3 and the cleared error are set inside the UI task, so a poll between this
                // call and the task still sees the previous step.
                PwrdPlayerActivity.m_Step = 3;
                PwrdPlayerActivity.m_ErrMessage = "";
                UnityPlayer.UnitySendMessage("StartBG", "Resume", "");
                PwrdSDKGamePlatform.getInstance().getDeviceTokens(m_Context, new IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback() {
                    @Override
                    public void onGetSuccess(List<DeviceToken> deviceTokens) {
                        if (deviceTokens.size() == 0) {
                            PwrdSDKGamePlatform.getInstance().guestLoginByGame(m_Context);
                        } else {
                            PwrdSDKUIPlatform.getInstance().loginByPwrdView(m_Context);
                        }
                    }

                    @Override
                    public void onGetFail() {
                        PwrdSDKUIPlatform.getInstance().loginByPwrdView(m_Context);
                    }

                    @Override
                    public void onDisagreePrivacy() {
                        //Close
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                });
            }
        });
    }

    /**
     * From API level O on, notifications need a channel, so one with high importance is created
     * there; creating a channel whose ID already exists does not add a second one. Older levels
     * only log.
     */
    public void initFCM(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "moby_tank_news", channelID = "metal_knight_channel";
            Log.d("Unity", "############### Create Notification Channel:"+channelName+", "+channelID);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            Log.d("Unity", "############### Got notiicationManager!!");

            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);
        }else{
            Log.d("Unity", "############### (Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT+", Build.VERSION_CODES.O:"+Build.VERSION_CODES.O);
        }

        ServiceUtil.invokeTimerPOIService(this);

    }

    /**
     * Forces the intent to the store app package so the app's page opens there; if that app is
     * missing, the ActivityNotFoundException branch opens the same page as a web address instead.
     */
    public void launchAppDetail() {
        String appPkg = getPackageName();
        String marketPkg = "com.android.vending";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
            intent.setPackage(marketPkg);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPkg)));
        }
    }
    /**
     * Last result from the hot fix query, -1 until the first result arrives.
     */
    public int hotFixResult = -1;
    /**
     * Queries for a hot fix with the application context and handles the answer asynchronously.
     * Only a QUR_NO_UPDATE result while no account is logged in leads to HotFixError; any other
     * result, or that result after login, is only logged and stored.
     */
    public void hotFix() {
        Log.i("Unity", "## hot fix");
        sendLog("begin_hot_fix", "");
        ILebianQueryUpdateCallback callback = new ILebianQueryUpdateCallback() {
            @Override
            public void onUpdateResult(int result) {
                Log.i("Unity", "### hot fix result=" + result);
                hotFixResult = result;
                PwrdPlayerActivity.this.sendLog("query_hot_fix", "");

                if(hotFixResult == ILebianQueryUpdateCallback.QUR_NO_UPDATE && PwrdPlayerActivity.m_PwUID==null){
                    // 尚未登录的情况下热更失败，进入报错界面。
                    UnityPlayer.UnitySendMessage("pre_app", "HotFixError", "");
                }
            }
        };
        LebianWrapper.queryUpdate(TankApplication.getContext(), callback);
    }

    public void forceUpdate(){
        // 强制更新
        UnityPlayer.UnitySendMessage("pre_app", "ShowForceUpdate", "");
    }

    // 检查一下PW的UID是否存在。
    public void ReqThirdPartUID(){
        // Lets Unity poll the startup state: it resends the login uid if one exists, then
        // unconditionally reports m_Step and m_ErrMessage, with the step sent before the error
        // text.
        if(PwrdPlayerActivity.m_PwUID!=null){
            UnityPlayer.UnitySendMessage("app", "OnThirdPartSDKLogin", PwrdPlayerActivity.m_PwUID);
        }
        UnityPlayer.UnitySendMessage("app", "SDKLoginStep", ""+m_Step);
        UnityPlayer.UnitySendMessage("app", "SDKLoginError", ""+m_ErrMessage);
    }

    // 检查一下Moby的UID是否存在。
    public void OnMobyLogin(String mobyUid){
        // Forwards the uid passed in, not the stored one, and only when MobySDKWrapper already
        // holds a platform user id; otherwise Unity receives nothing.
        Log.i("Unity", "### java OnMobyLogin");
        if(MobySDKWrapper.strMobyPlatformUserID!=null){
            UnityPlayer.UnitySendMessage("app", "OnMobyLogin", mobyUid);
        }
    }

    // Moby的UID已存在时直接返回，否则请求一次MobyPlatform的登录。
    public void ReqMobyUID(){
        // With a stored platform user id it answers at once; otherwise it enters step 4, clears
        // the error and starts a platform login keyed by the PW uid, so SDK login should have
        // succeeded first.
        Log.i("Unity", "### call from c# ReqMobyUID");
        if(MobySDKWrapper.strMobyPlatformUserID!=null){
            Log.i("Unity", "moby uid not null:"+MobySDKWrapper.strMobyPlatformUserID);
            UnityPlayer.UnitySendMessage("app", "OnMobyLogin", MobySDKWrapper.strMobyPlatformUserID);
        }else{
            Log.i("Unity", "moby uid is null");
            m_Step = 4;
            m_ErrMessage = "";
            m_MobySDK.mobyLogin(PwrdPlayerActivity.m_PwUID, "tortatix");
        }
    }

    /**
     * Channel, package version and hot fix version are sent before OnMobyLogin, so Unity has them
     * by the time it handles login; without a user id nothing is sent.
     */
    public void GetMobyUID(){
        if(MobySDKWrapper.strMobyPlatformUserID!=null){
            UnityPlayer.UnitySendMessage("app", "SetChannelID", MobySDKWrapper.strMobyChannel);
            UnityPlayer.UnitySendMessage("app", "SetPackageVersion", m_MobySDK.getPackageVersion());
            UnityPlayer.UnitySendMessage("app", "SetHotfixVersion", m_MobySDK.getHotFixVersion());
            UnityPlayer.UnitySendMessage("app", "OnMobyLogin", MobySDKWrapper.strMobyPlatformUserID);
        }
    }

    /**
     * Unlike GetMobyUID, sends whatever strMobyChannel holds without checking for a logged-in
     * user.
     */
    public void getChannelID(){
        UnityPlayer.UnitySendMessage("app", "SetChannelID", MobySDKWrapper.strMobyChannel);
    }

    // 请求平台数据
    public void ReqPlatformData(String s){
        // Enters step 5, the last step m_Step tracks, and clears the error; the argument is
        // ignored.
        Log.i("Unity", "### call from c# ReqPlatformData");
        PwrdPlayerActivity.m_Step = 5;
        m_ErrMessage = "";
        m_MobySDK.reqPlatformData();
    }

    /**
     * Collects device model, OS release, total RAM in megabytes and the id from GetUdid, sending
     * each to Unity as its own message; before SDK init the id is null.
     */
    public void ReqBIParameters(String s){

        String deviceModel = android.os.Build.MODEL;
        String deviceSys = android.os.Build.VERSION.RELEASE;
        long deviceRam = getTotalMemorySize(this);
        String udid = GetUdid();
        Log.i("Unity", "### ReqBIParameters:"+udid+","+deviceSys+","+deviceModel+","+deviceRam);
        UnityPlayer.UnitySendMessage("app", "SetUdid", udid);
        UnityPlayer.UnitySendMessage("app", "SetDeviceSys", deviceSys);
        UnityPlayer.UnitySendMessage("app", "SetDeviceModel", deviceModel);
        UnityPlayer.UnitySendMessage("app", "SetDeviceRam", "" + deviceRam);
    }

    /**
     * Picks the first non-empty id in a fixed order: adid, then af_id, then ndid. Example: an
     * empty adid and an af_id of "x1" give "x1"; all three empty give an empty string, while a
     * call before init returns null.
     */
    public String GetUdid(){
        if(m_PwInited){
            String udid = "";
            Map<String, String> dfids = PwrdSDKUIPlatform.getInstance().getDFUniqueIDs(PwrdPlayerActivity.this);
            String adidId = dfids.get("adid");
            String afId = dfids.get("af_id");
            String ndidId = dfids.get("ndid");
            if(adidId.length()>0){
                udid = adidId;
            }else if(afId.length()>0){
                udid = afId;
            }else if(ndidId.length()>0){
                udid = ndidId;
            }
            return udid;
        }else{
            Log.e("Unity", "Call GetUdid before pw inited!!");
            return null;
        }

    }

    /**
     * Sends the stored m_FCMToken together with the caller's token; exceptions from the wrapper
     * are logged and swallowed, so the caller never learns of a failure.
     */
    public void sendNotifyTokenToMobyPlatfom(String token){
        try{
            m_MobySDK.sendNotifyTokenToMobyPlatfom(m_FCMToken, token);
        }catch(Exception e)
        {
            Log.e("Unity", "sendNotifyTokenToMobyPlatfom exception:" + e.toString());
        }
    }


    /**
     * Reads the first line of /proc/meminfo, keeps the text from MemTotal on, strips every
     * non-digit and divides kilobytes by 1024. Example: "MemTotal: 3882640 kB" yields 3882640,
     * then 3791 megabytes with the remainder dropped. An IOException returns 0, and the context
     * argument is not used.
     */
    public static int getTotalMemorySize(Context context) {
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 2048);
            String memoryLine = br.readLine();
            String subMemoryLine = memoryLine.substring(memoryLine.indexOf("MemTotal:"));
            br.close();
            return Integer.parseInt(subMemoryLine.replaceAll("\\D+", "")) / 1024;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Copies the requested ids into a list and asks the SDK for their store details. Success sends
     * one SetSkuDetail per product followed by the literal END so Unity knows the list is
     * complete; failure sends FAILED instead, so both words act as reserved values.
     */
    public void getProductSkuDetails(String[] sku)
    {
        ArrayList<String> skuList = new ArrayList<> ();
        for(int i=0;i<sku.length;i++)
        {
            skuList.add(sku[i]);
            Log.i("Unity", "### getProductSkuDetails:"+sku[i]);
        }

        PwrdSDKUIPlatform.getInstance().getProductList(this, skuList, new IPwrdSdkAPICallback.IPwrdGetProductsCallback() {
            @Override public void onQuerySuccess(List<SkuDetails> list) {
                Log.i("Unity", "## getProductSkuDetails onQuerySuccess!!");
                ArrayList<String> skuDetailList = new ArrayList<> ();
                for(int i=0;i<list.size();i++) {
                    // Stripping the "SkuDetails: " prefix that SkuDetails.toString adds leaves
                    // Unity with just the product's JSON.
                    String msg = list.get(i).toString().replaceFirst("SkuDetails: ", "");
                    Log.i("Unity", msg);
                    UnityPlayer.UnitySendMessage("app", "SetSkuDetail", msg);
                }
                UnityPlayer.UnitySendMessage("app", "SetSkuDetail", "END");
            }
            @Override  public void onQueryFail() {
                UnityPlayer.UnitySendMessage("app", "SetSkuDetail", "FAILED");
                Log.i("Unity", "## getProductSkuDetails onQueryFailed!!");
            }
        });
    }

    /**
     * A bill number from MobySDKWrapper is needed before the SDK purchase starts. A null bill
     * number, or any exception while getting it, ends the call after a log line with no charge
     * message to Unity, so Unity gets no result in that case.
     */
    public void reqCharge(String roleId, String extraInfo, String priceAmount, String currencyCode, String quantity, String vip, String productId, String serverId)
    {
        String billNo = null;
        try {
            billNo = m_MobySDK.reqBillNo(productId, serverId, roleId, quantity, vip, priceAmount, currencyCode, extraInfo);
        } catch (Exception e) {
            Log.e("Unity", e.toString());
            billNo = null;
        }

        if(billNo == null) {
            Log.e("Unity", "Failed to get billNo");
            return;
        }

        Log.i("Unity", "BillNo:" + billNo);

        // Each pay outcome maps to one Unity message with an empty argument; the failure code and
        // text reach only the log.
        PwrdSDKUIPlatform.getInstance().gameAddCash(PwrdPlayerActivity.this, roleId, billNo, productId, serverId,"https://payment.example/V1/Sdeliver/notify/pay/10003",null, new IPwrdSdkAPICallback.IPwrdPayCallback() {
            @Override
            public void onPayCancel() {
                Log.i("Unity", "onPayCancel");
                UnityPlayer.UnitySendMessage("app", "onChargeCancel", "");
            }

            @Override
            public void onPaySuccess() {
                Log.i("Unity", "onPaySuccess");
                UnityPlayer.UnitySendMessage("app", "onChargeSuccess", "");
            }

            @Override
            public void onPayFail(int code, String msg) {
                Log.i("Unity", "onPayFail:"+code+", "+msg);
                UnityPlayer.UnitySendMessage("app", "onChargeFail", "");
            }
        });
    }

    public void showUserCenter()
    {
        PwrdSDKUIPlatform.getInstance().userCenterByPwrdView(this, new IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback() {
            @Override
            public void onOpenSuccess() {
                Log.i("Unity", "#### onOpenSuccess");
            }
            @Override
            public void onOpenFail() {
                Log.e("Unity", "#### showUserCenter.onOpenFail");
            }
        });
    }

    /**
     * Single-character levels get a leading zero before tracking: "7" becomes "07", while "12" and
     * "" pass unchanged. The login, update and logout variants below apply the same rule.
     */
    public void pwTrackEventRoleCreate(String roleid, String name, String serverid, String level)
    {
        String lv = level;
        if(level.length()==1)
            lv = "0"+level;
        Log.i("Unity", "pwTrackEventRoleCreate:" +roleid+","+name+","+serverid+","+lv);
        PwrdSDKUIPlatform.getInstance().trackEventRoleCreate(this,roleid,name,serverid,lv);
    }

    public void pwTrackEventRoleLogin(String roleid ,String name ,String serverid, String level)
    {
        String lv = level;
        if(level.length()==1)
            lv = "0"+level;
        Log.i("Unity", "pwTrackEventRoleLogin:" +roleid+","+name+","+serverid+","+lv);
        PwrdSDKUIPlatform.getInstance().trackEventRoleLogin(this,roleid,name,serverid,lv);
    }

    public void pwTrackEventRoleUpdate(String roleid ,String name ,String serverid, String level)
    {
        String lv = level;
        if(level.length()==1)
            lv = "0"+level;
        Log.i("Unity", "pwTrackEventRoleUpdate:" +roleid+","+name+","+serverid+","+lv);
        PwrdSDKUIPlatform.getInstance().trackEventRoleUpdate(this,roleid,name,serverid,lv);
    }

    public void pwTrackEventRoleLogout(String roleid ,String name ,String serverid, String level)
    {
        String lv = level;
        if(level.length()==1)
            lv = "0"+level;
        Log.i("Unity", "pwTrackEventRoleLogout:" +roleid+","+name+","+serverid+","+lv);
        PwrdSDKUIPlatform.getInstance().trackEventRoleLogout(this,roleid,name,serverid,lv);
    }

    /**
     * Ignored before SDK init, and sendADEventWM checks the same flag; level is passed as the
     * event action and eventName as its parameter.
     */
    public void pwTrackEventAD(String level,String eventName)
    {
        if(!m_PwInited)
            return;
        sendADEventWM(level,eventName);
    }

    /**
     * The alarm is held by the system outside this process, so after finish and killProcess the
     * launch intent fires and the app starts again in a new process.
     */
    public void restartApp()
    {
        Log.i("Unity", "#### restartApp");
        Intent intent_main = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent intent = PendingIntent.getActivity(this, 0, intent_main, 0);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+0, intent);  // 通过intent立即重启程序
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Success is ignored; only a failure to open is logged.
     */
    public void pwOpenAIHelperElva(String businesskey) {
        PwrdSDKUIPlatform.getInstance().openAIHelpElva(this, businesskey, new IPwrdSdkAPICallback.IOpenAIHelpCallback() {
            @Override
            public void onOpenSuccess() {
            }
            @Override
            public void onOpenFail() {
                Log.e("Unity", "#### pwOpenAIHelperElva.onOpenFail");
            }
        });
    }

    public void pwOpenAIHelpFAQS() {
        PwrdSDKUIPlatform.getInstance().openAIHelpFAQS(this, new IPwrdSdkAPICallback.IOpenAIHelpCallback() {
            @Override
            public void onOpenSuccess() {
            }
            @Override
            public void onOpenFail() {
                Log.e("Unity", "#### pwOpenAIHelpFAQS.onOpenFail");
            }
        });
    }

    /**
     * Parses the code as an integer: 1 selects simplified Chinese, 2 or any other number English.
     * A non-numeric value such as "en" throws NumberFormatException, which is caught and logged,
     * leaving the language unchanged.
     */
    public void pwSetSDKLanguage(String lng) {
        Log.i("Unity", "#### pwSetSDKLanguage:"+lng);
        try {
            if(Integer.parseInt(lng)==1){
                Log.i("Unity", lng);
                PwrdSDKUIPlatform.getInstance().setLanguage(this, Locale.SIMPLIFIED_CHINESE);
            } else
            if(Integer.parseInt(lng)==2) {
                Log.i("Unity", lng);
                PwrdSDKUIPlatform.getInstance().setLanguage(this, Locale.ENGLISH);
            }else {
                Log.i("Unity", "Unknow!!");
                PwrdSDKUIPlatform.getInstance().setLanguage(this, Locale.ENGLISH);
            }
        }catch (Exception e)
        {
            Log.i("Unity", e.toString());
        }
    }

    /**********   PW SDK end **********/

    /**********   Moby for Gameplay **********/
    public void sendLog(String strEventName, String strParam)
    {
        // The static MobySDKWrapper call works whichever wrapper instance is current, including
        // right after logout replaced it.
        MobySDKWrapper.logEvent(strEventName, strParam);
    }

    /**
     * Routes by substring, checked in order: a channel containing "1" goes only to sendADEventWM,
     * otherwise one containing "2" only to sendEventWM, otherwise both. Example: "12" matches "1"
     * first and skips sendEventWM, while "3" or "" reaches both.
     */
    public void sendLogWM(String event, String param, String logChannel)
    {
        if(logChannel.contains("1") ) {
            sendADEventWM(event, param);
        }
        else if(logChannel.contains("2"))
        {
            sendEventWM(event, param);
        }
        else
        {
            // Default: both.
            sendADEventWM(event, param);
            sendEventWM(event, param);
        }
    }

    /**
     * Posts to the UI thread and uploads under TankApplication.DFGA_GAME_TASK with the action as
     * event name; the parameter is stored under a key equal to the action name, and an empty
     * parameter sends an empty map.
     */
    public void sendEventWM(final String strAction,final String strParam) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Unity", "#### sendEventWM: " + strAction + "  param: " + strParam);
                Map<String, String> params = new HashMap<>();
                if(strParam.length()>0)
                    params.put(strAction, strParam);
                DfgaPlatform.getInstance().uploadEvent(m_Context, TankApplication.DFGA_GAME_TASK, strAction ,params);
            }
        });
    }

    /**
     * Dropped silently before SDK init; otherwise it builds the same action-keyed map as
     * sendEventWM, adds the PW uid once logged in, and passes it to the SDK's ad tracking on the
     * UI thread.
     */
    public void sendADEventWM(final String strAction,final String strParam) {

        if(!m_PwInited)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Unity", "#### sendADEventWM: " + strAction + "  param: " + strParam);
                HashMap<String, Object> params = new HashMap<>();
                if(strParam.length()>0)
                    params.put(strAction, strParam);
                if(m_PwUID != null) {
                    params.put("uid", m_PwUID);
                }
                PwrdSDKUIPlatform.getInstance().trackEventAD(strAction, params);
            }
        });
    }

    /**
     * The url key is always put, even when empty, while error is added only when non-empty;
     * gameGetServerListEvent below builds its map the same way.
     */
    public void gameUpdateAssetEvent(final String strAction, final String strUrl, final String strError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Unity", "#### gameUpdateAssetEvent: " + strAction + "  url: " + strUrl + "  error: " + strError);
                Map<String, String> params = new HashMap<>();
                params.put("url",strUrl);
                if(strError.length()>0)
                    params.put("error", strError);
                DfgaPlatform.getInstance().uploadEvent(m_Context, TankApplication.DFGA_GAME_TASK, strAction ,params);
            }
        });
    }

    public void gameGetServerListEvent(final String strAction, final String strUrl, final String strError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Unity", "#### gameGetServerListEvent: " + strAction + "  url: " + strUrl + "  error: " + strError);
                Map<String, String> params = new HashMap<>();
                params.put("url",strUrl);
                if(strError.length()>0)
                    params.put("error",strError);
                DfgaPlatform.getInstance().uploadEvent(m_Context, TankApplication.DFGA_GAME_TASK, strAction, params);
            }
        });
    }

    /**
     * Reports under the fixed name roleLoginErrorSDK with serverid always present; every other
     * field is added only when non-empty, so an empty roleid is left out rather than sent blank.
     * url goes into the map but not into the log line.
     */
    public void loginErrorEvent(final String roleid, final String serverid,final String userid,final String level,final String vip, final String error, final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Unity", "#### roleLoginErrorSDK roleid: " + roleid + "  serverid: " + serverid + "  userid: " + userid + "  level:" + level + "  vip: " + vip +  "  error: " + error);

                Map<String, String> params = new HashMap<>();
                params.put("serverid",serverid);
                if(roleid.length()>0)
                    params.put("roleid",roleid);
                if(userid.length()>0)
                    params.put("userid",userid);
                if(level.length()>0)
                    params.put("level",level);
                if(vip.length()>0)
                    params.put("vip",vip);
                if(error.length()>0)
                    params.put("error",error);
                if(url.length()>0)
                    params.put("url",url);
                DfgaPlatform.getInstance().uploadEvent(m_Context, TankApplication.DFGA_GAME_TASK, "roleLoginErrorSDK", params);
            }
        });
    }

    /**
     * Unlike loginErrorEvent, all five fields are put even when empty, under the fixed event name
     * roleReconnection.
     */
    public void reconnectionEvent(final String roleid, final String serverid,final String userid,final String level,final String vip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("Unity", "#### roleReconnection roleid: " + roleid + "  serverid: " + serverid + "  userid: " + userid + "  level:" + level + "  vip: " + vip);
                Map<String, String> params = new HashMap<>();
                params.put("roleid",roleid);
                params.put("serverid",serverid);
                params.put("userid",userid);
                params.put("level",level);
                params.put("vip",vip);
                DfgaPlatform.getInstance().uploadEvent(m_Context, TankApplication.DFGA_GAME_TASK, "roleReconnection", params);
            }
        });
    }

    /**********   Moby end **********/

}
