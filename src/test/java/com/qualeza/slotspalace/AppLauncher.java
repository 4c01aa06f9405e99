package com.qualeza.slotspalace;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Robolectric, the host here, creates App from the manifest, then this takes
 * AppActivity through its life, with the launch link given as -Dlink=URI. Run with
 * mvn -q test -Dtest=AppLauncher [-Dlink=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty() ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setClass(RuntimeEnvironment.getApplication(), AppActivity.class);
        System.out.println("App started: " + RuntimeEnvironment.getApplication().getClass().getName());
        try (ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent)) {
            controller.create().start().resume().visible().windowFocusChanged(true);
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            System.out.println("AppActivity shows: " + content.getChildAt(0).getClass().getName());
            controller.pause().stop().destroy();
            System.out.println("AppActivity destroyed");
        }
    }
}
