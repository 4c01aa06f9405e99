// Stand-in for the Facebook SDK (the sign-in and social service is not served here): hands each
// screen's answer, which comes back through the activity's onActivityResult, to the callback
// registered for that screen's request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CallbackManager {
    /** An answer with this extra is an error with that message. */
    public static final String EXTRA_ERROR = "error_message";
    private static int lastRequestCode = 0xface;
    private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public static synchronized int nextRequestCode() {
        return ++lastRequestCode;
    }

    /** RESULT_OK gives onSuccess with what success makes of the answer, RESULT_CANCELED onCancel. */
    public <T> void register(int requestCode, FacebookCallback<T> callback, Function<Intent, T> success) {
        handlers.put(requestCode, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            if (error != null)
                callback.onError(new FacebookException(error));
            else if (resultCode == Activity.RESULT_OK)
                callback.onSuccess(success.apply(data));
            else
                callback.onCancel();
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
        if (handler == null)
            return false;
        handler.accept(resultCode, data);
        return true;
    }
}
