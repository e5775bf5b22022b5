/*
 * When the instance ID token refreshes, starts RegistrationIntentService unless the boolean
 * preference "token" is already set, so registration is requested only while that flag is false.
 */
package aadhar.update.download.changephotoaadharcard.gcm;

import aadhar.update.download.changephotoaadharcard.global.Globals;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    /**
     * Called when the InstanceID token is generated or updated.
     */
    @Override
    public void onTokenRefresh() {
        requestToken();
    }

    private void requestToken() {
        boolean dataResponse = Globals.getPrefBoolean(this, "token");
        if (!dataResponse) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

}
