/*
 * Sends game analytics events to the AppsFlyer SDK. Each track method builds a fresh HashMap of
 * event values from its arguments. It passes that map to AppsFlyerLib's trackEvent along with
 * AppActivity.getAppContext() and a fixed event name. The methods share no state, so they can be
 * called in any order. The rate-app and view-website events send null in place of a map. One
 * method returns the AppsFlyer install id, and one native method passes the attribution media
 * source and campaign into native code.
 */
package com.qualeza.slotspalace;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerAndroidUtil {
    /**
     * Each argument is boxed as an object value. For example, trackPurchase(0.99, "coins_100",
     * "2", "USD") sends af_purchase with af_revenue 0.99 as a Double, af_content_type "coins_100",
     * af_content_id "2" and af_currency "USD". The af_ keys and the event name are AppsFlyer's
     * predefined purchase names, so their spelling must stay exact.
     */
    public static void trackPurchase(double price, String productID, String version, String currency)
    {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_revenue", price);
        eventValues.put("af_content_type", productID);
        eventValues.put("af_content_id", version);
        eventValues.put("af_currency", currency);

        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "af_purchase", eventValues);
    }

    /**
     * levelAchieved is boxed as an Integer and totalCoins as a Long under AppsFlyer's predefined
     * level and score keys. For example, trackLevelUp(12, 50000) sends af_level 12 and af_score
     * 50000.
     */
    public static void trackLevelUp(int levelAchieved, long totalCoins)
    {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_level", levelAchieved);
        eventValues.put("af_score", totalCoins);

        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "af_level_achieved", eventValues);
    }

    /**
     * The Game key is a string literal that this method shares with the exit and download events,
     * so renaming it means changing each of them.
     */
    public static void trackSelectGame(String game, String openType)
    {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("Game", game);
        eventValues.put("OpenedFrom", openType);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "SelectGame", eventValues);

    }
    /**
     * Sends a single Game entry that holds the openType argument.
     */
    public static void trackExitGame(String openType)
    {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("Game", openType);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "ExitGame", eventValues);

    }

    /**
     * levelWon is sent as text and coinsWon is boxed as a Long.
     */
    public static void trackProgressiveWin(String levelWon, long coinsWon)
    {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("ProgressiveLevel", levelWon);
        eventValues.put("CoinsWon", coinsWon);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "ProgressiveWin", eventValues);

    }

    /**
     * The previous and new user types travel together in one ConvertUser event.
     */
    public static void trackConvertUser(String oldType, String newType)
    {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("OldUserType", oldType);
        eventValues.put("NewUserType", newType);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "ConvertUser", eventValues);

    }
    public static void trackRateAppShown()
    {
        // Passes null as the value map because the event carries no parameters. The other rate-app
        // events and ViewWebsite do the same.
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "RateAppShown", null);

    }
    public static void trackRateAppPressed()
    {
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "RateAppPressed", null);

    }
    public static void trackDoRateApp()
    {
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "RateApp", null);

    }
    public static void trackDeclineRate()
    {
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "RateAppDeclined", null);

    }

    /**
     * Implemented in native code, so calling it before the native library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void setAppsFlyerAttributed(final String mediaSource, final String campaign);

    public static void trackStartGameDownload(String game) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("Game", game);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "GameDownloadStart", eventValues);
    }

    public static void trackCompleteGameDownload(String game) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("Game", game);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "GameDownloadComplete", eventValues);
    }

    public static void trackUserType(String type) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("UserType", type);
        // Reported under AppsFlyer's predefined af_login event name, with the user type as the
        // custom UserType value.
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "af_login", eventValues);
    }
    public static void trackGender(char gender) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        // Character.toString turns the char into a one-character String, so 'F' is sent as "F" and
        // not as a Character.
        eventValues.put("Gender", Character.toString(gender));
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "Gender", eventValues);
    }
    public static void trackMaxBet(long bet) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        // bet is boxed as a Long.
        eventValues.put("Bet", bet);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "MaxBet", eventValues);
    }
    public static void trackStartAutoSpin(int autospins) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("Spins", autospins);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "StartAutoSpin", eventValues);
    }
    public static void trackStopAutoSpin(boolean bonusTriggered) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        // bonusTriggered is sent as a Boolean value.
        eventValues.put("BonusTriggered", bonusTriggered);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "StopAutoSpin", eventValues);
    }
    public static void trackBigWin(long bwin) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        // BigWin, MegaWin, TimedBonus and WheelBonus all store their amount under the same Coins
        // key, so only the event name tells them apart.
        eventValues.put("Coins", bwin);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "BigWin", eventValues);
    }
    public static void trackMegaWin(long mwin) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("Coins", mwin);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "MegaWin", eventValues);
    }
    public static void trackTimedBonus(long bonus) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("Coins", bonus);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "TimedBonus", eventValues);
    }
    public static void trackWheelBonus(long bonus) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("Coins", bonus);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "WheelBonus", eventValues);
    }
    public static void trackGiftsGiven(int gifts) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("Gifts", gifts);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "GiftsGiven", eventValues);
    }
    public static void trackViewWebsite() {
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "ViewWebsite", null);
    }
    public static void trackViewRewardVideo(String network, int coins) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        // coins is boxed as an Integer here, unlike the Long coin values sent by the win and bonus
        // events.
        eventValues.put("Coins", coins);
        eventValues.put("Network", network);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "ViewRewardVideo", eventValues);
    }

    /**
     * The three remote-notification methods build identical maps, with Value as an Integer plus
     * NotificationType. Only the event name separates receive, accept and decline.
     */
    public static void trackReceiveRemoteNotification(String type, int value)
    {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("Value", value);
        eventValues.put("NotificationType", type);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "ReceiveRemoteNotification", eventValues);
    }

    public static void trackAcceotRemoteNotification(String type, int value)
    {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("Value", value);
        eventValues.put("NotificationType", type);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "AcceptRemoteNotification", eventValues);
    }

    public static void trackDeclineRemoteNotification(String type, int value)
    {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("Value", value);
        eventValues.put("NotificationType", type);
        AppsFlyerLib.getInstance().trackEvent(AppActivity.getAppContext(), "DeclineRemoteNotification", eventValues);
    }

    public static String getAppsFlyerUniqueId()
    {
        // Reads the identifier AppsFlyer assigns to this install through the SDK, using the app
        // context.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(AppActivity.getAppContext());
    }
}
