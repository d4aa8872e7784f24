/*
 * Tests the local notifications end to end: messages go in through
 * MainActivity.AddLocalNotification at times relative to now, the service is built and started,
 * and the notifications posted to the shadow NotificationManager are checked. Messages still kept
 * are read back with takeDueNotifications at Long.MAX_VALUE, which counts every message whose date
 * parses as due and empties the store. setUp creates a MainActivity first, since its methods are
 * the entry the game uses.
 */
package com.zaltaza.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.zaltaza.a3k.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private Application app;
    private NotificationManager manager;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void dueMessagesArePostedAtOnceAndEachMinuteWhileOneAheadWaits() {
        add("Due", -2);
        add("Later", 2);
        // Due was two minutes ago and Later is two minutes ahead; the start command checks at
        // once, so one notification is posted without any idling.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);

        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification due = posted.get(0);
        assertEquals("Due", due.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time to play Due", due.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getResources().getIdentifier("notify_icon", "drawable", app.getPackageName()), due.getSmallIcon().getResId());
        assertNotNull(manager.getNotificationChannel(due.getChannelId()).getSound());

        // checked again each minute: a message added meanwhile is posted then; the one ahead stays kept
        add("Meanwhile", -1);
        // One minute of idling runs the check that was posted again, which posts Meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // Long.MAX_VALUE makes every kept message due, so this returns Later, which is still
        // waiting, and empties the store.
        assertEquals("Later", LocalPushManager.getInstance().takeDueNotifications(app, Long.MAX_VALUE).get(0).getTitle());
    }

    @Test
    public void clearAndEveryOnStartDropPendingMessages() {
        add("Cleared", -2);
        // The clear drops the first message; the test expects the restart's onStart to drop the
        // second, so nothing is posted.
        controller.get().ClearAllLocalNotification();
        add("Dropped on start", -2);
        controller.pause().stop().restart().start().resume();
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);

        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void messageWithABadDateIsDroppedAndTheOthersAreShown() {
        // "2026-12-1" does not fit the strict yyyyMMdd pattern, so the check drops the message
        // while Due is still shown.
        controller.get().AddLocalNotification("Bad", "never", "2026-12-1", "10", "00", 0);
        add("Due", -2);
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);

        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // The bad message is gone from the store as well, not only left unshown.
        assertTrue(LocalPushManager.getInstance().takeDueNotifications(app, Long.MAX_VALUE).isEmpty());
    }

    /** Adds a message as the game does, due minutes from now. */
    private void add(String title, int minutes) {
        // Multiplying by 60_000L keeps the arithmetic in long.
        Date when = new Date(System.currentTimeMillis() + minutes * 60_000L);
        // H and m give unpadded values, for example 9:05 gives "9" and "5", which parse as
        // integers; the due time falls on the start of the minute, so -2 and -1 are already due
        // while +2 is not, even partway through a minute.
        controller.get().AddLocalNotification(title, "Time to play " + title, new SimpleDateFormat("yyyyMMdd").format(when),
                new SimpleDateFormat("H").format(when), new SimpleDateFormat("m").format(when), 0);
    }
}
