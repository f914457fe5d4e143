/*
 * My store (我的店) and the store check (店铺检查): the store's details from login, the photo grid
 * (two registration photos, seven slots with the placeholder for an empty one), replacing a slot's
 * photo with the camera (the server holds the colour taken; a failed upload says so) and seeing it
 * in the grid and in the store check, saving the phone and address (and refusing an empty phone
 * before sending) as the next login returns them, and updating the store's position, shown as the
 * applied position when 我的店 opens again. The store check formats the time of both photos of one registration upload.
 */
package com.telnovan.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnovan.store.Utils.Tools;
import com.telnovan.store.bean.GridItem;
import com.telnovan.store.http.NetHelper;
import com.telnovan.store.http.Url;
import com.telnovan.store.ui.MainActivity;
import com.telnovan.store.ui.MyStoreActivity;
import com.telnovan.store.ui.MyStorePhoto;
import com.telnovan.store.ui.WelcomeActivity;
import com.telnovan.store.view.ImaListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Its tests share one store's photo folder and the nine captions of the photo grid; grid cells are
 * read as GridItem values through cell(), and store check cells through loading() and their texts.
 */
public class MyStoreTest extends AppTest {
    /**
     * Base of the URLs where the server keeps this store's photos; each expected URL is this
     * folder plus a file name.
     */
    private static final String FOLDER = "http://barcode.tirestore.example:8082/storepda/storephoto/SH0001/";
    /**
     * Two registration photos, then two side, two overall and three interior slots, nine cells in
     * the grid's order.
     */
    private static final String[] CAPTIONS = {"注册照片", "注册照片", "侧面照片", "侧面照片", "整体照片", "整体照片",
            "内部照片", "内部照片", "内部照片"};

    @Test
    public void aReplacedSlotPhotoShowsInTheGridAndInTheStoreCheck() throws IOException {
        MainActivity main = startRegistered();
        // Built through a controller so the test can later stop and restart this same screen
        // around the photo screen.
        ActivityController<MyStoreActivity> controller =
                Robolectric.buildActivity(MyStoreActivity.class, new Intent(main, MyStoreActivity.class)).setup();
        MyStoreActivity store = controller.get();
        GridView grid = (GridView) store.findViewById(R.id.gv_store_photo);
        // The grid's adapter is only set once its photos are loaded, so reads before this would
        // see null.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(9, grid.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            assertEquals(CAPTIONS[i], cell(grid, i).getTitle());
            // Cells 0 and 1 hold the registration photos, named by a 14-digit timestamp; every
            // other slot starts empty and shows the photo_zhuce placeholder by its drawable URI.
            String image = i == 0 ? FOLDER + "20240105093000.png" : i == 1 ? FOLDER + "20240105093001.png"
                    : "drawable://" + R.drawable.photo_zhuce;
            assertEquals(image, cell(grid, i).getImage());
        }

        // A registration photo can't be replaced.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        MyStorePhoto registration = next(store, MyStorePhoto.class);
        assertEquals(View.GONE, registration.findViewById(R.id.photo_edit).getVisibility());

        // Cell 2 is the first side-photo slot, which the server keeps under PHOTO1.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        MyStorePhoto photo = next(store, MyStorePhoto.class);
        // Stopping the store screen as the photo screen covers it means resuming it later reloads
        // its grid.
        controller.pause().stop();
        // With the server down the first upload must fail and toast 更新失败！.
        server.stop();
        photo.findViewById(R.id.photo_edit).performClick();
        answerCamera(photo, Color.BLUE);
        waitFor(() -> "更新失败！".equals(ShadowToast.getTextOfLatestToast()));
        server.start();
        photo.findViewById(R.id.photo_edit).performClick();
        // A colour well apart from the failed blue attempt, so the check below proves which photo
        // reached the server.
        int taken = Color.rgb(200, 120, 40);
        answerCamera(photo, taken);
        waitFor(() -> "照片上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored name must be a 14-digit timestamp with .jpg, which the store check later
        // turns into its time.
        String name = server.store(STORE).get("PHOTO1");
        assertTrue(name, name.matches("\\d{14}\\.jpg"));
        // The image is read back from the server's folder, not from the device.
        BufferedImage held = ImageIO.read(new URL(FOLDER + name));
        int centre = held.getRGB(held.getWidth() / 2, held.getHeight() / 2);
        // Up to 8 per channel is allowed, leaving room for JPEG compression of the centre pixel.
        assertTrue("the photo taken is uploaded: " + Integer.toHexString(centre),
                Math.abs(Color.red(centre) - Color.red(taken)) <= 8 && Math.abs(Color.green(centre) - Color.green(taken)) <= 8
                        && Math.abs(Color.blue(centre) - Color.blue(taken)) <= 8);

        photo.finish();
        // Restarting the store screen must reload the grid until cell 2 shows the uploaded file's
        // URL.
        controller.restart().resume();
        waitFor(() -> grid.getAdapter().getCount() == 9 && (FOLDER + name).equals(cell(grid, 2).getImage()));

        ImaListActivity check = open(main, ImaListActivity.class);
        GridView cells = (GridView) check.findViewById(R.id.gv_imalist);
        // Three cells: the registration photos and the replaced slot; the replaced one is third.
        waitFor(() -> cells.getAdapter().getCount() == 3);
        View registered = cells.getAdapter().getView(0, null, cells);
        // The loading URI ends in an underscore and size, so only its prefix is compared.
        assertTrue(loading(registered).startsWith(FOLDER + "20240105093000.png_"));
        // The time comes from the file name: 20240105093000 gives 2024-01-05 09:30:00.
        assertTrue(texts(registered).startsWith("图片类型:注册照片\n2024-01-05 09:30:00\n"));
        View replaced = cells.getAdapter().getView(2, null, cells);
        assertTrue(loading(replaced).startsWith(FOLDER + name + "_"));
        // Rebuilds the expected time from the name, e.g. 20240312084501.jpg becomes 2024-03-12
        // 08:45:01.
        String time = name.replaceAll("(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2})\\.jpg", "$1-$2-$3 $4:$5:$6");
        // The replaced photo also shows the store address and both coordinates with six decimals.
        assertEquals("图片类型:侧面照片\n" + time + "\n上海市徐汇区漕溪北路100号\n经度:121.470000\n纬度:31.230000\n",
                texts(replaced));
    }

    @Test
    public void showsTheDetailsFromLoginAndASavedPhoneComesBackFromTheNextLogin() {
        MyStoreActivity store = open(startRegistered(), MyStoreActivity.class);
        assertEquals("专卖店", text(store, R.id.et_store_type));
        assertEquals(STORE, text(store, R.id.et_store_code));
        assertEquals("上海徐汇示范店", text(store, R.id.et_store_name));
        assertEquals("张伟", text(store, R.id.et_store_owner));
        assertEquals("13800000001", text(store, R.id.et_store_telepnone));
        assertEquals("上海市徐汇区漕溪北路100号", text(store, R.id.et_store_address));
        assertEquals("零售", text(store, R.id.tv_store_saletype));
        assertEquals("上海示例轮胎贸易有限公司", text(store, R.id.tv_store_dls));
        assertEquals("华东直营", text(store, R.id.tv_store_zhidian));

        ((EditText) store.findViewById(R.id.et_store_telepnone)).setText(" +8613912345678 ");
        ((TextView) store.findViewById(R.id.et_store_address)).setText("漕溪北路100号&102号 A座");
        store.findViewById(R.id.btn_store_save).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The phone was typed with spaces around it; the server must hold it trimmed.
        assertEquals("+8613912345678", server.store(STORE).get("PERSON_TEL"));

        // A new startRegistered, so the values shown must come back from the next login, not from
        // the edited fields.
        MyStoreActivity again = open(startRegistered(), MyStoreActivity.class);
        assertEquals("+8613912345678", text(again, R.id.et_store_telepnone));
        // The & and spaces must survive the round trip unchanged.
        assertEquals("漕溪北路100号&102号 A座", text(again, R.id.et_store_address));
    }

    @Test
    public void anEmptyPhoneIsRefusedBeforeSending() {
        MyStoreActivity store = open(startRegistered(), MyStoreActivity.class);
        // Waiting for the grid lets the screen's own loading dialogs appear before the dialog
        // count is taken.
        waitFor(() -> ((GridView) store.findViewById(R.id.gv_store_photo)).getAdapter() != null);
        int dialogs = ShadowDialog.getShownDialogs().size();

        ((EditText) store.findViewById(R.id.et_store_telepnone)).setText("   ");
        store.findViewById(R.id.btn_store_save).performClick();

        assertEquals("联系电话不能为空!", ShadowToast.getTextOfLatestToast());
        // No new dialog means no waiting dialog for a request was shown; with the unchanged phone
        // below, this shows nothing was sent.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals("13800000001", server.store(STORE).get("PERSON_TEL"));
    }

    @Test
    public void theSecondPhotoOfARegistrationShowsItsTimeInTheStoreCheck() throws Exception {
        Map<String, String> form = new HashMap<>();
        // The registration form is posted directly, with the device's MAC so it matches this
        // device.
        for (String[] field : new String[][] {{"type", "401"}, {"mac", Tools.getMac(app)}, {"zmdcode", STORE},
                {"zmdpersonname", "赵六"}, {"phonenumber", "13912345678"}, {"lat", "0"}, {"lon", "0"}}) {
            form.put(field[0], field[1]);
        }
        // One blank 320x240 bitmap serves as both registration photos.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        NetHelper.postByBitmap(Url.URL_Register, form, photo, photo, null, null);
        // Starting from WelcomeActivity logs in again, so the main screen carries the new
        // registration's photo names.
        MainActivity main = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
        String second = server.store(STORE).get("REGISTE_PHOTO2");

        ImaListActivity check = open(main, ImaListActivity.class);
        GridView cells = (GridView) check.findViewById(R.id.gv_imalist);
        // The tail is matched with .* because only the leading 14 digits form the time, e.g.
        // 20240105093001.png gives 2024-01-05 09:30:01.
        String time = second.replaceAll("(\\d{4})(\\d{2})(\\d{2})(\\d{2})(\\d{2})(\\d{2}).*", "$1-$2-$3 $4:$5:$6");
        // Cell 1 is the second registration photo, whose time must be shown too.
        assertTrue(texts(cells.getAdapter().getView(1, null, cells)).startsWith("图片类型:注册照片\n" + time + "\n"));
    }

    @Test
    public void aLocationUpdateShowsAsTheAppliedPositionWhenMyStoreOpensAgain() {
        // The device is placed away from the store's recorded position of 31.23, 121.47.
        placeDevice(31.2345, 121.4755);

        MainActivity main = startRegistered();
        MyStoreActivity store = open(main, MyStoreActivity.class);
        // The current position is shown longitude first, with a full-width comma and the digits as
        // given; the recorded position below has six decimals.
        assertEquals("(121.4755，31.2345)", text(store, R.id.tv_store_loctation_msg_current));
        assertEquals("(121.470000，31.230000)", text(store, R.id.tv_store_loctation_msg));
        store.findViewById(R.id.btn_store_location).performClick();
        waitFor(() -> "位置更新成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> moved = server.store(STORE);
        // The update sends the new position with six decimals; the recorded latitude stays as it
        // was.
        assertEquals("31.234500", moved.get("MODIFY_LAT"));
        assertEquals("121.475500", moved.get("MODIFY_LLI"));
        assertEquals("31.230000", moved.get("latitude"));

        store.finish();
        // Waits until the static Url.MODIFY_LATITUDE holds the new latitude before opening the
        // screen again.
        waitFor(() -> "31.234500".equals(Url.MODIFY_LATITUDE));
        MyStoreActivity again = open(main, MyStoreActivity.class);
        // The reopened screen shows the applied position in its own field while the recorded one
        // stays.
        assertEquals("(121.475500，31.234500)", text(again, R.id.tv_store_loctation_msg_new));
        assertEquals("(121.470000，31.230000)", text(again, R.id.tv_store_loctation_msg));
    }

    private static GridItem cell(GridView grid, int position) {
        return (GridItem) grid.getAdapter().getItem(position);
    }

    /** The image a grid cell asks the image loader for (its memory-cache key: url_WxH). */
    private static String loading(View cell) {
        // The cell's image view id is grid_item_image; the loader keys the request by that view.
        return ImageLoader.getInstance().getLoadingUriForView((ImageView) cell.findViewById(R.id.grid_item_image));
    }
}
