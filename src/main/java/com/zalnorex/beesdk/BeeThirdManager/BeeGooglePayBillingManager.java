/*
 * Runs Google Play in-app purchases for the SDK and confirms each one with the game server. The
 * constructor builds a BillingClient that reports purchases back to this object and connects at
 * once; later operations go through runWhenConnected, which reconnects when billingReady is false.
 * A purchase goes from queryProduct to launchBillingFlow, then through onPurchasesUpdated, or
 * queryPurchases for purchases found later, to handlePurchase and verifyPurchaseWithServer, which
 * posts it with retries. Outcomes reach the owner through GooglePayCallback, failures are also
 * tracked as events, and queryPending with lastQueryTime throttles repeated purchase queries.
 */
package com.zalnorex.beesdk.BeeThirdManager;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.melvetro.unisdk.utils.UniSdkLog;
import com.zalnorex.beesdk.net.ApiCodes;
import com.zalnorex.beesdk.net.BeeHttpRequestTask;
import com.zalnorex.beesdk.net.WebTaskListener;
import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeeGooglePayBillingManager implements PurchasesUpdatedListener {

    private String logTag = "BeeGooglePayBillingManager";


    private Activity activity;
    private BillingClient billingClient;
    private final GooglePayCallback callback;
    /**
     * True only after a setup result equal to BillingResponseCode.OK, and false again after a
     * disconnect; runWhenConnected reads it to decide whether to connect first.
     */
    private boolean billingReady = false;
    /**
     * Milliseconds of the last markQueryPending; together with queryPending it forms a 20-second
     * window in which queryPurchases returns early.
     */
    private long lastQueryTime = 0;
    /**
     * Set when a purchase is sent for verification, and cleared when verification succeeds or
     * gives up, or by refreshPurchases.
     */
    private boolean queryPending = false;

    public static class GooglePayFailInfo {
        // 1: product query failed, 2: user cancelled, 3: purchase update error, 4: purchase not completed
        public int failType = 3;
        /**
         * Holds the billing value that triggered the failure, or BillingResponseCode.ERROR when a
         * purchase is not completed; failType stays 3 unless a caller changes it.
         */
        public int responseCode = 0;
    }


    public BeeGooglePayBillingManager(Activity activity, GooglePayCallback callback) {
        BeeSdkLog.d("BeeGooglePayBillingManager", "Creating Billing client.");
        this.activity = activity;
        this.callback = callback;
        // Purchase results arrive at this object's onPurchasesUpdated, so the instance must live
        // as long as purchases can arrive.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).setListener(this)
                .build();
        BeeSdkLog.d(logTag, "Starting setup.");
        // The first connection passes isInit as true, so a setup failure here is tracked with the
        // "_init" suffix; onBillingClientSetupFinished runs only when setup succeeds.
        connectBillingClient(new Runnable() {
            @Override
            public void run() {
                callback.onBillingClientSetupFinished();
                BeeSdkLog.d(logTag, "Setup successful.");
            }
        },true);
    }


    /**
     * Sorts a purchase update into three outcomes. A result of 0 with a list forwards the list and
     * handles each purchase. A result of 1 is reported as a user cancel, failType 2. Anything
     * else, including 0 with a null list, is reported as failType 3.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (purchases != null)) {
            callback.onPurchasesUpdated(purchases);
            BeeSdkLog.i(logTag, "onPurchasesUpdated total num:" + purchases.size());
            for (Purchase purchase : purchases) {
                handlePurchase(purchase, false);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            GooglePayFailInfo failInfo = new GooglePayFailInfo();
            failInfo.responseCode = billingResult.getResponseCode();
            failInfo.failType = 2;
            callback.onGooglePayFail(failInfo);
            BeeSdkLog.i(logTag, "onPurchasesUpdated() - user cancelled the purchase");
        } else {
            BeeSdkLog.e(logTag, "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
            // A result of 7 also runs queryPurchases, re-querying the account's in-app purchases
            // so they go through verification, before the failure is reported.
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                queryPurchases();
            }
            GooglePayFailInfo failInfo = new GooglePayFailInfo();
            failInfo.responseCode = billingResult.getResponseCode();
            failInfo.failType = 3;
            callback.onGooglePayFail(failInfo);
        }
    }

    private void clearQueryPending(){
        queryPending = false;
    }

    /**
     * Starts the throttle window; called just before a purchase is sent for server verification.
     */
    private void markQueryPending(){
        queryPending = true;
        lastQueryTime = System.currentTimeMillis();
    }



    /**
     * Example: after markQueryPending at time t, a call at t+5000 ms returns at once while
     * queryPending is still true, but a call at t+25000 ms, or any call after verification cleared
     * the flag, queries again. Results are handled with isQueryPurchase true, so purchases that
     * are not completed are skipped without a failure report.
     */
    public void queryPurchases() {
        if((System.currentTimeMillis() - lastQueryTime < 20000) && queryPending){
            return;
        }

        BeeSdkLog.i(logTag, "queryPurchases");
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult
                                                                         billingResult, List<Purchase> purchases) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // On success each listed purchase takes the same verification
                                    // path as a live purchase; an error result is only logged and
                                    // no callback is made.
                                    BeeSdkLog.w(logTag, "queryPurchases(): num" + purchases.size());
                                    for (Purchase purchase : purchases) {
                                        handlePurchase(purchase, true);
                                    }
                                } else {
                                    BeeSdkLog.w(logTag, "queryPurchases() got an error response code: " + billingResult.getResponseCode());
                                }
                            }
                        });
            }
        });
    }

    /**
     * Connects the client. On a result equal to OK it marks the client ready and runs
     * onConnected; on any other result onConnected is not run and only an event is tracked.
     */
    private void connectBillingClient(Runnable onConnected, final boolean isInit) {
        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingServiceDisconnected() {
                UniSdkLog.d(logTag,"onBillingServiceDisconnected");
                // Clearing the flag makes the next runWhenConnected start a new connection instead
                // of relying on the dropped one.
                billingReady = false;
                BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity,BeeEventLogic.EventKey.purchaseDisconnect);
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                BeeSdkLog.d(logTag, "Setup finished. Response code: " + billingResult.getResponseCode());
                UniSdkLog.d(logTag,"onBillingSetupFinished");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingReady = true;
                    if (onConnected != null)
                        onConnected.run();
                } else {
                    // Example: a setup result of 3 during construction gives
                    // "pay_err_connect_google_server_fail_init_3"; later reconnections leave out
                    // "_init" and give "pay_err_connect_google_server_fail_3".
                    String eventName = BeeEventLogic.EventKey.purchaseConnectGoogleServerFail.getEventKey();
                    if (isInit) {
                        eventName = eventName + "_init";
                    }
                    eventName = eventName + "_" + billingResult.getResponseCode();
                    BeeEventLogic.trackEvent(BeeCommonUtils.currentActivity,eventName);
                }
            }
        });
    }

    /**
     * Runs at once when ready; otherwise the runnable waits for a fresh connection, made with
     * isInit false, and runs only if that setup succeeds.
     */
    private void runWhenConnected(Runnable run) {
        if (billingReady) {
            run.run();
        } else {

            connectBillingClient(run,false);
        }
    }

    public void refreshPurchases() {
        // Clearing the flag first means the 20-second throttle cannot suppress this query.
        queryPending = false;
        queryPurchases();
    }

    /* 查询商品列表 */
    public void queryProduct(final String skuString) {
        // Starts a purchase by looking up the single in-app product and launching the billing flow
        // for the first result; an empty list reports failType 1 with the lookup's result value.
        queryProductDetailsInternal(skuString, "inapp", new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (productDetailsList.size() > 0) {
                    launchBillingFlow(productDetailsList.get(0));
                } else {
                    BeeSdkLog.e(logTag, "fail query product");
                    GooglePayFailInfo info = new GooglePayFailInfo();
                    info.responseCode = billingResult.getResponseCode();
                    info.failType = 1;
                    callback.onGooglePayFail(info);
                }
            }
        });
    }


    /**
     * Does the same lookup as queryProduct but hands the first ProductDetails to the caller
     * instead of buying; an empty result calls queryFail.
     */
    public void queryProductDetails(String skuString, final ProductDetailsCallback productDetailsCallback) {
        queryProductDetailsInternal(skuString, "inapp", new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (productDetailsList.size() > 0) {
                    productDetailsCallback.onBillingClientSetupFinished(productDetailsList.get(0));
                } else {
                    productDetailsCallback.queryFail();
                    BeeSdkLog.e(logTag, "querySkuDetails fail query product");
                }
            }
        });
    }


    /**
     * Builds a query for exactly one product id and type, runs it once the client is connected,
     * and passes the client's answer unchanged to listener.
     */
    public void queryProductDetailsInternal(final String skuString, final String productType, final ProductDetailsResponseListener listener) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> productList = new ArrayList();
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(skuString)
                                .setProductType(productType)
                                .build());
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult,
                                                                         List<ProductDetails> productDetailsList) {
                                listener.onProductDetailsResponse(billingResult, productDetailsList);
                            }
                        }
                );
            }
        });
    }


    /**
     * Once connected, opens the purchase screen for one product on the activity stored at
     * construction.
     */
    public void launchBillingFlow(final ProductDetails productDetails) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {

                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(productDetails)
                                .build()
                );


                // The builder also receives the bee order id of the current order info and the
                // shared string stored under uidKey, both read at launch time.
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(BeeCommonUtils.getInstance().getOrderInfo().getBeeOrderId())
                        .setObfuscatedProfileId(BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity,BeeCommonUtils.uidKey))
                        .build();

                // Launch the billing flow
                BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);

                // Any non-zero launch result is tracked as "pay_err_launch_flow_" plus the value,
                // e.g. "pay_err_launch_flow_3"; no failure callback is made here.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    BeeSdkLog.e(logTag, "launchBillingFlow Code:" + billingResult.getResponseCode());
                    String eTag = BeeEventLogic.EventKey.purchaseLaunchFlow.getEventKey();
                    eTag = eTag + "_" + billingResult.getResponseCode();
                    BeeEventLogic.trackEvent(BeeCommonUtils.currentActivity,eTag);
                }
                // A launch result of 7 also re-queries purchases so they reach verification.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                    queryPurchases();
                }

            }
        });
    }




    /**
     * Only purchases in PurchaseState.PURCHASED that are not acknowledged are sent for
     * verification. Other states report failType 4 when they come from a live update and are
     * ignored when they come from a query.
     */
    private void handlePurchase(Purchase purchase, boolean isQueryPurchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                // Marking before verification starts the window in which queryPurchases skips
                // repeated queries.
                markQueryPending();
                final AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                String beeOrderId = "";

                if (accountIdentifiers != null) {
                    beeOrderId = accountIdentifiers.getObfuscatedAccountId();
                }
                // A missing order id is tracked, e.g. as "query_pay_orderId_not_found_query" when
                // found by query, but verification still goes ahead with the empty id.
                if ("".equals(beeOrderId)) {
                    String eventName = BeeEventLogic.EventKey.purchaseQueryPayLocalNotFound.getEventKey();
                    if (isQueryPurchase) {
                        eventName += "_query";
                    }
                    BeeEventLogic.trackEvent(BeeCommonUtils.currentActivity,eventName);
                    BeeSdkLog.e(logTag, "get beeOrderId error");
                }
                // A retryCount of 2 allows the first request plus up to two retries, so at most
                // three requests per purchase.
                verifyPurchaseWithServer(purchase, beeOrderId, 2, isQueryPurchase);
            }
        } else if (!isQueryPurchase) {
            GooglePayFailInfo info = new GooglePayFailInfo();
            info.responseCode = BillingClient.BillingResponseCode.ERROR;
            info.failType = 4;
            callback.onGooglePayFail(info);
        }
    }

    /**
     * Posts the purchase to the server. It stops at once when it has no product or when both the
     * server id and the order id are empty, clearing the throttle and calling onBeeServerVerifyFail.
     */
    private void verifyPurchaseWithServer(Purchase purchase, final String orderId, final int retryCount, final boolean isQueryPurchase) {
        BeeSdkLog.d(logTag, purchase.getOrderId() + "," + orderId + "," + purchase.getPackageName());
        String serverId = BeeInitData.getInstance().getServerId();
        if (purchase.getProducts().size() < 1 || ("".equals(serverId) && "".equals(orderId))) {
            clearQueryPending();
            callback.onBeeServerVerifyFail();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", purchase.getPurchaseToken());
        params.put("order_id", orderId);
        params.put("game_id", BeeSdkBasePlatform.getInstance().getGameId());
        // server_id is sent only when non-empty; without it the request relies on order_id.
        if (!"".equals(serverId))
            params.put("server_id", serverId);
        // Only the first product is sent as product_id, so each purchase is verified as a
        // single product.
        params.put("product_id", purchase.getProducts().get(0));
        // The session id is read from shared storage under sessionIdKey at the moment of the call.
        params.put("sid", BeeCommonUtils.getSharedString(BeeCommonUtils.currentActivity, BeeCommonUtils.sessionIdKey));

        final BeeHttpRequestTask checkInOrderTask = new BeeHttpRequestTask(BeeCommonUtils.currentActivity, new WebTaskListener() {
            @Override
            public void onWebTaskFinish(int requestId, String ret, int status) {
                BeeCommonUtils.hideLoadingDialog();
                if (status == BeeHttpRequestTask.TIMEOUT) {
                    // A timeout retries with one fewer attempt left. When attempts run out, the
                    // throttle is cleared, the failure callback fires and a network-timeout dialog
                    // appears in the current activity.
                    if (retryCount > 0) {
                        verifyPurchaseWithServer(purchase, orderId, retryCount - 1, isQueryPurchase);
                    } else {
                        BeeSdkLog.e(logTag,"net work timeout ");
                        clearQueryPending();
                        callback.onBeeServerVerifyFail();
                        Activity currentActivity = BeeCommonUtils.currentActivity;
                        BeeCommonUtils.showConfirmDialog(currentActivity.getString(ResourceUtils.getStringId(currentActivity,"tip_network_timeout")), (DialogInterface.OnClickListener) null);
                    }
                    return;
                }
                // Only responses tagged GOOGLE_PAY_VERIFY are parsed, and the task below is
                // created with that id.
                if (requestId == ApiCodes.GOOGLE_PAY_VERIFY) {

                    BeeSdkLog.d(logTag, "pay verify ret == " + ret);
                    try {
                        JSONObject retJson = new JSONObject(ret);
                        int code = retJson.getInt("ret");
                        // When showErrorCodeTip returns true for the ret code, the purchase counts
                        // as confirmed and the callback gets JSON built from order_id and
                        // product_id. A purchase found by query is also tracked as repaired, using
                        // the server-side event when the order id was empty.
                        if(BeeCommonUtils.showErrorCodeTip(BeeCommonUtils.currentActivity,code)){
                            clearQueryPending();
                            consumePurchase(purchase);
                            Map<String, String> params = new HashMap<>();
                            params.put("order_id", orderId);
                            if (purchase.getProducts().size() > 0)
                                params.put("product_id", purchase.getProducts().get(0));
                            callback.onPaySuccess(BeeCommonUtils.getInstance().buildCallbackJson("",params));
                            if(isQueryPurchase){
                                if("".equals(orderId)){
                                    BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity,BeeEventLogic.EventKey.purchaseQueryPayServerRepairSuccess);
                                }else {
                                    BeeEventLogic.trackEventKey(BeeCommonUtils.currentActivity,BeeEventLogic.EventKey.purchaseQueryPayRepairSuccess);
                                }
                            }
                        }else{
                            BeeSdkLog.e(logTag,"server confirm fail code:"+code);
                            // Codes 4, 5 and 6 start quickSidLogin and fail without retrying. Any
                            // other failing code retries while attempts remain; with retryCount 2
                            // that means two more requests before onBeeServerVerifyFail.
                            if (code == 4 || code == 5 || code == 6) {
                                BeeSdkBasePlatform.getInstance().quickSidLogin(BeeCommonUtils.currentActivity);
                                clearQueryPending();
                                callback.onBeeServerVerifyFail();
                            } else {
                                if (retryCount > 0) {
                                    verifyPurchaseWithServer(purchase, orderId, retryCount - 1, isQueryPurchase);
                                } else {
                                    clearQueryPending();
                                    callback.onBeeServerVerifyFail();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        clearQueryPending();
                        callback.onBeeServerVerifyFail();
                    }
                }
            }
        }, ApiCodes.GOOGLE_PAY_VERIFY);
        try {
            // Parameters are set before execute so they go with the request; an encoding error is
            // only printed, and the request is still sent.
            checkInOrderTask.setParams(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The request goes to the Google Pay URL from BeeCommonUtils, and its answer comes back to
        // the listener above.
        checkInOrderTask.execute(BeeCommonUtils.getInstance().getGooglePayUrl());
    }

    /**
     * Consumes a purchase that the server confirmed, so the store lists it no more and the product
     * can be bought again; a failed consume reaches onConsumeFail.
     */
    private void consumePurchase(Purchase purchase) {
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            BeeSdkLog.e(logTag, "consume fail code:" + billingResult.getResponseCode());
                            callback.onConsumeFail();
                        }
                    }
                });
    }

    /**
     * Lets queryProductDetails return product details without starting a purchase; queryFail runs
     * when no product comes back.
     */
    public interface ProductDetailsCallback {
        void onBillingClientSetupFinished(ProductDetails productDetails);

        void queryFail();
    }


    /**
     * Receives setup completion, raw purchase updates and the server-confirmed success JSON.
     * Failures come in two kinds: onBeeServerVerifyFail when server verification gives up, and
     * onGooglePayFail with a GooglePayFailInfo for billing-side failures.
     */
    public interface GooglePayCallback {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onPaySuccess(String jsonRet);

        void onBeeServerVerifyFail();

        void onConsumeFail();

        void onGooglePayFail(GooglePayFailInfo errorInfo);
    }


}
