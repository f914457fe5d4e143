/*
 * Queries (入库查询, 入库异常, 销售查询, 规格查询), opened by their menu tiles: the stock-in counts, the
 * abnormal stock-ins and the sale counts query today's range on opening (with no scans yet they show
 * the server's answer) and again on their button (after scans and a sale made through the program's
 * own screens they show them); on all three the date pickers keep the end date from falling before
 * the start. The spec query shows the month's normal stock-ins by inch and by spec, the two tabs
 * switching without a new request, with the month's total; its month arrows step the month it asks
 * for, as does the month confirmed in its month dialog, and a month without scans shows the
 * server's answer. A date dialog confirmed untouched keeps the field's date; its wheels show the
 * date that one of them moved to (across a month's end or a year's, or a shorter month). The abnormal list's
 * rows follow its header when the header is scrolled sideways.
 */
package com.telnovan.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnovan.store.ui.MainActivity;
import com.telnovan.store.ui.SpecActivity;
import com.telnovan.store.ui.StoreExceptChaxunActivity;
import com.telnovan.store.ui.StoreRukuChaxunActivity;
import com.telnovan.store.ui.StoreSaleChaxunActivity;
import com.telnovan.store.view.DateTimePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QueryTest extends ScanFlows {
    private static final String NO_DATA = "没有查询到数据";

    @Test
    public void theRangeQueriesShowTheServersAnswerThenTodaysScansAndSales() {
        MainActivity main = startRegistered();
        StoreRukuChaxunActivity stockIns = openTile(main, 3, StoreRukuChaxunActivity.class);
        assertNoData(stockIns, R.id.lv_ruku_chaxun);
        StoreExceptChaxunActivity abnormal = openTile(main, 4, StoreExceptChaxunActivity.class);
        assertNoData(abnormal, R.id.lv_except_chaxun);
        StoreSaleChaxunActivity sales = openTile(main, 6, StoreSaleChaxunActivity.class);
        assertNoData(sales, R.id.lv_chuku_chaxun);

        stockIn(main, "T240100001", "T240100002", "T240100001", "T240199999");
        sell(main, "13900002222", "赵女士", "T240100001");

        assertEquals(Arrays.asList("正常入库 2", "重复入库 1", "条码不存在 1"), query(stockIns, R.id.lv_ruku_chaxun));
        assertEquals(Arrays.asList("正常销售 1"), query(sales, R.id.lv_chuku_chaxun));
        List<String> rows = query(abnormal, R.id.lv_except_chaxun);
        String today = LocalDate.now().toString();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("T240100001 205/55R16 91V " + today + " "));
        assertTrue(rows.get(0), rows.get(0).endsWith(" 重复入库"));
        assertTrue(rows.get(1), rows.get(1).startsWith("T240199999  " + today + " "));
        assertTrue(rows.get(1), rows.get(1).endsWith(" 条码不存在"));
    }

    @Test
    public void theAbnormalRowsFollowTheirHeaderSideways() {
        MainActivity main = startRegistered();
        stockIn(main, "T240100001", "T240100001");
        StoreExceptChaxunActivity abnormal = openTile(main, 4, StoreExceptChaxunActivity.class);
        ListView list = (ListView) abnormal.findViewById(R.id.lv_except_chaxun);
        query(abnormal, R.id.lv_except_chaxun);

        HorizontalScrollView row = (HorizontalScrollView) layOut(list.getAdapter().getView(0, null, list))
                .findViewById(R.id.horizontalScrollView1);
        HorizontalScrollView header = (HorizontalScrollView) layOut(abnormal.findViewById(R.id.store_yccx_head))
                .findViewById(R.id.horizontalScrollView1);
        header.scrollTo(120, 0);
        SystemClock.sleep(1000); // lets the row's smooth scroll run to its end on the next frame
        row.computeScroll();
        assertEquals(120, row.getScrollX());
    }

    /** Lays a view out narrower than its columns, so they scroll. */
    private static View layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 300, view.getMeasuredHeight());
        return view;
    }

    /*
     * The dates are compared as yyyyMMdd numbers, so each screen is driven over a week of start
     * days: every day of the month lands on a different number.
     */
    @Test
    public void theDatePickersKeepTheEndDateFromFallingBeforeTheStart() {
        MainActivity main = startRegistered();
        keepsTheRange(openTile(main, 3, StoreRukuChaxunActivity.class), R.id.et_rkcx_startdate, R.id.et_rkcx_date);
        keepsTheRange(openTile(main, 4, StoreExceptChaxunActivity.class), R.id.et_except_startdate,
                R.id.et_except_date);
        keepsTheRange(openTile(main, 6, StoreSaleChaxunActivity.class), R.id.et_ckcx_startdate, R.id.et_ckcx_date);
    }

    @Test
    public void aDateDialogConfirmedUntouchedKeepsTheFieldsDate() {
        StoreRukuChaxunActivity stockIns = openTile(startRegistered(), 3, StoreRukuChaxunActivity.class);
        String start = LocalDate.now().minusDays(9).toString();
        ((TextView) stockIns.findViewById(R.id.et_rkcx_startdate)).setText(start);
        stockIns.findViewById(R.id.et_rkcx_startdate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(start, text(stockIns, R.id.et_rkcx_startdate));
    }

    @Test
    public void theDateWheelsShowTheDateThatAWheelMovedTo() {
        StoreRukuChaxunActivity stockIns = openTile(startRegistered(), 3, StoreRukuChaxunActivity.class);
        ((TextView) stockIns.findViewById(R.id.et_rkcx_startdate)).setText("2023-12-31");
        stockIns.findViewById(R.id.et_rkcx_startdate).performClick();
        DateTimePickerDialog picker = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
        NumberPicker year = (NumberPicker) picker.findViewById(R.id.np_date_year);
        NumberPicker month = (NumberPicker) picker.findViewById(R.id.np_date_month);
        NumberPicker day = (NumberPicker) picker.findViewById(R.id.np_date_day);

        turn(month, 1);
        assertEquals("2024-01-31", shown(year, month, day));
        turn(month, 1);
        assertEquals("2024-02-29", shown(year, month, day));
        turn(day, 1);
        assertEquals("2024-03-01", shown(year, month, day));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-03-01", text(stockIns, R.id.et_rkcx_startdate));
    }

    @Test
    public void specShowsTheMonthByInchAndBySpecWithItsTotal() {
        MainActivity main = startRegistered();
        stockIn(main, "T240100001", "T240100002", "T240100003", "T240100006", "T240100001");
        SpecActivity spec = openTile(main, 9, SpecActivity.class);

        spec.findViewById(R.id.ggcx_btn_search).performClick();
        waitForProgress();
        Dialog lastRequest = ShadowDialog.getLatestDialog();
        assertEquals("当月扫描总条数：4条", text(spec, R.id.search_tv_saomiaonum));
        assertEquals(Arrays.asList("16 3", "17 1"), rows(spec));

        spec.findViewById(R.id.ggcx_tv_spec).performClick();
        assertEquals("规格别", text(spec, R.id.ggcx_tv_type));
        assertEquals(Arrays.asList("205/55R16 91V 2", "215/60R16 95V 1", "225/45R17 94W 1"), rows(spec));
        assertEquals("当月扫描总条数：4条", text(spec, R.id.search_tv_saomiaonum));

        spec.findViewById(R.id.ggcx_tv_inch).performClick();
        assertEquals("英寸别", text(spec, R.id.ggcx_tv_type));
        assertEquals(Arrays.asList("16 3", "17 1"), rows(spec));
        assertSame("a tab sent a request", lastRequest, ShadowDialog.getLatestDialog());
    }

    @Test
    public void specMonthArrowsStepTheMonthQueried() {
        MainActivity main = startRegistered();
        stockIn(main, "T240100005");
        SpecActivity spec = openTile(main, 9, SpecActivity.class);
        YearMonth now = YearMonth.now();

        spec.findViewById(R.id.ggcx_ib_date_pri).performClick();
        assertEquals(now.minusMonths(1).toString(), text(spec, R.id.ggcx_tv_date));
        spec.findViewById(R.id.ggcx_btn_search).performClick();
        waitForProgress();
        assertEquals(NO_DATA, ShadowToast.getTextOfLatestToast());

        spec.findViewById(R.id.ggcx_ib_date_next).performClick();
        assertEquals(now.toString(), text(spec, R.id.ggcx_tv_date));
        spec.findViewById(R.id.ggcx_btn_search).performClick();
        waitForProgress();
        assertEquals("当月扫描总条数：1条", text(spec, R.id.search_tv_saomiaonum));
        assertEquals(Arrays.asList("15 1"), rows(spec));
    }

    @Test
    public void specQueriesTheMonthConfirmedInItsMonthDialog() {
        MainActivity main = startRegistered();
        stockIn(main, "T240100005");
        SpecActivity spec = openTile(main, 9, SpecActivity.class);
        YearMonth before = YearMonth.now().minusMonths(1);

        spec.findViewById(R.id.ggcx_tv_date).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) shadowOf(dialog).getView()).updateDate(before.getYear(), before.getMonthValue() - 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before.toString(), text(spec, R.id.ggcx_tv_date));
        spec.findViewById(R.id.ggcx_btn_search).performClick();
        waitForProgress();
        assertEquals("this month's scan was counted", NO_DATA, ShadowToast.getTextOfLatestToast());
    }

    private static void assertNoData(Activity screen, int list) {
        assertEquals(NO_DATA, ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) screen.findViewById(list)).getAdapter().getCount());
        ShadowToast.reset();
    }

    /** Taps a range screen's query button and returns the rows it then shows. */
    private static List<String> query(Activity screen, int list) {
        screen.findViewById(R.id.btn_rkcx_chaxun).performClick();
        waitForProgress();
        return rows((ListView) screen.findViewById(list));
    }

    private static void keepsTheRange(Activity screen, int startField, int endField) {
        for (int day = 1; day <= 7; day++) {
            String start = LocalDate.now().plusDays(day).toString();
            pick(screen, startField, 1); // the start passes the end: the end follows it
            assertEquals(start, text(screen, startField));
            assertEquals(start, text(screen, endField));
            assertEquals("选择正确的日期！", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();

            pick(screen, endField, -1); // an end before the start goes back to the start
            assertEquals(start, text(screen, endField));
            assertEquals("选择正确的日期！", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    /** Taps a date field, turns the picker's day wheel by some days and confirms. */
    private static void pick(Activity screen, int field, int days) {
        screen.findViewById(field).performClick();
        DateTimePickerDialog picker = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
        turn((NumberPicker) picker.findViewById(R.id.np_date_day), days);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns a date wheel by some slots, as a scroll does. */
    private static void turn(NumberPicker wheel, int by) {
        int at = wheel.getValue();
        wheel.setValue(at + by);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, at, at + by);
    }

    /** The labels in the middle of the wheels, joined by dashes. */
    private static String shown(NumberPicker... wheels) {
        StringBuilder out = new StringBuilder();
        for (NumberPicker wheel : wheels) {
            out.append(out.length() == 0 ? "" : "-").append(wheel.getDisplayedValues()[wheel.getValue()]);
        }
        return out.toString();
    }

    /** The spec list's rows (type, count), laid out on a screen-sized area. */
    private static List<String> rows(SpecActivity spec) {
        RecyclerView list = (RecyclerView) spec.findViewById(R.id.ggcx_lv_delivery);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.item_ggcx_tv_type)).getText() + " "
                    + ((TextView) row.findViewById(R.id.item_ggcx_tv_num)).getText());
        }
        return rows;
    }
}
