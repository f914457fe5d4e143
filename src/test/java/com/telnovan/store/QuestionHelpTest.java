/*
 * Questions (问题反馈) and help (帮助): filing a question with its type, description (cut at 200
 * characters) and two camera photos, which says so when the server can't be reached and then
 * shows in the question list beside the answered one; the form's rules before sending (barcode field for the first type only, description and
 * both photos required); the help screen's version line and rows, the introduction and help texts
 * from the server, and the official site opened in a browser.
 */
package com.telnovan.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.telnovan.store.ui.AddQuestionActivity;
import com.telnovan.store.ui.HelpActivity;
import com.telnovan.store.ui.HelpIntroduceActivity;
import com.telnovan.store.ui.HelpsActivity;
import com.telnovan.store.ui.QuestionListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;

/**
 * Drives the question form, the question list and the help screens from a registered start against
 * the test server. Each test opens its screen, acts on views by id and uses waitFor so the
 * asynchronous requests land before toasts, list rows or texts are checked. The filing test stops
 * the server and restarts it between two saves on one form, so the same question is first refused
 * by the network and then sent. The photo helper plays the camera app for the form's slots, and
 * the tap helper plays list taps on the help rows.
 */
public class QuestionHelpTest extends AppTest {

    @Test
    public void aFiledQuestionShowsInTheListBesideTheAnsweredOne() throws IOException {
        AddQuestionActivity form = open(startRegistered(), AddQuestionActivity.class);
        ((EditText) form.findViewById(R.id.et_question_barcode)).setText("T240100009");
        // The sentence is 11 characters, so 21 copies make 231; the field holding exactly 200
        // shows the form cuts the description at 200.
        String description = "扫描后提示条码不存在。".repeat(21);
        EditText content = (EditText) form.findViewById(R.id.et_question_content);
        content.setText(description);
        assertEquals(200, content.length());
        // Both photos go in before saving, because the form refuses a question with fewer than
        // two.
        photo(form, R.id.iv_pic0);
        photo(form, R.id.iv_pic1);

        // The first save fails on the stopped server. The second save, on the same form after the
        // restart, succeeds, and the list then shows that the description and photos typed once
        // were sent.
        server.stop();
        form.findViewById(R.id.btn_question_save).performClick();
        waitFor(() -> "提交失败，请检查网络后重试！".equals(ShadowToast.getTextOfLatestToast()));
        server.start();
        form.findViewById(R.id.btn_question_save).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        form.findViewById(R.id.btn_question_list).performClick();
        QuestionListActivity list = next(form, QuestionListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lv_questionlist);
        // The seeded answered question plus the one just filed make two rows; waiting covers the
        // list's own request.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // The seeded question is dated 20 days back and answered a day later, so both dates are
        // built from today rather than fixed.
        assertEquals("问题编号：Q0001\n问题时间：" + LocalDate.now().minusDays(20) + " 10:00:00\n"
                + "问题描述：扫描条码提示条码不存在，请核实。\n回复内容：该批次条码尚未录入，已补录，请重新扫描。\n"
                + "回复时间：" + LocalDate.now().minusDays(19) + " 15:30:00\n回复部门：技术服务部\n",
                texts(rows.getAdapter().getView(0, null, rows)));
        // Only the start and end of the new row are checked, since its clock time is unknown; its
        // reply fields stay empty because nothing has answered it.
        String filed = texts(rows.getAdapter().getView(1, null, rows));
        assertTrue(filed, filed.startsWith("问题编号：Q0002\n问题时间：" + LocalDate.now()));
        assertTrue(filed, filed.endsWith("\n问题描述：" + description.substring(0, 200)
                + "\n回复内容：\n回复时间：\n回复部门：\n"));
    }

    @Test
    public void theFormShowsTheBarcodeForTheFirstTypeOnlyAndRefusesAnIncompleteQuestion() throws IOException {
        AddQuestionActivity form = open(startRegistered(), AddQuestionActivity.class);
        Spinner type = (Spinner) form.findViewById(R.id.sp_question_type);
        View barcode = form.findViewById(R.id.et_question_barcode);
        // With three types, visiting 1, 2 and then 0 sees the barcode field hidden first and then
        // shown again, not just in its first state.
        assertEquals(3, type.getCount());
        for (int i : new int[] {1, 2, 0}) {
            type.setSelection(i);
            int shown = i == 0 ? View.VISIBLE : View.GONE;
            waitFor(() -> barcode.getVisibility() == shown);
        }

        // Counting dialogs before the refusals lets the last check show that no refusal opened any
        // dialog, so nothing was sent.
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertRefused(form, "问题内容不能为空！");
        ((EditText) form.findViewById(R.id.et_question_content)).setText("轮胎条码磨损看不清");
        assertRefused(form, "必须有两张照片！");
        // Only the second slot is filled, so a single photo still gets the two-photo message.
        photo(form, R.id.iv_pic1);
        assertRefused(form, "必须有两张照片！");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theIntroductionAndHelpScreensShowTheServersTexts() {
        HelpActivity help = open(startRegistered(), HelpActivity.class);
        assertEquals("零售店版本号：2.4.1", text(help, R.id.tv_app_version));
        ListView rows = (ListView) help.findViewById(R.id.help_list);
        // The three rows are the introduction, help and site; only rows 0 and 1 open in-app text
        // screens.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("介绍\n", texts(rows.getAdapter().getView(0, null, rows)));
        assertEquals("帮助\n", texts(rows.getAdapter().getView(1, null, rows)));

        // tap returns the help screen itself, so next reads the activity that the tap started from
        // it.
        HelpIntroduceActivity introduce = next(tap(help, 0), HelpIntroduceActivity.class);
        waitFor(() -> text(introduce, R.id.tv_help_introduce).equals("本品牌专注于乘用车轮胎的研发与生产，产品覆盖原配与替换市场。"
                + "门店通过本应用完成入库、销售扫描，查询库存与积分，接收公告。"));

        HelpsActivity helps = next(tap(help, 1), HelpsActivity.class);
        // The help-text screen shows its text in a view with the same id as the introduction
        // screen's.
        waitFor(() -> text(helps, R.id.tv_help_introduce).equals("1. 入库：进入“入库扫描”，扫描轮胎条码。\n"
                + "2. 销售：进入“销售扫描”，先查询或添加客户，再扫描条码。\n3. 查询：在各查询页面选择日期范围后查询。\n"
                + "4. 问题反馈：在“问题反馈”中提交问题和照片，回复会显示在问题列表中。"));
    }

    @Test
    public void theThirdRowOpensTheOfficialSiteInABrowser() {
        HelpActivity help = open(startRegistered(), HelpActivity.class);
        ListView rows = (ListView) help.findViewById(R.id.help_list);
        assertEquals("官网\n", texts(rows.getAdapter().getView(2, null, rows)));

        // The third row starts an ACTION_VIEW intent for the site's address;
        // getNextStartedActivity reads that intent without opening any screen.
        Intent site = shadowOf(tap(help, 2)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(Uri.parse("http://www.tirestore.example/"), site.getData());
    }

    /**
     * Clicks a row the way ListView reports a user tap, with a view the adapter builds for that
     * position and the position passed as the id too.
     */
    private static HelpActivity tap(HelpActivity help, int row) {
        ListView rows = (ListView) help.findViewById(R.id.help_list);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        return help;
    }

    /** Clicks save and checks the form refused with the toast, sending nothing. */
    private static void assertRefused(AddQuestionActivity form, String toast) {
        // Resetting first makes the check read this click's toast, not one left over from an
        // earlier step.
        ShadowToast.reset();
        form.findViewById(R.id.btn_question_save).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Taps a photo slot and plays the camera app: red for the first slot, blue for the second. */
    private static void photo(AddQuestionActivity form, int slot) throws IOException {
        form.findViewById(slot).performClick();
        // The slot id picks the colour, so the two slots get different photos.
        answerCamera(form, slot == R.id.iv_pic0 ? Color.RED : Color.BLUE);
    }
}
