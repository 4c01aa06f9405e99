// Stand-in for the Facebook SDK's share dialog (the service is not served here): starts the share
// screen for a result; RESULT_OK shares, RESULT_CANCELED cancels, CallbackManager.EXTRA_ERROR
// fails. With no Facebook app here, it cannot show in NATIVE mode.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    public static final String EXTRA_PHOTOS = "photos";

    public enum Mode {
        AUTOMATIC, NATIVE, WEB, FEED
    }

    private final Activity activity;
    private final int requestCode = CallbackManager.nextRequestCode();

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(requestCode, callback, data -> new Sharer.Result());
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public boolean canShow(SharePhotoContent content, Mode mode) {
        return mode != Mode.NATIVE;
    }

    public void show(SharePhotoContent content, Mode mode) {
        Intent share = new Intent(ACTION_SHARE);
        share.putExtra(EXTRA_PHOTOS, content.getPhotos().size());
        activity.startActivityForResult(share, requestCode);
    }
}
