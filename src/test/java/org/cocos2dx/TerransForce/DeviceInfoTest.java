package org.cocos2dx.TerransForce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.ixbetra.SDK.IxbetraCollector;
import org.ixbetra.SDK.IxbetraLocalStorage;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.CollectorStandIn;

/** Device-info collection, the local store and the device ID. */
public class DeviceInfoTest extends GameTestBase {
    /**
     * Runs up to 300 rounds of idle() and a 50 ms sleep, about 15 seconds, then fails if the
     * condition still does not hold.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theAppStartSendsTheDeviceInfoOnceAndMarksItCollected() throws Exception {
        // Nothing in this test starts the collection, so the flag is set by the send that the
        // app's start made.
        waitUntil(() -> IxbetraLocalStorage.getItem("COLLECT_INFO").equals("TRUE"));
        List<String> received = CollectorStandIn.received();
        String info = received.get(received.size() - 1);
        assertTrue(info, info.contains("packageName=com.wanshu.yys,gpuRender=Stand-in GPU"));
        assertTrue(info, info.endsWith("maxTextureSize=4096,maxTextureUnits=16"));

        // A second start with the flag already TRUE must send nothing, so after a one-second wait
        // the received count must be unchanged.
        RuntimeEnvironment.getApplication().onCreate();
        Thread.sleep(1000);
        assertEquals(received.size(), CollectorStandIn.received().size());
    }

    @Test
    public void aCollectorThatDoesNotAnswer200GetsTheInfoThreeTimesMore() throws Exception {
        waitUntil(() -> IxbetraLocalStorage.getItem("COLLECT_INFO").equals("TRUE"));
        // With the flag removed and resendTime back at 0, collectInfo runs as it would on a first
        // start.
        IxbetraLocalStorage.removeItem("COLLECT_INFO");
        Field resendTime = IxbetraCollector.class.getDeclaredField("resendTime");
        resendTime.setAccessible(true);
        resendTime.setInt(null, 0);
        AtomicInteger requests = new AtomicInteger();
        CollectorStandIn.stop();
        HttpServer failing = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), CollectorStandIn.PORT), 0);
        failing.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        try {
            IxbetraCollector.collectInfo();
            // Four requests are the first send plus three resends.
            waitUntil(() -> requests.get() == 4);
            // Eight more seconds, with an idle between, must bring no fifth request.
            Thread.sleep(4000);
            idle();
            Thread.sleep(4000);
            assertEquals(4, requests.get());
            // A failed send leaves the flag unset, and a missing key reads as "".
            assertEquals("", IxbetraLocalStorage.getItem("COLLECT_INFO"));
        } finally {
            failing.stop(0);
            CollectorStandIn.start();
        }
    }

    @Test
    public void theLocalStoreSetsGetsReplacesAndRemoves() {
        // A missing key reads as an empty string, not null.
        assertEquals("", IxbetraLocalStorage.getItem("missing"));
        IxbetraLocalStorage.setItem("server", "s1");
        assertEquals("s1", IxbetraLocalStorage.getItem("server"));
        IxbetraLocalStorage.setItem("server", "s2");
        assertEquals("s2", IxbetraLocalStorage.getItem("server"));
        IxbetraLocalStorage.removeItem("server");
        assertEquals("", IxbetraLocalStorage.getItem("server"));
    }

    @Test
    public void theDeviceIdIsStableAndTakesTheImeiOnlyWithPermission() {
        TerransForce game = startGame();
        String id = IxbetraCollector.getMachineOnlyID();
        // The ID is 32 uppercase hex characters, and a second call returns the same value.
        assertTrue(id, id.matches("[0-9A-F]{32}"));
        assertEquals(id, IxbetraCollector.getMachineOnlyID());

        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("865412034567891");
        // An IMEI alone changes nothing while READ_PHONE_STATE is not granted.
        assertEquals(id, IxbetraCollector.getMachineOnlyID());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String withImei = IxbetraCollector.getMachineOnlyID();
        // Once the permission is granted the IMEI is used, so the ID changes but keeps the same
        // format.
        assertNotEquals(id, withImei);
        assertTrue(withImei.matches("[0-9A-F]{32}"));
    }
}
