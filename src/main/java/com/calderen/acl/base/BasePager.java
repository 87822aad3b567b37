/*
 * Base for main-screen pages that calls initView, setListener and changeTitle, in that order, from
 * the constructor.
 */
package com.calderen.acl.base;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calderen.acl.MainActivity;

public abstract class BasePager implements View.OnClickListener {
	public TextView title;
	public ImageButton buttonLeft;

	public View view;
	public Context context;
	public FragmentManager manager;

	public boolean isLoaded;

	public String jsonResult;

	public BasePager(Context context) {
		this.context = context;
		initView();
		setListener();
		changeTitle();

		// Requires a MainActivity context, otherwise the cast throws. manager is assigned last, so
		// it is still null inside the three abstract calls above.
		manager = ((MainActivity)context).getSupportFragmentManager();
	}

	public abstract void initView();

	public abstract void changeTitle();

	public abstract void setListener();

	public abstract void initData();

	@Override
	public void onClick(View v) {

	}

	public View getRootView() {
		return view;
	}

}
