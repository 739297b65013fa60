// Stand-in for the game's Cocos2d-x plugin framework (plugin-x): the Activity events a plug-in listens to.
package org.cocos2dx.plugin;

import android.content.Intent;
import android.view.KeyEvent;

public interface PluginListener {
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onRestart();
    void onBackPressed();
    void onNewIntent();
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
}
