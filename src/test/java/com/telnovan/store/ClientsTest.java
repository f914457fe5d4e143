/*
 * Customers (客户管理), opened by its menu tile: the list of the store's customers (none yet: the
 * server's answer); the add button's dialog, which refuses a customer without a phone with the
 * server's message and keeps the input, then saves one with a phone, whose callback reloads the list
 * that then shows it; and each row's purchase-record button (购买记录), which shows that customer's
 * purchases (barcode, spec, time) made on the sale screen.
 */
package com.telnovan.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.telnovan.store.ui.ClientsActivity;
import com.telnovan.store.ui.MainActivity;
import com.telnovan.store.view.AddClientDialog;
import com.telnovan.store.view.ClientGmjlDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

public class ClientsTest extends ScanFlows {

    @Test
    public void aCustomerAddedInTheDialogAppearsInTheListButNotWithoutAPhone() {
        ClientsActivity clients = openTile(startRegistered(), 7, ClientsActivity.class);
        assertEquals("没有查询到数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(clients).getAdapter().getCount());

        clients.findViewById(R.id.btn_add_client).performClick();
        AddClientDialog dialog = (AddClientDialog) ShadowDialog.getLatestDialog();
        saveCustomer(dialog, "钱先生", "", "SUV", "沪B54321");
        assertEquals("请输入客户手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertSame("the list was reloaded", dialog, ShadowDialog.getLatestDialog());

        saveCustomer(dialog, null, "13900003333", null, null);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        waitForProgress();
        assertEquals(Arrays.asList("C0001 姓名：钱先生 手机：13900003333 车型：SUV 车牌号：沪B54321 购买记录"),
                rows(list(clients)));
    }

    @Test
    public void eachRowsPurchaseButtonShowsThatCustomersPurchases() {
        MainActivity main = startRegistered();
        stockIn(main, "T240100001", "T240100003", "T240100004");
        sell(main, "13900004444", "周先生", "T240100001");
        sell(main, "13900005555", "吴女士", "T240100003", "T240100004");
        ClientsActivity clients = openTile(main, 7, ClientsActivity.class);
        assertEquals(2, list(clients).getAdapter().getCount());

        List<String> first = purchases(clients, 0);
        assertEquals(1, first.size());
        assertTrue(first.get(0), first.get(0).startsWith(
                "条码：T240100001 轮胎规格：205/55R16 91V 购买时间：" + LocalDate.now() + " "));
        List<String> second = purchases(clients, 1);
        assertEquals(2, second.size());
        assertTrue(second.get(0), second.get(0).startsWith("条码：T240100003 轮胎规格：225/45R17 94W "));
        assertTrue(second.get(1), second.get(1).startsWith("条码：T240100004 轮胎规格：225/45R17 94W "));
    }

    private static ListView list(ClientsActivity clients) {
        return (ListView) clients.findViewById(R.id.lv_client_list);
    }

    /** Taps the row's purchase-record button and returns the rows its dialog shows. */
    private static List<String> purchases(ClientsActivity clients, int row) {
        ListView list = list(clients);
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_client_gmjl).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof ClientGmjlDialog);
        ListView records = (ListView) shown.findViewById(R.id.lv_client_gmjl_list);
        waitFor(() -> records.getAdapter().getCount() > 0);
        shown.dismiss();
        return rows(records);
    }
}
