/*
 * Runs the app's device-facing helpers under Robolectric, with fake third-party SDKs, and checks
 * what reaches those SDKs or the native side. setUp clears the recorded native calls, crash log
 * lines and keys, and AppsFlyer events. It then builds a fresh AppActivity through its whole
 * startup and nulls the ids cached in AdTrackingUtilAndroidImpl, so each test reads them anew.
 * Tests call the static helpers directly and compare the results against the recorders, the
 * shadowed platform state, or files written under the activity's files directory.
 */
package com.qualeza.slotspalace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.*;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.crashlytics.android.Crashlytics;
import com.qualeza.slotspalace.nativeside.NativeSide;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // NativeSide and the SDK recorders are static and shared across tests. Clearing them
        // before the activity is built means each test sees only its own activity's startup calls
        // plus its own.
        NativeSide.reset();
        Crashlytics.LINES.clear();
        Crashlytics.KEYS.clear();
        AppsFlyerLib.getInstance().events.clear();
        // setup() runs create, start, resume and visible, so startup work such as Chartboost's
        // start and WeChat's registration has already logged before any test body runs.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        dir = activity.getFilesDir();
        // These static fields keep ids after their first read. Nulling them by reflection stops
        // one test's id from answering another's, so the names must stay in step with
        // AdTrackingUtilAndroidImpl.
        for (String cached : new String[]{"advertisingId", "phoneId", "deviceId"}) {
            Field field = AdTrackingUtilAndroidImpl.class.getDeclaredField(cached);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static boolean logged(String tag, String msg) {
        // True only when some line logged under the tag equals the message exactly, not merely
        // contains it.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void attributionAndEventsReachTheirServices() {
        // A non-organic install forwards media_source and then campaign to native code as the
        // attribution.
        AppsFlyerLib.getInstance().deliverConversionData(Map.of("af_status", "Non-organic", "media_source", "fb", "campaign", "spring"));
        assertEquals(List.of("setAppsFlyerAttributed(fb, spring)"), NativeSide.CALLS);

        AppsFlyerAndroidUtil.trackPurchase(0.99, "coins_small", "1.2", "USD");
        AppsFlyerAndroidUtil.trackGender('f');
        AppsFlyerAndroidUtil.trackRateAppShown();
        // Each event is recorded as its name and then its value map. The purchase puts the price
        // under af_revenue, its second argument under af_content_type and its third under
        // af_content_id. The rate-app event carries a null map.
        assertEquals(List.of("af_purchase {af_currency=USD, af_revenue=0.99, af_content_id=1.2, af_content_type=coins_small}",
                "Gender {Gender=f}", "RateAppShown null"), AppsFlyerLib.getInstance().events);
        // Two reads give the same id, so the id stays stable within a run.
        assertEquals(AppsFlyerAndroidUtil.getAppsFlyerUniqueId(), AppsFlyerAndroidUtil.getAppsFlyerUniqueId());
    }

    @Test
    public void onlyNonOrganicInstallsAreAttributedWithBlanksForMissingFields() {
        // Only the third delivery reaches native code. Organic status or no status gives no call,
        // the status check ignores case, and absent media_source and campaign become empty
        // strings.
        AppsFlyerLib.getInstance().deliverConversionData(Map.of("af_status", "Organic", "media_source", "fb"));
        AppsFlyerLib.getInstance().deliverConversionData(Map.of("media_source", "fb"));
        AppsFlyerLib.getInstance().deliverConversionData(Map.of("af_status", "non-organic"));
        assertEquals(List.of("setAppsFlyerAttributed(, )"), NativeSide.CALLS);
    }

    @Test
    public void crashLogAndKeysReachCrashlytics() {
        CrashlyticsUtilAndroidImpl.Log("spin 12");
        CrashlyticsUtilAndroidImpl.setIntValue(7, "level");
        CrashlyticsUtilAndroidImpl.setBoolValue(true, "vip");
        CrashlyticsUtilAndroidImpl.setFloatValue(2.5f, "bet");
        CrashlyticsUtilAndroidImpl.setStringValue("ann", "user");
        assertEquals(List.of("spin 12"), Crashlytics.LINES);
        assertEquals(Map.of("level", 7, "vip", true, "bet", 2.5f, "user", "ann"), Crashlytics.KEYS);
        // An empty string removes the key instead of storing it.
        CrashlyticsUtilAndroidImpl.setStringValue("", "user");
        assertFalse(Crashlytics.KEYS.containsKey("user"));
        // forceCrash has to throw a RuntimeException or a subclass of it.
        assertThrows(RuntimeException.class, CrashlyticsUtilAndroidImpl::forceCrash);
    }

    /**
     * The fr-rFR qualifiers make the device locale French in France, which the country and
     * language checks below rely on.
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void deviceAndLocaleIds() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shadowOf(activity.getApplication()).grantPermissions(permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        // No referrer has been broadcast yet, so the read gives an empty string.
        assertEquals("", AdTrackingUtilAndroidImpl.getReferrer());
        // The first activity is destroyed and a new one built after the broadcast, to show that a
        // referrer stored while no activity runs is read by the next one.
        controller.pause().stop().destroy();
        sendReferrer("utm_source=partner_x&utm_campaign=spring");
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals("utm_source=partner_x&utm_campaign=spring", AdTrackingUtilAndroidImpl.getReferrer());
        // A later broadcast overwrites the stored referrer, as the referrer check further down
        // shows.
        sendReferrer("utm_source=mail");
        AdTrackingUtilAndroidImpl.initialize(activity);
        SharedPreferences adIds = activity.getSharedPreferences("adid", Context.MODE_PRIVATE);
        String adId = adIds.getString("id", null);
        adIds.edit().putString("id", "other").commit();
        // After initialize, both the stored advertising id and ANDROID_ID are changed. The getters
        // below still return the earlier values, so both were read and cached before this point.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        assertEquals(adId, AdTrackingUtilAndroidImpl.getAdvertisingId());
        assertEquals("a1b2c3d4", AdTrackingUtilAndroidImpl.getDeviceId());
        assertEquals("356938035643809", AdTrackingUtilAndroidImpl.getPhoneId());
        assertEquals("utm_source=mail", AdTrackingUtilAndroidImpl.getReferrer());
        assertTrue(AdTrackingUtilAndroidImpl.isAdTrackingEnabled());
        assertEquals("FR", AdTrackingUtilAndroidImpl.getCountryCode());
        assertEquals("fr", AdTrackingUtilAndroidImpl.getLanguageCode());
        assertFalse(AdTrackingUtilAndroidImpl.getUserAgent().isEmpty());

        // Lists the host's own non-loopback addresses. getIPAddress must return one of them with
        // no zone suffix after %, and must be empty exactly when there is none.
        List<InetAddress> own = NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses)
                .filter(a -> !a.isLoopbackAddress()).toList();
        String ip = AdTrackingUtilAndroidImpl.getIPAddress();
        assertEquals(own.isEmpty(), ip.isEmpty());
        assertTrue(ip, ip.isEmpty() || !ip.contains("%") && own.contains(InetAddress.getByName(ip)));
    }

    private void sendReferrer(String referrer) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Idling the main looper runs the receiver before this returns, so the referrer is stored
        // by the time the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnsetAndroidIdIsBlank() {
        // A null ANDROID_ID must come back as an empty string, not null.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("", AdTrackingUtilAndroidImpl.getDeviceId());
    }

    /**
     * German in Germany makes the device-locale output visibly differ from the US-locale output.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void datesByStyle() {
        long time = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9).getTimeInMillis() + 42;
        // The 42 added milliseconds show up as the zero-padded :042 field of the log format.
        assertEquals("2024/03/05 14:07:09:042", DateFormatAndroidImpl.formatForLog(time));
        // The two style numbers pick the date style and then the time style: 0 omits that part, 1
        // is short, 2 medium, 3 long and 4 full, as the cases below show.
        assertEquals("3/5/24, 2:07 PM", DateFormatAndroidImpl.formatWithUSLocale(time, 1, 1));
        assertEquals("March 5, 2024", DateFormatAndroidImpl.formatWithUSLocale(time, 3, 0));
        // Full and long times end with a time-zone name that depends on the host, so only the
        // prefix is compared.
        assertTrue(DateFormatAndroidImpl.formatWithUSLocale(time, 4, 4).startsWith("Tuesday, March 5, 2024 at 2:07:09 PM "));
        assertEquals("05.03.2024, 14:07:09", DateFormatAndroidImpl.formatForDeviceLocale(time, 2, 2));
        assertTrue(DateFormatAndroidImpl.formatForDeviceLocale(time, 4, 3).startsWith("Dienstag, 5. März 2024 um 14:07:09 "));
        assertEquals("2:07 PM", DateFormatAndroidImpl.formatWithUSLocale(time, 0, 1));
        // Zero for both styles gives an empty string.
        assertEquals("", DateFormatAndroidImpl.formatForDeviceLocale(time, 0, 0));
    }

    @Test
    public void emailsStartAComposeAndTheAttachmentIsServed() throws Exception {
        EmailUtilAndroidImpl.sendEmail("ann@example.com", "Big win", "I won 5000 coins");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:ann@example.com", mail.getDataString());
        assertEquals("Big win", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I won 5000 coins", mail.getStringExtra(Intent.EXTRA_TEXT));

        File shot = new File(dir, "shot.png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        // With an attachment, a chooser wraps the send intent, and its stream is a content URI
        // from AttachmentContentProvider rather than the file path.
        EmailUtilAndroidImpl.sendEmailWithAttachment("ann@example.com", "Look", "My spin", shot.getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(AttachmentContentProvider.AUTHORITY, uri.getAuthority());
        assertArrayEquals(new byte[]{1, 2, 3}, activity.getContentResolver().openInputStream(uri).readAllBytes());
        // openFile rejects a URI whose authority is not the provider's.
        assertThrows(FileNotFoundException.class,
                () -> new AttachmentContentProvider().openFile(Uri.parse("content://other" + shot), "r"));
        // A file of the same name in the cache directory is refused even under the right
        // authority, so the provider serves files from the files directory only.
        File cached = new File(activity.getCacheDir(), "shot.png");
        Files.write(cached.toPath(), new byte[]{4});
        assertThrows(FileNotFoundException.class, () -> activity.getContentResolver()
                .openInputStream(Uri.parse("content://" + AttachmentContentProvider.AUTHORITY + cached)));
    }

    @Test
    public void emojiIsDetectedAndStripped() {
        // The sun symbol counts as emoji, as do the pictographs below. replaceEmoji removes each
        // one but keeps the spaces around it, so doubled spaces remain.
        assertTrue(EmojiTextDetectorAndroidImpl.containsEmoji("Sunny ☀"));
        assertEquals("Win  big ", EmojiTextDetectorAndroidImpl.replaceEmoji("Win 😀 big 🎰"));
        assertFalse(EmojiTextDetectorAndroidImpl.containsEmoji("Win big"));
        // null gives false and comes back as null, and an empty string stays empty.
        assertFalse(EmojiTextDetectorAndroidImpl.containsEmoji(null));
        assertNull(EmojiTextDetectorAndroidImpl.replaceEmoji(null));
        assertEquals("", EmojiTextDetectorAndroidImpl.replaceEmoji(""));
    }

    @Test
    public void filesAreCopiedCreatedDeletedAndMeasured() throws Exception {
        File save = new File(dir, "save.dat"), copy = new File(dir, "copy.dat"), folder = new File(dir, "a/b");
        Files.write(save.toPath(), new byte[]{9, 8, 7});
        assertTrue(ExtraFileUtilsAndroidImpl.copyFile(save.getPath(), copy.getPath()));
        assertArrayEquals(new byte[]{9, 8, 7}, Files.readAllBytes(copy.toPath()));
        assertTrue(ExtraFileUtilsAndroidImpl.createFolder(folder.getPath()));
        assertTrue(folder.isDirectory());
        // Creating a folder that already exists still returns true, and nested folders are made in
        // one call.
        assertTrue(ExtraFileUtilsAndroidImpl.createFolder(folder.getPath()));
        assertTrue(ExtraFileUtilsAndroidImpl.deleteFile2(copy.getPath()));
        assertFalse(copy.exists());
        // Registers 100 total, 50 free and 25 available blocks. The expected space is the
        // available count times the block size, so the free count must not be used.
        ShadowStatFs.registerStats(dir, 100, 50, 25);
        assertEquals(25L * ShadowStatFs.BLOCK_SIZE, ExtraFileUtilsAndroidImpl.getAvailableSpaceInBytes(dir.getPath()));
    }

    /**
     * Writes a 2048 by 1536 PNG, a 4:3 image, into the files directory and returns its path.
     */
    private String picture(String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Decodes only the header to get width and height, and appends jpeg when the first byte is
     * 0xFF, the byte every JPEG file starts with.
     */
    private static String size(String path) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o.outWidth + "x" + o.outHeight + (Files.readAllBytes(Path.of(path))[0] == -1 ? " jpeg" : "");
    }

    @Test
    public void imagesAreRescaledInPlace() throws Exception {
        String byScale = picture("a.png"), bySize = picture("b.png"), jpg = picture("c.png"), async = picture("d.png");
        // A scale of 0.25 and a 512 target both give 512x384. 2048 times 0.25 is 512, and 1536
        // times 512 / 2048 is 384.
        assertTrue(ImageResizeUtilAndroidImpl.rescaleBitmapPNG(byScale, 0.25f));
        assertTrue(ImageResizeUtilAndroidImpl.rescaleBitmapPNG(bySize, 512));
        // The JPG variant re-encodes in place, so the .png name now holds JPEG data.
        assertTrue(ImageResizeUtilAndroidImpl.rescaleBitmapJPG(jpg, 512));
        assertEquals(List.of("512x384", "512x384", "512x384 jpeg"), List.of(size(byScale), size(bySize), size(jpg)));

        String missing = dir + "/none.png";
        // The async results reach native code in no fixed order. The loop polls up to 500 times at
        // 20 ms until both arrive, and the check compares sets.
        ImageResizeUtilAndroidImpl.rescaleBitmapJPGAsync(async, 512);
        // A file that does not exist reports false instead of throwing.
        ImageResizeUtilAndroidImpl.rescaleBitmapJPGAsync(missing, 512);
        for (int i = 0; i < 500 && NativeSide.CALLS.size() < 2; i++)
            Thread.sleep(20);
        assertEquals(Set.of("rescaleBitmapJPGAsyncFinished(" + async + ", true)",
                "rescaleBitmapJPGAsyncFinished(" + missing + ", false)"), new HashSet<>(NativeSide.CALLS));
        assertEquals("512x384 jpeg", size(async));
    }

    @Test
    public void unreadableImagesAreLeftAsTheyWere() throws Exception {
        Path file = new File(dir, "broken.png").toPath();
        Files.write(file, new byte[]{1, 2, 3});
        // Makes the shadow decoder return null for invalid bytes. The three rescalers then see an
        // undecodable file, return false and leave the bytes untouched.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertFalse(ImageResizeUtilAndroidImpl.rescaleBitmapPNG(file.toString(), 0.25f));
        assertFalse(ImageResizeUtilAndroidImpl.rescaleBitmapPNG(file.toString(), 512));
        assertFalse(ImageResizeUtilAndroidImpl.rescaleBitmapJPG(file.toString(), 512));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(file));
    }

    @Test
    public void rewardedVideoReachesTheNativeSideAndBackGoesToTheActivity() {
        // Chartboost was started during activity setup with the credentials from
        // RewardVideoAndroidImpl, as its log line shows.
        assertTrue(logged("Chartboost", "Started with app " + RewardVideoAndroidImpl.getChartboostAppId()
                + " signature " + RewardVideoAndroidImpl.getChartboostSignature()));
        Chartboost.deliverRewardedVideo("Lobby", 250);
        assertEquals(List.of("rewardedVideoCompleted(Lobby, 250)"), NativeSide.CALLS);
        // The back press is not consumed before the activity, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatRegistersAtCreate() {
        // No WeChat app is installed under Robolectric, so registration logs false.
        assertTrue(logged("WECHAT", "registerApp false"));
    }

    @Test
    public void platformChecks() throws Exception {
        // The test body runs on the main looper thread, which counts as the UI thread, while a
        // common-pool thread does not.
        assertTrue(AndroidUtil.isUIThread());
        assertFalse(CompletableFuture.supplyAsync(AndroidUtil::isUIThread).get());

        PackageManager pm = activity.getPackageManager();
        // Each pair is an installer package and its expected name. Every installer except the
        // first maps to google.
        for (String[] installer : new String[][]{{"com.amazon.venezia", "amazon"}, {"com.android.vending", "google"}, {"com.example.store", "google"}}) {
            pm.setInstallerPackageName(activity.getPackageName(), installer[0]);
            assertEquals(installer[1], AndroidUtil.getInstallerName());
        }

        // Installing a bare PackageInfo in the shadow package manager is enough for isAppInstalled
        // to find the package.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(pm).installPackage(weChat);
        assertTrue(AndroidUtil.isAppInstalled("com.tencent.mm"));
        assertFalse(AndroidUtil.isAppInstalled("com.example.none"));
    }
}
