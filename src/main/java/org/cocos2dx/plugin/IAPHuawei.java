/*
 * Drives in-app purchases through the Huawei IAP client and reports every outcome to the game
 * through IAPWrapper.onPayResult, with code 0 for a verified paid purchase and code 1 for anything
 * else. payForProduct checks the purchase environment, builds a priced purchase request and, once
 * the server signature checks out, opens the payment page under request code 6666.
 * PluginOnCreateHelp.onActivityResult sends that result back to getIPAState through the static
 * instance. getIPAState then either reports the purchase or falls back to queryPurchases, which
 * re-delivers owned purchases. consumeCom is a separate step that consumes a delivered purchase by
 * its token.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPHuawei implements InterfaceIAP {
    protected static String TAG = "IAPHuawei";
    private Context mContext = null;
    /**
     * Gates only LogD output and starts as true until setDebugMode changes it.
     */
    private static boolean isDebug = true;//打印日志
    /**
     * Set by every constructor call, so the most recently built plugin gets the activity results
     * that PluginOnCreateHelp forwards for request code 6666.
     */
    public static IAPHuawei instance;
    public static boolean isOpen;
    /**
     * The source passed to every onPayResult call, including the one PluginOnCreateHelp makes for
     * request code 8888; it is also overwritten by each new instance.
     */
    public static InterfaceIAP mAdapter;

    /**
     * Maps a product id to the product name shown on the payment page. It is static and filled
     * only once because of the null check in the constructor, so all instances share one table.
     */
    private static Map<String, String> map;

    /**
     * mContext must be an Activity, because the payment and sign-in flows cast it to Activity to
     * launch resolution pages.
     */
    public IAPHuawei(Context context) {
        Log.e(TAG,"UserHuawei init");
        mContext = context;
        mAdapter = this;
        instance = this;
        isOpen = false;

        if (map == null) {
            map = new HashMap<>();
            map.put("cn.dksgames.0.01", "充值1信用点");
            map.put("cn.dksgames.100", "充值600信用点");
            map.put("cn.dksgames.600", "充值1200信用点");
            map.put("cn.dksgames.1200", "充值2500信用点");
            map.put("cn.dksgames.2500", "充值5880信用点");
            map.put("cn.dksgames.5000", "充值13500信用点");
            map.put("cn.dksgames.survive.iap250", "充值33540信用点");

            //周卡、月卡
            map.put("cn.dksgames.card.12", "周卡");
            map.put("cn.dksgames.card.25", "小月卡");
            map.put("cn.dksgames.card.45", "大月卡");

            //升级广告福利
            map.put("cn.dksgames.adtt.6", "升级广告福利");
            //活跃奖励
            map.put("cn.dksgames.active.6", "活跃福利");

            //购买角色
            map.put("cn.dksgames.purchase.character1", "解锁伊芙琳·坎贝尔");
            map.put("cn.dksgames.purchase.character1.gift", "伊芙琳·坎贝尔礼包");

            //充值角色
            map.put("cn.dksgames.character1", "解锁伊芙琳.坎贝尔");
            map.put("cn.dksgames.character1.gift", "伊芙琳坎贝尔礼包");
            //充值角色2
            map.put("cn.dksgames.character2", "解锁德维特");
            map.put("cn.dksgames.character2.gift", "德维特礼包");
        }
    }

    /**
     * Unlike LogD, this always logs, whatever isDebug is set to.
     */
    protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }





    /**
     * Left empty, because every merchant setting is fixed in the request that payForProduct
     * builds.
     */
    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {

    }

    /**
     * Reads the keys price, productName and extReserved from cpInfo. It returns at once, and the
     * outcome arrives later through onPayResult or the activity result.
     */
    @Override
    public void payForProduct(Hashtable<String, String> cpInfo) {
        LogD("cpInfo-->" + cpInfo.get("price"));
        // The price is cut, not rounded, to two decimals: "6.789" becomes "6.78" and "6" becomes
        // "6.00", which is the string sent as the amount.
        String price = new BigDecimal(cpInfo.get("price"))
                .setScale(2,BigDecimal.ROUND_DOWN)
                .toString();
        LogD("cpInfo-->" + cpInfo.get("productName"));
        // An id missing from the map gives a null product name, while the raw id is still sent as
        // productId.
        String productName = map.get(cpInfo.get("productName"));
        // Final so the nested listeners can capture it; it is attached to the order as the
        // developer payload.
        final String extReserved = cpInfo.get("extReserved");

        final String comID = cpInfo.get("productName");
        LogD("requestId-->" + cpInfo.get("requestId"));
        // The whole task chain is started on the main thread through PluginWrapper, and each later
        // step runs inside the listener of the step before it.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //查询用户账户是否可用

                Iap.getIapClient(mContext).isEnvReady()
                        .addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
                            @Override
                            public void onSuccess(IsEnvReadyResult isEnvReadyResult) {
                                //获取接口注册成功
                                PurchaseIntentWithPriceReq purchaseIntentWithPriceReq = new PurchaseIntentWithPriceReq();
                                // Only the product name, amount, product id and payload vary per
                                // call; currency CNY, country CN, price type 0 and the channel and
                                // catalog values are fixed.
                                purchaseIntentWithPriceReq.setCurrency("CNY");
                                purchaseIntentWithPriceReq.setDeveloperPayload(extReserved);
                                purchaseIntentWithPriceReq.setPriceType(0);
                                purchaseIntentWithPriceReq.setSdkChannel("1");
                                purchaseIntentWithPriceReq.setProductName(productName);
                                purchaseIntentWithPriceReq.setAmount(price);
                                purchaseIntentWithPriceReq.setProductId(comID);
                                purchaseIntentWithPriceReq.setServiceCatalog("X6");
                                purchaseIntentWithPriceReq.setCountry("CN");

                                //调用创建商品订单接口 拉取华为支付页面
                                Iap.getIapClient(mContext).createPurchaseIntentWithPrice(purchaseIntentWithPriceReq)
                                        .addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                                            @Override
                                            public void onSuccess(PurchaseIntentResult result) {
                                                //成功拿到返回的支付页面
                                                //验签操作后拉起华为支付页面
                                                boolean checkSign = CipherUtil.doCheck(result.getPaymentData(), result.getPaymentSignature(), GlobalParam.PAY_RSA_PUBLIC);
                                                if (checkSign) {
                                                    final Status status = result.getStatus();
                                                    // Request code 6666 is the value
                                                    // PluginOnCreateHelp.onActivityResult matches to
                                                    // hand the returned Intent to getIPAState.
                                                    if (status.hasResolution()) {
                                                        try {
                                                            //拉起支付页面
                                                            status.startResolutionForResult((Activity) mContext, 6666);//必须在activity中才能这样拉起
                                                        } catch (IntentSender.SendIntentException e) {

                                                        }
                                                    }
                                                } else {
                                                    IAPWrapper.onPayResult(mAdapter,1,"{\"msg\":\"验签失败\"}"); //公钥验签失败
                                                }
                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        // Only IapApiException failures are examined, and status
                                        // codes other than the three below are ignored.
                                        if (e instanceof IapApiException) {
                                            IapApiException apiException = (IapApiException) e;
                                            int returnCode = apiException.getStatusCode();
                                            switch (returnCode){
                                                // The user already owns the product, so
                                                // queryPurchases re-delivers the owned, unconsumed
                                                // purchases instead of starting a new payment.
                                                case 60051:
                                                    //当前用户拥有此商品
                                                    queryPurchases();
                                                    break;
                                                case 60050:
                                                    //用户未登录，拉起登录页面
                                                    Status status = apiException.getStatus();
                                                    try {
                                                        // Sign-in uses UserHuawei.SIGN_IN_INTENT, so its
                                                        // result goes to UserHuawei.handleSignInResult
                                                        // rather than to getIPAState.
                                                        status.startResolutionForResult((Activity) mContext, UserHuawei.SIGN_IN_INTENT);
                                                    } catch (IntentSender.SendIntentException e2) {

                                                    }
                                                    break;
                                                case 60055:
                                                    //按返回的处理方式拉起对应页面
                                                    Status status2 = apiException.getStatus();
                                                    if (status2.hasResolution()) {
                                                        try {
                                                            // For request code 8888, onActivityResult only
                                                            // reports code 1 with the "pay.pay" payload when the
                                                            // page closes.
                                                            status2.startResolutionForResult((Activity) mContext, 8888);//必须在activity中才能这样拉起
                                                        } catch (IntentSender.SendIntentException e2) {

                                                        }
                                                    }
                                                    break;
                                            }
                                        }

                                    }
                                });

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Handles a failed environment check before any order exists. Status 60050
                        // opens sign-in and reports code 1 at once, and nothing here resumes the
                        // purchase after sign-in, so the game has to call payForProduct again.
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            Status status = apiException.getStatus();
                            if (status.getStatusCode() == 60050) {
                                //用户未登录，拉起登录页面
                                if (status.hasResolution()) {
                                    try {
                                        status.startResolutionForResult((Activity)mContext, UserHuawei.SIGN_IN_INTENT);//必须在activity中才能这样拉起
                                        IAPWrapper.onPayResult(mAdapter,1,"{\"msg\":\"购买失败\"}");
                                    } catch (IntentSender.SendIntentException exp) {
                                    }
                                }
                            }else if (status.getStatusCode() == 60054){
                                // Status 60054 ends the purchase with a code 1 message, and other
                                // status codes produce no callback.
                                IAPWrapper.onPayResult(mAdapter,1,"{\"msg\":\"当前地区不支持购买\"}");
                            }
                        }
                    }

                });

            }
        });














    }

    /**
     * Receives the Intent returned by the payment page for request code 6666. It turns the parsed
     * return code into one onPayResult call, or hands the result to queryPurchases.
     */
    public void getIPAState(Intent data) {
        if (data == null) {
            Log.e("onActivityResult", "data is null");
        }
//        -1 支付失败
//           0 支付成功
//        60000 取消支付
//        60051 检查是否有未交付的产品
        PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mContext).parsePurchaseResultInfoFromIntent(data);
        switch (purchaseResultInfo.getReturnCode()) {
            case 0:
                //支付成功
                LogD("支付成功");
                String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
//                商品数据。该商品数据是一个 JSON 格式的字符串。定义请参见 InAppPurchaseData 类注释。
                String inAppDataSignature = purchaseResultInfo.getInAppDataSignature();
                // 使用华为IAP提供的公钥验签
                if (CipherUtil.doCheck(inAppPurchaseData, inAppDataSignature, GlobalParam.PAY_RSA_PUBLIC)) {
                    // The success payload wraps the raw purchase JSON string under the key
                    // inAppPurchaseData, as in {"inAppPurchaseData":"..."}. consumeCom expects
                    // that same raw string.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("inAppPurchaseData", inAppPurchaseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    IAPWrapper.onPayResult(mAdapter,0,jsonObject.toString());
                } else {
                    IAPWrapper.onPayResult(mAdapter,1,"{\"msg\":\"验签失败\"}"); //公钥验签失败
                }

                break;
            case 60000:
                //取消支付
                LogD("取消付款");
                // A cancellation sends the same "pay.pay" payload that queryPurchases sends for an
                // empty or failed query, so the game cannot tell the two apart.
                IAPWrapper.onPayResult(mAdapter,1,"{\"msg\":\"pay.pay\"}"); // 支付取消
                break;
            case 60051:
                //检查是否有未交付的产品
                LogD("检查是否有未交付的产品");
                // For both 60051 and -1 the reported result comes from queryPurchases, which can
                // deliver several callbacks or a single code 1.
                queryPurchases();
                break;
            case -1:
                //支付失败
                LogD("支付失败");
                queryPurchases();
                break;
            // Any other return code sends no callback at all.
            default:
                break;
        }
    }

    /**
     * Takes the inAppPurchaseData string delivered with code 0 and consumes the purchase by its
     * token, so the same product can be bought again. Both listeners are empty, so no result
     * reaches the game.
     */
    public void consumeCom(String data) {

        String purchaseToken = "";
        try {
            purchaseToken = new InAppPurchaseData(data).getPurchaseToken();
        } catch (JSONException e) {
        }
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mContext).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });

    }


    /**
     * Fetches the purchases the user owns with price type 0 and reports each one separately, so a
     * single query can fire several onPayResult calls. A null result, a null list or an empty list
     * gives exactly one code 1 "pay.pay" callback.
     */
    public void queryPurchases() {
        Log.i(TAG, "恢复订单 ");
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mContext).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the order information.
                Log.i(TAG, "恢复订单回调成功 ");
                if (result != null && !(result.getInAppPurchaseDataList() == null)) {
                    if (result.getInAppPurchaseDataList().size() == 0) {
                        IAPWrapper.onPayResult(mAdapter,1,"{\"msg\":\"pay.pay\"}");
                    } else {
                        // The signature list is read in parallel with the data list, so the
                        // signature at index i verifies the purchase data at index i.
                        for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                            String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                            String inAppSignature = result.getInAppSignature().get(i);
                            // 使用华为IAP提供的公钥验签
                            boolean checkSign = CipherUtil.doCheck(inAppPurchaseData, inAppSignature, GlobalParam.PAY_RSA_PUBLIC);
                            if (checkSign) {
                                try {
                                    // Only purchase state 0 is reported as code 0, using the same
                                    // wrapped payload as getIPAState. Any other state gives code
                                    // 1, and a parse failure gives no callback for that entry.
                                    int purchaseStatus = new InAppPurchaseData(inAppPurchaseData).getPurchaseState();
                                    Log.i(TAG, "恢复订单回调成功--> " + purchaseStatus);
                                    if (purchaseStatus == 0) {
                                        //支付成功
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("inAppPurchaseData", inAppPurchaseData);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Log.i(TAG, "恢复订单数据--> " + inAppPurchaseData);
                                        IAPWrapper.onPayResult(mAdapter,0,jsonObject.toString());
                                    } else {
                                        //订单状态非已支付
                                        IAPWrapper.onPayResult(mAdapter,1,"{\"msg\":\"已发货\"}");
                                    }
                                } catch (JSONException e) {
                                }
                            } else {
                                // A failed signature reports code 1 for that entry, and the loop
                                // goes on with the rest.
                                IAPWrapper.onPayResult(mAdapter,1,"{\"msg\":\"验签失败\"}"); //公钥验签失败
                            }
                        }
                    }
                } else {
                    IAPWrapper.onPayResult(mAdapter,1,"{\"msg\":\"pay.pay\"}");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed query looks to the game the same as a cancelled payment.
                IAPWrapper.onPayResult(mAdapter,1,"{\"msg\":\"pay.pay\"}");
            }
        });
    }

    @Override
    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    @Override
    public String getSDKVersion() {
        // Both version getters return null.
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

}
