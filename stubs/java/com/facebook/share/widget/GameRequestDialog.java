// Stand-in for the Facebook SDK's game request dialog (the service is not served here): starts the
// request screen for a result, each dialog with its own request code; RESULT_OK sends to the
// recipients the answer names in EXTRA_TO, RESULT_CANCELED cancels, CallbackManager.EXTRA_ERROR
// fails.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TO = "to";

    public static final class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    private final Activity activity;
    private final int requestCode = CallbackManager.nextRequestCode();

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(requestCode, callback, data -> new Result(data.getStringArrayListExtra(EXTRA_TO)));
    }

    public static boolean canShow() {
        return true;
    }

    public void show(GameRequestContent content) {
        Intent request = new Intent(ACTION_GAME_REQUEST);
        request.putExtra(EXTRA_TITLE, content.getTitle());
        request.putExtra(EXTRA_MESSAGE, content.getMessage());
        request.putStringArrayListExtra(EXTRA_TO, new ArrayList<>(content.getRecipients()));
        activity.startActivityForResult(request, requestCode);
    }
}
