/*
 * On any broadcast it receives, starts NotificationService with "isSend" set to true, which makes
 * that service reload the saved queue and post its first entry.
 */
package aadhar.update.download.changephotoaadharcard.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {
    Context context;
    public MyBroadcastReceiver(Context context) {
        super();
        this.context=context;
    }

    public MyBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent data) {
        Intent startServiceIntent = new Intent(context.getApplicationContext(), NotificationService.class);
        startServiceIntent.putExtra("isSend", true);
        context.startService(startServiceIntent);
    }
}
