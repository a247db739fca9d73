/*
 * Bridges the game's Cocos script to the UniSdk for init, login, float button, payment and role
 * reporting. Results go back to the script through SdkConnector.callCocosJsFun as small JSON
 * strings whose "ret" is 0 on success or otherwise the SDK's result code. The class itself is the
 * UniPayCallback handed to UniInit, so pay results arrive in OnPayCallback. syncGameData fills the
 * shared gameData, which pay, registerFinish, enterGame and createRole all pass to the SDK. It
 * therefore needs to run before them for those calls to carry role details.
 */
package ads;

import android.util.Log;

import com.melvetro.unisdk.base.UniSdkOpenApi;
import com.melvetro.unisdk.data.UniGameData;
import com.melvetro.unisdk.listener.UniInitCallback;
import com.melvetro.unisdk.listener.UniLoginCallback;
import com.melvetro.unisdk.listener.UniLogoutCallback;
import com.melvetro.unisdk.listener.UniPayCallback;
import com.melvetro.unisdk.utils.UniErrCode;
import com.pelroren.wpjz.gp.AppActivity;
import com.pelroren.wpjz.gp.SdkConnector;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UniSdkBridge implements UniPayCallback{
    private AppActivity activity = null;
    /**
     * Shared role snapshot that accumulates across syncGameData calls, because that method writes
     * only non-empty values into it.
     */
    public UniGameData gameData = new UniGameData();

    public UniSdkBridge(AppActivity activity) {
        this.activity =activity;
    }

    public void initSdk() {
        Log.i("UniSDK", " initSdk");

        /**
         * 调用SDK初始化接口
         * @param activity Activity
         * @param UniInitCallback 初始化回调，失败或者成功
         * @param UniLogoutCallback 退出登录回调
         * @param UniPayCallback 支付相关回调 下单成功、支付成功
         */
        UniSdkOpenApi.GetInstance().UniInit(activity, new UniInitCallback() {
            @Override
            public void OnInitCallback(String strInfo, int result) {
                // Success maps to ret 0. Any other code is passed through unchanged, so a result
                // of 5 sends {"ret":5}.
                if (result == UniErrCode.COMMON_SUCCESS) {
                    SdkConnector.callCocosJsFun("initFinish", "{\"ret\":0}");
                } else {
                    SdkConnector.callCocosJsFun("initFinish", "{\"ret\":" + result + "}");
                }
                // Runs after every init result, success or failure, and only after the script has
                // been told the outcome.
                SdkConnector.InitReportSDK();
            }
        }, new UniLogoutCallback() {
            @Override
            public void OnLogoutCallback(String param, int code) {
                // Logout always reports ret 0, whatever code the SDK passes.
                SdkConnector.callCocosJsFun("logoutBack", "{\"ret\":0}");
            }
        }, this);
    }

    public void login() {
        Log.i("UniSDK", " LoginSdk");

        // The double-brace initializer builds an anonymous ArrayList subclass holding the two menu
        // constants. It is set on the SDK before UniLogin on every login call.
        ArrayList meanList = new ArrayList<Integer>(){{
            add(UniSdkOpenApi.BEESDK_MEAN_LOGOUT);
            add(UniSdkOpenApi.BEESDK_MEAN_SECURITY);
        }};

        UniSdkOpenApi.GetInstance().setMeanList(meanList);

        /**
         * 调用SDK登录接口
         * @param UniLoginCallback 登录回调，登录的结果
         */
        UniSdkOpenApi.GetInstance().UniLogin(new UniLoginCallback() {
            @Override
            public void OnLoginCallback(String strInfo, int result) {
                Log.i("UniSDK", " LoginSdk back:  " + strInfo);
                // Non-success results produce no loginBack message and no float button.
                if (result == UniErrCode.COMMON_SUCCESS) {
                    try {
                        // The parsed object is discarded and a JSONException is only printed, so
                        // strInfo is forwarded either way. It is spliced raw after "param", so the
                        // message is valid JSON only when strInfo is itself JSON.
                        new JSONObject (strInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SdkConnector.callCocosJsFun("loginBack", "{\"ret\":0,\"param\":" + strInfo + "}");
                    /**
                     * 登录成功后显示浮标
                     */
                    showFloatBtn();
                }
            }
        });
    }

    public void hideFloatBtn() {
        /**
         * 隐藏浮标
         */
        UniSdkOpenApi.GetInstance().HideFloatBtn();
    }

    public void showFloatBtn() {
        /**
         * 显示浮标
         */
        UniSdkOpenApi.GetInstance().ShowFloatBtn();
    }

    public void pay(String param){
        /**
         * 请求下单
         * @param price 商品价格
         * @param uniProductId 商品ID
         * @param productName 商品名字
         * @param productDesc 商品描述
         * @param num 购买个数
         * @param pointName 货币名字
         * @param orderTitle 商品标题
         * @param customData 开发者透传数据
         * @param channelId 渠道id
         * @param gameData 角色信息
         */

        int price;
        String uniProductId;
        String productName;
        String productDesc;
        String pointName;
        String orderTitle;
        String customData;
        int channelId;

        try {
            JSONObject jsonObject = new JSONObject(param);

            // Missing keys fall back to defaults: price 1, empty strings, customData "pay" and
            // channelId 3001. For example, {"productId":"a"} orders product "a" at price 1 on
            // channel 3001. A value that cannot be read as the needed type throws, and the method
            // then returns without calling UniPay.
            price = jsonObject.has("price") ? jsonObject.getInt("price") : 1;
            uniProductId = jsonObject.has("productId") ? jsonObject.getString("productId") : "";
            productName = jsonObject.has("productName") ? jsonObject.getString("productName") : "";
            productDesc = jsonObject.has("productDesc") ? jsonObject.getString("productDesc") : "";
            pointName = jsonObject.has("pointName") ? jsonObject.getString("pointName"): "";
            orderTitle = jsonObject.has("orderTitle") ? jsonObject.getString("orderTitle") : "";
            customData = jsonObject.has("customData") ? jsonObject.getString("customData") : "pay";
            channelId = jsonObject.has("channelId") ? jsonObject.getInt("channelId") : 3001;

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The order carries gameData exactly as syncGameData last left it.
        UniSdkOpenApi.GetInstance().UniPay(
            price, 
            uniProductId, 
            productName, 
            productDesc, 
            "0",
            pointName, 
            orderTitle, 
            customData, 
            channelId, 
            gameData);
    }

    /**
     * This method, enterGame and createRole all report the same shared gameData, so each one
     * reflects the most recent sync.
     */
    public void registerFinish() {
        UniSdkOpenApi.GetInstance().onRegisterFinish(gameData);
    }

    public void enterGame() {
        UniSdkOpenApi.GetInstance().onEnterGame(gameData);
    }

    public void createRole() {
        UniSdkOpenApi.GetInstance().onCreatRole(gameData);
    }

    public void syncGameData(String param) {
        /**
         * 设置登录的角色信息
         */
        Log.i("UniSDK", "同步数据：" + param);

        // Every field starts empty. If parsing fails part-way, the fields read so far keep their
        // values and the rest are skipped by the isEmpty checks below.
        String accountId = "";
        String roleId = "";
        String roleName = "";
        String roleLevel = "";
        String serverId = "";
        String serverName = "";
        String loginData = "";      // 登录信息
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
            accountId = jsonObject.has("userId") ? jsonObject.getString("userId") : "";
            roleId =  jsonObject.has("gameRoleId") ? jsonObject.getString("gameRoleId") : "";
            roleName = jsonObject.has("roleName") ? jsonObject.getString("roleName") : "";
            roleLevel = jsonObject.has("roleLevel") ? jsonObject.getString("roleLevel") : "";
            serverId = jsonObject.has("serverId") ? jsonObject.getString("serverId") : "";
            serverName = jsonObject.has("serverName") ? jsonObject.getString("serverName") : "";
            loginData = jsonObject.has("loginData") ? jsonObject.getString("loginData") : "";

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // accountId
        if (!accountId.isEmpty()) {
            gameData.setAccountId(accountId);
        }
        // gameRoleId
        if (!roleId.isEmpty()) {
            gameData.setRoleId(roleId);
        }
        // roleName
        if (!roleName.isEmpty()) {
            gameData.setRoleName(roleName);
        }
        // roleLevel
        if (!roleLevel.isEmpty()) {
            gameData.setRoleLevel(roleLevel);
        }
        // serverId
        if(!serverId.isEmpty()) {
            gameData.setServerId(serverId);
        }
        // serverName
        if(!serverName.isEmpty()) {
            gameData.setServerName(serverName);
        }
        // 登录信息
        if(!loginData.isEmpty()) {
            gameData.setLoginData(loginData);
        }

        // Logs the values parsed from this call, including empty ones, not the merged state of
        // gameData.
        Log.i("UniSDK", "同步数据："
            + "accountId:" +accountId 
            + "    roleId:" + roleId
            + "    roleName:" + roleName
            + "    roleLevel:" + roleLevel
            + "    serverId:" + serverId
            + "    serverName:" + serverName
            + "    loginData:" + loginData);
    }

    /**
     * 支付回调接口
     */
    @Override
    public void OnPayCallback(String strInfo, int result) {
        Log.i("UniSDK", "OnPayCallback：" + strInfo + "   r_code:  " + result);
        // result becomes ret and strInfo is inserted raw as param. For result 0 and strInfo
        // {"a":1}, the script receives {"ret":0,"param":{"a":1}}.
        SdkConnector.callCocosJsFun("payResult", "{\"ret\":" + result +",\"param\":" + strInfo +"}");
    }

    @Override
    public void OnGetOrderIdSuccess(String strInfo, int result, final String orderId) {
        // The order id is only logged, and nothing is sent to the script from this callback.
        Log.i("UniSDK", "OnGetOrderIdSuccess " + "code=" + result + ",msg=" + strInfo + ",orderId=" + orderId);
    }
}
