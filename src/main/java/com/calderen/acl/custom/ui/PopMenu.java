/*
 * Shows a list of strings in a focusable PopupWindow 160 dp wide, anchored below a view. addItems
 * appends to the list that the inner PopAdapter draws, and the adapter colours the row at
 * checkItemPosition orange and every other row dark grey. Item clicks go only to the caller's
 * listener, so the highlight moves only when setCheckItemPosition is called.
 */
package com.calderen.acl.custom.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单：PopupWindow 里的一列文字，选中的一项以橙色显示。
 */
public class PopMenu {

    private final Context context;
    private final List<String> items = new ArrayList<String>();
    private final PopAdapter popAdapter = new PopAdapter();
    private final ListView listView;
    private final PopupWindow popupWindow;

    public PopMenu(Context context) {
        this.context = context;
        float dp = context.getResources().getDisplayMetrics().density;
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(popAdapter);
        // The final true makes the window focusable; at density 3 the width is 480 px.
        popupWindow = new PopupWindow(listView, (int) (160 * dp), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // a background lets a touch outside or the back key close the menu
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Items are appended, duplicates are kept, and a null array throws NullPointerException in the
     * loop.
     */
    public void addItems(String[] names) {
        for (String name : names) {
            items.add(name);
        }
        popAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public PopAdapter getPopAdapter() {
        return popAdapter;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void showAsDropDown(View parent) {
        popupWindow.showAsDropDown(parent);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public class PopAdapter extends BaseAdapter {
        /**
         * Starts at 0, so the first row is highlighted before any call; a position beyond the list
         * highlights no row.
         */
        private int checkItemPosition = 0;

        public void setCheckItemPosition(int position) {
            checkItemPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are assumed to be the TextViews this adapter creates, which is what
            // makes the cast hold.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(context);
                // Padding, gravity and size are set only on new views; recycled views keep them
                // from when they were created.
                int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
                tv.setPadding(pad, pad, pad, pad);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            tv.setText(items.get(position));
            // The colour is set on every call because a recycled view still carries the colour of
            // the row it showed before.
            tv.setTextColor(position == checkItemPosition ? Color.rgb(0xF0, 0x6E, 0x1E) : Color.DKGRAY);
            return tv;
        }
    }
}
