/*
 * Covers three notification paths. TerransForce.pushMessage schedules an AlarmManager alarm whose
 * intent, once sent, starts TFNotifitionService, which posts the notification. CCPushHelper's
 * local timers post and cancel notifications directly, keyed by their text's hash.
 * TFNotification.pushMessage starts the service at once. Robolectric only records started
 * services, so runStartedService creates and starts the recorded one.
 */
package org.cocos2dx.TerransForce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.wanshu.yys.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** Scheduled notifications, local timers and the older push bridge. */
public class NotificationTest extends GameTestBase {
    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
    }

    private static ShadowAlarmManager.ScheduledAlarm scheduledAlarm() {
        return alarms().getNextScheduledAlarm();
    }

    /** Runs the service that was started, as Android would. */
    private static void runStartedService() {
        // The next recorded start must target TFNotifitionService or the test fails here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TFNotifitionService.class.getName(), started.getComponent().getClassName());
        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(TFNotifitionService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aPushedMessageFiresAnAlarmThatPostsItsNotification() throws Exception {
        startGame();
        // Drops services the game's own start recorded, so the next one recorded is the alarm's.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        long before = System.currentTimeMillis();
        // Text, a delay of 60 s and id 1: the alarm must trigger about 60000 ms after before
        // (within 1000 ms) with interval 0, so it fires once.
        TerransForce.pushMessage("体力已回满", 60, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = scheduledAlarm();
        assertEquals(0, alarm.getIntervalMs());
        assertEquals(before + 60000, alarm.getTriggerAtMs(), 1000);

        // Sending fires the alarm's pending intent; idle lets its receiver run, which starts the
        // service.
        alarm.operation.send();
        idle();
        runStartedService();
        // The notification is posted under the id R.string.app_name.
        Notification posted = notifications().getNotification(R.string.app_name);
        assertEquals("体力已回满", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the game screen.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(TerransForce.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aMessageWithAnIdAboveOneRepeatsEveryMarkSecondsBesideTheOthers() {
        startGame();
        TerransForce.pushMessage("once", 60, 1);
        TerransForce.pushMessage("repeat", 30, 2);
        // Ids 1 and 2 keep separate alarms, so the second does not replace the first.
        assertEquals(2, alarms().getScheduledAlarms().size());
        // Id 2 repeats every 30 s, its second argument in ms.
        assertEquals(30000, scheduledAlarm().getIntervalMs());
    }

    @Test
    public void localTimersArePostedAndCancelledByText() {
        TerransForce game = startGame();
        // The time is milliseconds since the epoch as text; 0 means success.
        assertEquals(0, CCPushHelper.setLocalTimer("1700000000000", "first"));
        assertEquals(0, CCPushHelper.setLocalTimer("1700000000000", "second"));
        // Each notification's id is its text's hashCode, and its when is the parsed time.
        Notification first = notifications().getNotification("first".hashCode());
        assertEquals(1700000000000L, first.when);
        assertEquals("first", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Cancelling matches by text alone, with the time argument unused, so only "second" is
        // left.
        assertEquals(0, CCPushHelper.cancelLocalTimer("ignored", "first"));
        assertNull(notifications().getNotification("first".hashCode()));
        assertEquals(1, notifications().size());
        assertEquals(0, CCPushHelper.cancelAllLocalTimer());
        assertEquals(0, notifications().size());

        // Unparsable time text returns -1.
        assertEquals(-1, CCPushHelper.setLocalTimer("tomorrow", "bad time"));
        // With no registered activity, setting, cancelling and cancelling all each return -1.
        CCPushHelper.mCocos2dxActivity = null;
        assertEquals(-1, CCPushHelper.setLocalTimer("1700000000000", "before init"));
        assertEquals(-1, CCPushHelper.cancelLocalTimer("1700000000000", "before init"));
        assertEquals(-1, CCPushHelper.cancelAllLocalTimer());
    }

    @Test
    public void theOlderBridgePostsItsMessageAtOnce() {
        // The older bridge needs its activity created first.
        Robolectric.buildActivity(TFNotification.class).setup();
        // Despite the 5 passed as delay, the service is already started when pushMessage returns,
        // with no alarm in between.
        TFNotification.pushMessage("旧版推送", 5, 1);
        runStartedService();
        Notification posted = notifications().getNotification(R.string.app_name);
        assertEquals("旧版推送", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
