/*
 * Checks the order list and purchased-videos screens against the backend replacement's data, and
 * how the order list pages through loads and refreshes. One account already has orders and a
 * purchase on the server; the others are fresh logins that create their orders through
 * OrderRequest before the screen opens. rows counts the adapter's items, so it counts every loaded
 * order, not only the rows laid out on screen.
 */
package com.garritia.mcollege.jobs.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritia.mcollege.R;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.buy.BuyActivity;
import com.garritia.mcollege.ui.activity.invitation.InvitationActivity;
import com.garritia.mcollege.ui.activity.order.MyOrderActivity;
import com.garritia.mcollege.ui.activity.order.OrderRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** My orders, purchased videos. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private final AppHost host = new AppHost(new File("target/screens"));

    @BeforeClass
    public static void backend() {
        AppHost.backend();
    }

    /**
     * The adapter count covers every row loaded so far, including those the RecyclerView has not
     * laid out.
     */
    private static int rows(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void myOrdersShowTheServersOrdersAndRecommendOpensTheInvitation() throws Exception {
        AppHost.login("13800000001");
        // Mine → 订单 starts it this way.
        Activity orders = host.launch(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        List<String> texts = AppHost.texts(orders.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("孕期营养全攻略") && texts.contains("金额: ¥99.00"));

        RecyclerView list = orders.findViewById(R.id.recycler_view);
        // getChildAt(0) is the first laid-out row, so at least one row must have been laid out or
        // this throws.
        list.getChildAt(0).findViewById(R.id.order_recommend).performClick();
        // nextStarted returns the Intent the screen started next, waiting at most 1000 for it.
        Intent next = host.nextStarted(orders, 1000);
        assertEquals(InvitationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void moreOrdersComePageByPageAndAnEmptyPageAddsNone() throws Exception {
        AppHost.login("13900120011");
        // The id is cast to int because createOrder takes an int.
        int uid = (int) com.garritia.mcollege.settings.AppPreferences.getInstance().getUserIdLong();
        // Eleven orders is one more than the first page holds, so the second page carries exactly
        // one.
        for (int i = 0; i < 11; i++) {
            Replies.data(cb -> new OrderRequest(cb).createOrder(1, uid, 2, 19900, 0));
        }
        Activity orders = host.launch(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        assertEquals(10, rows(orders));
        SmartRefreshLayout refresh = orders.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        host.settle(orders);
        // The first load-more appends the eleventh order: 10 + 1 = 11.
        assertEquals(11, rows(orders));
        refresh.autoLoadMore();
        host.settle(orders);
        // The next page is empty, and the count stays 11 rather than changing or clearing.
        assertEquals(11, rows(orders));
        refresh.autoRefresh();
        host.settle(orders);
        // A refresh reloads only the first page, dropping the count back to 10.
        assertEquals(10, rows(orders));
    }

    @Test
    public void purchasedVideosListOnlyWhatTheServerHoldsAsPaid() throws Exception {
        AppHost.login("13800000001");
        Activity bought = host.launch(new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class));
        List<String> texts = AppHost.texts(bought.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("孕期营养全攻略") && texts.contains("作者: 王老师")
                && texts.contains("购买日期: 2023年12月08日"));
        // The empty-list view stays hidden while the list has rows.
        assertEquals(View.GONE, bought.findViewById(R.id.second_code_ll).getVisibility());

        // An order left unpaid buys nothing: the list stays empty.
        AppHost.login("13900120012");
        // This order is never paid, so it must not appear among the purchased videos.
        Replies.data(cb -> new OrderRequest(cb).createOrder(1, 2, 3, 9900, 0));
        Activity none = host.launch(new Intent(RuntimeEnvironment.getApplication(), BuyActivity.class));
        assertEquals(0, rows(none));
        // With zero rows, the empty-list view shows instead.
        assertEquals(View.VISIBLE, none.findViewById(R.id.second_code_ll).getVisibility());
    }
}
