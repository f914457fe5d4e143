/*
 * The start and the jobs around it: a registered device goes from the launcher through verify and
 * login to the main menu with its store; an unknown device gets the server's message and the
 * registration form, whose store code is upper-cased as typed, whose two photos come from the
 * camera app each into its own file, and which registers the device (photos, owner, phone and the
 * location client's position reach the server) and logs in to the menu, as the next start does;
 * permissions granted on the settings page let the start go on, and one denied only this time is
 * asked for again; a store with one registration photo and no phone on file logs in at the start
 * and by the 重新登录 link; the form stops at its first empty or wrong field before any request;
 * the 重新登录 link logs in; the update check offers a newer release on both screens, says so when
 * its download fails, and its download (sent without a length) meets the signature check, which
 * refuses the stand-in's unsigned package.
 */
package com.telnovan.store;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.provider.Settings;
import android.widget.EditText;

import com.telnovan.store.Utils.Tools;
import com.telnovan.store.http.Url;
import com.telnovan.store.ui.MainActivity;
import com.telnovan.store.ui.RegisterActivity;
import com.telnovan.store.ui.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class StartTest extends AppTest {
    private static final String STORE_NAME = "上海徐汇示范店";

    @Test
    public void aRegisteredDeviceLandsOnTheMenuWithItsStoreAndNoUpdate() {
        MainActivity main = startRegistered();
        settle();

        assertEquals(STORE_NAME, text(main, R.id.tv_departName));
        assertTrue(text(main, R.id.tv_deviceId).matches("D\\d{6}"));
        assertNull(updateOffer());
    }

    @Test
    public void anUnknownDeviceGetsTheServersMessageAndTheRegistration() {
        RegisterActivity register = startUnknown();

        assertEquals("设备未注册，请先注册", ShadowToast.getTextOfLatestToast());
        assertEquals("MAC地址：" + Tools.getMac(app), text(register, R.id.tv_device_mac));
        assertEquals("APP版本号：2.4.1", text(register, R.id.tv_device_app_version));
    }

    @Test
    public void aRegistrationWithTwoPhotosLetsTheNextStartLogIn() throws Exception {
        placeDevice(31.2305, 121.4712);
        Map<String, String> before = server.store(STORE);
        Url.DESTINATION = null; // a new device's process holds no store profile yet
        RegisterActivity register = startUnknown();
        EditText code = (EditText) register.findViewById(R.id.et_store_code);
        code.setText("sh");
        code.append("0001");
        assertEquals(STORE, code.getText().toString());
        ((EditText) register.findViewById(R.id.et_store_owner)).setText("赵六");
        ((EditText) register.findViewById(R.id.et_telephone_number)).setText("13912345678");
        File left = takePhoto(register, R.id.im_register_left, Color.RED);
        File right = takePhoto(register, R.id.im_register_right, Color.BLUE);
        assertEquals("the right photo must not overwrite the left", Color.RED, colour(ImageIO.read(left)));
        assertEquals(Color.BLUE, colour(ImageIO.read(right)));
        register.findViewById(R.id.btn_register_save).performClick();
        MainActivity registered = next(register, MainActivity.class);
        assertEquals("the registration logs in", STORE_NAME, text(registered, R.id.tv_departName));
        String device = text(registered, R.id.tv_deviceId);

        Map<String, String> after = server.store(STORE);
        assertEquals("赵六", after.get("PERSON_NAME"));
        assertEquals("13912345678", after.get("PERSON_TEL"));
        assertEquals("31.230500", after.get("latitude"));
        assertEquals("121.471200", after.get("longitude"));
        for (String photo : new String[] {"REGISTE_PHOTO1", "REGISTE_PHOTO2"}) {
            assertNotEquals(before.get(photo), after.get(photo));
            BufferedImage uploaded = ImageIO.read(new URL(Url.StorePhoto_URL + STORE + "/" + after.get(photo)));
            assertEquals(800, uploaded.getWidth());
        }

        MainActivity main = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
        assertEquals(STORE_NAME, text(main, R.id.tv_departName));
        assertTrue(device.matches("D\\d{6}"));
        assertEquals(device, text(main, R.id.tv_deviceId));
    }

    @Test
    public void permissionsGrantedOnTheSettingsPageLetTheStartGoOn() {
        server.bindDevice(Tools.getMac(app), STORE);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.btn_yes).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(welcome).getNextStartedActivityForResult();
        shadowOf(welcome).clearNextStartedActivities();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(welcome).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        MainActivity main = next(welcome, MainActivity.class);
        assertEquals(STORE_NAME, text(main, R.id.tv_departName));
    }

    @Test
    public void aPermissionDeniedOnlyThisTimeIsAskedForAgain() {
        server.bindDevice(Tools.getMac(app), STORE);
        String location = Manifest.permission.ACCESS_COARSE_LOCATION;
        shadowOf(app).denyPermissions(location);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(location, true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_DENIED});

        ShadowActivity.PermissionsRequest again = shadowOf(welcome).getLastRequestedPermission();
        assertNotSame(asked, again);
        shadowOf(welcome).clearNextStartedActivities(); // the system's permission prompts
        shadowOf(app).grantPermissions(location);
        welcome.onRequestPermissionsResult(again.requestCode, again.requestedPermissions,
                new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        next(welcome, MainActivity.class);
    }

    @Test
    public void aStoreWithOneRegistrationPhotoAndNoPhoneLogsInAtTheStartAndByTheLink() {
        server.bindDevice(Tools.getMac(app), "BJ0001");
        MainActivity main = next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
        assertEquals("北京朝阳店", text(main, R.id.tv_departName));

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.tv_register_loginagin).performClick();
        next(register, MainActivity.class);
        assertEquals("20240318140000.png", Url.REGISTE_PHOTO1);
    }

    @Test
    public void theFormStopsAtItsFirstWrongFieldBeforeAnyRequest() throws Exception {
        Map<String, String> before = server.store(STORE);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        settle();
        EditText code = (EditText) register.findViewById(R.id.et_store_code);
        EditText owner = (EditText) register.findViewById(R.id.et_store_owner);
        EditText phone = (EditText) register.findViewById(R.id.et_telephone_number);

        assertRefused(register, "请输入专卖店代码！");
        code.setText(STORE);
        assertRefused(register, "请输入店主姓名！");
        owner.setText("赵六");
        assertRefused(register, "请输入正确的手机号码！");
        phone.setText("1391234567");
        assertRefused(register, "请输入正确的手机号码！");
        phone.setText("139123456789");
        assertRefused(register, "请输入正确的手机号码！");
        phone.setText("13912345678");
        assertRefused(register, "请继续拍照");
        takePhoto(register, R.id.im_register_left, Color.RED);
        assertRefused(register, "请继续拍照");

        settle();
        assertEquals(before, server.store(STORE));
    }

    @Test
    public void theLoginAgainLinkLogsIn() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.tv_register_loginagin).performClick();
        waitFor(() -> "重新登录失败，请稍后重试..".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());

        server.bindDevice(Tools.getMac(app), STORE);
        register.findViewById(R.id.tv_register_loginagin).performClick();
        MainActivity main = next(register, MainActivity.class);
        assertEquals(STORE_NAME, text(main, R.id.tv_departName));
    }

    @Test
    public void aNewerReleaseIsOfferedAndItsDownloadMeetsTheSignatureCheck() throws Exception {
        server.setRelease("ZMD", "V2.5.0", "修复了若干问题");
        Robolectric.buildActivity(RegisterActivity.class).setup();
        AlertDialog offer = offered();
        server.stop();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "下载更新失败，请检查网络后重试！".equals(ShadowToast.getTextOfLatestToast()));
        server.start();

        MainActivity main = startRegistered();
        offered().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "安装包签名校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        try (Stream<Path> files = Files.walk(app.getExternalFilesDir(null).toPath())) {
            assertFalse("the refused package is deleted", files.anyMatch(f -> f.endsWith("store.apk")));
        }
    }

    private RegisterActivity startUnknown() {
        return next(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), RegisterActivity.class);
    }

    /** Waits for the update dialog and checks it offers the server's release. */
    private static AlertDialog offered() {
        waitFor(() -> updateOffer() != null);
        AlertDialog offer = updateOffer();
        assertEquals("修复了若干问题", shadowOf(offer).getMessage().toString());
        return offer;
    }

    /** The update dialog on screen, or null. */
    private static AlertDialog updateOffer() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && "新版本升级".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Waits until every AsyncTask started so far has delivered its result (they run one by one). */
    private static void settle() {
        boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                done[0] = true;
            }
        }.execute();
        waitFor(() -> done[0]);
    }

    /** Clicks save and checks the form refused with the toast, starting nothing. */
    private static void assertRefused(RegisterActivity register, String toast) {
        ShadowToast.reset();
        register.findViewById(R.id.btn_register_save).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog != null && dialog.isShowing());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /** Taps a photo slot and plays the camera app with a one-colour photo. */
    private static File takePhoto(RegisterActivity register, int slot, int colour) throws Exception {
        register.findViewById(slot).performClick();
        return answerCamera(register, colour);
    }

    /** Red or blue, whichever the middle of the image shows most. */
    private static int colour(BufferedImage image) {
        int rgb = image.getRGB(image.getWidth() / 2, image.getHeight() / 2);
        return ((rgb >> 16) & 0xff) > (rgb & 0xff) ? Color.RED : Color.BLUE;
    }
}
