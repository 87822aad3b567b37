/*
 * Contract for any source that can produce a Bitmap, given an Android Context.
 */
package com.calderen.acl.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
    /**
     * Get Bitmap
     */
    Bitmap getBitmap(Context context);
}
