package cn.alvarel.alvarel2cv3;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;

/** What the tests of each area share: the school server's stand-in back at its seed and a device of their own. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
    /**
     * Real time per wait, in milliseconds.
     */
    protected static final long WAIT = 20000;
    protected SchoolServer server;
    protected Device device;

    @Before
    public void setUp() throws Exception {
        server = Device.server();
        // The server outlives the test, so its data is put back to the seed before each one.
        server.reset();
        // A new Device also clears the FileProvider folder cache.
        device = new Device();
    }

    @After
    public void tearDown() {
        // Destroys this test's activities and services so none are still registered in the next
        // test.
        device.close();
    }

    /** Drags the list in the view to its end and on until the server has no more, then checks its rows. */
    protected void loadAllPages(View root, int refreshId, int listId, int rows) {
        RecyclerView list = root.findViewById(listId);
        View refresh = root.findViewById(refreshId);
        device.waitFor(() -> {
            // Until the list holds the expected row count and is at its end, each try pulls up by
            // 300 px to load the next page.
            if (list.getAdapter().getItemCount() == rows && !list.canScrollVertically(1)) {
                return true;
            }
            device.drag(refresh, 0, -300);
            return false;
        }, WAIT);
        // One more pull past the last page should bring the server's no-more-data toast.
        device.drag(refresh, 0, -300);
        device.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertEquals(rows, list.getAdapter().getItemCount());
    }
}
