// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not served. No social network is reached.
package com.umeng.socialize.media;

import android.content.Context;

/** An image given by drawable resource id. */
public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
