package cn.alvarel.alvarel2cv3;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** What the tests of each area share: the school server's stand-in back at its seed and a device of their own. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
    protected static final long WAIT = 20000;
    protected SchoolServer server;
    protected Device device;

    @Before
    public void setUp() throws Exception {
        server = Device.server();
        server.reset();
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }
}
