package com.calderen.acl.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens of one investment flow (detail → invest), finished together when the investment succeeds.
 */
public class InvestManagers {

    public static List<Activity> activityList = new ArrayList<Activity>();
}
