// Stand-in for the Facebook SDK (the sign-in and social service is not served here).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
