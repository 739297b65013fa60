// Stand-in for HMS Core's in-app purchase and the billing service behind it. It answers unpaid:
// the pay screen reports "cancelled", and it holds no signing key, so its signatures are empty
// and the plug-in's checks refuse them. Only a test's own call to forTest hands it a key and
// makes it pay.
package com.huawei.hms.iap;

import android.content.Intent;
import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseIntentWithPriceReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class IapClient {
    public static final String PAY_ACTION = "com.huawei.hms.iap.PAY";
    public static final int PAY_SUCCESS = 0, PAY_FAILED = -1, PAY_CANCELED = 60000;
    public static final int NOT_SIGNED_IN = 60050, PRODUCT_OWNED = 60051, NOT_OWNED = 60052;
    private static PrivateKey signingKey;
    private static boolean pays;
    /** Owned, unconsumed purchases by their token. */
    private static final Map<String, Map<String, Object>> owned = new LinkedHashMap<>();

    /** For tests only: the key that signs, whether the pay screen pays; forgets all purchases. */
    public static void forTest(PrivateKey key, boolean paying) {
        signingKey = key;
        pays = paying;
        owned.clear();
    }

    private static String sign(String data) {
        // Without a key, this stub returns an empty signature, which doCheck refuses; the HMS
        // billing service always returns a signature.
        if (signingKey == null) return "";
        try {
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(signingKey);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> Task<T> fail(int code, Intent resolution) {
        return Task.failure(new IapApiException(new Status(code, resolution)));
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        if (HuaweiIdAuthManager.account == null) return fail(NOT_SIGNED_IN, new HuaweiIdAuthService().getSignInIntent());
        return Task.success(new IsEnvReadyResult());
    }

    public Task<PurchaseIntentResult> createPurchaseIntentWithPrice(PurchaseIntentWithPriceReq req) {
        for (Map<String, Object> purchase : owned.values()) {
            if (purchase.get("productId").equals(req.fields.get("productId"))) return fail(PRODUCT_OWNED, null);
        }
        String paymentData = new JSONObject(req.fields).toString();
        Intent payScreen = new Intent(PAY_ACTION)
                .putExtra("productId", (String) req.fields.get("productId"))
                .putExtra("developerPayload", (String) req.fields.get("developerPayload"));
        return Task.success(new PurchaseIntentResult(paymentData, sign(paymentData), new Status(0, payScreen)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        // Only a null intent and the pays flag decide the outcome here, and the intent's answer is
        // never checked; HMS Core parses the pay screen's result from it.
        if (data == null) return new PurchaseResultInfo(PAY_FAILED, null, null);
        if (!pays) return new PurchaseResultInfo(PAY_CANCELED, null, null);
        Map<String, Object> purchase = new LinkedHashMap<>();
        purchase.put("productId", data.getStringExtra("productId"));
        purchase.put("purchaseToken", UUID.randomUUID().toString());
        purchase.put("purchaseState", 0);
        purchase.put("developerPayload", data.getStringExtra("developerPayload"));
        owned.put((String) purchase.get("purchaseToken"), purchase);
        String json = new JSONObject(purchase).toString();
        return new PurchaseResultInfo(PAY_SUCCESS, json, sign(json));
    }

    /**
     * The request's price type is ignored and all owned purchases come back in one page. HMS Core
     * filters by price type and pages with a continuation token.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        if (HuaweiIdAuthManager.account == null) return fail(NOT_SIGNED_IN, new HuaweiIdAuthService().getSignInIntent());
        OwnedPurchasesResult result = new OwnedPurchasesResult(new ArrayList<>(), new ArrayList<>());
        for (Map<String, Object> purchase : owned.values()) {
            String json = new JSONObject(purchase).toString();
            result.getInAppPurchaseDataList().add(json);
            result.getInAppSignature().add(sign(json));
        }
        return Task.success(result);
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        if (owned.remove(req.getPurchaseToken()) == null) return fail(NOT_OWNED, null);
        return Task.success(new ConsumeOwnedPurchaseResult());
    }
}
