/*
 * Signs a player in through Google One Tap or Facebook Login, sends the resulting provider token
 * to the game's login server, and reports each stage to a LoginListener. The host must call init
 * first, then pass its activity results to onActivityResult, where both Google and Facebook
 * replies come back in. A received token is stored in googleToken or facebookToken,
 * reportLoginToServer posts it, and onWebTaskFinish turns the server reply into success or
 * failure. The listener, loginType and the token fields are shared across calls, so each new login
 * replaces the previous listener.
 */
package com.zalnorex.beesdk.BeeThirdManager;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.zalnorex.beesdk.net.ApiCodes;
import com.zalnorex.beesdk.net.BeeHttpRequestTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.AccountStore;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own WebTaskListener for the login request and as the FacebookCallback registered
 * with LoginManager, so server replies and Facebook results both arrive on this instance.
 */
public class ThirdPartyLogin implements WebTaskListener, FacebookCallback<LoginResult> {
    /**
     * loginType holds one of these values; it stays TYPE_NONE until a token has been sent to the
     * server, so logout does nothing before that.
     */
    public static int TYPE_GOOGLE = 1, TYPE_FACEBOOK = 2, TYPE_NONE = 3;
    /**
     * Passed to startIntentSenderForResult and matched in onActivityResult to pick out the Google
     * sign-in reply.
     */
    public static int REQUEST_CODE_GOOGLE_SIGN_IN = 9001;
    private String logTag = ThirdPartyLogin.class.getName();
    private int loginType = TYPE_NONE;
    private Activity activity = null;
    private CallbackManager callbackManager;
    private LoginListener listener = null;
    /**
     * Read only in initGoogleClient, so the constructor value is the one the Google request uses.
     */
    private String serverClientId = "";
    private SignInClient signInClient;
    private BeginSignInRequest signInRequest;
    private String googleToken = "";
    private GoogleTokenListener googleListener = null;
    private String facebookToken = "";
    private FacebookTokenListener facebookListener;
    private AppEventsLogger eventLogger;

    /**
     * Sets the Facebook app id and client token before sdkInitialize, turns automatic app event
     * logging off and advertiser ID collection on; it reads BeeCommonUtils.currentActivity, which
     * must already be set.
     */
    public ThirdPartyLogin(String serverClientId, String fbAppId, String facebookToken) {
        this.serverClientId = serverClientId;
        FacebookSdk.setApplicationId(fbAppId);
        FacebookSdk.setClientToken(facebookToken);
        FacebookSdk.sdkInitialize(BeeCommonUtils.currentActivity.getApplicationContext());
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
    }

    //************************** Google ****************************
    private void signOutGoogle(Activity activity) {
        BeeSdkLog.d(logTag, "onGoogleLogin out");
        // Completion is only logged; no listener hears about the sign-out.
        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                BeeSdkLog.d(logTag, "logout");
            }
        });

    }

    /**
     * Chooses the provider from the last type sent to the server; the Google branch needs
     * signInClient, so init must have run.
     */
    public void logout(Activity activity) {
        if (loginType == TYPE_GOOGLE) {
            signOutGoogle(activity);
        } else if (loginType == TYPE_FACEBOOK) {
            LoginManager.getInstance().logOut();
        }
    }

    //********************************************** 登入相關

    public void init(Activity activity) {
        // The activity is stored first because the Google token callback and the cached Facebook
        // path later use this.activity; the event logger is created only once across repeated init
        // calls.
        this.activity = activity;
        registerFacebookCallback(activity);
        initGoogleClient(this.activity);
        if (eventLogger == null) {
            eventLogger = AppEventsLogger.newLogger(BeeCommonUtils.currentActivity);
        }
    }

    /**
     * Callback order on the happy path: onGoogleLoginStart, then onGoogleTokenRequested once the
     * One Tap UI is launched, then onGoogleSdkSuccess when reportLoginToServer runs, then
     * onLoginSuccess or onLoginFailed from the server reply.
     */
    public void loginWithGoogle(Activity activity, LoginListener listener) {
        BeeSdkLog.d(logTag, "onGoogleLogin");
        this.listener = listener;
        if (this.listener != null) {
            this.listener.onGoogleLoginStart();
        }
        BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginGoogleClick);
        requestGoogleToken(activity, new GoogleTokenListener() {
            @Override
            public void onTokenReceived(String token) {
                googleToken = token;
                // Uses the activity stored by init, not the activity passed to this method.
                reportLoginToServer(ThirdPartyLogin.this.activity, TYPE_GOOGLE);
            }

            @Override
            public void onCancelled() {
                if (ThirdPartyLogin.this.listener != null) {
                    ThirdPartyLogin.this.listener.onGoogleLoginCancelled();
                }
            }

            @Override
            public void onStarted() {
                if (ThirdPartyLogin.this.listener != null) {
                    ThirdPartyLogin.this.listener.onGoogleTokenRequested();
                }
            }

            @Override
            public void onFailure() {
                if (ThirdPartyLogin.this.listener != null) {
                    ThirdPartyLogin.this.listener.onLoginFailed();
                }
            }
        });
    }

    //****************************** Google *********************************

    private void initGoogleClient(Activity activity) {
        // With filtering by authorized accounts turned off, One Tap offers every Google account on
        // the device, not only ones that signed in before.
        signInClient = Identity.getSignInClient(activity);
        signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(serverClientId)
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .build();
    }

    /**
     * The chosen account comes back later through onActivityResult, so the listener is kept in
     * googleListener for handleGoogleSignInResult to use; a second call before that reply replaces
     * it.
     */
    public void requestGoogleToken(Activity activity, GoogleTokenListener listener) {
        googleListener = listener;
        BeeSdkLog.d(logTag, "getGoogleToken");
        signInClient.beginSignIn(signInRequest)
                .addOnSuccessListener(activity, new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {
                            activity.startIntentSenderForResult(
                                    result.getPendingIntent().getIntentSender(),
                                    REQUEST_CODE_GOOGLE_SIGN_IN,
                                    null,
                                    0,
                                    0,
                                    0);
                            // onStarted fires only after the intent was launched without a
                            // SendIntentException.
                            if (googleListener != null) {
                                googleListener.onStarted();
                            }
                        } catch (IntentSender.SendIntentException e) {
                            Toast.makeText(activity, "G+ login fail1: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            BeeSdkLog.e(logTag, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
                            if (googleListener != null) {
                                googleListener.onFailure();
                            }
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(activity, "G+ login fail: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        BeeSdkLog.d(logTag, e.getLocalizedMessage());
                        if (googleListener != null) {
                            googleListener.onFailure();
                        }
                    }
                });
    }

    /**
     * Three outcomes: an ID token goes to onTokenReceived; a credential with no ID token, or an
     * ApiException other than CANCELED, goes to onFailure; CANCELED goes to onCancelled.
     */
    private void handleGoogleSignInResult(Activity activity, Intent data) {
        try {
            SignInCredential credential = signInClient.getSignInCredentialFromIntent(data);
            String idToken = credential.getGoogleIdToken();
            if (idToken != null) {
                BeeSdkLog.d(logTag, "handleSignInResult:getToken");
                if (googleListener != null) {
                    googleListener.onTokenReceived(idToken);
                }
            } else {
                Toast.makeText(activity, "G+ login fail: not idToken", Toast.LENGTH_SHORT).show();
                if (googleListener != null) {
                    googleListener.onFailure();
                }
            }
        } catch (ApiException e) {
            // A toast is shown for every ApiException, including a user cancel.
            BeeSdkLog.e(logTag, "未登陸");
            Toast.makeText(activity, "G+ login fail: " + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            BeeSdkLog.e(logTag, e.getLocalizedMessage());
            if (e.getStatusCode() == CommonStatusCodes.CANCELED) {
                if (googleListener != null) {
                    googleListener.onCancelled();
                }
            } else {
                if (googleListener != null) {
                    googleListener.onFailure();
                }
            }
        }
    }

    //********************** Facebook **************************
    public void loginWithFacebook(final Activity activity, LoginListener listener) {
        // Unlike Google, both a Facebook cancel and a Facebook error reach the listener as
        // onLoginFailed. Passing false lets a still-valid cached token skip the login dialog.
        this.listener = listener;
        BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginFacebookClick);
        if (this.listener != null) {
            this.listener.onFacebookLoginStart();
        }
        requestFacebookToken(activity, new FacebookTokenListener() {
            @Override
            public void onTokenReceived(String token) {
                facebookToken = token;
                reportLoginToServer(activity, TYPE_FACEBOOK);
            }

            @Override
            public void onCancelled() {
                if (ThirdPartyLogin.this.listener != null) {
                    ThirdPartyLogin.this.listener.onLoginFailed();
                }
            }

            @Override
            public void onFailure() {
                if (ThirdPartyLogin.this.listener != null) {
                    ThirdPartyLogin.this.listener.onLoginFailed();
                }
            }
        }, false);
    }

    /**
     * Each init creates a fresh CallbackManager; LoginManager reports results to this object only
     * once onActivityResult forwards them into it.
     */
    private void registerFacebookCallback(Activity activity) {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    /**
     * With isShowLogin false and a non-expired cached token, the token is handed on at once within
     * this call, reaching reportLoginToServer with no UI; otherwise the Facebook login UI opens
     * and the result returns later through onSuccess, onCancel or onError.
     */
    public void requestFacebookToken(Activity activity, FacebookTokenListener listener, boolean isShowLogin) {
        BeeSdkLog.d(logTag, "getFaceBookToken");
        this.facebookListener = listener;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (isShowLogin == false && accessToken != null && !accessToken.isExpired()) {
            BeeSdkLog.i(logTag, "facebook had login in");
            handleFacebookToken(this.activity, accessToken);
        } else {
            BeeSdkLog.i(logTag, "facebook  login");
            // Only the public_profile read permission is requested.
            LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        }

    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        BeeSdkLog.i(logTag, "facebook login success");
        // Uses the activity stored by init; the token still goes to whichever facebookListener was
        // set last.
        handleFacebookToken(activity, loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        BeeSdkLog.i(logTag, "facebook login cancel");
        if (facebookListener != null) {
            facebookListener.onCancelled();
        }
    }

    @Override
    public void onError(FacebookException error) {
        BeeSdkLog.e(logTag, "facebook login error" + error);
        if (facebookListener != null) {
            facebookListener.onFailure();
        }
    }

    /**
     * Passes the raw token string to the current facebookListener; with no listener set, the token
     * is dropped.
     */
    public void handleFacebookToken(Activity activity, AccessToken accessToken) {
        BeeSdkLog.d(logTag, "onLoginFacebookResult:getToken");
        if (facebookListener != null) {
            facebookListener.onTokenReceived(accessToken.getToken());
        }
    }

    /**
     * Every result is forwarded to Facebook's callback manager, whatever its request code; only
     * REQUEST_CODE_GOOGLE_SIGN_IN is also handled as a Google reply.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            handleGoogleSignInResult(activity, data);
        }
    }

    @Override
    public void onWebTaskFinish(int apiCode, String resultJsonStr, int errCode) {
        // The loading dialog is hidden before any branch, so it closes on every reply.
        BeeCommonUtils.hideLoadingDialog();
        // On a timeout the apiCode is not checked; the listener gets onLoginFailed and the
        // toast text comes from the string resource named tip_network_timeout.
        if (errCode == BeeHttpRequestTask.TIMEOUT) {
            if (listener != null) {
                listener.onLoginFailed();
            }
            Activity current = BeeCommonUtils.currentActivity;
            BeeCommonUtils.showToast(current, current.getString(ResourceUtils.getStringId(current, "tip_network_timeout")));
        } else {
            if (apiCode == ApiCodes.THIRD_PARTY_LOGIN) {
                // An errorCode above 0 means failure; 0 or below counts as success. Replies for
                // other api codes are ignored.
                AccountStore.ParsedResult result = AccountStore.parse(resultJsonStr, "");
                if (result.errorCode > 0) {
                    if (listener != null) {
                        listener.onLoginFailed();
                    }
                } else {
                    if (listener != null) {
                        listener.onLoginSuccess();
                    }
                    // 4: Google account, 5: Facebook account
                    if (result.accountType == 4) {
                        BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginGoogleSuccess);
                    } else if (result.accountType == 5) {
                        BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginFacebookSuccess);
                    }
                }
            }
        }
    }

    //****************************** 上报服务器 *********************************
    private void reportLoginToServer(Activity activity, int type) {
        // loginType is set here rather than at sign-in, so logout only acts on a provider whose
        // token reached this step.
        loginType = type;
        Map<String, String> parameter = new HashMap<>();
        // The parameter set differs only in token and plat between providers; any other type value
        // sends neither key.
        parameter.put("game_id", BeeSdkBasePlatform.getInstance().getGameId());
        if (type == TYPE_GOOGLE) {
            if (listener != null) {
                listener.onGoogleSdkSuccess();
            }
            parameter.put("token", googleToken);
            parameter.put("plat", "google");
            BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginGoogleSdkSuccess);
        } else if (type == TYPE_FACEBOOK) {
            if (listener != null) {
                listener.onFacebookSdkSuccess();
            }
            parameter.put("token", facebookToken);
            parameter.put("plat", "facebook");
            BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity, BeeEventLogic.EventKey.loginFacebookSdkSuccess);
        }
        parameter.put("device", BeeCommonUtils.getDeviceUniqueId(BeeCommonUtils.currentActivity));
        parameter.put("os", "android");
        parameter.put("uni_tag", BeeInitData.getInstance().getUniTag());
        parameter.put("uni_game_id", BeeInitData.getInstance().getUniGameId());
        parameter.put("uni_channel_id", BeeInitData.getInstance().getUniChannelId());

        // This object is passed as the listener, so the reply arrives in onWebTaskFinish. If
        // setParams throws, the stack trace is printed and the request is still executed.
        BeeHttpRequestTask task = new BeeHttpRequestTask(activity, this, ApiCodes.THIRD_PARTY_LOGIN);
        try {
            task.setParams(parameter);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = BeeCommonUtils.getInstance().getLoginUrl();
        task.execute(url);
    }

    /**
     * eventLogger is created by init, or here when no login screen has run init (a silent login);
     * a null currency is only logged differently and is still passed to logPurchase.
     */
    public void logPurchase(BigDecimal amount, Currency currency) {
        if (eventLogger == null) {
            eventLogger = AppEventsLogger.newLogger(BeeCommonUtils.currentActivity);
        }
        if (currency == null) {
            BeeSdkLog.d(logTag, "facebookLogPurchase:" + amount + ",currency is null");
        } else {
            BeeSdkLog.d(logTag, "facebookLogPurchase:" + amount + ",currency:" + currency.getCurrencyCode());
        }
        eventLogger.logPurchase(amount, currency);
    }


    //****************************** 内部接口 *********************************
    public interface FacebookTokenListener {
        void onTokenReceived(String token);

        void onCancelled();

        void onFailure();
    }

    /**
     * onStarted stands for a One Tap UI that launched; onFailure covers every error other than a
     * user cancel.
     */
    public interface GoogleTokenListener {
        void onTokenReceived(String token);

        void onFailure();

        void onCancelled();

        void onStarted();
    }

    /**
     * Each login path calls its own start and SDK-success hooks, then ends with onLoginSuccess or
     * onLoginFailed; a Google cancel ends with onGoogleLoginCancelled instead.
     */
    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailed();

        void onGoogleLoginStart();

        void onGoogleTokenRequested();

        void onGoogleSdkSuccess();

        void onFacebookLoginStart();

        void onFacebookSdkSuccess();

        void onGoogleLoginCancelled();
    }
}
