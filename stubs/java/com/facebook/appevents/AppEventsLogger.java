// Stand-in for the Facebook SDK's event logger (the service is not served here): keeps and logs
// the purchases it would send.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    /** Each purchase logged, as "amount currency". */
    public static final List<String> PURCHASES = new ArrayList<>();

    public static void activateApp(Application application) {
        Log.i(TAG, "App activated");
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        String purchase = purchaseAmount.toPlainString() + " " + currency.getCurrencyCode();
        PURCHASES.add(purchase);
        Log.i(TAG, "Purchase " + purchase);
    }
}
