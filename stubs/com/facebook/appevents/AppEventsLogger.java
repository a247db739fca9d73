// Stand-in for the Facebook SDK's AppEventsLogger: logs app activation and purchases under the tag "AppEventsLogger".
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.Currency;

public final class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private final String packageName;

    private AppEventsLogger(String packageName) {
        this.packageName = packageName;
    }

    public static void activateApp(Application application) {
        Log.i(TAG, "activateApp " + application.getPackageName() + " appId=" + FacebookSdk.getApplicationId());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    /** Logs "purchase <amount> <currency code>"; as in the SDK, a null amount or currency is refused. */
    public void logPurchase(BigDecimal amount, Currency currency) {
        if (amount == null || currency == null) {
            Log.e(TAG, "purchase refused: amount and currency are required");
            return;
        }
        Log.i(TAG, "purchase " + amount.doubleValue() + " " + currency.getCurrencyCode()
                + " app=" + packageName + " appId=" + FacebookSdk.getApplicationId());
    }
}
