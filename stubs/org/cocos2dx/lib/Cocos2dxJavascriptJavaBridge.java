// Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge: the script engine, which records each script it is handed.
package org.cocos2dx.lib;

import android.util.Log;

public final class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    private Cocos2dxJavascriptJavaBridge() {
    }

    /**
     * Hands a script to the game's script engine. The stand-in engine logs each script under the
     * tag "Cocos2dxJavascriptJavaBridge", so callers can read what the game script received.
     */
    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
