/*
 * An IntentService that drives the queue of non-high promotions saved under "GCMList". With
 * "isSend" true, it reloads the queue and posts the head as notification 0. A tap on notification
 * 0 opens the head's play link, removes the head and saves the queue. It then schedules an alarm
 * for the next entry or clears the notification. A tap on a high-priority notification cancels
 * that id and opens the link from its extras. The shared state is MyGcmListenerService's static
 * list, which is reloaded from preferences before each use.
 */
package aadhar.update.download.changephotoaadharcard.gcm;

import aadhar.update.download.changephotoaadharcard.R;
import aadhar.update.download.changephotoaadharcard.global.Globals;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class NotificationService extends  IntentService {
    private AlarmManager manager;
    private MyBroadcastReceiver myBroadcastReceiver;

    public NotificationService() {
        super("NotificationService");
    }
    /**
     * Sets a one-shot RTC_WAKEUP alarm militime milliseconds from now that sends the custom action
     * broadcast; for example, 60000 fires a minute later. Request code 0 and flags 0 make every
     * call reuse the same PendingIntent, so a new call replaces any pending alarm.
     */
    public void SetAlarm(long militime)
    {
        myBroadcastReceiver = new MyBroadcastReceiver(this);
        Intent intent = new Intent("aadhar.update.download.changephotoaadharcard.alarm.ACTION");
        PendingIntent pintent = PendingIntent.getBroadcast(this, 0, intent, 0);
        manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Log.e("size 6", "setAlarm");
        manager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + militime, pintent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        if(intent!=null) {
            if (intent.getBooleanExtra("isSend", false)) {
                    // Reloading first means the posted head reflects the saved queue even after a
                    // process restart.
                    getGCMList();
                    if(MyGcmListenerService.listGcmModels!=null && MyGcmListenerService.listGcmModels.size()>0)
                    {
                        // Posted through sendNotification, so it uses id 0 and an intent with no
                        // extras.
                        sendNotification(MyGcmListenerService.listGcmModels.get(0));
                    }

                stopSelf();
            }
            else
            {
                // Defaults to 0, so taps on notifications built by sendNotification, which carry
                // no extras, also take the queue path.
                int priority = intent.getIntExtra("priority", 0);
                Log.e("priority", " " + priority);
                Log.e("priority1", " " + intent.getStringExtra("playlink"));
                if (priority == 0) {
                    getGCMList();
                    Log.e("size 5", " " + MyGcmListenerService.listGcmModels.size());
                    if(MyGcmListenerService.listGcmModels.size()>0) {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(MyGcmListenerService.listGcmModels.get(0).getPlaylink()));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // without set flag activity can not be started
                        startActivity(i);

                        // The head is removed only after its link is launched, and the queue is
                        // saved at once so MyGcmListenerService sees the shorter queue.
                        MyGcmListenerService.listGcmModels.remove(0);
                        saveList();
                        cancelNotification(priority);
                        Log.e("size 1", " " + MyGcmListenerService.listGcmModels.size());
                        if(MyGcmListenerService.listGcmModels.size()>0)
                        {


                            // The next entry is not shown now. It appears only when the alarm's
                            // broadcast restarts this service with "isSend".
                            SetAlarm(Long.parseLong(MyGcmListenerService.listGcmModels.get(0).getMilitime()));
                            stopSelf();
                        }
                        else
                        {
                            cancelNotification(0);
                            stopSelf();
                        }
                    }else
                    {
                        // An empty queue just clears the queued notification.
                        cancelNotification(0);
                        stopSelf();
                    }
                } else {
                    // This path leaves the queue untouched and only dismisses the tapped
                    // high-priority notification.
                    cancelNotification(priority);
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(intent.getStringExtra("playlink")));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // without set flag activity can not be started
                    startActivity(i);


                }
            }
        }else
        {
            stopSelf();
        }

    }

    /**
     * Replaces the static list with a fresh copy parsed from preferences. When nothing is stored,
     * the existing list is left unchanged.
     */
    private  void  getGCMList()
    {
        Gson gson = new Gson();
        String json = Globals.getPrefString(this, "GCMList");

        if (json != null) {
            MyGcmListenerService.listGcmModels=new ArrayList<>();
            GCMModel[] objItemMaster = gson.fromJson(json, GCMModel[].class);
            List<GCMModel> lstItemMaster = Arrays.asList(objItemMaster);
            MyGcmListenerService.listGcmModels.addAll(lstItemMaster);
        }
    }
    private void saveList() {
        Gson gson = new Gson();
        String string = gson.toJson(MyGcmListenerService.listGcmModels);
        Globals.setPrefString(this, "GCMList", string);
    }

    /**
     * Builds the same layout as MyGcmListenerService's notification, but with the fixed id 0 and
     * an intent without extras. A tap therefore always returns to the queue path.
     */
    private void sendNotification(GCMModel objGcmModel) {

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);


        contentView.setImageViewBitmap(R.id.ivAppImage, getBitmapFromURL(objGcmModel.getIcon()));
        contentView.setTextViewText(R.id.txtAppName, objGcmModel.getAppname());
        contentView.setTextViewText(R.id.txtAppDescription, objGcmModel.getMessage());

        Intent notificationIntent = new Intent(this, NotificationService.class);

        PendingIntent pendingIntent = PendingIntent.getService(this, objGcmModel.getPriority() /* Request code */, notificationIntent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_bell_1)
                .setTicker(getString(R.string.app_name))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContent(contentView);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        notificationManager.notify(0/* ID of notification */, notificationBuilder.build());
    }
    /**
     * The argument is used as the notification id to cancel.
     */
    public void cancelNotification(int priority) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(priority);
    }
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap=null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
