/*
 * Runs the plug-in end to end under Robolectric the way a game would. GameActivity builds the user
 * and billing plug-ins in onCreate and relays its lifecycle calls and activity results to the
 * static PluginWrapper. After each call that may open a screen, answerScreens runs the main looper
 * and answers every screen started for a result, which is the only way those answers reach the
 * plug-in. ShadowLog goes to stdout, so the plug-in's results are printed as they come.
 */
package org.cocos2dx.plugin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;

import java.util.Hashtable;

import org.cocos2dx.plugin.IAPHuawei;
import org.cocos2dx.plugin.PluginOnCreateHelp;
import org.cocos2dx.plugin.PluginWrapper;
import org.cocos2dx.plugin.UserHuawei;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the game's part under Robolectric. It signs in with the account given, pays
 * for a product, then pauses, resumes and stops the game, printing what the plug-in hands back.
 * Input (system properties): appId, account (empty: the sign-in screen is backed out), adult
 * (yes/no), product, price.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /** The game's Activity: creates the plug-in and forwards its events to the plugin framework. */
    public static class GameActivity extends Activity {
        /**
         * Public so play() and the tests can call the plug-ins; null until onCreate runs.
         */
        public UserHuawei user;
        public IAPHuawei iap;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept only for its effects; the tests expect a new instance to show the update dialog
            // when a newer version is published.
            new PluginOnCreateHelp(this);
            user = new UserHuawei(this);
            iap = new IAPHuawei(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Per the tests, a forwarded resume shows the buoy window and begins a play session, a
            // pause hides the window and a stop ends the session.
            PluginWrapper.onResume();
        }

        @Override
        protected void onPause() {
            super.onPause();
            PluginWrapper.onPause();
        }

        @Override
        protected void onStop() {
            super.onStop();
            PluginWrapper.onStop();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // The tests expect this to end the play session too.
            PluginWrapper.onDestroy();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The sign-in and pay screens' answers reach the plug-in only through here;
            // PluginWrapper's boolean result is not used.
            PluginWrapper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Runs the plug-in's posted work, then answers each screen it opened as the user would. */
    public static void answerScreens(Activity game, String account, boolean adult) {
        ShadowActivity shadow = shadowOf(game);
        // Posted work runs first, so screens the plug-in starts from the looper are already
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult screen;
        // Unlike peek, get removes the screen. Each answer is followed by idle, which may start
        // another screen, so the loop runs until none is left.
        while ((screen = shadow.getNextStartedActivityForResult()) != null) {
            if (account.isEmpty()) {
                // An empty account backs out: the screen is cancelled with no data, and the tests
                // expect sign-in to fail.
                shadow.receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
            } else {
                // The copy keeps the request's extras, so the same answer also works for the pay
                // screen. The IapClient stub reads productId and developerPayload back from it.
                shadow.receiveResult(screen.intent, Activity.RESULT_OK, new Intent(screen.intent)
                        .putExtra(HuaweiIdAuthManager.EXTRA_NAME, account)
                        .putExtra(HuaweiIdAuthManager.EXTRA_ADULT, adult));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void play() {
        ShadowLog.stream = System.out;
        String account = System.getProperty("account", "");
        // Anything but exactly "no" counts as adult, so an unset property, "No" and "yes" all give
        // true.
        boolean adult = !"no".equals(System.getProperty("adult", "yes"));

        // Set before the Activity is built, because its onCreate makes the plug-ins.
        PluginOnCreateHelp.setApplicatio(RuntimeEnvironment.getApplication());
        // setup() creates, starts and resumes the Activity, so a resume has already reached
        // PluginWrapper.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();

        Hashtable<String, String> developerInfo = new Hashtable<>();
        developerInfo.put("APP_ID", System.getProperty("appId", ""));
        // Both ids take the appId property, and both are empty when it is not given.
        developerInfo.put("PAY_ID", System.getProperty("appId", ""));
        game.user.configDeveloperInfo(developerInfo);
        game.user.login();
        answerScreens(game, account, adult);

        Hashtable<String, String> product = new Hashtable<>();
        product.put("productName", System.getProperty("product", "cn.dksgames.100"));
        product.put("price", System.getProperty("price", "6"));
        // A reference that differs on each run; the tests expect it back in a paid result.
        product.put("extReserved", "order-" + System.currentTimeMillis());
        game.iap.payForProduct(product);
        answerScreens(game, account, adult);

        controller.pause().resume().stop();
        // Runs the work that the lifecycle calls posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
