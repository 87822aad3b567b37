/*
 * Shows one banner ad as a dialog-style screen and routes a tap on it to the banner's target.
 * onCreate reads a BannerBean from the intent, builds rounded image options and loads the banner
 * picture. The close button simply finishes. A tap calls paseContent: external banners open
 * WebActivity with the link and share data, and internal banners either switch a MainActivity tab
 * or start an activity named by class.
 */
package com.calderen.acl.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.calderen.acl.MainActivity;
import com.calderen.acl.R;
import com.calderen.acl.modle.BannerBean;

public class AdvertiseActivity extends Activity {
	private DisplayImageOptions qROptions;

	private ImageView web_advertise;
	private ImageView web_close_btn;
	/**
	 * Static handle to the live ad screen, cleared in onDestroy.
	 */
	public static AdvertiseActivity instance = null;

	private BannerBean bannerBean=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.y_advertise_dialog);
		instance = this;
		web_advertise = (ImageView) findViewById(R.id.web_advertise);
		web_close_btn = (ImageView) findViewById(R.id.web_close_btn);

		// Expects a Bundle extra "bundle" holding a serializable BannerBean under "BannerBean"; it
		// drives both the image and the tap target.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		bannerBean = (BannerBean) bundle.getSerializable("BannerBean");

		initImageLoaderQrOption();
		// The banner's picture path is appended to a fixed image host to form the full URL.
		updateuUiQr("http://images.example"+bannerBean.picture);
		
		web_close_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
		
		web_advertise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Any exception from routing is printed and swallowed, so the ad stays open.
				try {
					paseContent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	private void paseContent() throws Exception{
		boolean reg= bannerBean.isOutSite;
		final String path= bannerBean.url;
		if(reg){
			if(path.contains("http://")||path.contains("https://")){
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("path", path);
				bundle.putString("title", bannerBean.title);
				bundle.putString("shareUrl", bannerBean.shareUrl);
				bundle.putString("shareContent", bannerBean.shareContent);

				intent.putExtra("bundle", bundle);
				intent.setClass(this, WebActivity.class);
				startActivity(intent);
				finish();
			}
		}else{
			// This tab index stays 0 when the path names a Fragment that matches none of the three
			// names. IndexFragment is tested first; a path containing "ProjectFragment" selects 1.
			int	indextReg=0;//选中参数
			if(path.contains("Fragment")){
				if(path.contains("IndexFragment")){
					indextReg=0;
				}else if(path.contains("ProjectFragment")){
					indextReg=1;
				}else if(path.contains("CenterFragment")){
					indextReg=2;
				}
				// The tab is switched only if a MainActivity instance is live.
				if(MainActivity.instance!=null) {
					MainActivity.instance.initCardForIndex(indextReg);
				}

			}else if(path.contains("Activity")){
				Class class1;
				try {
					// The path must be a fully qualified class name; for an unknown name the error
					// is printed and no screen opens.
					class1 = Class.forName(path);
					Intent intent=new Intent();
					intent.setClass(this, class1);
					startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Internal banners always close the ad after routing, whether or not a target was
			// found.
			finish();
		}
	}

	/**
	 * 图片展示
	 */
	private void updateuUiQr(String imageUrl) {
		ImageLoader.getInstance().displayImage(imageUrl, web_advertise,qROptions);
	}

	private void initImageLoaderQrOption() {
		// The same placeholder shows while loading, for an empty URL and on failure. Images are
		// cached in memory and on disk and drawn with corner radius 10 and margin 10.
		qROptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_qr_deafult) // resource
				.showImageForEmptyUri(R.drawable.icon_qr_deafult) // resource
				.showImageOnFail(R.drawable.icon_qr_deafult) // resource
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(10, 10)).build();
	}
	
	public void finish() {
		super.finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

}
