/*
 * Cocos engine activity that connects its lifecycle to SdkConnector: on create it passes the
 * Application and then itself, and it forwards destroy and permission results to SdkConnector and
 * configuration changes to BeeSdkBasePlatform.
 */
package com.pelroren.wpjz.gp;

import android.content.res.Configuration;
import android.os.Bundle;

import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's start: the Cocos engine's activity, which hands the app and itself to SdkConnector.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkConnector.setApp(getApplication());
        SdkConnector.init(this);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, while the activity is not yet marked destroyed.
        SdkConnector.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkConnector.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BeeSdkBasePlatform.getInstance().onConfigurationChanged(newConfig);
    }
}
