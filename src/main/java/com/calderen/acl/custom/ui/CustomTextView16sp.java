/*
 * A TextView that shows a number with its leading part at the size_text_sp17 dimension, like
 * CustomTextView, but without an empty-text guard and with a whole-text span when there is no dot
 * or percent sign.
 */
package com.calderen.acl.custom.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calderen.acl.R;

public class CustomTextView16sp extends TextView {
	
	private Context mContext;

	public CustomTextView16sp(Context context) {
		super(context);
		this.mContext = context;
	}

	public CustomTextView16sp(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public CustomTextView16sp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;

	}

	/**
	 * With no empty check, an empty string still replaces the current text, and the else branch
	 * gives it a zero-length span.
	 */
	public void setLinketext(Context con, String text) {

		setMovementMethod(LinkMovementMethod.getInstance());

		setText(getSpannable(text, con));
	}

	public SpannableString getSpannable(String text, Context con) {
		SpannableString spannableString = new SpannableString(text);

		if (text.contains(".")) {
			spannableString.setSpan(
					new AbsoluteSizeSpan((int) con.getResources().getDimension(
									R.dimen.size_text_sp17)), 0,
					text.lastIndexOf(".") + 1,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else if (text.contains("%")) {
			spannableString.setSpan(
					new AbsoluteSizeSpan((int) con.getResources().getDimension(R.dimen.size_text_sp17)), 0,
					text.lastIndexOf("%"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			 // Plain text such as "300" gets the size over its whole length, 0..3.
			 // INCLUSIVE_INCLUSIVE makes text inserted later at either end take the size too. The
			 // other branches match CustomTextView: "8.25" resizes "8." and "12%" resizes "12".
			 spannableString
			 .setSpan(
			 new AbsoluteSizeSpan(
			 (int) con
			 .getResources()
			 .getDimension(
			 R.dimen.size_text_sp17)),
			 0, text.length(),
			 Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		return spannableString;
	}
}
