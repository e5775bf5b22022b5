/*
 * Robolectric tests of the push path. push hands MyGcmListenerService a receive intent carrying
 * priority, militime and an apps JSON array built by apps, and the tests read posted notifications
 * back from the shadow NotificationManager. tap replays a notification's own PendingIntent and
 * runs the NotificationService start it records, returning the link opened. setUp resets the
 * listener's static counter and queue as a new process would; token refresh is driven through
 * MyInstanceIDListenerService and RegistrationIntentService.
 */
package aadhar.update.download.changephotoaadharcard.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aadhar.update.download.changephotoaadharcard.R;
import aadhar.update.download.changephotoaadharcard.global.Globals;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import appserver.AppListServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    AppListServer server;
    Application app;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // The server here only has to serve icons/red.png, the icon_url that apps builds.
        server = new AppListServer(new File("stubs/appserver/apps.json"), 0);
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // a new process
        MyGcmListenerService.notificationCount = 1;
        MyGcmListenerService.listGcmModels = new ArrayList<>();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    String apps(String... names) {
        StringBuilder apps = new StringBuilder();
        for (String name : names) {
            apps.append(apps.length() == 0 ? "[" : ",").append("{\"message\":\"Try ").append(name)
                    .append("\",\"banner_url\":\"b.png\",\"icon_url\":\"").append(server.url())
                    .append("icons/red.png\",\"play_link\":\"market://details?id=example.").append(name)
                    .append("\",\"app_name\":\"").append(name).append("\"}");
        }
        return apps.append("]").toString();
    }

    void push(String priority, String militime, String apps) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "000000000000")
                .putExtra("priority", priority).putExtra("militime", militime).putExtra("apps", apps);
        // The base onStartCommand calls onMessageReceived before returning, so notifications are
        // already posted when push returns.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
    }

    /** Runs the NotificationService start that the last PendingIntent made. */
    void runNotificationService() {
        Intent start = shadowOf(app).getNextStartedService();
        // Calling onHandleIntent directly runs the service's work on this thread before the
        // checks.
        Robolectric.buildService(NotificationService.class, start).create().get().onHandleIntent(start);
    }

    /** Taps the notification: sends its own PendingIntent; returns the link it opened. */
    String tap(int id) throws Exception {
        // Sending the PendingIntent only records the service start, which runNotificationService
        // then runs.
        shadowOf(notifications).getNotification(id).contentIntent.send();
        runNotificationService();
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    String appName(int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        // Every notification read here must be ongoing.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        FrameLayout parent = new FrameLayout(app);
        // Inflating the RemoteViews into a throwaway parent gives real views to read the app name
        // from.
        return ((TextView) notification.contentView.apply(app, parent).findViewById(R.id.txtAppName)).getText().toString();
    }

    @Test
    public void highPriorityPostsEachAppAndATapOpensIt() throws Exception {
        // High priority posts each app at once, as ids 1 and 2.
        push("high", null, apps("one", "two"));
        assertEquals(2, shadowOf(notifications).size());
        assertEquals("one", appName(1));
        assertEquals("two", appName(2));

        assertEquals("market://details?id=example.two", tap(2));
        // Tapping one removes only that notification.
        assertNull(shadowOf(notifications).getNotification(2));
        assertNotNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void queuedPushShowsTheHeadAndTheAlarmBringsTheNext() throws Exception {
        push("low", "60000", apps("one"));
        // Clearing the in-memory queue between pushes, yet seeing "two" shown later, checks that
        // the queue comes back from the saved "GCMList".
        MyGcmListenerService.listGcmModels = new ArrayList<>(); // the process restarts
        push("low", "60000", apps("two"));
        // Low priority shows only the queue's head, as id 0.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("one", appName(0));

        assertEquals("market://details?id=example.one", tap(0));
        assertNull(shadowOf(notifications).getNotification(0));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The next alarm is expected militime, 60000 ms, after now, within 1000 ms.
        assertEquals(60000, alarm.triggerAtTime - System.currentTimeMillis(), 1000);

        alarm.operation.send();
        // Delivering the alarm records a NotificationService start, run next.
        shadowOf(Looper.getMainLooper()).idle();
        runNotificationService();
        assertEquals("two", appName(0));

        assertEquals("market://details?id=example.two", tap(0));
        assertNull(shadowOf(notifications).getNotification(0));
        // After both taps the saved queue is an empty JSON array.
        assertEquals("[]", Globals.getPrefString(app, "GCMList"));
    }

    @Test
    public void tokenRefreshRegistersUntilATokenIsGot() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        // Offline, InstanceID.getToken throws IOException, so "token" stays false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        refreshAndRegister();
        assertFalse(Globals.getPrefBoolean(app, "token"));

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        refreshAndRegister();
        assertTrue(Globals.getPrefBoolean(app, "token"));

        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        // Once "token" is true, a refresh starts no registration.
        assertNull(shadowOf(app).getNextStartedService());
    }

    void refreshAndRegister() {
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent start = shadowOf(app).getNextStartedService();
        // Each refresh is expected to start RegistrationIntentService, run here directly.
        assertEquals(RegistrationIntentService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, start).create().get().onHandleIntent(start);
    }
}
