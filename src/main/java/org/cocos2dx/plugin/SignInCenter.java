/*
 * Keeps the last stored AuthHuaweiId in a static field behind one eagerly created instance, and
 * getAuthHuaweiId returns null until updateAuthHuaweiId is called.
 */
package org.cocos2dx.plugin;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

//单例模式

public class SignInCenter {
    private static AuthHuaweiId currentAuthHuaweiId;
    private static SignInCenter INS = new SignInCenter();
    public static SignInCenter get(){
        return INS;
    }

    public void updateAuthHuaweiId(AuthHuaweiId huaweiId){
        currentAuthHuaweiId = huaweiId;
    }

    public AuthHuaweiId getAuthHuaweiId(){
        return currentAuthHuaweiId;
    }
}
