/*
 * A TextView that shows a number with its leading part, through the last dot or up to the last
 * percent sign, at the size_index_item_return_rate dimension, while the rest keeps the view's own
 * size.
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

public class CustomTextView extends TextView {

	private Context myContext;

	public CustomTextView(Context context) {
		super(context);
		myContext = context;
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		myContext = context;
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		myContext = context;

	}

	public void setLinketext(Context con, String text) {
		myContext = con;
		// Null or empty text returns early, so the view keeps whatever it showed before.
		if (text == null || text.equals("")) {
			return;
		}

		setMovementMethod(LinkMovementMethod.getInstance());

		setText(getSpannable(text, myContext));
	}

	public SpannableString getSpannable(String text, Context con) {
		SpannableString spannableString = new SpannableString(text);

		// For "1234.56", lastIndexOf gives 4, so the span covers "1234." and "56" keeps the
		// default size. The dot check wins over %, so "5.5%" resizes only "5."; "12%" resizes
		// "12", and text with neither character gets no span.
		if (text.contains(".")) {
			spannableString.setSpan(new AbsoluteSizeSpan((int) con
					.getResources().getDimension(
							R.dimen.size_index_item_return_rate)), 0,
					text.lastIndexOf(".") + 1,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else if (text.contains("%")) {
			spannableString.setSpan(new AbsoluteSizeSpan((int) con
					.getResources().getDimension(
							R.dimen.size_index_item_return_rate)), 0,
					text.lastIndexOf("%"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return spannableString;
	}
}
