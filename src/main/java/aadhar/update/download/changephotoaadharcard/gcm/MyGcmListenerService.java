/*
 * Handles GCM messages whose "apps" field is a JSON array of app promotions. With priority "high",
 * each element becomes a GCMModel with its own increasing id and is posted at once as a separate
 * ongoing notification. With any other non-null priority, elements are appended to a static queue
 * that is persisted as Gson JSON under the preference key "GCMList". In that case only the element
 * that makes the queue one entry long is posted. NotificationService reads, trims and re-saves the
 * same list and key, and it shows the rest of the queue later.
 */
package aadhar.update.download.changephotoaadharcard.gcm;

import aadhar.update.download.changephotoaadharcard.R;
import aadhar.update.download.changephotoaadharcard.global.Globals;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

public class MyGcmListenerService extends GcmListenerService {
    /**
     * Next id for high-priority notifications. It starts at 1, apart from the id 0 that queued
     * entries use. Being static, it restarts at 1 when the process restarts.
     */
    public static int notificationCount=1;
    /**
     * Queue of non-high entries. NotificationService replaces and mutates it too, so both services
     * must save it after changing it.
     */
    public static ArrayList<GCMModel> listGcmModels=new ArrayList<>();

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A message without a priority is dropped entirely.
        String priority = data.getString("priority");
        if(priority!=null)
        {
            if(priority.equals("high"))
            {
                if(data.getString("apps")!=null && !data.getString("apps").equals("")) {
                    try {
                        // A parse error or a missing key throws, which stops the loop at that
                        // element; elements posted before it stay posted.
                        JSONArray jsonArray = new JSONArray(data.getString("apps"));
                        if(jsonArray!=null && jsonArray.length()>0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GCMModel objGcmModel = new GCMModel();
                                objGcmModel.setMessage(jsonArray.getJSONObject(i).getString("message"));
                                // The banner is built by prefixing a fixed base path to
                                // banner_url, while icon_url is used as a complete URL.
                                objGcmModel.setBanner("http://apps.example/images/" + jsonArray.getJSONObject(i).getString("banner_url"));
                                objGcmModel.setIcon(jsonArray.getJSONObject(i).getString("icon_url"));
                                objGcmModel.setPlaylink(jsonArray.getJSONObject(i).getString("play_link"));
                                objGcmModel.setAppname(jsonArray.getJSONObject(i).getString("app_name"));
                                // Example: a first high message with three elements gets ids 1, 2
                                // and 3, and the next one starts at 4. The id serves as both
                                // notification id and request code, so each notification stays
                                // separate and opens its own play link.
                                objGcmModel.setPriority(notificationCount++);
                                sendNotificationLow(objGcmModel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {
                if(data.getString("apps")!=null && !data.getString("apps").equals("")) {
                    try {
                        JSONArray jsonArray = new JSONArray(data.getString("apps"));
                        if(jsonArray!=null && jsonArray.length()>0) {
                            // After a process restart the static list is empty, so the saved
                            // queue is read back before it is appended to and saved again.
                            String json = Globals.getPrefString(this, "GCMList");
                            if(listGcmModels.isEmpty() && json!=null) {
                                listGcmModels.addAll(Arrays.asList(new Gson().fromJson(json, GCMModel[].class)));
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GCMModel objGcmModel = new GCMModel();
                                objGcmModel.setMessage(jsonArray.getJSONObject(i).getString("message"));
                                objGcmModel.setBanner("http://apps.example/images/" + jsonArray.getJSONObject(i).getString("banner_url"));
                                objGcmModel.setIcon(jsonArray.getJSONObject(i).getString("icon_url"));
                                objGcmModel.setPlaylink(jsonArray.getJSONObject(i).getString("play_link"));
                                objGcmModel.setAppname(jsonArray.getJSONObject(i).getString("app_name"));
                                // Every element of one message shares the bundle's militime.
                                // NotificationService parses it as a delay in milliseconds before
                                // showing the next queued entry.
                                objGcmModel.setMilitime(data.getString("militime"));
                                // Priority 0 marks a queued entry: it uses notification id 0 and
                                // sends taps to NotificationService's queue path.
                                objGcmModel.setPriority(0);
                                listGcmModels.add(objGcmModel);
                                // The queue is saved after every element, so the stored copy still
                                // matches the list if a later element fails to parse.
                                saveList();
                                // Example: with an empty queue and two elements, the first brings
                                // the size to 1 and is posted, and the second brings it to 2 and
                                // is not. When the queue already has entries, nothing is posted
                                // and the current head stays shown.
                                if(listGcmModels.size()==1) {
                                    sendNotificationLow(objGcmModel);
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Log.e("size 3", " " + listGcmModels.size());
            }
        }
    }

    /**
     * Serialises the whole list and overwrites the stored value.
     */
    private void saveList() {
        Gson gson = new Gson();
        String string = gson.toJson(listGcmModels);
        Globals.setPrefString(this, "GCMList", string);
    }

    /**
     * Builds a custom notification with the downloaded icon, app name and message. A tap starts
     * NotificationService carrying this entry's priority and play link. The notification is
     * ongoing and not auto-cancelled, so it stays until NotificationService cancels its id.
     */
    private void sendNotificationLow(GCMModel objGcmModel) {

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification);


        // The download runs synchronously on this service's thread; a failed fetch gives a null
        // bitmap.
        contentView.setImageViewBitmap(R.id.ivAppImage, getBitmapFromURL(objGcmModel.getIcon()));
        contentView.setTextViewText(R.id.txtAppName, objGcmModel.getAppname());
        contentView.setTextViewText(R.id.txtAppDescription, objGcmModel.getMessage());

        Intent notificationIntent = new Intent(this, NotificationService.class);
        notificationIntent.putExtra("priority", objGcmModel.getPriority());
        notificationIntent.putExtra("playlink",objGcmModel.getPlaylink());
        // Using the priority as request code keeps each notification's PendingIntent distinct.
        // Intents that differ only in extras would otherwise resolve to the same PendingIntent.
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

        // Posting again with the same id replaces that notification instead of adding a new one.
        notificationManager.notify(objGcmModel.getPriority() /* ID of notification */, notificationBuilder.build());
    }



    /**
     * Returns the decoded bitmap, or null on any IOException, including a malformed URL.
     * decodeStream also yields null when the data is not an image.
     */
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
