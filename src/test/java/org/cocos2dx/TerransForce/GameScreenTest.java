/*
 * Checks what the game screen sets up on start and the static calls the engine makes on it. These
 * cover the engine library, the GL view's placement, the full-screen window, the TFWebView
 * overlay, keep-screen-on and orientation, libVLC's libraries, and a hot-update library from
 * external storage. Loaded libraries are read from /proc/self/maps, so a test sees which .so files
 * the process really mapped. Calls that post to the main looper are followed by idle before
 * anything is asserted.
 */
package org.cocos2dx.TerransForce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** The game screen's start, its web view, its screen control and libVLC's libraries. */
public class GameScreenTest extends GameTestBase {
    /**
     * /proc/self/maps lists every file mapped into this process, including each loaded shared
     * library with its full path, so a substring match proves the library was loaded.
     */
    private static String loadedLibraries() throws Exception {
        return new String(Files.readAllBytes(Paths.get("/proc/self/maps")));
    }

    /**
     * Counts only the direct children of content that are ImageView; nested views are not visited.
     */
    private static int countImageViews(ViewGroup content) {
        int bars = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            bars += content.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        return bars;
    }

    @Test
    public void theGameStartsFullScreenWithItsEngineAndBarsOnATallWindow() throws Exception {
        TerransForce game = startGame();

        assertTrue(loadedLibraries().contains("/libTerransForce.so"));
        // Calls into the engine are recorded as text, and assertEngineGot polls that record
        // because some calls arrive later on the GL thread.
        Cocos2dxHelper.CallLuaHandle("started", "yes");
        assertEngineGot("CallLuaHandle(started, yes)");

        ViewGroup content = game.findViewById(android.R.id.content);
        // The layout that holds the GL view must be the content view's first child.
        assertSame(content.getChildAt(0), game.mGLSurfaceView.getParent());
        // Exactly two ImageView children sit directly in the content beside the GL layout.
        assertEquals(2, countImageViews(content));
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Masking with hidden keeps only the two bars' flags, so other visibility bits do not
        // affect the check.
        assertEquals(hidden, game.getWindow().getDecorView().getSystemUiVisibility() & hidden);
        // Starting registers the game as CCPushHelper's activity, which the local-timer calls in
        // NotificationTest depend on.
        assertSame(game, CCPushHelper.mCocos2dxActivity);
    }

    @Test
    public void aSecondLaunchFromTheIconFinishesAndLeavesTheGameRunning() {
        TerransForce game = startGame();
        ActivityController<TerransForce> second = Robolectric.buildActivity(TerransForce.class);
        // Not being the task root makes this instance look like an icon relaunch into a running
        // task; setup runs onCreate, which should finish it at once.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.setup();
        assertTrue(second.get().isFinishing());
        second.destroy();
        // Destroying the finished second instance must leave mNotificationObj on the first game.
        assertSame(game, TerransForce.mNotificationObj);
    }

    @Test
    public void libVlcsNativeLibrariesLoad() throws Exception {
        // LoadVlcLibs takes the started game as its context.
        TerransForce.LoadVlcLibs(startGame());
        String maps = loadedLibraries();
        assertTrue(maps.contains("/libvlcjni.so"));
        assertTrue(maps.contains("/libjniloader.so"));
    }

    @Test
    public void aHotUpdateLibraryIsCopiedIntoTheLibsFolderAndLoaded() throws Exception {
        // External storage must read as mounted for the hot-update folder under it to be looked
        // at.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File debug = new File(Environment.getExternalStorageDirectory(), "playmore/com.wanshu.yys/TFDebug");
        debug.mkdirs();
        // The bundled engine library is copied under the update name, so the update is a real
        // loadable .so.
        File bundled = new File(System.getProperty("java.library.path"), "libTerransForce.so");
        Files.copy(bundled.toPath(), new File(debug, "libTerransForceUpdate.so").toPath(),
                StandardCopyOption.REPLACE_EXISTING);

        TerransForce game = startGame();
        // getDir("libs", 0) is the app-private folder the update is copied into, and the maps must
        // show it loaded from there.
        File copied = new File(game.getDir("libs", 0), "libTerransForceUpdate.so");
        assertTrue(copied.exists());
        assertTrue(loadedLibraries().contains(copied.getPath()));
    }

    @Test
    public void anUpdateLibraryOfAnEarlierVersionIsRemoved() throws Exception {
        TerransForce game = startGame();
        File stale = new File(game.getDir("libs", 0), "libTerransForceUpdate.so");
        stale.createNewFile();
        // With the stored installed version unchanged, LoadLibs keeps the file.
        TerransForce.LoadLibs(game);
        assertTrue(stale.exists());

        // Storing "0.9/0" as installedVersion marks the update as belonging to an earlier version,
        // so the next LoadLibs deletes it.
        game.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putString("installedVersion", "0.9/0").commit();
        TerransForce.LoadLibs(game);
        assertFalse(stale.exists());
    }

    @Test
    public void theWebViewIsPlacedLoadsShowsRedirectsAndGoes() throws Exception {
        TerransForce game = startGame();
        FrameLayout layout = (FrameLayout) game.mGLSurfaceView.getParent();
        // The arguments become left margin 10, top margin 20, width 300 and height 200 on the
        // WebView's layout params.
        TFWebView.displayWebView(10, 20, 300, 200);
        idle();
        // The web layout is added as the frame's last child, with the WebView as its first child.
        LinearLayout webLayout = (LinearLayout) layout.getChildAt(layout.getChildCount() - 1);
        WebView web = (WebView) webLayout.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) web.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(300, params.width);
        assertEquals(200, params.height);

        TFWebView.updateURL("https://game.example/notice");
        idle();
        assertEquals("https://game.example/notice", shadowOf(web).getLastLoadedUrl());
        TFWebView.display(false);
        idle();
        assertEquals(View.INVISIBLE, web.getVisibility());
        TFWebView.display(true);
        idle();
        assertEquals(View.VISIBLE, web.getVisibility());

        TFWebView.AddRedirectUrl("https://pay.example/done");
        // A registered redirect URL is intercepted (true) and reported to Lua as
        // "OverrideUrlLoading"; other URLs load normally (false) and are reported as "Not
        // OverrideUrlLoading".
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example/done"));
        assertEngineGot("CallLuaHandle(OverrideUrlLoading, https://pay.example/done)");
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://game.example/next"));
        assertEngineGot("CallLuaHandle(Not OverrideUrlLoading, https://game.example/next)");
        TFWebView.RemoveRedirectUrl("https://pay.example/done");
        // Once removed, the same URL is no longer intercepted.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pay.example/done"));

        TFWebView.removeWebView();
        idle();
        // An index of -1 means the web layout was detached from the frame.
        assertEquals(-1, layout.indexOfChild(webLayout));
    }

    @Test
    public void screenControlKeepsTheScreenOnAndSetsTheOrientation() {
        TerransForce game = startGame();
        TerransForce.disableDeviceSleep(true);
        // disableDeviceSleep posts to the main thread, hence idle before reading keepScreenOn; the
        // orientation calls below are asserted without idle.
        idle();
        assertTrue(game.getWindow().getDecorView().getKeepScreenOn());
        TerransForce.disableDeviceSleep(false);
        idle();
        assertFalse(game.getWindow().getDecorView().getKeepScreenOn());

        TerransForce.enableScreenAutoRotate(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, game.getRequestedOrientation());
        TerransForce.enableScreenAutoRotate(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, game.getRequestedOrientation());
        // 0 selects landscape and 1 selects reverse portrait.
        TerransForce.setScreenOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        TerransForce.setScreenOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, game.getRequestedOrientation());
    }
}
