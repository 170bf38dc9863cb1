/*
 * Robolectric tests that start MainActivity as the launcher does and check its screen, dialogs,
 * ad-status fetch, consent prompt, rating flow, menu, reminder alarm and back handling. Each test
 * gets a fresh local HTTP server whose /status.json answers with the status field, so a test sets
 * that field before launch to choose the ad branch. The helpers launch, idle, waitFor, click and
 * runProgress drive the paused main looper: work posted to it runs only when a helper idles it,
 * and background work is awaited by polling.
 */
package com.dordeto.growupfollowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared application context; preferences written through it persist across launches within
     * one test, which the consent test relies on.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Body served for every request; a test overwrites it before launch, and the default status 0
     * is the branch the likes test expects.
     */
    private String status = "{\"data\":[{\"status\":0}]}";
    /**
     * Counts requests the server received, so a test can assert the activity fetched the status
     * exactly once.
     */
    private final AtomicInteger statusRequests = new AtomicInteger();
    private ActivityController<MainActivity> controller;
    /**
     * Page the activity must open for a rating of four and from the menu, and must include in the
     * share text.
     */
    private static final String STORE = "https://growapp-followers-and-likes-for-instagram-2018.uptodown.com/android";

    //The ad-status JSON, served on this machine
    @Before
    public void serveStatus() throws Exception {
        // Port 0 lets the system choose a free loopback port, read back in launch through
        // getAddress, so tests never clash on a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/status.json", exchange -> {
            statusRequests.incrementAndGet();
            byte[] body = status.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, not the string length, so multi-byte text
            // would still be framed correctly.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Zero delay closes the server at once so the next test binds a new one.
        server.stop(0);
    }

    //Starts the app as the launcher does
    private MainActivity launch() {
        // Resolving the launcher intent checks that the manifest names MainActivity as the launch
        // activity, not just that the class exists.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher);
        // The URL is set on the unstarted instance, before setup runs onCreate, so the first
        // status request already goes to the local server.
        controller.get().urlRequestStarAppAd = "http://127.0.0.1:" + server.getAddress().getPort() + "/status.json";
        // setup drives create, start and resume and makes the window visible; the controller field
        // keeps the latest launch for tests that inspect recreation.
        return controller.setup().get();
    }

    private static void idle() {
        // Runs every task already queued on the main looper; under the paused looper nothing
        // posted runs until this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 150 seconds of real time, idling the looper each round,
        // because results from background threads arrive as posted tasks that run only when idled.
        for (long end = System.currentTimeMillis() + 150_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Assumes an alert-style dialog with the standard message view; a dialog without one would
     * throw NullPointerException.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Depth-first search in child order that returns the first view of the given type, or null
     * when the tree holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Handles both the support and the framework AlertDialog, then idles so work the button's
     * listener posted has run before the caller checks.
     */
    private static void click(Dialog dialog, int which) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which)).performClick();
        idle();
    }

    //Types a username, presses the button and follows the progress to its end; gives its messages
    private List<String> runProgress(MainActivity activity, int buttonId) throws Exception {
        ((EditText) activity.findViewById(R.id.etusername)).setText("maria");
        Button button = activity.findViewById(buttonId);
        button.performClick();
        // The button is checked disabled and reskinned right after the click, before any progress
        // has run.
        assertFalse(button.isEnabled());
        assertEquals(R.drawable.likesforinstagram, shadowOf(button.getBackground()).getCreatedFromResId());
        ProgressDialog progress = (ProgressDialog) latest();
        List<String> messages = new ArrayList<>();
        // List.add always returns true, so the loop ends only when the dialog closes, while every
        // poll records the message shown at that moment.
        waitFor(() -> messages.add(message(progress)) && !progress.isShowing());
        assertEquals(100, progress.getProgress());
        // With the username maria the first stage must read the mesProgfirst text followed by "
        // maria...".
        assertTrue(messages.contains(activity.getString(R.string.mesProgfirst) + " maria..."));
        return messages;
    }

    @Test
    public void startShowsMainScreen() throws Exception {
        MainActivity activity = launch();
        Toolbar bar = activity.findViewById(R.id.action_bar);
        // Toolbar has no public getter for its title view, so it is read by reflection to check
        // the text and font.
        Field title = Toolbar.class.getDeclaredField("mTitleTextView");
        title.setAccessible(true);
        TextView titleView = (TextView) title.get(bar);
        assertEquals(activity.getString(R.string.app_name), titleView.getText().toString());
        assertEquals(Typeface.createFromAsset(activity.getAssets(), "Axettac Demo.ttf"), titleView.getTypeface());
        assertNotNull(bar.getLogo());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etusername).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.followers),
                ((Button) activity.findViewById(R.id.btn100followers)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.likes),
                ((Button) activity.findViewById(R.id.btn100Likes)).getCurrentTextColor());
        TextView banner = activity.findViewById(R.id.startAppBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", banner.getText().toString());
        // The status fetch runs in the background, so the test waits until the server has seen
        // exactly one request.
        waitFor(() -> statusRequests.get() == 1);
        // Launch must also have scheduled the reminder alarm.
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    @Test
    public void noNetworkShowsDialogWhoseOkCloses() {
        // A null active network makes the activity see no connection during onCreate.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        assertEquals(activity.getString(R.string.messWithoutNet), message(latest()));
        // OK on the no-network dialog must finish the activity.
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void followersWithAdStatusNotZeroShowAdAtOnceThenThanks() throws Exception {
        // Status 1 takes the branch where the ad follows the progress directly and the thanks
        // dialog comes next, with no final dialog.
        status = "{\"data\":[{\"status\":1}]}";
        MainActivity activity = launch();
        assertTrue(runProgress(activity, R.id.btn100followers).contains(activity.getString(R.string.mesProgthirdb)));
        assertEquals(activity.getString(R.string.messageThanksAppnext), message(latest()));
    }

    @Test
    public void likesWithAdStatusZeroShowFinalDialogThenAdThanksAndRating() throws Exception {
        MainActivity activity = launch();
        assertTrue(runProgress(activity, R.id.btn100Likes).contains(activity.getString(R.string.mesProgthird)));
        Dialog finalDialog = latest();
        assertEquals(activity.getString(R.string.mesDialFinLikes), message(finalDialog));
        // The final dialog's negative button starts disabled and is enabled only once 20 seconds
        // of looper time pass.
        assertFalse(((AlertDialog) finalDialog).getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        // Advances the paused looper's clock by 20 seconds, running the delayed task that enables
        // the button.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(((AlertDialog) finalDialog).getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        // Positive on the final dialog leads to the thanks dialog; positive there opens the rating
        // dialog.
        click(finalDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.messageThanksAppnext), message(latest()));
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertNotNull(find(latest().getWindow().getDecorView(), RatingBar.class));
    }

    @Test
    public void emptyUsernameOnEitherButtonShowsErrorAndStartsNothing() {
        MainActivity activity = launch();
        // Both buttons are tried on one activity; each error dialog is closed before the next
        // click so latest() sees the new one.
        for (int id : new int[] {R.id.btn100followers, R.id.btn100Likes}) {
            activity.findViewById(id).performClick();
            assertEquals(activity.getString(R.string.mesErrorDial), message(latest()));
            assertTrue(activity.findViewById(id).isEnabled());
            click(latest(), DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Test
    public void bothButtonsUsedShowLogoutWhichClearsAndRecreates() {
        // A no-op executor keeps every AsyncTask from running, so the progress never finishes and
        // only the clicks' immediate effects are checked.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        MainActivity activity = launch();
        ((EditText) activity.findViewById(R.id.etusername)).setText("maria");
        activity.findViewById(R.id.btn100followers).performClick();
        // After one button the logout button stays hidden; it appears only once both have been
        // used.
        assertEquals(View.GONE, activity.findViewById(R.id.btnLogout).getVisibility());
        activity.findViewById(R.id.btn100Likes).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.btn100followers).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn100Likes).getVisibility());
        activity.findViewById(R.id.btnLogout).performClick();
        idle();
        // Logout recreates the activity; the controller now holds the new instance, which must
        // start with an empty username and the initial buttons.
        MainActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        assertEquals("", ((EditText) recreated.findViewById(R.id.etusername)).getText().toString());
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.btn100followers).getVisibility());
        assertEquals(View.GONE, recreated.findViewById(R.id.btnLogout).getVisibility());
    }

    @Test
    public void ratingOfThreeAsksOpinionFourOpensStoreCancelDoesNothing() throws Exception {
        MainActivity activity = launch();
        // reqRev is private, so it is reached by reflection.
        Method reqRev = MainActivity.class.getDeclaredMethod("reqRev");
        reqRev.setAccessible(true);
        // Each round opens the prompt, confirms it and sets a rating: 3 must show the opinion
        // dialog, 4 must open the store page, and 0 with Cancel must start nothing and leave the
        // rating dialog as the latest.
        for (int stars : new int[] {3, 4, 0}) {
            reqRev.invoke(activity);
            click(latest(), DialogInterface.BUTTON_POSITIVE);
            Dialog rating = latest();
            find(rating.getWindow().getDecorView(), RatingBar.class).setRating(stars);
            click(rating, stars == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
            // getNextStartedActivity consumes the intent it returns, so each round sees only what
            // its own rating started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (stars == 4) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(STORE, started.getDataString());
            } else {
                assertNull(started);
                if (stars == 3) {
                    assertEquals(activity.getString(R.string.opinionMessage), message(latest()));
                } else {
                    assertSame(rating, latest());
                }
            }
        }
    }

    @Test
    public void menuOpensStorePageAndSharesTheApp() {
        MainActivity activity = launch();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.ourapps));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.comparte));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser; its extras carry the app name as subject and
        // the store link in the text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
    }

    @Test
    public void consentIsAskedOnFirstStartOnlyAndRecorded() {
        // The consent answer is kept in the StartAppSDK preferences; whether it was asked is kept
        // in MainActivity's own.
        SharedPreferences consent = app.getSharedPreferences(StartAppSDK.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences asked = app.getSharedPreferences(MainActivity.PREFS_NAME, Context.MODE_PRIVATE);
        launch();
        assertEquals(app.getString(R.string.mespolicies), message(latest()));
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the check.
        assertFalse(consent.getBoolean("pas", true));
        // Fifteen seconds later the declined answer must still stand.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertFalse(consent.getBoolean("pas", true));
        // A second launch with the question already recorded must show no new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Clearing the asked flag makes the next launch ask again, and accepting records true.
        asked.edit().clear().commit();
        launch();
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(consent.getBoolean("pas", false));

        asked.edit().clear().commit();
        consent.edit().clear().commit();
        // With both stores cleared and no answer, after 15 seconds the dialog must close by itself
        // and consent be recorded as true.
        launch();
        Dialog dialog = latest();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertTrue(consent.getBoolean("pas", false));
    }

    @Test
    public void adStatusIsFetchedAndAFailedFetchLeavesZero() throws Exception {
        // Running AsyncTask work on the calling thread makes the fetch finish before the idle that
        // delivers its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Field stateAd = MainActivity.class.getDeclaredField("stateAd");
        stateAd.setAccessible(true);
        // Status 3 must end up in the private field stateAd, checked by reflection.
        status = "{\"data\":[{\"status\":3}]}";
        MainActivity activity = launch();
        idle();
        assertEquals(1, statusRequests.get());
        assertEquals(3, stateAd.getInt(activity));
        // With the context removed no handler answers the path, so the failed fetch must leave
        // stateAd at 0.
        server.removeContext("/status.json");
        activity = launch();
        idle();
        assertEquals(0, stateAd.getInt(activity));
    }

    @Test
    public void reminderAlarmPostsNotificationThatOpensTheApp() throws Exception {
        launch();
        // The reminder alarm must lie in the future; sending its PendingIntent must lead to the
        // reminder notification.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        alarm.operation.send();
        idle();
        List<Notification> posted =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification, with the reminder text, whose tap intent opens MainActivity.
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.notiText), posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void backRunsAdHookThenCloses() {
        MainActivity activity = launch();
        // Back must finish the activity after its ad call.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
