// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: the game activity whose engine thread is the main Looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

    /**
     * Runs the task on the engine's thread; here the engine runs on the main Looper, so the task is
     * queued there and runs after the current message.
     */
    public void runOnGLThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
