/*
 * Launches PublishActivity and ReportActivity directly by Intent and checks each against the
 * backend. The publish test reads one row of the author's list: title, price, sales and a view
 * count whose number varies. It then checks that the empty-state block is hidden while the list
 * has items and shown for a user who has published nothing. The report tests pick a reason, type
 * text and submit, then check the screen, the toast, and the report the server stored. A report
 * with no text, or one sent while signed out, must leave the screen open. Toasts are matched by
 * their text or by the texts inside their own view.
 */
package com.garritia.mcollege.jobs.column;

import static com.garritia.mcollege.jobs.column.Column.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.publish.PublishActivity;
import com.garritia.mcollege.ui.activity.report.ReportActivity;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Published videos and report a video: screens nothing in the app starts, opened by their Intents. */
@RunWith(RobolectricTestRunner.class)
public class PublishReportTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    @Test
    public void publishedVideosListTheAuthorsVideosAndANewAuthorSeesNone() throws Exception {
        AppHost.login("13800000002");
        Activity screen = host.launch(new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class));
        ViewGroup list = screen.findViewById(R.id.recycler_view);
        AppHost.waitUntil(() -> AppHost.texts(list).contains("讲师招募：加入我们"));
        // row() takes the list row that contains the title; the view count is only prefix-checked
        // at index 3 because its number is not fixed.
        List<String> row = AppHost.texts(row(list, "讲师招募：加入我们"));
        assertTrue(row.toString(), row.contains("0.00元") && row.contains("销量: 0") && row.get(3).startsWith("浏览: "));
        // The empty-state block stays gone while the list has rows.
        assertEquals(View.GONE, screen.findViewById(R.id.second_code_ll).getVisibility());

        // Logging in as another user replaces the current one; a new screen launch is needed to
        // load that user's list.
        AppHost.login("13914000008");
        Activity none = host.launch(new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class));
        // The list loads asynchronously, so the empty-state block can only be checked for
        // visibility after waiting.
        AppHost.waitUntil(() -> none.findViewById(R.id.second_code_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void reportSendsTheChosenReasonAndTextThenCloses() throws Exception {
        User user = AppHost.login("13914000009");
        Activity screen = report();
        assertEquals("一分钟学会拍嗝", ((TextView) screen.findViewById(R.id.report_title)).getText().toString());
        // The third reason is chosen, and the server must store its classify as 3.
        screen.findViewById(R.id.report_img_check_ll3).performClick();
        ((EditText) screen.findViewById(R.id.report_content)).setText("标题与内容不符");
        // The counter shows the typed length over the 200 limit: the seven-character text gives
        // "7/200".
        assertEquals("7/200", ((TextView) screen.findViewById(R.id.text_length)).getText().toString());
        screen.findViewById(R.id.report_sub).performClick();
        // A successful submit finishes the screen, and the toast is checked after that.
        AppHost.waitUntil(screen::isFinishing);
        awaitToast("举报成功");
        JsonObject sent = null;
        // Reports from other tests share the store, so the loop keeps the last report whose
        // authorId matches this user; if none matches, sent stays null and the next line fails.
        for (JsonObject report : Column.stored("reports")) {
            sent = report.get("authorId").getAsInt() == user.getId() ? report : sent;
        }
        // 401 is the videoUid that report() puts in the Intent.
        assertEquals(401, sent.get("videoId").getAsInt());
        assertEquals(3, sent.get("classify").getAsInt());
        assertEquals("标题与内容不符", sent.get("content").getAsString());
    }

    @Test
    public void aReportWithoutTextOrRefusedByTheServerKeepsTheScreenOpen() throws Exception {
        AppHost.login("13914000010");
        Activity empty = report();
        empty.findViewById(R.id.report_sub).performClick();
        // With no text, submitting only shows the input hint as a toast.
        awaitToast(empty.getString(R.string.report_input_hint_text));
        assertFalse(empty.isFinishing());

        // Signed out, the server refuses the report.
        AppPreferences.getInstance().setUser(null);
        // This screen opens with no user set, so the request goes without credentials.
        Activity refused = report();
        ((EditText) refused.findViewById(R.id.report_content)).setText("广告");
        refused.findViewById(R.id.report_sub).performClick();
        awaitToast("举报失败");
        assertFalse(refused.isFinishing());
    }

    /**
     * The "content" extra is the title the screen shows in report_title; "videoUid" is the id the
     * report is filed against.
     */
    Activity report() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        intent.putExtra("content", "一分钟学会拍嗝");
        intent.putExtra("videoUid", 401);
        return host.launch(intent);
    }

    /** Waits for the toast with the text (ToastUtils shows it in a view of its own, not attached to a window). */
    static void awaitToast(String text) throws Exception {
        // A toast matches if its plain text equals the expected text, or, when it has a view, if
        // that view's concatenated texts do; the null check on getView avoids reading a missing
        // view.
        AppHost.waitUntil(() -> ShadowToast.getLatestToast() != null && (text.equals(ShadowToast.getTextOfLatestToast())
                || ShadowToast.getLatestToast().getView() != null && text.equals(viewText(ShadowToast.getLatestToast().getView()))));
    }

    /**
     * Appends the text of each TextView among Column.views(view), in the order that method yields
     * them; non-text views add nothing.
     */
    static String viewText(View view) {
        StringBuilder text = new StringBuilder();
        for (View v : Column.views(view)) {
            if (v instanceof TextView) {
                text.append(((TextView) v).getText());
            }
        }
        return text.toString();
    }
}
