/*
 * Checks the plug-in through a real GameActivity run by Robolectric, against HMS classes whose
 * state is static. What the plug-in hands the game is read back from ShadowLog: results under the
 * wrapper tags as a code, a space and a JSON message, and HMS-side events under "HMS". Before each
 * test, startGame clears all shared static state and builds a resumed Activity, so no login,
 * purchase or key carries over. The plug-in is told to trust KEYS, and OTHER_KEYS signs wherever a
 * signature must fail.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.plugin.example.GameExample;
import org.cocos2dx.plugin.example.GameExample.GameActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HuaweiPluginTest {
    /**
     * Made once and shared by all tests, instead of generating a 2048-bit pair for each test.
     */
    private static final KeyPair KEYS = newKeys();
    private static final KeyPair OTHER_KEYS = newKeys();
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    /**
     * Wraps the checked exceptions so the call can initialise static final fields.
     */
    private static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String publicKey(KeyPair keys) {
        // The X.509-encoded public key in standard Base64, the form CipherUtil.doCheck decodes.
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    @Before
    public void startGame() {
        // The listeners, signed-in account, billing state, published update and developer ids are
        // all static; clearing them keeps one test's state out of the next.
        PluginWrapper.listeners.clear();
        HuaweiIdAuthManager.account = null;
        // No signing key and no payment: signatures fail the checks and the pay screen cancels
        // until a test calls buyer.
        IapClient.forTest(null, false);
        AppUpdateClient.published = null;
        GlobalParam.APP_ID = GlobalParam.PAY_ID = GlobalParam.PAY_RSA_PUBLIC = null;
        // setup() creates, starts and resumes the Activity, so the plug-ins exist and the resume
        // has been forwarded before the test body runs.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the plug-in handed the game under this wrapper's tag, as "code message". */
    private static List<String> results(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps every line since the test began, unless a test clears it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    private static String last(String tag) {
        List<String> messages = results(tag);
        // Null when nothing was logged under the tag.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    private static long count(String tag, String part) {
        return results(tag).stream().filter(m -> m.contains(part)).count();
    }

    private void configure(String key, String value) {
        Hashtable<String, String> info = new Hashtable<>();
        info.put(key, value);
        // Only one key is passed, so a test can show that the other settings stay as they were.
        game.user.configDeveloperInfo(info);
        idle();
    }

    /** Logs in silently as an account that signed in before. */
    private void login(String name, boolean realName, boolean adult) {
        // With an account present before login(), the login is silent and no sign-in screen is
        // started.
        HuaweiIdAuthManager.account = new AuthHuaweiId(name, realName, adult);
        game.user.login();
        idle();
    }

    private int nextScreen() {
        // Peeks without consuming, so answerScreens still sees the screen; returns -1 when nothing
        // was started.
        ShadowActivity.IntentForResult screen = shadowOf(game).peekNextStartedActivityForResult();
        return screen == null ? -1 : screen.requestCode;
    }

    /** Signed in, with the billing service signing with these keys and paying or not. */
    private void buyer(KeyPair signing, boolean pays) {
        // Set before the login, which queries purchases, so the billing state is ready for that
        // query.
        IapClient.forTest(signing.getPrivate(), pays);
        // The plug-in always trusts KEYS, so signing with OTHER_KEYS gives signatures that do not
        // match.
        configure("PAY_RSA_PUBLIC", publicKey(KEYS));
        login("alice", true, true);
    }

    private void pay(String product) {
        Hashtable<String, String> info = new Hashtable<>();
        info.put("productName", product);
        info.put("price", "6.009");
        // Expected back in a paid purchase's result.
        info.put("extReserved", "order-1");
        game.iap.payForProduct(info);
        idle();
    }

    @Test
    public void startRegistersChecksUpdateAndShowsBuoyWhileResumed() {
        // Setup alone is expected to register one listener with PluginWrapper.
        assertEquals(1, PluginWrapper.listeners.size());
        assertEquals(0, count("HMS", "update dialog"));
        // Shown after the forwarded resume and hidden after the pause.
        assertEquals("buoy float window shown", last("HMS"));
        controller.pause();
        assertEquals("buoy float window hidden", last("HMS"));

        // With a newer version published, a new PluginOnCreateHelp is expected to show the dialog
        // for it.
        AppUpdateClient.published = new ApkUpgradeInfo("2.0", 2);
        new PluginOnCreateHelp(game);
        assertEquals("update dialog shows version 2.0", last("HMS"));
    }

    @Test
    public void configDeveloperInfoChangesOnlyKeysPresent() {
        configure("APP_ID", "app-1");
        configure("PAY_ID", "pay-1");
        // A null map is expected to change nothing.
        game.user.configDeveloperInfo(null);
        idle();
        assertEquals("app-1", GlobalParam.APP_ID);
        assertEquals("pay-1", GlobalParam.PAY_ID);
        assertNull(GlobalParam.PAY_RSA_PUBLIC);
    }

    @Test
    public void doCheckPassesOnlyMatchingSignature() throws Exception {
        Signature signer = Signature.getInstance("SHA256WithRSA");
        signer.initSign(KEYS.getPrivate());
        signer.update("data".getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signer.sign());

        assertTrue(CipherUtil.doCheck("data", sign, publicKey(KEYS)));
        // One changed character, a different key, Base64 that is not a key and an empty signature
        // must each give false.
        assertFalse(CipherUtil.doCheck("date", sign, publicKey(KEYS)));
        assertFalse(CipherUtil.doCheck("data", sign, publicKey(OTHER_KEYS)));
        assertFalse(CipherUtil.doCheck("data", sign, "bm90IGEga2V5"));
        assertFalse(CipherUtil.doCheck("data", "", publicKey(KEYS)));
    }

    @Test
    public void silentLoginReportsPlayerPlayTimeAndRestore() {
        configure("APP_ID", "app-1");
        login("alice", true, true);
        List<String> user = results("UserWrapper");
        // Two results: code 0 with the configured appId, then code 2 with the play-time payload.
        // An adult with a real name gets age 20 and time -1.
        assertEquals(2, user.size());
        assertTrue(user.get(0), user.get(0).startsWith("0 ") && user.get(0).contains("\"appId\":\"app-1\""));
        assertEquals("2 { \"state\":\"1\", \"age\":\"20\",\"time\":\"-1\"}", user.get(1));
        assertEquals(1, count("HMS", "GAMEBEGIN"));
        // Login also queries purchases; with none owned, the result is code 1.
        assertEquals("1 {\"msg\":\"pay.pay\"}", last("IAPWrapper"));
        assertEquals(-1, nextScreen());
    }

    @Test
    public void interactiveLoginOpensSignInScreenAndParsesAnswer() {
        game.user.login();
        idle();
        // No account is stored, so the sign-in screen starts with UserHuawei.SIGN_IN_INTENT as its
        // request code.
        assertEquals(UserHuawei.SIGN_IN_INTENT, nextScreen());
        GameExample.answerScreens(game, "bob", true);
        assertTrue(last("UserWrapper").startsWith("2 "));
        assertEquals("bob", HuaweiIdAuthManager.account.getDisplayName());
        assertEquals("1", game.user.getUserLogin());
    }

    @Test
    public void loginFailsWithoutAnswerOrAccount() {
        game.user.login();
        // First failure: the sign-in screen is cancelled.
        GameExample.answerScreens(game, "", true);
        assertEquals("1 {\"msg\":\"登录失败:\"}", last("UserWrapper"));

        ShadowLog.clear();
        game.user.login();
        idle();
        // Second failure: the answer is OK but carries no account extras.
        Intent noAccount = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(noAccount, Activity.RESULT_OK, new Intent(noAccount));
        assertEquals("1 {\"msg\":\"登录失败:\"}", last("UserWrapper"));
        assertEquals("0", game.user.getUserLogin());
    }

    @Test
    public void playTimeGivesMinorsTheirDurationAndNothingWithoutRealName() {
        // A minor with a real name gets age 15 and time 0.
        login("minor", true, false);
        assertEquals("2 { \"state\":\"1\", \"age\":\"15\",\"time\":\"0\"}", last("UserWrapper"));
        // Without a real name only the code-0 result comes, so "age" still appears just once.
        login("anonymous", false, true);
        assertTrue(last("UserWrapper").startsWith("0 "));
        assertEquals(1, count("UserWrapper", "\"age\""));
    }

    @Test
    public void stopEndsSessionAndFailedGameBeginGivesAdultPayload() {
        login("minor", true, false);
        controller.pause().stop();
        assertEquals(1, count("HMS", "GAMEEND"));
        // With the account cleared, the game begin on the next resume is expected to give the
        // adult payload.
        HuaweiIdAuthManager.account = null;
        controller.restart().resume();
        assertEquals(2, count("HMS", "GAMEBEGIN"));
        assertEquals("2 { \"state\":\"1\", \"age\":\"20\",\"time\":\"-1\"}", last("UserWrapper"));
    }

    @Test
    public void destroyEndsSessionAndResumeBeginsItAgain() {
        login("alice", true, false);
        // Called directly, without destroying the Activity, so a pause and a resume can follow.
        PluginWrapper.onDestroy();
        assertEquals(1, count("HMS", "GAMEEND"));
        controller.pause().resume();
        assertEquals(2, count("HMS", "GAMEBEGIN"));
        // The resume after destroy begins a new session and reports the minor's age again: once at
        // login and once here.
        assertEquals(2, count("UserWrapper", "\"age\":\"15\""));
        controller.pause().stop();
        assertEquals(2, count("HMS", "GAMEEND"));
    }

    @Test
    public void logoutClearsLoginState() {
        login("alice", true, true);
        assertEquals("1", game.user.getUserLogin());
        game.user.logout();
        idle();
        assertEquals("0", game.user.getUserLogin());
    }

    @Test
    public void unpaidPayIsCancelled() {
        buyer(KEYS, false);
        pay("cn.dksgames.100");
        // 6666 is the pay screen's request code.
        assertEquals(6666, nextScreen());
        GameExample.answerScreens(game, "alice", true);
        // The cancelled pay screen is expected to end in code 1.
        assertEquals("1 {\"msg\":\"pay.pay\"}", last("IAPWrapper"));
    }

    @Test
    public void paidPurchaseIsRestoredUntilConsumed() throws Exception {
        buyer(KEYS, true);
        pay("cn.dksgames.100");
        GameExample.answerScreens(game, "alice", true);
        String paid = last("IAPWrapper");
        // The paid result names the product and echoes extReserved.
        assertTrue(paid, paid.startsWith("0 ") && paid.contains("cn.dksgames.100") && paid.contains("order-1"));

        game.iap.queryPurchases();
        // The purchase is not consumed yet, so the query reports it again unchanged.
        assertEquals(paid, last("IAPWrapper"));
        // substring(2) drops the "0 " code prefix to leave the JSON, so "0 {...}" becomes "{...}".
        String purchase = new org.json.JSONObject(paid.substring(2)).getString("inAppPurchaseData");
        game.iap.consumeCom(purchase);
        // The purchase is consumed, so the query finds nothing and reports code 1.
        game.iap.queryPurchases();
        assertEquals("1 {\"msg\":\"pay.pay\"}", last("IAPWrapper"));
    }

    @Test
    public void payRefusesBadSignature() {
        // Signed with OTHER_KEYS while KEYS is trusted, so the check fails before any pay screen
        // opens.
        buyer(OTHER_KEYS, true);
        pay("cn.dksgames.100");
        assertEquals("1 {\"msg\":\"验签失败\"}", last("IAPWrapper"));
        assertEquals(-1, nextScreen());
    }

    @Test
    public void payWhenSignedOutOpensSignIn() {
        // With no account, the billing environment check fails as not signed in. The plug-in is
        // expected to open sign-in and report a failed purchase.
        pay("cn.dksgames.100");
        assertEquals(UserHuawei.SIGN_IN_INTENT, nextScreen());
        assertEquals("1 {\"msg\":\"购买失败\"}", last("IAPWrapper"));
    }

    @Test
    public void payForOwnedProductRestoresIt() {
        buyer(KEYS, true);
        pay("cn.dksgames.600");
        GameExample.answerScreens(game, "alice", true);
        // The second pay hits an owned, unconsumed product. Instead of a pay screen the plug-in is
        // expected to restore, so the paid result appears twice.
        pay("cn.dksgames.600");
        assertEquals(-1, nextScreen());
        assertEquals(2, count("IAPWrapper", "0 {\"inAppPurchaseData\""));
    }

    @Test
    public void payScreenWithoutAnswerRestoresAndUnknownResultFails() {
        // A cancelled pay screen with no data is expected to trigger one restore.
        PluginWrapper.onActivityResult(6666, Activity.RESULT_CANCELED, null);
        assertEquals(1, count("IAPHuawei", "恢复订单 "));
        // An unknown request code is expected to be refused with false and no second restore.
        assertFalse(PluginWrapper.onActivityResult(8888, Activity.RESULT_OK, null));
        assertEquals(2, count("IAPWrapper", "1 {\"msg\":\"pay.pay\"}"));
        assertEquals(1, count("IAPHuawei", "恢复订单 "));
    }
}
