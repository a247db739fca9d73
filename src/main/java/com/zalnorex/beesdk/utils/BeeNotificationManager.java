/*
 * Shows a text message in a view laid over the current activity through FloatViewManager and
 * removes it about two seconds later. The view is inflated once and reused. A new message while it
 * is still up only replaces the text and restarts the delay. DelayTimer fires on a Timer thread,
 * so ShowFloatCallback posts the removal to the view, then shows the float button if the isLogin
 * flag is stored.
 */
package com.zalnorex.beesdk.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnorex.beesdk.floatbar.FloatViewManager;
import com.zalnorex.beesdk.platform.BeeNotificationEntry;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a short-lived notification view on top of the current activity.
 */
public class BeeNotificationManager {

	private boolean pending;

	private View                   floatView;
	/**
	 * Guards addFloatView, so the reused view is attached at most once between removals.
	 */
	private boolean                isFloatAdded = false;
	private ShowFloatCallback      floatCallback;
	DelayTimer                     delayTimer;
	private static BeeNotificationManager instance;

	private void removeFloatView() {
		FloatViewManager.getInstance().removeView(floatView);
		isFloatAdded = false;
	}
	
	public static BeeNotificationManager getInstance() {
		if (instance == null)
			instance = new BeeNotificationManager();
		return instance;
	}

	private void addFloatView(Activity activity) {
		if (isFloatAdded) return;

		FloatViewManager.getInstance().addView(activity, floatView);

		layoutFloatView(floatView);
		
		isFloatAdded = true;
	}
	
	private void layoutFloatView(View view) {
		FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(
			    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;   
		// Layout margins are in pixels, so the real gap from the top depends on screen density.
		params.topMargin = 100 ;
		view.setLayoutParams(params);
	}

	/**
	 * Returns at once without currentActivity. Any exception while filling in, attaching or
	 * scheduling is caught and printed, so the caller never sees it.
	 */
	public void showNotification(BeeNotificationEntry entry) {
		if (BeeCommonUtils.currentActivity == null) {
			return;
		}
		if (floatView == null) {
			LayoutInflater inflater = LayoutInflater.from(BeeCommonUtils.currentActivity);
			floatView = inflater.inflate(ResourceUtils.getLayoutId(BeeCommonUtils.currentActivity,
					"bee_notification_layout"), null);
		}
		
		try {
			TextView textView = (TextView) floatView.findViewById(ResourceUtils.getId(BeeCommonUtils.currentActivity,
					"notifi_text"));
			textView.setText(entry.getNtfContent());
			addFloatView(BeeCommonUtils.currentActivity);
			if (floatCallback == null) floatCallback = new ShowFloatCallback();
			if (delayTimer == null) delayTimer = new DelayTimer(floatCallback);
			delayTimer.startDelay(2000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	class ShowFloatCallback implements DelayCallback {

		@Override
		public void onResult(final boolean isTimeout) {
			if (isTimeout) {
				// onResult runs on the Timer thread, so the view work is posted to the view's own
				// thread.
				floatView.post(new Runnable() {
					
					@Override
					public void run() {
						pending = false;
						removeFloatView();
						if (BeeCommonUtils.getSharedBoolean(BeeCommonUtils.currentActivity,
								BeeCommonUtils.isLoginKey)){
							BeeSdkBasePlatform.getInstance().showFloatBtn(BeeCommonUtils.currentActivity);
						}
					}
				});
			}
		}
		
	}

	class DelayTimer {

		Timer      timer;
		DelayTask  delayTask;
		DelayCallback callback;
		
		public DelayTimer(DelayCallback callback) {
			this.callback = callback;
		}
		
		/**
		 * Cancelling the earlier Timer means only the latest schedule fires. Example: messages at
		 * 0 ms and 1500 ms lead to one removal, at 3500 ms.
		 */
		public void startDelay(long delayTime) {
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			delayTask = new DelayTask();
			timer.schedule(delayTask, delayTime);
		}
		
		class DelayTask extends TimerTask {
			/**
			 * Captured when the task is created, right after the new Timer, so run cancels the
			 * Timer that scheduled it and ends its thread.
			 */
			private final Timer owner = timer;

			@Override
			public void run() {
				owner.cancel();
				callback.onResult(true);
			}
		}
	}
	
	
	public interface DelayCallback {
		void onResult(boolean isTimeout);
	}
}
