/*
 * Stock-in and sale scans (入库, 销售), through the menu's two fixed entries: a stocked-in code shows
 * its spec and status; the server's other stock-in answers (repeated, unknown barcode, another
 * store's tyre) show the same way; a code that is not 10 characters gets the screen's message and no
 * request; a device out of the store's range gets the distance and no scanner. On the sale screen an
 * unknown customer is offered the add-customer dialog prefilled with what was typed, is saved there,
 * is then found (the lookup fills the four fields and turns scanning on), and a sale to it shows its
 * result; after an out-of-range tap there, a new sale screen in range turns scanning on again.
 */
package com.telnovan.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;

import com.telnovan.store.Utils.DateUtil;
import com.telnovan.store.Utils.Tools;
import com.telnovan.store.ui.MainActivity;
import com.telnovan.store.ui.StoreChukuActivity;
import com.telnovan.store.ui.StoreRukuActivity;
import com.telnovan.store.ui.WelcomeActivity;
import com.telnovan.store.view.AddClientDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the stock-in and sale flows from ScanFlows against the test server and checks what each
 * screen shows afterwards. Every test starts from a registered device; stockIn and saleScreen
 * place the device at the store before opening their screen, so tests that need it elsewhere open
 * the screen from the menu themselves after placing it. Scan results are read back from the
 * screens' text views. A request that was not sent shows as an unchanged latest dialog, and a
 * scanner that did not open shows as no started activity.
 */
public class ScanTest extends ScanFlows {

    @Test
    public void aStockedInCodeShowsItsSpecAndStatus() {
        StoreRukuActivity screen = stockIn(startRegistered(), "T240100001");

        assertEquals("T240100001", text(screen, R.id.tv_ruku_barcode));
        // Status code 1 with 正常入库 is the server's answer for a first stock-in of this code.
        assertStockIn(screen, "205/55R16 91V", "1", "正常入库");
        // Only the date is compared, because the time of day depends on when the request ran.
        assertTrue(text(screen, R.id.tv_ruku_ckrq).startsWith(DateUtil.getCurrentDate()));
    }

    @Test
    public void aRepeatedAnUnknownAndAnotherStoresCodeGetTheServersAnswer() {
        // The same code scanned twice gets code 2, 重复入库, on the second scan.
        StoreRukuActivity screen = stockIn(startRegistered(), "T240100001", "T240100001");
        assertStockIn(screen, "205/55R16 91V", "2", "重复入库");

        scan(screen, R.id.btn_ruku_scan, "T240199999");
        assertStockIn(screen, "", "3", "条码不存在");

        // The device is moved to another store and the program started again there.
        server.bindDevice(Tools.getMac(app), "SH0002");
        MainActivity other = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
        placeDevice(31.22, 121.54);
        other.findViewById(R.id.ll_menu_rk).performClick();
        StoreRukuActivity there = next(other, StoreRukuActivity.class);
        scan(there, R.id.btn_ruku_scan, "T240100001");
        assertStockIn(there, "205/55R16 91V", "4", "他店已入库");
    }

    @Test
    public void aCodeThatIsNotTenCharactersShowsTheMessageAndSendsNothing() {
        StoreRukuActivity screen = stockIn(startRegistered(), "T240100001");
        // A sent request would show a new dialog, so finding this same instance after the scan
        // shows that none went out.
        Dialog lastRequest = ShadowDialog.getLatestDialog();

        // This code has 13 characters rather than 10, so the screen answers by itself.
        scan(screen, R.id.btn_ruku_scan, "6901234567892");

        assertSame("a request was sent", lastRequest, ShadowDialog.getLatestDialog());
        assertEquals("6901234567892", text(screen, R.id.tv_ruku_barcode));
        // The spec and date stay empty because no server answer came back to fill them.
        assertEquals("", text(screen, R.id.tv_ruku_guige));
        assertEquals("", text(screen, R.id.tv_ruku_ckrq));
        assertTrue(text(screen, R.id.tv_ruku_zt).startsWith("该条码不是"));
    }

    @Test
    public void outOfRangeTheScanShowsTheDistanceAndNoScannerOpens() {
        MainActivity main = startRegistered();
        placeDevice(STORE_LAT + 0.02, STORE_LNG); // 0.02 degrees north: 6371000 m * 0.02 * pi / 180
        main.findViewById(R.id.ll_menu_rk).performClick();
        StoreRukuActivity screen = next(main, StoreRukuActivity.class);

        // Out of range, the scan button shows the alert instead of opening the scanner.
        screen.findViewById(R.id.btn_ruku_scan).performClick();

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertEquals("超出范围，请在店铺所在地操作:", shadowOf(shown).getTitle().toString());
        // 6371000 × 0.02 × π / 180 is about 2223.9 m, which the message shows as 2224.
        assertEquals("2224", shadowOf(shown).getMessage().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anUnknownCustomerIsAddedThenFoundAndASaleToItShowsItsResult() {
        MainActivity main = startRegistered();
        stockIn(main, "T240100003");
        StoreChukuActivity screen = saleScreen(main);
        // Until a customer is found the scan button has no listener, and this is what lookUp
        // checks to tell that scanning is on.
        assertFalse(screen.findViewById(R.id.btn_chuku_scan).hasOnClickListeners());

        // All four fields are typed so the offered dialog can be checked for each of them; the
        // dialog orders them name, phone, car type, plate.
        AddClientDialog offered = lookUp(screen, "13900001111", "沪A12345", "李先生", "轿车");
        assertNotNull("no add-customer dialog for an unknown customer", offered);
        assertEquals("没有找到该客户，请先添加客户", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.btn_chuku_scan).hasOnClickListeners());
        assertEquals("李先生", field(offered, R.id.tv_add_customer_name));
        assertEquals("13900001111", field(offered, R.id.tv_add_customer_telephone));
        assertEquals("轿车", field(offered, R.id.tv_add_customer_cartype));
        assertEquals("沪A12345", field(offered, R.id.tv_add_customer_carnumber));
        // Passing null for every field keeps the prefilled values, so exactly what was typed on
        // the sale screen gets saved.
        saveCustomer(offered, null, null, null, null);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertFalse(offered.isShowing());

        // A lookup by phone alone fills the other three fields from the customer just saved.
        assertNull("the customer was not found", lookUp(screen, "13900001111"));
        assertEquals("沪A12345", text(screen, R.id.tv_customer_carnumber));
        assertEquals("李先生", text(screen, R.id.tv_customer_name));
        assertEquals("轿车", text(screen, R.id.tv_customer_cartype));

        // This code was stocked in at the start of the test, so the sale gets status 1, 正常销售.
        scan(screen, R.id.btn_chuku_scan, "T240100003");
        assertEquals("T240100003", text(screen, R.id.tv_chuku_barcode));
        assertEquals("225/45R17 94W", text(screen, R.id.tv_chuku_guige));
        assertEquals("1", text(screen, R.id.tv_chuku_zt));
        assertEquals("正常销售", text(screen, R.id.tv_chuku_ztms));
        assertTrue(text(screen, R.id.tv_chuku_ckrq).startsWith(DateUtil.getCurrentDate()));
    }

    @Test
    public void afterAnOutOfRangeTapANewSaleScreenInRangeScansOnceTheCustomerIsFound() {
        MainActivity main = startRegistered();
        // The device is placed out of range before the menu tap, because saleScreen would place it
        // at the store.
        placeDevice(STORE_LAT + 0.02, STORE_LNG);
        main.findViewById(R.id.ll_menu_xs).performClick();
        StoreChukuActivity far = next(main, StoreChukuActivity.class);
        // The unknown customer is saved through the offered dialog and then found, which turns
        // scanning on even out of range; the scan tap then meets the range check instead.
        saveCustomer(lookUp(far, "13900001111"), "李先生", null, null, null);
        assertNull("the customer was not found", lookUp(far, "13900001111"));
        far.findViewById(R.id.btn_chuku_scan).performClick();
        assertEquals("超出范围，请在店铺所在地操作:",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A new sale screen back at the store again needs only the lookup to turn scanning on, so
        // the earlier out-of-range tap does not keep scanning off here.
        StoreChukuActivity near = saleScreen(main);
        assertNull("scanning stayed off", lookUp(near, "13900001111"));
    }

    /**
     * Checks the three fields a stock-in answer fills: spec, status code and status text.
     */
    private static void assertStockIn(StoreRukuActivity screen, String spec, String code, String status) {
        assertEquals(spec, text(screen, R.id.tv_ruku_guige));
        assertEquals(code, text(screen, R.id.tv_ruku_ztcode));
        assertEquals(status, text(screen, R.id.tv_ruku_zt));
    }

    /**
     * Reads the current text of an EditText inside the dialog.
     */
    private static String field(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }
}
