/*
 * Tests the alarm-driven notification check. Signing in schedules an alarm; the test delivers that
 * alarm's broadcast itself, waits until the newest notification's time is stored in shared
 * preferences, and then reads the launcher badge broadcasts the check sent.
 */
package com.tordevel;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsReciverTest extends AppRun {

    private static SharedPreferences prefs() {
        // Reads the preference file the check writes; the file name is a literal here and has to
        // match the one the app uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SavedCardPrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * Delivers the alarm set at sign-in as the system does, from the application (Robolectric's
     * PendingIntent.send would hand the receiver the finished sign-in screen), and waits until the
     * check has been answered.
     */
    private static void fireAlarm(long expectedTimestamp) {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // peekNextScheduledAlarm leaves the alarm scheduled, so the same alarm can be fired a
        // second time later in a test; getSavedIntent unwraps the PendingIntent into its broadcast
        // intent.
        Intent alarm = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        RuntimeEnvironment.getApplication().sendBroadcast(alarm);
        // The stored value is the newest notification's time in milliseconds; a missing key reads
        // as 0, which no expected timestamp equals.
        AppRun.waitFor(() -> prefs().getLong("notifications_timestamp", 0) == expectedTimestamp);
    }

    private static List<Integer> badges() {
        // Collects the badge_count extra of every badge broadcast sent so far, in send order, with
        // -1 where the extra is missing.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()))
                .map(i -> i.getIntExtra("badge_count", -1)).collect(Collectors.toList());
    }

    private static long millis(String date) {
        // Uses the app's own date parser, so the expected time is computed exactly as the app
        // computes it.
        return pl.greku.utils.Utils.getTimeInMiliseconds(date);
    }

    @Test
    public void newerNotificationsStoreTheTimeAndSetTheLauncherBadge() {
        AppRun.signIn("jan@example.com", "secret1");
        // On the first check the newest seeded notification, at 2016-06-11 10:30, is stored and no
        // badge is sent.
        fireAlarm(millis("2016-06-11 10:30:00"));
        assertTrue(badges().isEmpty());

        // A newer notification at 2016-06-20 makes the second check store that time and send one
        // badge broadcast, with a count of 5.
        AppRun.server().db().notify(1, "five.added.post", 2, null).createdAt = "2016-06-20 10:00:00";
        fireAlarm(millis("2016-06-20 10:00:00"));
        assertEquals(List.of(5), badges());
    }
}
