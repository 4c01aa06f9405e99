// Stand-in for the Facebook SDK's app invite dialog (the service is not served here): starts the
// invite screen for a result with the link and preview image.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final String ACTION_APP_INVITE = "com.facebook.APP_INVITE";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_IMAGE = "image";
    private static final int REQUEST_CODE = CallbackManager.nextRequestCode();

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent invite = new Intent(ACTION_APP_INVITE);
        invite.putExtra(EXTRA_LINK, content.getApplinkUrl());
        invite.putExtra(EXTRA_IMAGE, content.getPreviewImageUrl());
        activity.startActivityForResult(invite, REQUEST_CODE);
    }
}
