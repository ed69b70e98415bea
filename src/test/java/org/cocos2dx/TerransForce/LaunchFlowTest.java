/*
 * Walks the launch chain Tips, Splash, PermissionActivity and then TerransForce. Each hop takes
 * the intent the previous screen started and builds the named activity from it. It then checks the
 * gate's privacy prompt, its request for missing storage permissions and its denial dialog, plus
 * the confirmation that Back shows on the game. Timed hops pass by advancing the main looper's
 * clock with idleFor, so the 100 ms and 2 s delays cost no real time.
 */
package org.cocos2dx.TerransForce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** From the launcher to the game, the permission gate, and leaving with Back. */
public class LaunchFlowTest extends GameTestBase {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Runs main-looper tasks due within wait, then returns the next activity from started, or null
     * if none.
     */
    private static Intent next(Activity from, Duration wait) {
        shadowOf(Looper.getMainLooper()).idleFor(wait);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Checking the target class before building makes a wrong hop fail with the class names
     * instead of a later cast or lookup error.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static PermissionActivity openGate() {
        return Robolectric.buildActivity(PermissionActivity.class).setup().get();
    }

    /**
     * Clicks a button on the most recently shown AlertDialog, then idles so the work its handler
     * posted runs.
     */
    private static void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void launcherLeadsThroughTipsSplashAndGateToTheGame() {
        // With both storage permissions granted up front, the gate asks for nothing and opens the
        // game with a zero wait.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE, READ);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.wanshu.yys");
        TipsActivity tips = open(TipsActivity.class, launch);
        ((ViewGroup) tips.findViewById(android.R.id.content)).getChildAt(0).performClick();
        SplashActivity splash = open(SplashActivity.class, next(tips, Duration.ofMillis(100)));
        assertTrue(tips.isFinishing());

        PermissionActivity gate = open(PermissionActivity.class, next(splash, Duration.ofSeconds(2)));
        open(TerransForce.class, next(gate, Duration.ZERO));

        // A fresh Tips screen left with Back also leads to Splash after 100 ms.
        TipsActivity backed = Robolectric.buildActivity(TipsActivity.class).setup().get();
        backed.onBackPressed();
        assertEquals(SplashActivity.class.getName(),
                next(backed, Duration.ofMillis(100)).getComponent().getClassName());
    }

    @Test
    public void refusingThePrivacyPromptClosesTheTask() {
        PermissionActivity gate = openGate();
        // The negative button of the first dialog (the privacy prompt) finishes the gate.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void acceptingAsksOnlyForTheMissingPermissionAndGrantingOpensTheGame() {
        // Only WRITE is granted, so accepting must request READ alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        PermissionActivity gate = openGate();
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(new String[] {READ}, request.requestedPermissions);

        // Passing the request's own code back imitates the system's answer to that request.
        gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(TerransForce.class.getName(), next(gate, Duration.ZERO).getComponent().getClassName());
    }

    @Test
    public void aDeniedPermissionWithRationaleShowsTheCloseGameDialog() {
        PermissionActivity gate = openGate();
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        // With a rationale due for READ, a denial shows a further dialog instead of finishing;
        // only its positive button closes the gate.
        shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);

        gate.onRequestPermissionsResult(request.requestCode, new String[] {READ},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("关闭游戏", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(gate.isFinishing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(gate.isFinishing());
    }

    @Test
    public void backOnTheGameAsksBeforeLeaving() {
        TerransForce game = startGame();
        // The first Back opens the confirmation, and its negative button keeps the game; the
        // second time, the positive button finishes it.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }
}
