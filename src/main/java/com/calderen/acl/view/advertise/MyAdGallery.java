/*
 * A ViewPager over a fixed array of ImageViews built by start and turned by a Handler timer. start
 * builds the pages and the optional dots, sets a new adapter, shows page 0 and arms the timer.
 * Each later page selection, by swipe or by the timer, moves the focused dot and re-arms the
 * timer, so a swipe restarts the wait. Detaching cancels the pending turn, and attaching again
 * re-arms it.
 */
package com.calderen.acl.view.advertise;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 广告轮播：每页一张按 URL 加载的图片（加载完成前显示默认图），每隔 switchTime 毫秒翻到下一页，
 * 翻到最后一页后回到第一页；圆点跟随当前页，点按图片报告其位置。
 */
public class MyAdGallery extends ViewPager {

    public interface MyOnItemClickListener {
        /** @param curIndex 被点的图片在 URL 数组中的位置 */
        void onItemClick(int curIndex);
    }

    private final Handler handler = new Handler();
    private MyOnItemClickListener myOnItemClickListener;
    /**
     * Empty until start, so before it the timer never arms and setDots touches nothing.
     */
    private ImageView[] pages = new ImageView[0];
    private ImageView[] dots = new ImageView[0];
    private int switchTime;
    private int focusedId, normalId;

    private final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable does not post itself again: setCurrentItem fires onPageSelected, which
            // re-arms the timer. The modulo wraps, so with 3 pages, page 2 goes to 0.
            if (pages.length > 1) {
                setCurrentItem((getCurrentItem() + 1) % pages.length, true);
            }
        }
    };

    public MyAdGallery(Context context) {
        this(context, null);
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setDots(position);
                startTimer();
            }
        });
    }

    /**
     * @param context     上下文
     * @param mUris       图片地址
     * @param mAdsId      默认图片，地址为空时代替图片显示，加载完成前也显示它（按位置循环取用）
     * @param switchTime  翻页间隔（毫秒），不大于 0 时不自动翻页
     * @param ovalLayout  放圆点的布局，可为 null
     * @param focusedId   当前页圆点
     * @param normalId    其它页圆点
     */
    public void start(Context context, String[] mUris, int[] mAdsId, int switchTime, LinearLayout ovalLayout,
                      int focusedId, int normalId) {
        this.switchTime = switchTime;
        this.focusedId = focusedId;
        this.normalId = normalId;
        // Three URLs with one default image give 3 pages, each showing that default until loaded.
        // No URLs and two defaults give 2 pages that load nothing.
        int count = mUris != null && mUris.length > 0 ? mUris.length : (mAdsId == null ? 0 : mAdsId.length);
        pages = new ImageView[count];
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mAdsId != null && mAdsId.length > 0) {
                // Defaults repeat by position: 3 pages over 2 defaults use defaults 0, 1, 0.
                image.setImageResource(mAdsId[i % mAdsId.length]);
            }
            if (mUris != null && i < mUris.length) {
                ImageLoader.getInstance().displayImage(mUris[i], image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myOnItemClickListener != null) {
                        myOnItemClickListener.onItemClick(position);
                    }
                }
            });
            pages[i] = image;
        }

        dots = new ImageView[ovalLayout == null ? 0 : count];
        if (ovalLayout != null) {
            // Clearing first keeps a repeated start from piling new dots after old ones.
            ovalLayout.removeAllViews();
            // This is 3 dp in pixels, truncated: at density 2.0 it is 6 px on each side.
            int margin = (int) (3 * context.getResources().getDisplayMetrics().density);
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, 0, margin, 0);
                ovalLayout.addView(dot, lp);
                dots[i] = dot;
            }
        }

        setAdapter(new AdAdapter());
        // start sets the dots and arms the timer itself rather than relying on the page listener
        // here.
        setCurrentItem(0, false);
        setDots(0);
        startTimer();
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

    private void setDots(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setImageResource(i == position ? focusedId : normalId);
        }
    }

    /** 从现在起重新计时，到时翻到下一页 */
    private void startTimer() {
        // Removing first keeps at most one turn pending; otherwise each selection would add a post
        // and pages would turn ever faster.
        handler.removeCallbacks(switchRunnable);
        if (switchTime > 0 && pages.length > 1) {
            handler.postDelayed(switchRunnable, switchTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the handler would keep turning a pager that is no longer on screen.
        handler.removeCallbacks(switchRunnable);
        super.onDetachedFromWindow();
    }

    private class AdAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position has one stored view, added when ViewPager asks for it and removed in
            // destroyItem, so it is never in the container twice. The view itself is the key that
            // isViewFromObject compares.
            container.addView(pages[position]);
            return pages[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
