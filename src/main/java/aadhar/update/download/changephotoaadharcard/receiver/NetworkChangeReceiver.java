/*
 * Passes connectivity broadcasts on to the screen that created the receiver, by calling that
 * screen's setNetworkdetail.
 */
package aadhar.update.download.changephotoaadharcard.receiver;

import aadhar.update.download.changephotoaadharcard.activity.ExitActivity;
import aadhar.update.download.changephotoaadharcard.activity.SplashActivity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    Context context;

    /**
     * The context stored here decides which screen gets told of a change.
     */
    public NetworkChangeReceiver(Context context) {
        this.context = context;
    }

    //Run time default constructor
    public NetworkChangeReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // With the no-argument constructor this.context stays null, both instanceof checks fail
        // and the broadcast is ignored.
        if(this.context instanceof SplashActivity){
            ((SplashActivity)this.context).setNetworkdetail();
        }else if(this.context instanceof ExitActivity){
            ((ExitActivity)this.context).setNetworkdetail();
        }

    }
}
