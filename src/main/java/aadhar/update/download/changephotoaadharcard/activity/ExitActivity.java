package aadhar.update.download.changephotoaadharcard.activity;

/**
 * The exit screen, opened by Back on the splash screen: the same cards, from the "exit" list.
 * Back here closes the app.
 */
public class ExitActivity extends SplashActivity {
    {
        isExit = true;
    }
}
