/*
 * Lets the player pick one of two web payment pages for an order whose id arrives in the orderId
 * intent extra. Both buttons open BeeRazerPayWebView with a URL built from that id, one through
 * getRestoreUrl and one through getCompleteUrl, and this screen then finishes. Without an order
 * id, any tap shows a payment-failure toast and closes the screen.
 */
package com.zalnorex.beesdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.ResourceUtils;
import com.safedk.android.utils.Logger;

public class BeeH5PaySelectActivity extends Activity implements View.OnClickListener {
	/**
	 * Replaced in onCreate by the intent extra, which is null when the extra is missing; that null
	 * is what onClick tests.
	 */
	private String orderId = "";
	Button razerButton,codaPayButton;
	ImageView backButton;
	@Override
	public void onClick(View view) {
		// Checked before the view id, so with no order id even the back button shows the failure
		// toast.
		if(orderId==null){
			Activity mContext = BeeCommonUtils.currentActivity;
			String tipFailure = mContext.getString(ResourceUtils
					.getStringRes(mContext,
							"tip_pay_fail"));
			BeeCommonUtils.showToast(BeeCommonUtils.currentActivity,
					tipFailure);
			finish();
		}else if (view.getId() == ResourceUtils.getIdRes(
				this, "btn_back")) {
			finish();
		} else if (view.getId() == ResourceUtils.getIdRes(
				this, "btnRazer")) {
			Intent intent = new Intent();
			intent.setClass(BeeCommonUtils.currentActivity,
					BeeRazerPayWebView.class);
			intent.putExtra("url", BeeCommonUtils.getInstance()
					.getRestoreUrl(orderId));
			// The page is started from the current activity rather than this one, and the URL
			// travels in the url extra that BeeRazerPayWebView reads.
			startActivityLogged(BeeCommonUtils.currentActivity, intent);
			finish();
		}else if (view.getId() == ResourceUtils.getIdRes(
				this, "codaPay")){
			Intent intent = new Intent();
			intent.setClass(BeeCommonUtils.currentActivity,
					BeeRazerPayWebView.class);
			intent.putExtra("url", BeeCommonUtils.getInstance()
					.getCompleteUrl(orderId));
			startActivityLogged(BeeCommonUtils.currentActivity, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		BeeCommonUtils.getInstance().applyImmersiveMode();
		setContentView(ResourceUtils.getLayoutRes(
				this, "bee_h5_pay_select"));
		razerButton = (Button)findViewById(ResourceUtils.getIdRes(this, "btnRazer"));
		codaPayButton = (Button)findViewById(ResourceUtils.getIdRes(this, "codaPay"));
		backButton = (ImageView) findViewById(ResourceUtils.getIdRes(this, "btn_back"));
		razerButton.setOnClickListener(this);
		codaPayButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		super.onCreate(savedInstanceState);
		orderId = getIntent().getStringExtra("orderId");
	}

	// Logs the call for SafeDK, then starts the activity if an intent is given.
	public static void startActivityLogged(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
}
