/*
 * Static bridge between the Cocos game script and native SDKs: an ad manager, Facebook, Firebase
 * analytics and UniSdkBridge for login, roles and payment. init must be called first, because
 * nearly every method uses the shared static activity and posts its work to that activity's UI
 * thread. InitSDK must run before any unisdk call, and InitReportSDK before Firebase reports can
 * go out. Version and device-id helpers answer synchronously. callCocosJsFun sends data the other
 * way, emitting a named event into the script on the GL thread.
 */
package com.pelroren.wpjz.gp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.AdManager;
import ads.UniSdkBridge;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class SdkConnector {

    /**
     * Created on the UI thread by InitADSDK's posted task, so it stays null until that task runs;
     * onDestroy and both reward-video calls dereference it.
     */
    private static AdManager adSDKManager;
    /**
     * Set by init; most methods dereference it or post work to its UI thread.
     */
    private static AppActivity activity;
    private static Application app;
    /**
     * Created by InitSDK's posted task; the login, role, sync, enter-game, pay and float-button
     * calls all assume it exists.
     */
    private static UniSdkBridge unisdk;
    private static boolean IsDebugLog = false;
    /**
     * Set true only when the posted initialisation task starts running, not when InitADSDK is
     * called.
     */
    private static boolean isInitADSdk = false;


    /**
     * Stays null until InitReportSDK's task runs; ReportEvent checks for null and skips Firebase
     * logging until then.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    public static void init(AppActivity ac)
    {
        // The activity is stored before InitADSDK runs, because InitADSDK posts its work to this
        // activity.
        activity = ac;
        InitADSDK();
    }

    public static void setApp(Application _app)
    {
        app = _app;
    }

    public static void onDestroy(){
        adSDKManager.release();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only logs the outcome of the first requested permission; an empty result array is logged
        // as refused.
        Log.i("SdkConnector","授权结果"+(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? "同意" : "拒绝") + "  code: " +requestCode);
    }

    public static void InitADSDK()
    {
        Log.i("SdkConnector"," InitADSDK");
        // Repeat calls return here once the posted task has set the flag.
        if(isInitADSdk)
        {
            return;
        }
        activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  isInitADSdk = true;
                  Log.i("SdkConnector","run On UiThread");
                  // The ad manager is created and initialised before any Facebook setup, all
                  // inside the same UI-thread task.
                  adSDKManager = new AdManager(activity);
                  adSDKManager.initAll();
                  AppEventsLogger.activateApp(activity.getApplication());
                  Log.i("SdkConnector","facebook sdk version:" + FacebookSdk.getSdkVersion());
                  // Auto-init is enabled and sdkInitialize is also called explicitly;
                  // advertiser-id collection and automatic event logging are switched on only if
                  // the SDK then reports itself initialised.
                  FacebookSdk.setAutoInitEnabled(true);
                  FacebookSdk.sdkInitialize(activity);
                  if (FacebookSdk.isInitialized()){
                      FacebookSdk.setAdvertiserIDCollectionEnabled(true);
                      FacebookSdk.setAutoLogAppEventsEnabled(true);
                      Log.i("SdkConnector"," FacebookSdk is init end");
                  }else {
                      Log.i("SdkConnector"," FacebookSdk is not init");
                  }
              }
          }
        );
    }

    public static void InitReportSDK()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only creates the instance; until this task has run, ReportEvent drops Firebase
                // events.
                firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            }
        });
    }

    public static void InitSDK()
    {
        Log.i("SdkConnector"," initSDK");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failure while creating or initialising the bridge relaunches the app through
                // RestartGame.
                try {
                    unisdk = new UniSdkBridge(activity);
                    unisdk.initSdk();
                } catch (Exception e) {
                    e.printStackTrace();
                    RestartGame();
                }
            }
        });
    }

    public static void LoginSdk()
    {
        Log.i("SdkConnector"," LoginSdk    ");
        // Like the other unisdk calls, this runs on the UI thread and needs InitSDK's task to have
        // completed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unisdk.login();
            }
        });
    }

    public static void onCreateRole()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unisdk.createRole();
            }
        });
    }

    public static void onRegisterFinish()
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unisdk.registerFinish();
            }
        });
    }

    public static void SyncGameData(final String gameData)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unisdk.syncGameData(gameData);
            }
        });
    }

    public static void EnterGame(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unisdk.enterGame();
            }
        });
    }

    public static void Payment(final String payInfo)
    {
        Log.i("SdkConnector"," Payment   :" + payInfo);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unisdk.pay(payInfo);
            }
        });
    }

    public static void ShowFloatBtn( final boolean show)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag picks between showing and hiding the SDK's floating button.
                if (show) {
                    unisdk.showFloatBtn();
                } else {
                    unisdk.hideFloatBtn();
                }
            }
        });
    }

    public static void ShowRewardVideoAd( final String ret)
    {
        Log.i("SdkConnector"," ShowRewardVideoAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad type is fixed to "APPLOVIN"; ShowRewardVideoAdNew lets the caller pick
                // it, and ret is passed through unchanged.
                adSDKManager.showVideo("APPLOVIN",ret);
            }
        });
    }

    public static void ShowRewardVideoAdNew( final String type,final String ret)
    {
        Log.i("SdkConnector"," ShowRewardVideoAdNew " + ret);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adSDKManager.showVideo(type,ret);
            }
        });

    }

    public static void ReportEvent(final String type,final String evname, final String evpamat)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                        // An empty parameter string means no bundle, so logEvent gets null
                        // parameters; any other value is sent under the single key "value".
                        Bundle bundle = null;
                        if(!"".equals(evpamat))
                        {
                            bundle = new Bundle();
                            bundle.putString("value", evpamat);
                        }
                        // type_1 only logs locally, type_2 sends to Firebase once it exists and
                        // the event name is non-empty, and type_3 or any other type does nothing;
                        // a null type throws here and is caught and logged below.
                        switch (type) {
                            case "type_1":
                                Log.i("SdkConnector", " ReportEvent logger: " + evname + "   ->   " + evpamat);
                                break;
                            case "type_2":
                                if(firebaseAnalytics !=null && !"".equals(evname)) {
                                    firebaseAnalytics.logEvent(evname, bundle);
                                    Log.i("SdkConnector", " ReportEvent firebaseAnalytics:  " + evname + "   ->   " + evpamat);
                                }
                                break;
                            case "type_3":

                                break;
                        }

                }  catch (Exception e) {
                    Log.i("SdkConnector", "logEvent err" + e.toString());
            }
        }
    });
    }

    public static boolean IsActive()
    {
        return true;
    }

    public static String GetShowVersion(){
        // Joins name and code with an underscore; for example versionName 1.0.10 and versionCode
        // 50 give "1.0.10_50".
        return SdkConnector.GetVersion() +"_"+ SdkConnector.GetVersionCode();
    }

    public static String GetVersion()
    {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version  = packageInfo.versionName;
            Log.i("SdkConnector","当前包版本号：" + version);
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned only when the package lookup fails.
        return "1.0.0";
    }

    public static int GetVersionCode()
    {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int version  = packageInfo.versionCode;
            Log.i("SdkConnector","当前包版本Code：" + version);
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned only when the package lookup fails.
        return 1;
    }

    public static String GetDeviceId()
    {
        // Prefers the UniSdk device id; only when that is null does it read a UUID kept under
        // KEY_UDID, creating and saving one on first use so later calls return the same id.
        String deviceId = UniSdkOpenApi.GetInstance().getUniDeviceID();
        if (deviceId == null) {
            SharedPreferences shareUDID = activity.getSharedPreferences("KEY_UDID", Context.MODE_PRIVATE);
            if (shareUDID != null) {
                deviceId = shareUDID.getString("KEY_UDID", null);
            }
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                // commit() writes synchronously, so the new id is stored before it is returned.
                shareUDID.edit().putString("KEY_UDID", deviceId).commit();
            }
        }
        Log.i("SdkConnector", "deviceId："+ deviceId);
        return  deviceId;
    }
    public static void RestartGame()
    {
        Log.i("SdkConnector"," RestartGame  重启");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    try {
                        // Starts the launcher intent as a fresh task that clears the old one, then
                        // kills this process so the relaunch begins with empty static state; any
                        // failure is only logged.
                        Intent myAppStartIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                        myAppStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(myAppStartIntent);
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    } catch (Exception e) {
                        Log.i("SdkConnector", "RestartGame err" + e.toString());
                    }
            }
        });
    }

    public static void callCocosJsFun(String funName,String params) {
        // Backslashes, backticks and "${" in params are escaped, so the script's template literal
        // reads params exactly as given; for funName ev and params {} the script is
        // cc.director.emit('ev',`{}`).
        final String js = String.format("cc.director.emit('%s',`%s`)", funName,
                params.replace("\\", "\\\\").replace("`", "\\`").replace("${", "\\${"));
        Log.i("SdkConnector"," callCocosJsFun: " + js);
        // The script is evaluated on the GL thread, where the Cocos JS engine runs, not on the
        // caller's thread.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i("run", js);
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }
}
