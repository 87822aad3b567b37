// Stand-in for the afinal image library's FinalBitmap (net.tsz.afinal), which is not served.
// The app only creates it; images are shown through Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {

    private static FinalBitmap instance;

    private FinalBitmap() {
    }

    public static synchronized FinalBitmap create(Context context) {
        if (instance == null) {
            instance = new FinalBitmap();
        }
        return instance;
    }
}
