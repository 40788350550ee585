/*
 * Robolectric tests that drive MainActivity, SettingActivity and AdminReceiver through the
 * admin-rights request, the countdown that ends in a device lock, the stored countdown setting and
 * the admin enable/disable toasts. The main looper is advanced by hand with elapse, so every timed
 * step runs only when a test lets the clock move.
 */
package com.selratec.simplelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * The admin component below is used both to grant rights and to check the extras of the admin
     * request intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app, AdminReceiver.class);

    private void grantAdmin() {
        // Marks the receiver as an active admin in the shadow DevicePolicyManager, so the activity
        // sees admin rights as already given.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
    }

    private boolean locked() {
        return app.getSystemService(KeyguardManager.class).isDeviceLocked();
    }

    /** Runs the main looper a little past the given seconds, as frames nudge the clock. */
    private static void elapse(int seconds) {
        // For example, elapse(3) idles 3100 ms and elapse(0) still idles 100 ms, which lets posted
        // work run without starting a new second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 100));
    }

    private static String counter(Activity activity) {
        return ((TextView) activity.findViewById(R.id.counter)).getText().toString();
    }

    @Test
    public void asksForAdminRightsAndAnswersTheReply() {
        // No admin is granted first, so the activity hides its content and must ask for rights.
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, refused.findViewById(R.id.content).getVisibility());
        Intent request = shadowOf(refused).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(app.getString(R.string.device_admin_permission_explanation),
                request.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
        shadowOf(refused).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
        // Ten seconds after a refusal the device is still unlocked, so no countdown runs.
        elapse(10);
        assertFalse(locked());

        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rights are granted before RESULT_OK arrives, and the request intent from the first
        // activity is reused for the reply.
        grantAdmin();
        shadowOf(granted).receiveResult(request, Activity.RESULT_OK, null);
        elapse(0);
        assertEquals(View.VISIBLE, granted.findViewById(R.id.content).getVisibility());
        // Five is the count shown when nothing has been stored yet.
        assertEquals("5", counter(granted));
    }

    @Test
    public void countsDownThenLocksAndStopsWhilePaused() {
        grantAdmin();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("5", counter(activity));
        elapse(1);
        assertEquals("4", counter(activity));
        // While paused, ten seconds go by with no tick and no lock.
        controller.pause();
        elapse(10);
        assertEquals("4", counter(activity));
        assertFalse(locked());
        controller.resume();
        elapse(0);
        // Resuming restarts the count from five instead of continuing from four.
        assertEquals("5", counter(activity));
        elapse(3);
        assertEquals("2", counter(activity));
        assertFalse(locked());
        elapse(1);
        // Four seconds after resuming, the display reaches 1 and the lock happens at once, with
        // the activity finishing.
        assertEquals("1", counter(activity));
        assertTrue(locked());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsStoreTheChosenCountForTheNextCountdown() {
        grantAdmin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        assertEquals(app.getString(R.string.activity_title_setting), setting.getSupportActionBar().getTitle());
        assertTrue((setting.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Spinner spinner = setting.findViewById(R.id.setting_countdowntimer_spinner);
        // Position 4 goes with the default count of five, and selecting position 2 below stores a
        // count of three.
        assertEquals(4, spinner.getSelectedItemPosition());
        spinner.setSelection(2);
        elapse(0);
        // A new MainActivity reads the stored count, so the change is seen without leaving the
        // settings screen.
        assertEquals("3", counter(Robolectric.buildActivity(MainActivity.class).setup().get()));
        // The up button in the action bar finishes the settings screen.
        shadowOf(setting).clickMenuItem(android.R.id.home);
        assertTrue(setting.isFinishing());
    }

    @Test
    public void adminReceiverIsDeclaredAndToastsChanges() throws Exception {
        // The receiver is found by the enable action and read with its metadata, so its declared
        // policies can be checked.
        DeviceAdminInfo info = new DeviceAdminInfo(app, app.getPackageManager().queryBroadcastReceivers(
                new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED), PackageManager.GET_META_DATA).get(0));
        assertTrue(info.usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));
        // An explicit component sends the broadcast to this receiver, and the following elapse(0)
        // lets it run before the toast text is read.
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));
        elapse(0);
        assertEquals(app.getString(R.string.device_admin_enable), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED).setComponent(admin));
        elapse(0);
        assertEquals(app.getString(R.string.device_admin_disable), ShadowToast.getTextOfLatestToast());
    }
}
