/*
 * Checks how the game screen handles its expansion file. With no file present, starting the game
 * starts ObbDownloaderService, and a refused licence reaches the engine as the Obb state "-1".
 * With the file present, no service starts. Download progress and completion reach the engine as
 * formatted state strings through TerransForce's downloader-client callbacks.
 */
package org.cocos2dx.TerransForce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.ObbDownlaod.ObbDownloaderService;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The expansion-file download. */
public class ExpansionDownloadTest extends GameTestBase {
    @Test
    public void withoutTheFileTheDownloadStartsAndItsRefusedLicenceReachesTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        ObbDownloaderService downloader = Robolectric.buildService(ObbDownloaderService.class).create().get();
        // Binding to the downloader's component hands back this already-created service's binder,
        // so the screen's bind call reaches a live service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ObbDownloaderService.class), downloader.onBind(null));
        // Clearing the state first means a later "-1" can only come from this run.
        Cocos2dxHelper.setGooGleObbState("");

        startGame();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ObbDownloaderService.class.getName(), started.getComponent().getClassName());
        // The shadow only records the started intent, so the command is delivered by hand. idle
        // then runs the work it posted, after which the refused licence shows as "-1".
        downloader.onStartCommand(started, 0, 1);
        idle();
        assertEquals("-1", Cocos2dxHelper.getGooGleObbState());
    }

    @Test
    public void withTheFilePresentNothingStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.wanshu.yys");
        obbDir.mkdirs();
        // The name follows main.<version>.<package>.obb with version 1, and the single zip entry
        // makes it a valid zip.
        File obb = new File(obbDir, "main.1.com.wanshu.yys.obb");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("res/config.json"));
        }
        startGame();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void progressAndCompletionReachTheEngineAsTheirStrings() {
        TerransForce game = startGame();
        // The state string puts the second argument (250) first, then the first (1000) and the
        // third (3000), then the float printed with six decimals, so 1.5f becomes 1.500000.
        game.onDownloadProgress(new DownloadProgressInfo(1000, 250, 3000, 1.5f));
        assertEquals("250,1000,3000,1.500000", Cocos2dxHelper.getGooGleObbState());
        // Completion overwrites the progress string with "0".
        game.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        assertEquals("0", Cocos2dxHelper.getGooGleObbState());
    }
}
