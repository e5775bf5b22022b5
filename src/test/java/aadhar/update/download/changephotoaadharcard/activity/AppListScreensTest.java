/*
 * Robolectric tests of the splash and exit screens against a local app-list server that answers
 * from stubs/appserver/apps.json. setUp points the static Globals.strURL at it and tearDown
 * restores Globals.AppId, so changed statics don't reach later tests. start sends the sticky
 * connectivity broadcast, builds the screen and waits through await, which pumps the main looper,
 * until cards arrive. cardName lays the list out to read a card's text, and reload waits for the
 * adapter's next change notification.
 */
package aadhar.update.download.changephotoaadharcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aadhar.update.download.changephotoaadharcard.R;
import aadhar.update.download.changephotoaadharcard.global.Globals;
import aadhar.update.download.changephotoaadharcard.parser.AppListJSONParser;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import appserver.AppListServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppListScreensTest {
    AppListServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 gives each test a free port, so a server left over from another test can't clash.
        server = new AppListServer(new File("stubs/appserver/apps.json"), 0);
        Globals.strURL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        Globals.AppId = APP_ID;
    }

    static final String APP_ID = Globals.AppId;

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of running queued main-looper work and sleeping 10 ms, about 5 s in
        // all, so work on other threads can land; the final assertion then fails instead of
        // hanging.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the screen the way Android does: the connectivity broadcast is sticky. */
    static SplashActivity start(Class<? extends SplashActivity> screen) throws InterruptedException {
        // Sent before setup(), so the receiver that onCreate registers is handed this sticky
        // intent at once and the first load starts without a real network change.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SplashActivity activity = Robolectric.buildActivity(screen).setup().get();
        await(() -> activity.appLists.size() > 0);
        return activity;
    }

    static String cardName(SplashActivity activity, int position) {
        RecyclerView rvApps = activity.findViewById(R.id.rvApps);
        // Measuring and laying out in a 1080x1920 box makes the RecyclerView create its child
        // views; without it getChildAt returns null. Child index equals list position here because
        // nothing is scrolled.
        rvApps.measure(0, 0);
        rvApps.layout(0, 0, 1080, 1920);
        return ((TextView) rvApps.getChildAt(position).findViewById(R.id.txtName)).getText().toString();
    }

    /** Sends a connectivity change to the screen and waits until its list has answered. */
    static void reload(SplashActivity activity) throws InterruptedException {
        // An array, because the anonymous observer can only capture effectively final locals.
        boolean[] answered = {false};
        // Registered before the broadcast so the change can't be missed; OnAppListReceived
        // notifies even for a null list, so a failed load also ends the wait.
        activity.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> answered[0]);
    }

    @Test
    public void splashShowsTheSplashList() throws Exception {
        SplashActivity activity = start(SplashActivity.class);
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals("PAN Card Status", cardName(activity, 0));
        assertEquals("Voter ID Search", cardName(activity, 1));
        // The reply is expected in preferences under the list name plus "_json".
        assertTrue(Globals.getPrefString(activity, "splash_json").contains("Voter ID Search"));
        // Glide shows ic_launcher until the server's icon is there
        ImageView icon = ((RecyclerView) activity.findViewById(R.id.rvApps)).getChildAt(0).findViewById(R.id.imgLogo);
        // Passes once the image view's bitmap no longer comes from ic_launcher, meaning the icon
        // from the server's /icons path arrived.
        await(() -> shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId() != R.mipmap.ic_launcher);
    }

    @Test
    public void tapOpensTheCardsLinkOrToasts() throws Exception {
        SplashActivity activity = start(SplashActivity.class);
        cardName(activity, 0);
        RecyclerView rvApps = activity.findViewById(R.id.rvApps);
        rvApps.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=example.voter.search", opened.getDataString());

        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, so tapping card 0 is expected to show a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rvApps.getChildAt(0).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOpensTheExitScreenWithTheExitList() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        splash.onBackPressed();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // getNextStartedActivity only records the intent, so the exit screen is started
        // separately.
        SplashActivity exit = start(ExitActivity.class);
        assertEquals(1, exit.adapter.getItemCount());
        assertEquals("Ration Card List", cardName(exit, 0));
        assertTrue(Globals.getPrefString(exit, "exit_json").contains("Ration Card List"));
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }

    @Test
    public void connectivityChangeLoadsOnlyWhenConnected() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling, waiting 200 ms and idling again gives any load a chance to finish before
        // asserting nothing was saved or shown.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Globals.getPrefString(activity, "splash_json"));
        assertEquals(0, activity.adapter.getItemCount());

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        // With the network back, a fresh broadcast loads the two splash cards.
        reload(activity);
        assertEquals(2, activity.adapter.getItemCount());
    }

    @Test
    public void failedListsLeaveNoCards() throws Exception {
        SplashActivity activity = start(SplashActivity.class);
        // An app id absent from apps.json gets {"status":false}: no cards, yet that reply is still
        // saved.
        Globals.AppId = "unknown.app";
        reload(activity);
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals("{\"status\":false}", Globals.getPrefString(activity, "splash_json"));

        Globals.AppId = APP_ID;
        // With the server stopped the request fails, and the list still ends empty.
        server.stop();
        reload(activity);
        assertEquals(0, activity.adapter.getItemCount());

        AppListJSONParser parser = new AppListJSONParser();
        // An entry holding only application_name and icon_link makes the whole result null, while
        // an empty array gives an empty list.
        assertNull(parser.SetAppListPropertiesFromJSONArray(new JSONArray("[{\"application_name\":\"A\",\"icon_link\":\"i\"}]")));
        assertEquals(0, parser.SetAppListPropertiesFromJSONArray(new JSONArray()).size());
    }
}
