/*
 * Sends SDK analytics to two attribution services: named events and events with attributes go to
 * both AppsFlyer, through BeeAppsFlyerInitializer, and Airbridge, through AirbridgeManager.
 * Sign-up, sign-in, sign-out and completed orders become Airbridge standard events. EventKey holds
 * the fixed event names that billing and login code report, and callers sometimes append suffixes
 * to them. Sign-up and sign-in can tag both services with the user id when BeeInitData enables it,
 * and they set the Airbridge user's email and phone so later events carry that identity; sign-out
 * expires it.
 */
package com.zalnorex.beesdk.BeeThirdManager;

import android.app.Activity;

import co.ab180.airbridge.Airbridge;
import co.ab180.airbridge.event.Event;
import co.ab180.airbridge.event.StandardEventCategory;
import co.ab180.airbridge.event.model.Product;
import co.ab180.airbridge.event.model.SemanticAttributes;

import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.utils.AccountStore;
import com.zalnorex.beesdk.utils.BeeSdkLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BeeEventLogic {


    /**
     * Resolves the constant to its stored event name and sends it like any named event, so both
     * services receive the same string.
     */
    public static void trackEventKey(Activity activity,EventKey eventKey){
        trackEvent(activity, eventKey.getEventKey());
    }
    /**
     * Each constant carries the event name that is actually sent; callers such as the billing
     * manager may append "_" plus a code, or "_init" or "_query", before tracking.
     */
    public enum EventKey {

        //pay
        purchaseBeeOrderFail("pay_err_bee_order_fail"),
        purchaseDisconnect("pay_err_billing_disconnect"),
        purchaseLaunchFlow("pay_err_launch_flow"),
        purchaseQueryFail("pay_err_query_fail"),
        purchaseUserCancel("pay_err_user_cancel"),
        purchasePayFail("pay_err_pay_fail"),
        purchaseServerVerifyFail("pay_err_server_verify_fail"),
        purchaseConsumeFail("pay_err_consume_fail"),
        purchaseConnectGoogleServerFail("pay_err_connect_google_server_fail"),  //连接Google服务错误
        purchaseQueryPayLocalNotFound("query_pay_orderId_not_found"),      //查询无法到订单
        purchaseQueryPayRepairSuccess("query_pay_repair_success"),        //补发成功
        purchaseQueryPayServerRepairSuccess("query_pay_server_repair_success"),        //服务器端 补发成功

        //埋点
        clickPurchase("click_purchase"),
        purchaseFail("purchase_failure"),

        purchaseSuccessNoDetail("purchase_success_no_detail"),



        //登录
        loginGoogleClick("uni_click_gp_login"),
        loginGoogleSdkSuccess("uni_gp_sdk_login_success"),
        loginGoogleSuccess("uni_gp_login_success"),

        loginFacebookClick("uni_click_fb_login"),
        loginFacebookSdkSuccess("uni_fb_sdk_login_success"),
        loginFacebookSuccess("uni_fb_login_success"),

        loginGuestClick("uni_click_guest"),
        loginGuestSuccess("uni_guest_success"),



        ;

        /**
         * Set once by the constructor and never changed afterwards; getEventKey returns it as is.
         */
        private String eventKey;

        EventKey(String eventKey) {
            this.eventKey = eventKey;
        }

        public String getEventKey() {
            return eventKey;
        }
    }

    /**
     * When automatic custom ids are enabled, the user id reaches both services before any event,
     * so the SIGN_UP event that follows is tied to that user.
     */
    public static void trackSignUp(Activity activity,AccountStore.UniUserResult userResult){
        if (BeeInitData.getInstance().isAutoAppsFlyerCustomId()) {
            BeeSdkLog.d("EventLogic","registerEvent:AutoAppflyerCustomId");
            BeeAppsFlyerInitializer.setCustomerUserId(userResult.userId);
            AirbridgeManager.setCustomerUserId(userResult.userId);
        }

        // Email and phone are set directly on Airbridge's current user rather than through
        // AirbridgeManager, so its initialized check does not apply to these two calls.
        Airbridge.getCurrentUser().setEmail(userResult.email);
        Airbridge.getCurrentUser().setPhone(userResult.phone);
        AirbridgeManager.trackStandardEvent(StandardEventCategory.SIGN_UP);


    }
    /**
     * AppsFlyer receives no event values here; use trackEventWithAttributes to attach a map.
     */
    public static void trackEvent(Activity activity,String eventName) {
        BeeAppsFlyerInitializer.trackEvent(activity, eventName, null);

        AirbridgeManager.trackInAppEvent(eventName);
    }

    /**
     * The same map instance goes to AppsFlyer and, as custom attributes, to the Airbridge event.
     */
    public static void trackEventWithAttributes(Activity activity,String eventName, Map<String, Object> eventValues) {
        BeeAppsFlyerInitializer.trackEvent(activity,eventName,eventValues);


        Event event = new Event(eventName);
        event.setCustomAttributes(eventValues);
        AirbridgeManager.trackEvent(event);
    }
    public static void trackSignIn(Activity activity,AccountStore.UniUserResult userResult) {
        if (BeeInitData.getInstance().isAutoAppsFlyerCustomId()) {
            BeeSdkLog.d("EventLogic","AutoAppflyerCustomId");
            BeeAppsFlyerInitializer.setCustomerUserId(userResult.userId);
            AirbridgeManager.setCustomerUserId(userResult.userId);
        }
        Airbridge.getCurrentUser().setEmail(userResult.email);
        Airbridge.getCurrentUser().setPhone(userResult.phone);

        AirbridgeManager.trackStandardEvent(StandardEventCategory.SIGN_IN);

    }
    /**
     * SIGN_OUT is tracked first, while the current user is still set; expireUser then clears the
     * Airbridge user.
     */
    public static void trackSignOut(Activity activity) {
        AirbridgeManager.trackStandardEvent(StandardEventCategory.SIGN_OUT);
        Airbridge.expireUser();

    }

    /**
     * Builds a one-item Airbridge ORDER_COMPLETED event in which price is both the product price
     * and the event value; e.g. 4.99 in USD gives one product with quantity 1 at 4.99 and an event
     * value of 4.99. Only Airbridge receives this event.
     */
    public static void trackOrderCompleted(Activity activity,String productId,String productName,String currency
            ,float price,String payUniOrderId){

        Product product = new Product();
        product.setId(productId);
        product.setName(productName);
        product.setQuantity(1);
        product.setCurrency(currency);
        product.setPrice(price);
        // Position 0 because the product list holds exactly this one item.
        product.setPosition(0);

        SemanticAttributes semanticAttributes = new SemanticAttributes();
        semanticAttributes.setProducts(Arrays.asList(product));
        semanticAttributes.setCurrency(currency);
        semanticAttributes.setInAppPurchased(true);


        Event event = new Event(StandardEventCategory.ORDER_COMPLETED);
        event.setValue(price);
        event.setSemanticAttributes(semanticAttributes);
        // The SDK's own order id travels as the custom attribute pay_uni_order_id so the event can
        // be matched to that order.
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("pay_uni_order_id", payUniOrderId);
        event.setCustomAttributes(attributes);
        AirbridgeManager.trackEvent(event);
    }



}
