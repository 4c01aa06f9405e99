// Stand-in for the Facebook SDK (the sign-in and social service is not served here).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
