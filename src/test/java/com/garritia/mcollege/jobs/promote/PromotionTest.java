/*
 * Robolectric test of the promotion centre, opened from the Mine tab. It logs in a seeded user and
 * has that user add a bought course to the shop through the app's own VideoRequest, before any
 * screen opens. It then checks the invited team and filters it with the search field. Next it
 * switches to the promoted-courses tab and follows that course's row to the detail screen, whose
 * Intent must carry the same course id.
 */
package com.garritia.mcollege.jobs.promote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.drarotor.library.net.retrofit.bean.DataResultException;
import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.promotion.PromotionActivity;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.ui.activity.video.VideoRequest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** The promotion centre — the invited team with its search, and the promoted courses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionTest {

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /**
     * Sends only the key-down of Enter, which is enough for the search field's listener; settle
     * then lets the filtered list arrive before the caller reads texts.
     */
    private static void search(AppHost host, Activity activity, EditText field, String keyword) throws Exception {
        field.setText(keyword);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.settle(activity);
    }

    @Test
    public void promotionRowShowsTheTeamItsSearchAndThePromotedCourseThatOpensItsDetail() throws Exception {
        Promote.login("13800000001");
        // The user bought course 2 and puts it into the shop, as the course page does after a purchase.
        // (A String reply reaches the screens as DataResultException with code 1000 and the text.)
        DataResultException added = (DataResultException) Promote.reply(c -> new VideoRequest(c).addCourseToStore(2)).obj;
        // The reply travels in Message.obj; its message text is the server's answer to the shop
        // request.
        assertEquals("success", added.getMsg());

        AppHost host = new AppHost(new File("target/screens"));
        // Goes through MainActivity's Mine tab and taps the promotion row, so the screen is
        // reached the way a user reaches it rather than from a bare Intent.
        Activity promotion = Promote.open(host, Promote.mine(host), R.id.my_promotion_ll);
        assertTrue(promotion instanceof PromotionActivity);
        assertTrue(Promote.texts(promotion).containsAll(java.util.Arrays.asList("邀请的好友", "推广的课程", "小周妈妈", "13800000003")));

        // The user types a keyword into the focused search field and presses enter.
        EditText field = promotion.findViewById(R.id.search_et);
        // Focus is given to the view and also recorded as the activity's current focus, as a real
        // tap on the field would leave both.
        field.requestFocus();
        shadowOf(promotion).setCurrentFocus(field);
        // A keyword that matches no member empties the list; part of the member's name then brings
        // the member back, so a partial name is enough to match.
        search(host, promotion, field, "没有这个人");
        assertFalse(Promote.texts(promotion).contains("小周妈妈"));
        search(host, promotion, field, "小周");
        assertTrue(Promote.texts(promotion).contains("小周妈妈"));

        Promote.withText(promotion.findViewById(R.id.promtion_tablayout), "推广的课程").performClick();
        host.settle(promotion);
        List<String> texts = Promote.texts(promotion);
        // texts.toString() is the failure message, so a mismatch prints everything the tab showed;
        // the course row shows zero orders and zero earnings.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("孕期营养全攻略", "0单", "赚0.0元")));
        View row = Promote.withText(promotion.getWindow().getDecorView(), "孕期营养全攻略");
        // Walks up from the title text to the clickable row; the title must sit inside a
        // promtion_order_ll or this loop reaches the root and fails.
        while (row.getId() != R.id.promtion_order_ll) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Waits up to 2000 ms for the row to start its next screen.
        Intent detail = host.nextStarted(promotion, 2000);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing courseId fails here instead of matching; 2 is
        // the course added to the shop at the start.
        assertEquals(2, detail.getIntExtra("courseId", 0));
    }
}
