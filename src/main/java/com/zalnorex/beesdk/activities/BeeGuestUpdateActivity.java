/*
 * Shows a prompt to a guest player with three ways out: skip, switch account, or open
 * BeeUserCenterActivity. Every choice finishes this screen and clears the GuestUpdateListener held
 * by BeeListenerManager, so a registered listener is used at most once, and only the skip path
 * calls it.
 */
package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnorex.beesdk.listeners.BeeListenerManager;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.utils.BeeCloseActivityUtils;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.ResourceUtils;
import com.safedk.android.utils.Logger;

public class BeeGuestUpdateActivity  extends Activity implements View.OnClickListener {

	TextView switchAccountText;
	Button backButton, updateGuestButton;

	@Override
	public void onClick(View view) {
		// Back counts as skipping: the listener, if one is set, receives onSkip before it is
		// cleared.
		if (view.getId() == ResourceUtils.getIdRes(this, "btn_back")) {
			finish();
			GuestUpdateListener guestInterface = BeeListenerManager.getInstance().getGuestUpdateListener();
			if (null != guestInterface) {
				guestInterface.onSkip();
			}
			BeeListenerManager.getInstance().setGuestUpdateListener(null);
		} else if (view.getId() == ResourceUtils.getIdRes(this, "update_switch_account")) {
			// The current session is ended before the login chooser opens, so the player picks an
			// account from a logged-out state.
			BeeSdkBasePlatform.getInstance().logout(BeeCommonUtils.currentActivity);
			startActivityLogged(this, new Intent(BeeCommonUtils.currentActivity, BeeChooseLoginActivity.class));
			finish();
			BeeListenerManager.getInstance().getGuestUpdateListener();
			BeeListenerManager.getInstance().setGuestUpdateListener(null);
		} else if (view.getId() == ResourceUtils.getIdRes(this, "update_guest_bt")) {
			// The intent is built before finish, and the new screen is started from this activity
			// even after it has been asked to finish.
			Intent intent = new Intent(BeeGuestUpdateActivity.this, BeeUserCenterActivity.class);
			finish();
			startActivityLogged(this, intent);
			BeeListenerManager.getInstance().getGuestUpdateListener();
			BeeListenerManager.getInstance().setGuestUpdateListener(null);
		}
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(ResourceUtils.getLayoutRes(this, "bee_update_quest_tips"));
		switchAccountText = (TextView) findViewById(ResourceUtils.getIdRes(this, "update_switch_account"));
		backButton = (Button) findViewById(ResourceUtils.getIdRes(this, "btn_back"));
		backButton.setOnClickListener(this);
		switchAccountText.setOnClickListener(this);
		updateGuestButton = (Button) findViewById(ResourceUtils.getIdRes(this, "update_guest_bt"));
		updateGuestButton.setOnClickListener(this);
		super.onCreate(savedInstanceState);
        BeeCloseActivityUtils.getInstance().addActivity(this);
		BeeCommonUtils.getInstance().applyImmersiveMode();
	}

	// Logs the call for SafeDK, then starts the activity if an intent is given.
	public static void startActivityLogged(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
    
    /**
     * Implemented by the caller to learn that the player dismissed the prompt with the back
     * button; the other two choices never call it.
     */
    public interface GuestUpdateListener {
		void onSkip();
	}
}
