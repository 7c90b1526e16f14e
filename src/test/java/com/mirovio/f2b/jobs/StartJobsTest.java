/*
 * Checks app startup and the first screens. On start, F2BApplication fills static fields (device
 * id, screen size, cache path, location, unique id) and sets up ImageLoader; the launcher intent
 * must resolve to StartActivity. StartActivity then picks the next screen from UserSession prefs:
 * the guide while "isDeclare" is unset, the login screen for a result when there is no stored
 * login, and home otherwise, so each test writes the prefs before calling launch. next and
 * nextForResult poll, because some routes are taken only after a server reply arrives.
 */
package com.mirovio.f2b.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mirovio.f2b.R;
import com.mirovio.f2b.StandIn;
import com.mirovio.f2b.app.F2BApplication;
import com.mirovio.f2b.ui.activity.LoginActivity;
import com.mirovio.f2b.ui.activity.MainActivity;
import com.mirovio.f2b.ui.activity.StartActivity;
import com.mirovio.f2b.ui.activity.StartGuideActivity;
import com.mirovio.f2b.utils.LocationUtils;
import com.mirovio.f2b.utils.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;


/** J1, J3, J4, J5: the start, the first-run guide, auto-login and the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Sets up the shared server before each test, since the splash and the login screen send
        // requests to it.
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** The launcher activity the manifest names, started as the launcher starts it. */
    private StartActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolves the launcher intent through the package manager. The first match must be
        // StartActivity, which checks the manifest's launcher entry.
        ActivityInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo;
        assertEquals(StartActivity.class.getName(), info.name);
        // Makes the intent explicit with the resolved names, so the activity receives the same
        // component the launcher would send.
        launch.setClassName(info.packageName, info.name);
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in a
        // one-element array; a lambda cannot assign a local variable.
        StandIn.waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static IntentForResult nextForResult(Activity activity) throws InterruptedException {
        IntentForResult[] next = new IntentForResult[1];
        StandIn.waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    private static void logIn(LoginActivity login, String user, String pwd) {
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void j1_applicationInitialisesAndTheLauncherShowsTheSplash() throws Exception {
        assertSame(app, F2BApplication.getInstance());
        assertFalse(F2BApplication.deviceId.isEmpty());
        // screenSize must be built from the two stored dimensions, joined by "*".
        assertEquals(F2BApplication.screenWidth + "*" + F2BApplication.screenHeight, F2BApplication.screenSize);
        assertTrue(F2BApplication.screenWidth > 0);
        assertEquals(app.getCacheDir().toString(), F2BApplication.cachePath);
        assertTrue(ImageLoader.getInstance().isInited());

        // The location request waits on the main looper: the device's last fix reaches it there.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Runs the work posted to the main looper, where the pending location request picks up the
        // last known fix.
        shadowOf(Looper.getMainLooper()).idle();
        // The location is given as "latitude,longitude" with the double values printed as they
        // are.
        assertEquals("31.5,121.25", LocationUtils.getLocation(app));
        assertEquals("31.5,121.25", F2BApplication.location);
        assertTrue(F2BApplication.locationSuccess);

        StartActivity start = launch();
        assertEquals(View.VISIBLE, start.findViewById(R.id.imgv_start).getVisibility());
        // The splash's first request makes the unique key, kept for the next runs.
        StandIn.waitFor("the unique key", () -> UserSession.getImeiKey(app).matches("[0-9a-f]{32}"));
        assertEquals(UserSession.getImeiKey(app), F2BApplication.uniqueId);
        // The splash is still showing at this point: no route has closed it yet.
        assertFalse(start.isFinishing());
    }

    @Test
    public void j4_storedAccountLogsInOnStartAndGoesHome() throws Exception {
        // Setting isDeclare skips the first-run guide, which j3 reaches by leaving it unset.
        UserSession.getUserPrefs(app).putBoolean("isDeclare", true);
        UserSession.saveLoginCredentials(app, "alice", "alice123");
        UserSession.getUserPrefs(app).putBoolean(UserSession.KEY_USER_ISLOGIN, true);

        StartActivity start = launch();
        // Home starts before the login reply arrives; the stored user is refreshed afterwards, as
        // the wait below shows.
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
        // The "login" reply refreshes the stored user.
        StandIn.waitFor("the login reply", () -> "u1001".equals(UserSession.getUserId(app)));
        assertEquals("张小艾", UserSession.getUserName(app));
    }

    @Test
    public void j4_withoutAccountTheLoginScreenComesFirstThenHome() throws Exception {
        UserSession.getUserPrefs(app).putBoolean("isDeclare", true);
        StartActivity start = launch();
        IntentForResult forLogin = nextForResult(start);
        // 10017 is the request code used for the login screen; StartActivity continues once that
        // result comes back.
        assertEquals(10017, forLogin.requestCode);
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get();
        logIn(login, "alice", "alice123");
        StandIn.waitFor("the login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserSession.isLoggedIn(app));
        assertEquals("alice", UserSession.getLoginId(app));

        // A null data intent is enough: RESULT_OK alone makes the start screen go home.
        shadowOf(start).receiveResult(forLogin.intent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), next(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void j3_firstRunGuidePagesDotsAndStartButtonToHome() throws Exception {
        // A stored login without isDeclare still leads to the guide first.
        UserSession.saveLoginCredentials(app, "alice", "alice123");
        UserSession.getUserPrefs(app).putBoolean(UserSession.KEY_USER_ISLOGIN, true);
        Intent toGuide = next(launch());
        assertEquals(StartGuideActivity.class.getName(), toGuide.getComponent().getClassName());

        StartGuideActivity guide = Robolectric.buildActivity(StartGuideActivity.class, toGuide).setup().get();
        // Creating the guide sets isDeclare, so later launches skip it.
        assertTrue(UserSession.getUserPrefs(app).getBoolean("isDeclare", false));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.llyt_guide);
        View button = guide.findViewById(R.id.btn_srart);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertEquals(View.GONE, button.getVisibility());

        // The start button appears only on the last of the four pages, and the dot for the current
        // page takes the selected drawable.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(R.drawable.ic_banner_select, shadowOf(dots.getChildAt(3).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_banner_unselect, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        button.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void j3_startButtonPressedWithTheFingerMovingOpensHomeOnce() throws Exception {
        // Built with no intent, so it does not depend on how StartActivity opens the guide.
        StartGuideActivity guide = Robolectric.buildActivity(StartGuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
        View button = guide.findViewById(R.id.btn_srart);
        // Lets the page change settle before touching the button.
        shadowOf(Looper.getMainLooper()).idle();
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < actions.length; i++) {
            // Down, two moves and up, 1 ms apart, each 1 px further right (x from 5 to 8, y at 5).
            // The click must still be handled, and only once.
            button.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 5 + i, 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // A second started home screen would mean the press was handled twice.
        assertNull("no second home screen", shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void j5_loginScreenWarnsShowsServerErrorDialsAndExitsOnBackTwice() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView warn = (TextView) login.findViewById(R.id.warn);

        // A password of only a space counts as empty and shows the password warning; an empty
        // username shows its own warning.
        logIn(login, "alice", " ");
        assertEquals(View.VISIBLE, warn.getVisibility());
        assertEquals(login.getString(R.string.edt_pwd), warn.getText().toString());
        logIn(login, "", "alice123");
        assertEquals(login.getString(R.string.edt_username_warn), warn.getText().toString());

        logIn(login, "alice", "wrong");
        // A wrong password leaves the screen open and not logged in, and only shows the server's
        // message as a toast.
        StandIn.waitFor("the server's answer", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserSession.isLoggedIn(app));

        login.findViewById(R.id.txt_phone).performClick();
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone link dials the number stored in the hint string, through ACTION_DIAL.
        assertEquals("tel:" + login.getString(R.string.txt_suggestion_hint_phone), dial.getDataString());

        // Back twice within two seconds exits (title back button or back key); a later press warns again.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        login.findViewById(R.id.imgbtn_goback).performClick();
        // The first press only warns and starts the two-second window.
        assertEquals(login.getString(R.string.msg_quit), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Waits past the two-second window, so the next back key counts as a first press again and
        // only warns.
        Thread.sleep(2100); // the window is measured in wall-clock time
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(login.getString(R.string.msg_quit), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        // Pressed within the window after the warning, so this one closes the screen.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }
}
