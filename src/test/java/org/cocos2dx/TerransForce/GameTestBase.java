package org.cocos2dx.TerransForce;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CollectorStandIn;

/**
 * What the app's tests share: the collector stand-in up before the app starts (Robolectric starts
 * it for each test), the game screen started as Android starts it, and the engine stand-in's record.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    private static final Path ENGINE_LOG = Paths.get(System.getenv("ENGINE_STANDIN_LOG"));

    @BeforeClass
    public static void startCollector() throws Exception {
        CollectorStandIn.start();
    }

    @Before
    public void clearEngineLog() throws Exception {
        Files.deleteIfExists(ENGINE_LOG);
    }

    static TerransForce startGame() {
        return Robolectric.buildActivity(TerransForce.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine's native stand-in records call; some calls reach it later, on the GL thread. */
    static void assertEngineGot(String call) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (Files.exists(ENGINE_LOG) && Files.readAllLines(ENGINE_LOG).contains(call)) {
                return;
            }
            Thread.sleep(50);
        }
        fail("the engine did not get " + call);
    }
}
