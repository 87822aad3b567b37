package com.calderen.acl;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Issue 4: every layout of the app inflates, each view of the class its file names, in the app's theme. */
public class LayoutsTest extends AppTestBase {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        String[] names = new File("src/main/res/layout").list();
        for (String name : names) {
            String layout = name.substring(0, name.length() - 4);
            try {
                inflater.inflate(R.layout.class.getField(layout).getInt(null), null);
            } catch (Exception e) {
                failed.add(layout + ": " + e);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
        assertTrue(names.length >= 100);
    }
}
