package aadhar.update.download.changephotoaadharcard.activity;

import static org.robolectric.Shadows.shadowOf;

import aadhar.update.download.changephotoaadharcard.R;
import aadhar.update.download.changephotoaadharcard.global.Globals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import appserver.AppListServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start, run by `mvn -q test -Dtest=StartApp`: the app on Robolectric against the app-list
 * server stand-in. It opens the splash screen, prints its cards, taps one and prints what it
 * opened, then presses Back and prints the exit screen's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppListServer server = new AppListServer(new File("stubs/appserver/apps.json"), 0);
        Globals.strURL = server.url();
        System.out.println("App-list server stand-in at " + server.url());

        SplashActivity splash = AppListScreensTest.start(SplashActivity.class);
        print(splash);
        RecyclerView rvApps = splash.findViewById(R.id.rvApps);
        rvApps.getChildAt(0).performClick();
        Intent opened = shadowOf(splash).getNextStartedActivity();
        System.out.println("Tapped the first card, which opened: " + opened.getAction() + " " + opened.getDataString());

        splash.onBackPressed();
        System.out.println("Back opened: " + shadowOf(splash).getNextStartedActivity());
        print(AppListScreensTest.start(ExitActivity.class));
        server.stop();
    }

    static void print(SplashActivity screen) {
        System.out.println(screen.getClass().getSimpleName() + " shows " + screen.appLists.size() + " cards:");
        for (int i = 0; i < screen.appLists.size(); i++) {
            System.out.println("  " + AppListScreensTest.cardName(screen, i) + "  (icon " + screen.appLists.get(i).getAppImage() + ")");
        }
    }
}
