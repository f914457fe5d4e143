/*
 * Notices (公告): the list shows the server's notices of the last year, newest first; a tap logs the
 * click on the server and opens the notice with its content and attachment list; a tap on an
 * attachment opens it full screen, zoomable, loaded from the server.
 */
package com.telnovan.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;

import com.telnovan.store.ui.BroadcastActivity;
import com.telnovan.store.ui.BroadcastInfoActivity;
import com.telnovan.store.ui.BroadcastPhotoActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

/**
 * Each test reaches the list through noticeList(), which logs in afresh, and opens notices through
 * openNotice().
 */
public class NoticeTest extends AppTest {

    @Test
    public void listShowsTheSeededNoticesNewestFirst() {
        ListView list = noticeList();

        // Three notices, and the newest comes first.
        assertEquals(3, list.getAdapter().getCount());
        String[] titles = {"系统维护通知", "新品上市", "春季促销活动通知"};
        // Dates are relative to today, so the expected rows never go stale.
        int[] daysAgo = {2, 10, 30};
        // Ids run 3, 2, 1 along the rows, matching newest first.
        String[] ids = {"3", "2", "1"};
        for (int i = 0; i < titles.length; i++) {
            String row = texts(list.getAdapter().getView(i, null, list));
            // A row reads the ISO date in brackets, the title, then the id, e.g. [date 2 days ago]
            // 系统维护通知 then 3.
            assertEquals("[" + LocalDate.now().minusDays(daysAgo[i]) + "] " + titles[i] + "\n" + ids[i] + "\n", row);
        }
    }

    @Test
    public void openingANoticeLogsTheClickAndShowsItsContentAndAttachments() {
        ListView list = noticeList();
        // Row 1 is 新品上市, the notice with two attachments.
        BroadcastInfoActivity info = openNotice(list, 1);

        // The click is logged by a request of its own, so the test waits for it.
        waitFor(() -> server.clickLog().size() == 1);
        Map<String, String> click = server.clickLog().get(0);
        assertEquals(STORE, click.get("zmdcode"));
        assertEquals("2", click.get("broadcast_id"));
        assertEquals("新品上市", click.get("broadcast_title"));
        // The person logged is the store owner from login.
        assertEquals("张伟", click.get("personname"));

        // The content loads after the screen opens, so the title is awaited first.
        waitFor(() -> text(info, R.id.tv_broadcast_title).equals("新品上市"));
        assertEquals("新款静音轮胎已到货，请各门店查看附件中的产品图片，做好店内陈列。", text(info, R.id.tv_broadcast_content));
        assertEquals(LocalDate.now().minusDays(10).toString(), text(info, R.id.tv_broadcast_time));
        assertEquals("附件（2个）：", text(info, R.id.broadcast_pic1));
        ListView attachments = (ListView) info.findViewById(R.id.photo_broadcastlist);
        // The two attachment rows hold only their file names, in order.
        assertEquals("a.png\nb.png\n", texts(attachments.getAdapter().getView(0, null, attachments))
                + texts(attachments.getAdapter().getView(1, null, attachments)));

        // A notice without attachments hides the attachment line.
        BroadcastInfoActivity plain = openNotice(list, 0);
        // Row 0 is 系统维护通知, which has no attachments.
        waitFor(() -> text(plain, R.id.tv_broadcast_title).equals("系统维护通知"));
        assertEquals(View.GONE, plain.findViewById(R.id.broadcast_pic1).getVisibility());
    }

    @Test
    public void anAttachmentOpensFullScreenWithItsImageFromTheServer() {
        BroadcastInfoActivity info = openNotice(noticeList(), 1);
        ListView attachments = (ListView) info.findViewById(R.id.photo_broadcastlist);
        // Both attachment rows must be loaded before row 1 can be tapped.
        waitFor(() -> attachments.getAdapter().getCount() == 2);

        attachments.performItemClick(attachments.getAdapter().getView(1, null, attachments), 1, 1);
        BroadcastPhotoActivity photo = next(info, BroadcastPhotoActivity.class);
        // The photo screen gets the tapped attachment's name through the pic1_name extra.
        assertEquals("b.png", photo.getIntent().getStringExtra("pic1_name"));

        PhotoView image = (PhotoView) photo.findViewById(R.id.large_image);
        // The view holds a BitmapDrawable only once the server's image has loaded.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // The server's attachment b.png is a 120x90 image.
        BitmapDrawable shown = (BitmapDrawable) image.getDrawable();
        assertEquals(120, shown.getBitmap().getWidth());
        assertEquals(90, shown.getBitmap().getHeight());
        // The attachment view must allow pinch zoom.
        assertTrue(image.canZoom());
    }

    private ListView noticeList() {
        BroadcastActivity screen = open(startRegistered(), BroadcastActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_broadcastlist);
        // The adapter is filled after the server answers, so an empty list is awaited.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** Taps the notice in that row of the list and moves to the notice screen. */
    private static BroadcastInfoActivity openNotice(ListView list, int row) {
        // Position and id are both the row, as the list's listener may read either.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The list's context is the notice list activity whose next started screen is taken.
        return next((Activity) list.getContext(), BroadcastInfoActivity.class);
    }
}
