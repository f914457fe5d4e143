/*
 * My points (我的积分), opened by its menu tile: a store without sales shows zeros everywhere; after
 * sales made on the sale screen it shows today's and this month's counts (OE, XIN, all), the points
 * (total, last month's, those due to expire with their date) and the month's forecast, per the
 * server stand-in's rules (an OE tyre earns 20 points, a XIN tyre 10; the forecast stretches this
 * month's points so far over the whole month). Closing the screen while the month's counts are
 * still on their way closes its waiting dialog.
 */
package com.telnovan.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.telnovan.store.ui.MainActivity;
import com.telnovan.store.ui.MyPointsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;

public class PointsTest extends ScanFlows {

    @Test
    public void theCountsPointsAndForecastShowTheSalesMade() {
        MainActivity main = startRegistered();
        String expiry = "（过期时间为：" + LocalDate.now().minusYears(1) + ")";

        MyPointsActivity points = open(main);
        assertEquals("上海徐汇示范店：SH0001", text(points, R.id.tv_points_storename));
        assertShows(points, "0", "0", "0", "0", "0" + expiry, "0");
        points.finish();

        stockIn(main, "T240100001", "T240100003", "T240100006");
        sell(main, "13900006666", "郑先生", "T240100001", "T240100003", "T240100006");
        LocalDate today = LocalDate.now();
        int forecast = 50 * today.lengthOfMonth() / today.getDayOfMonth();

        assertShows(open(main), "2", "1", "3", "50", "0" + expiry, String.valueOf(forecast));
    }

    @Test
    public void closingTheScreenBeforeTheMonthsCountsArriveClosesItsDialog() {
        MainActivity main = startRegistered();
        CountDownLatch held = new CountDownLatch(1);
        AsyncTask.execute(() -> { // the screen's requests queue behind this one
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        ActivityController<MyPointsActivity> points =
                Robolectric.buildActivity(MyPointsActivity.class, new Intent(main, MyPointsActivity.class)).setup();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());

        points.pause().stop().destroy();
        held.countDown();
        assertFalse(waiting.isShowing());
    }

    private static MyPointsActivity open(MainActivity main) {
        MyPointsActivity points = openTile(main, 2, MyPointsActivity.class);
        int[] filled = {R.id.tv_points_currentpoints, R.id.tv_points_unusedpoints, R.id.today_quan, R.id.month_quan};
        waitFor(() -> {
            for (int id : filled) {
                if (text(points, id).isEmpty()) {
                    return false;
                }
            }
            return !"当月预计积分：".equals(text(points, R.id.tv_month_pridect));
        });
        return points;
    }

    /** Sales are counted by today and by this month alike here, since all were made today. */
    private static void assertShows(MyPointsActivity points, String oe, String xin, String all, String total,
            String expiring, String forecast) {
        for (int id : new int[] {R.id.today_OE, R.id.month_OE}) {
            assertEquals(oe, text(points, id));
        }
        for (int id : new int[] {R.id.today_xin, R.id.month_xin}) {
            assertEquals(xin, text(points, id));
        }
        for (int id : new int[] {R.id.today_quan, R.id.month_quan}) {
            assertEquals(all, text(points, id));
        }
        assertEquals(total, text(points, R.id.tv_points_currentpoints));
        assertEquals("0", text(points, R.id.tv_points_lastmonthpoints));
        assertEquals(expiring, text(points, R.id.tv_points_unusedpoints));
        assertEquals("当月预计积分：" + forecast, text(points, R.id.tv_month_pridect));
    }
}
