/*
 * Shows an update dialog filled from the starting intent's version, info, appUrl and isforce
 * extras. In forced mode the cancel button is gone and touching outside or pressing Back does
 * nothing. There the OK click opens appUrl but leaves the dialog open; otherwise either button
 * closes it.
 */
package com.calderen.acl.center;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calderen.acl.R;

/**
 * 版本更新（action com.calderen.acl.updateapk）：显示新版本说明，“立即更新”把 appUrl 交给系统打开。
 * isforce 1 为强制更新：没有“以后再说”，返回键无效。
 */
public class UpdateApkActivity extends Activity implements View.OnClickListener {

	private boolean isForce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.y_update_apk);
		Intent intent = getIntent();
		// Only the value 1 forces; a missing extra reads as 0.
		isForce = intent.getIntExtra("isforce", 0) == 1;
		setFinishOnTouchOutside(!isForce);
		((TextView) findViewById(R.id.txt_update_version)).setText("发现新版本 v" + intent.getStringExtra("version"));
		((TextView) findViewById(R.id.txt_update_info)).setText(intent.getStringExtra("info"));
		findViewById(R.id.btn_update_ok).setOnClickListener(this);
		View cancel = findViewById(R.id.btn_update_cancel);
		cancel.setOnClickListener(this);
		cancel.setVisibility(isForce ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_update_ok) {
			// appUrl is read again at click time and handed to whatever app handles ACTION_VIEW
			// for it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("appUrl"))));
		}
		if (!isForce) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && isForce) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
