package com.calderen.acl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calderen.acl.base.App;
import com.calderen.acl.utils.CatchHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

/** App.onCreate sets up what every job uses: the image loader, the crash handler, and the fonts the app loads. */
public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsItsCollaborators() {
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CatchHandler);
        assertNotNull(App.getInstance().getTypeface());
        assertNotNull(App.getInstance().getTypefaceNum());
    }
}
