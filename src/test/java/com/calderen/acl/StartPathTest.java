/*
 * Follows the launcher path: the first start goes from SplashActivity through the four-page guide
 * to MainActivity on the home tab, and a second start skips the guide. Without a signed-in user,
 * the account tab starts Login and the products tab stays visible.
 */
package com.calderen.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calderen.acl.center.CenterFragment;
import com.calderen.acl.home.IndexFragment;
import com.calderen.acl.home.ProjectFragment;
import com.calderen.acl.home.activity.GuideActivity;
import com.calderen.acl.login.Login;

import org.junit.Test;

public class StartPathTest extends AppTestBase {

    @Test
    public void launcherGuideThenMainTabs() throws Exception {
        Activity splash = start(SplashActivity.class);
        GuideActivity guide = (GuideActivity) next(splash);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.viewPager_guide);
        assertEquals(4, pager.getAdapter().getCount());
        // Page index 3 is the last of the four; only there does the join button show.
        pager.setCurrentItem(3);
        settle();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.imageView_guide_join).getVisibility());
        click(guide, R.id.imageView_guide_join);
        MainActivity main = (MainActivity) next(guide);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof IndexFragment);

        main.initCardForIndex(1);
        settle();
        assertTrue(visible(main) instanceof ProjectFragment);
        // nobody is logged in: the account tab opens Login and the products tab stays
        main.initCardForIndex(2);
        assertEquals(Login.class.getName(), nextName(main));
        assertTrue(visible(main) instanceof ProjectFragment);

        // the second start goes straight to the home tab
        assertEquals(MainActivity.class.getName(), nextName(start(SplashActivity.class)));
    }

    /**
     * Returns the first visible fragment, or null when none is visible.
     */
    private static android.support.v4.app.Fragment visible(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
