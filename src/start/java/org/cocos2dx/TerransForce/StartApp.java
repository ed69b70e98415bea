package org.cocos2dx.TerransForce;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.cocos2dx.ObbDownlaod.ObbDownloaderService;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.CollectorStandIn;

/**
 * The app's start: Robolectric starts it as Android would, from the manifest's launcher activity,
 * and this walks the screens a player sees with the everyday answers (tap the tips screen, let the
 * splash end, accept the privacy prompt, allow the permissions) until the game screen is up,
 * printing each screen and what the app did on the way. Not a test: surefire's default pattern
 * leaves it out, and the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @BeforeClass
    public static void startCollector() throws Exception {
        CollectorStandIn.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric runs no service by itself: the expansion-file download service is made here,
        // as Android would make it, for the game to bind and start.
        ObbDownloaderService downloader = Robolectric.buildService(ObbDownloaderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ObbDownloaderService.class), downloader.onBind(null));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);

        say("tap the tips screen");
        ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        screen = open(next(screen, Duration.ofMillis(100)));

        say("wait for the splash to end");
        screen = open(next(screen, Duration.ofSeconds(2)));

        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        say("privacy prompt: \"" + ((TextView) privacy.findViewById(android.R.id.message)).getText()
                + "\" -> " + privacy.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        say("permissions asked: " + String.join(", ", request.requestedPermissions) + " -> allow");
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        screen = open(next(screen, Duration.ZERO));

        Intent service = shadowOf(app).getNextStartedService();
        if (service != null) {
            downloader.onStartCommand(service, 0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            say("expansion file missing: download service started, engine told \""
                    + Cocos2dxHelper.getGooGleObbState() + "\"");
        }
        say("collector received: " + CollectorStandIn.received());
        say("game screen is up");
    }

    private static Intent next(Activity from, Duration wait) {
        shadowOf(Looper.getMainLooper()).idleFor(wait);
        return shadowOf(from).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        say("screen: " + screen.getSimpleName() + " " + describe(activity.getWindow().getDecorView()));
        return activity;
    }

    private static String describe(View view) {
        StringBuilder out = new StringBuilder(view.getClass().getSimpleName());
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            out.append("[");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(i > 0 ? ", " : "").append(describe(((ViewGroup) view).getChildAt(i)));
            }
            out.append("]");
        }
        return out.toString();
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
