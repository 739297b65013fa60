/*
 * Prepares Huawei game services for the host Activity and ties them to its lifecycle through
 * PluginWrapper. The constructor starts the JosApps client, creates the buoy client and checks for
 * an app update. The lifecycle callbacks show or hide the floating buoy and start or end the game
 * session based on the UserHuawei login flags. onActivityResult sends sign-in results to
 * UserHuawei and payment results to IAPHuawei.instance.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.buoy.BuoyClient;

public class PluginOnCreateHelp implements PluginListener {
    private static final String LOG_TAG = "HuaweiSDK";

    private static boolean bDebug;

    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (bDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    /**
     * Static and cast from the constructor's context, so the context passed in must be an
     * Activity.
     */
    public static Activity m_Context;
    private BuoyClient buoyClient;

    public PluginOnCreateHelp(Context context) {
        m_Context = (Activity) context;
        PluginWrapper.addListener(this);

        // Initialization runs before the buoy client is created and before the update check that
        // the constructor also starts.
        JosApps.getJosAppsClient(m_Context, null).init();
        Log.i(UserHuawei.TAG, "初始化成功 | init success");

        buoyClient = Games.getBuoyClient((Activity) context);

        HuaWeiUpdate();

    }

    public void HuaWeiUpdate(){
        JosApps.getAppUpdateClient(m_Context).checkAppUpdate(m_Context, new UpdateCallBack(m_Context));
    }

    /**
     * Static, so it can be called before any instance exists.
     */
    public static void setApplicatio(Application application){
        HuaweiMobileServicesUtil.setApplication(application);
    }

    @Override
    public void onStart() {

    }

    /**
     * StartGame runs only when the user has entered but is not logged in, and the buoy is shown on
     * every resume.
     */
    @Override
    public void onResume() {
        // 开启浮标显示
        if(!UserHuawei.isLogin && UserHuawei.isEnter){
            UserHuawei.huawei.StartGame();
        }
        buoyClient.showFloatWindow();
    }

    @Override
    public void onPause() {
        buoyClient.hideFloatWindow();
    }

    @Override
    public void onStop() {
        // EndGame needs all three flags: entered, logged in and not logged out. onDestroy applies
        // the same test.
        if(UserHuawei.isEnter && !UserHuawei.islogout && UserHuawei.isLogin){
            UserHuawei.huawei.EndGame();
        }
    }

    @Override
    public void onDestroy() {
        if(UserHuawei.isEnter && !UserHuawei.islogout && UserHuawei.isLogin) {
            UserHuawei.huawei.EndGame();
        }
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onNewIntent() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only for the sign-in and 6666 payment codes. Code 8888 is reported to the
        // game as code 1 but still logs as unknown and returns false.
        if(UserHuawei.SIGN_IN_INTENT == requestCode){
            UserHuawei.handleSignInResult(data);
            return true;
        }else if (requestCode == 6666) {
            IAPHuawei.instance.getIPAState(data);
            return true;
        }
        Log.e("TAG","unknown requestCode in onActivityResult");
        if (requestCode == 8888) {
            IAPWrapper.onPayResult(IAPHuawei.mAdapter,1,"{\"msg\":\"pay.pay\"}");
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
