// Stand-in for the native side of ImageResizeUtilAndroidImpl (see NativeSide).
package com.qualeza.slotspalace.nativeside;

import com.qualeza.slotspalace.ImageResizeUtilAndroidImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ImageResizeUtilAndroidImpl.class)
public class ShadowImageResizeUtilAndroidImpl {

    @Implementation
    protected static void rescaleBitmapJPGAsyncFinished(String filename, boolean result) {
        NativeSide.call("rescaleBitmapJPGAsyncFinished", filename, result);
    }
}
