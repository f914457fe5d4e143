/*
 * The flows that the scan, query, customer and points tests share, all through the program's own
 * screens: scanning codes in on the stock-in screen (入库), and on the sale screen (销售) finding a
 * customer (saving an unknown one in the add-customer dialog the screen offers) and scanning codes
 * out to it. The camera scanner is a device; its stand-in screen
 * answers with the "result" extra and RESULT_OK, and that answer is handed back to the screen that
 * opened it.
 */
package com.telnovan.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.telnovan.store.ui.CaptureActivity;
import com.telnovan.store.ui.MainActivity;
import com.telnovan.store.ui.StoreChukuActivity;
import com.telnovan.store.ui.StoreRukuActivity;
import com.telnovan.store.view.AddClientDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public abstract class ScanFlows extends AppTest {
    /** Where the seed puts the store the device is registered to. */
    protected static final double STORE_LAT = 31.23;
    protected static final double STORE_LNG = 121.47;

    /** Scans the codes in on a new stock-in screen, opened from the menu with the device at the store. */
    protected StoreRukuActivity stockIn(MainActivity main, String... codes) {
        placeDevice(STORE_LAT, STORE_LNG);
        main.findViewById(R.id.ll_menu_rk).performClick();
        StoreRukuActivity screen = next(main, StoreRukuActivity.class);
        for (String code : codes) {
            scan(screen, R.id.btn_ruku_scan, code);
        }
        return screen;
    }

    /**
     * Taps the scan button, checks that the scanner opened, hands its reading back and waits until
     * the screen has the server's answer.
     */
    protected static void scan(Activity screen, int scanButton, String code) {
        screen.findViewById(scanButton).performClick();
        Intent toScanner = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the scanner did not open", toScanner);
        assertEquals(CaptureActivity.class.getName(), toScanner.getComponent().getClassName());
        shadowOf(screen).receiveResult(toScanner, Activity.RESULT_OK, new Intent().putExtra("result", code));
        waitForProgress();
    }

    /** Waits for the progress dialog that a screen's request shows, if one is up. */
    protected static void waitForProgress() {
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof ProgressDialog) {
            waitFor(() -> !latest.isShowing());
        }
    }

    /** The sale screen, opened from the menu with the device at the store. */
    protected StoreChukuActivity saleScreen(MainActivity main) {
        placeDevice(STORE_LAT, STORE_LNG);
        main.findViewById(R.id.ll_menu_xs).performClick();
        return next(main, StoreChukuActivity.class);
    }

    /**
     * Types the four customer fields (phone, plate, name, car type) and looks the customer up.
     * Returns the add-customer dialog the screen offers for an unknown customer, else null (the
     * customer was found and scanning is on: the scan button has its listener again).
     */
    protected static AddClientDialog lookUp(StoreChukuActivity screen, String... fields) {
        int[] ids = {R.id.tv_customer_telephone, R.id.tv_customer_carnumber, R.id.tv_customer_name,
                R.id.tv_customer_cartype};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(i < fields.length ? fields[i] : "");
        }
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.btn_chuku_addclient).performClick();
        waitFor(() -> screen.findViewById(R.id.btn_chuku_scan).hasOnClickListeners()
                || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AddClientDialog);
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && latest instanceof AddClientDialog ? (AddClientDialog) latest : null;
    }

    /**
     * Fills the add-customer dialog's fields that are given (null leaves one as it is), taps save
     * and waits for the answer (a toast either way).
     */
    protected static void saveCustomer(AddClientDialog dialog, String name, String phone, String cartype, String plate) {
        String[] values = {name, phone, cartype, plate};
        int[] ids = {R.id.tv_add_customer_name, R.id.tv_add_customer_telephone, R.id.tv_add_customer_cartype,
                R.id.tv_add_customer_carnumber};
        for (int i = 0; i < ids.length; i++) {
            if (values[i] != null) {
                ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
            }
        }
        int toasts = ShadowToast.shownToastCount();
        dialog.findViewById(R.id.btn_add_client).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    /**
     * Sells the codes on a new sale screen to the customer with this phone, adding the customer
     * (named as given) through the screen's dialog first when the store does not know it yet.
     */
    protected StoreChukuActivity sell(MainActivity main, String phone, String name, String... codes) {
        StoreChukuActivity screen = saleScreen(main);
        AddClientDialog unknown = lookUp(screen, phone);
        if (unknown != null) {
            saveCustomer(unknown, name, null, null, null);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
            assertNull("the customer just added was not found", lookUp(screen, phone));
        }
        for (String code : codes) {
            scan(screen, R.id.btn_chuku_scan, code);
        }
        return screen;
    }

    /** Opens a menu tile's screen and waits for the request it makes on opening, if any. */
    protected static <T extends Activity> T openTile(MainActivity main, int tile, Class<T> screen) {
        GridView grid = (GridView) main.findViewById(R.id.gv_menu);
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
        T opened = next(main, screen);
        waitForProgress();
        return opened;
    }

    /** The texts of each row a list's adapter shows, one string per row. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)).trim().replace('\n', ' '));
        }
        return rows;
    }
}
