// Stand-in for the Facebook SDK's sharing (the service is not served here).
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
