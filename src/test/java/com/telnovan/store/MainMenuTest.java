/*
 * The main menu: its two fixed entries and eleven tiles with their labels and icons, each entry
 * opening its screen, and exit and back asking before the app quits.
 */
package com.telnovan.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telnovan.store.ui.AddQuestionActivity;
import com.telnovan.store.ui.BroadcastActivity;
import com.telnovan.store.ui.ClientsActivity;
import com.telnovan.store.ui.HelpActivity;
import com.telnovan.store.ui.MainActivity;
import com.telnovan.store.ui.MyPointsActivity;
import com.telnovan.store.ui.MyStoreActivity;
import com.telnovan.store.ui.SpecActivity;
import com.telnovan.store.ui.StoreChukuActivity;
import com.telnovan.store.ui.StoreExceptChaxunActivity;
import com.telnovan.store.ui.StoreRukuActivity;
import com.telnovan.store.ui.StoreRukuChaxunActivity;
import com.telnovan.store.ui.StoreSaleChaxunActivity;
import com.telnovan.store.view.ImaListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The three arrays are parallel and follow the grid's order: tile i must read LABELS[i], show
 * ICONS[i] and open SCREENS[i], so reordering one array without the others breaks two tests.
 */
public class MainMenuTest extends AppTest {
    /**
     * Its length, eleven, is also the tile count the adapter must report, so an added or dropped
     * tile fails the first test.
     */
    private static final String[] LABELS = {"公告", "我的店", "我的积分", "入库查询", "入库异常", "问题反馈", "销售查询",
            "客户管理", "帮助", "规格查询", "店铺检查"};
    /**
     * Each value is checked against the resource id the tile's drawable was created from, not
     * against its pixels.
     */
    private static final int[] ICONS = {R.drawable.gonggao, R.drawable.wdd, R.drawable.my_points, R.drawable.rkcx,
            R.drawable.yccx, R.drawable.wtfk, R.drawable.xscx, R.drawable.khgl, R.drawable.settings, R.drawable.ggcx,
            R.drawable.tpsc};
    /**
     * 店铺检查, the last label, pairs with ImaListActivity, the store check screen.
     */
    private static final Class<?>[] SCREENS = {BroadcastActivity.class, MyStoreActivity.class, MyPointsActivity.class,
            StoreRukuChaxunActivity.class, StoreExceptChaxunActivity.class, AddQuestionActivity.class,
            StoreSaleChaxunActivity.class, ClientsActivity.class, HelpActivity.class, SpecActivity.class,
            ImaListActivity.class};

    @Test
    public void showsTheFixedEntriesAndTheTilesWithTheirLabelsAndIcons() {
        // setup() runs the activity through create, start and resume, so the layout and the grid's
        // adapter exist before any view is looked up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // contains, not equals, lets the entry hold other text beside its label.
        assertTrue(texts(main.findViewById(R.id.ll_menu_rk)).contains("入库"));
        assertTrue(texts(main.findViewById(R.id.ll_menu_xs)).contains("销售"));
        GridView grid = (GridView) main.findViewById(R.id.gv_menu);
        ListAdapter tiles = grid.getAdapter();
        assertEquals(LABELS.length, tiles.getCount());
        for (int i = 0; i < LABELS.length; i++) {
            // A null convertView makes the adapter build a fresh tile for each position instead of
            // reusing one.
            View tile = tiles.getView(i, null, grid);
            assertEquals(LABELS[i], ((TextView) tile.findViewById(R.id.iv_text)).getText().toString());
            ImageView icon = (ImageView) tile.findViewById(R.id.iv_menu);
            // Robolectric's drawable shadow records the resource id the drawable was loaded from,
            // which is compared here.
            assertEquals(ICONS[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity main = startRegistered();
        GridView grid = (GridView) main.findViewById(R.id.gv_menu);
        for (int i = 0; i < SCREENS.length; i++) {
            // Position and id are both passed as i, so the grid's item listener sees the tapped
            // index either way.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            // The label is the failure message, so a wrong screen names its tile; started() takes
            // the next queued intent, so each check sees only what this tap started.
            assertEquals(LABELS[i], SCREENS[i].getName(), started(main));
        }
        // The two fixed entries are tapped after the grid, with the queue already emptied by the
        // loop.
        main.findViewById(R.id.ll_menu_rk).performClick();
        assertEquals(StoreRukuActivity.class.getName(), started(main));
        main.findViewById(R.id.ll_menu_xs).performClick();
        assertEquals(StoreChukuActivity.class.getName(), started(main));
    }

    @Test
    public void exitAndBackAskBeforeQuitting() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_exit).performClick();
        // The exit tap must leave an AlertDialog as the latest dialog; it is dismissed next, so
        // the back check can tell a new dialog from this one.
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        asked.dismiss();

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The identity check proves back raised its own dialog rather than leaving the exit dialog
        // as the latest.
        assertTrue(ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog().isShowing());
        // Asking must not finish the activity.
        assertTrue(!main.isFinishing());
    }

    /**
     * Pops the next intent the activity started; a null result when nothing started makes the
     * caller's assertEquals fail instead of throwing.
     */
    private static String started(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
