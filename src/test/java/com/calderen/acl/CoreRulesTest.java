package com.calderen.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calderen.acl.base.App;
import com.calderen.acl.custom.ui.LockPatternView.Cell;
import com.calderen.acl.refreshing.BGARefreshLayout;
import com.calderen.acl.refreshing.BGAStickinessRefreshViewHolder;
import com.calderen.acl.utils.LockPatternUtils;
import com.calderen.acl.utils.NumberFormatUtil;
import com.calderen.acl.utils.ThreeDesUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 3: the rules the utilities and widgets carry. */
public class CoreRulesTest extends AppTestBase {

    @Test
    public void moneyFormatsRoundTripAndMask() {
        assertEquals("12,345.60", NumberFormatUtil.formatString(12345.6));
        assertEquals("0.01", NumberFormatUtil.formatString(0.005));
        assertEquals(12345.6, NumberFormatUtil.parseString("12,345.60"), 0);
        assertEquals("8", NumberFormatUtil.formatQuZheng("8.00"));
        assertEquals("8.50", NumberFormatUtil.formatQuZheng("8.50"));
        assertEquals("0.30", NumberFormatUtil.mathBalance(0.1, 0.2, "+"));
        assertEquals("138****8000", NumberFormatUtil.hidePhoneNumber(PHONE));
    }

    @Test
    public void storedPasswordIsTheTripleDesOfIt() throws Exception {
        String value = ThreeDesUtils.desValue(PASSWORD);
        assertFalse(value.contains(PASSWORD));
        assertEquals(value, ThreeDesUtils.desValue(PASSWORD));
        assertNotEquals(value, ThreeDesUtils.desValue(PASSWORD + "x"));
        Field key = ThreeDesUtils.class.getDeclaredField("KEY");
        key.setAccessible(true);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(((String) key.get(null)).getBytes("UTF-8"), "DESede"));
        assertEquals(PASSWORD, new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), "UTF-8"));
    }

    @Test
    public void savedPatternIsCheckedCellByCell() {
        LockPatternUtils lock = App.getInstance().getLockPatternUtils();
        List<Cell> l = Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0), Cell.of(2, 1));
        lock.saveLockPattern(l);
        assertTrue(lock.savedPatternExists());
        assertTrue(lock.checkPattern(Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0), Cell.of(2, 1))));
        assertFalse(lock.checkPattern(Arrays.asList(Cell.of(2, 1), Cell.of(2, 0), Cell.of(1, 0), Cell.of(0, 0))));
        assertFalse(lock.checkPattern(l.subList(0, 3)));
        lock.clearLock();
        assertFalse(lock.savedPatternExists());
    }

    @Test
    public void refreshLayoutCallsItsDelegateOncePerRefreshOrLoad() {
        BGARefreshLayout layout = new BGARefreshLayout(RuntimeEnvironment.getApplication());
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                new String[]{"a", "b"}));
        layout.addView(list, new BGARefreshLayout.LayoutParams(-1, -1));
        final int[] calls = new int[2];
        layout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                calls[0]++;
            }

            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                calls[1]++;
                return true;
            }
        });
        layout.setRefreshViewHolder(new BGAStickinessRefreshViewHolder(RuntimeEnvironment.getApplication(), true));
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);

        // a pull down from the top of the list refreshes, once
        drag(layout, 100, 600);
        assertEquals(1, calls[0]);
        layout.beginRefreshing();
        assertEquals(1, calls[0]);
        // no loading more while refreshing
        layout.beginLoadingMore();
        assertEquals(0, calls[1]);
        layout.endRefreshing();
        layout.beginLoadingMore();
        layout.beginLoadingMore();
        assertEquals(1, calls[1]);
        layout.endLoadingMore();
        layout.beginRefreshing();
        assertEquals(2, calls[0]);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
