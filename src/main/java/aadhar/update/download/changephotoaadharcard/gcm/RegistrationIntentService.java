package aadhar.update.download.changephotoaadharcard.gcm;

import aadhar.update.download.changephotoaadharcard.R;
import aadhar.update.download.changephotoaadharcard.global.Globals;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Gets this install's push token and marks it got in the "token" preference. When that fails,
 * "token" stays false, so the next refresh tries again.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            Log.i("token", token);
            Globals.setPrefBoolean(this, "token", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
