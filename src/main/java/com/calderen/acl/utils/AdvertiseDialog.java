/*
 * Opens the popup advert screen for a banner. The banner goes into a Bundle under the key
 * "BannerBean", and that Bundle is passed as the "bundle" extra, so the receiving screen has to
 * read both keys. A null context or banner opens nothing.
 */
package com.calderen.acl.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calderen.acl.home.activity.AdvertiseActivity;
import com.calderen.acl.modle.BannerBean;

/**
 * 首页弹窗广告：opens AdvertiseActivity with the banner under "bundle" / "BannerBean".
 */
public class AdvertiseDialog {

    public static void showAclDialog(Context context, BannerBean banner) {
        if (context == null || banner == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("BannerBean", banner);
        Intent intent = new Intent(context, AdvertiseActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }
}
