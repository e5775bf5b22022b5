/*
 * Fetches a JSON list of apps over HTTP with Volley and hands the parsed list back to the calling
 * Context, which must implement AppListListener. SelectAllApps builds the URL from Globals and
 * queues a GET. On a reply whose status is true, it stores the privacy and account links in
 * Globals and converts the "data" array through SetAppListPropertiesFromJSONArray. A network
 * error, a false status or an exception each calls OnAppListReceived with null, and isExit passes
 * through unchanged to the listener.
 */
package aadhar.update.download.changephotoaadharcard.parser;

import aadhar.update.download.changephotoaadharcard.global.Globals;
import aadhar.update.download.changephotoaadharcard.modal.AppList;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListJSONParser {

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> lstAppList, boolean isExit);
    }

    /**
     * Set by casting the Context on each callback, so the Context passed to SelectAllApps must
     * implement AppListListener.
     */
    AppListListener objAppListListener;
    // One queue, on the application context, serves every fetch of the process.
    private static RequestQueue queue;


    /**
     * Maps each element's application_name, application_link and icon_link strings onto a new
     * AppList, in array order, and an empty array gives an empty list.
     */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray objJSONArray) {

        ArrayList<AppList> lstAppMasters = new ArrayList<AppList>();
        AppList objAppList;
        try {

            for (int i = 0; i < objJSONArray.length(); i++) {
                objAppList = new AppList();
                objAppList.setAppName(objJSONArray.getJSONObject(i).getString("application_name"));
                objAppList.setAppUrl(objJSONArray.getJSONObject(i).getString("application_link"));
                objAppList.setAppImage(objJSONArray.getJSONObject(i).getString("icon_link"));
                lstAppMasters.add(objAppList);


            }

        } catch (Exception ex) {

            // One missing key or non-object element discards the whole result, so callers get null
            // rather than a partial list.
            lstAppMasters = null;
        }

        return lstAppMasters;
    }


    public void SelectAllApps(final Context context, String strSelectAll, final boolean isExit) {
        try {
            // Created lazily on the first call and built on the application context, so the shared
            // queue does not keep the calling Activity alive.
            if(queue==null) {
                queue = Volley.newRequestQueue(context.getApplicationContext());
            }

            // With strSelectAll "list", the request goes to strURL followed by "list/" and then
            // AppId.
            String URL = Globals.strURL + strSelectAll + "/" +  Globals.AppId;

            JsonObjectRequest myReq = new JsonObjectRequest(Request.Method.GET, URL,
                    new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonRootObject) {
                            try {

                                Log.e("reponse1",jsonRootObject.toString());

                                if (jsonRootObject != null) {

                                    // The raw reply is saved under exit_json or splash_json before
                                    // status is checked, so even a status-false reply is cached.
                                    if(isExit)
                                    {
                                        Globals.setPrefString(context,"exit_json",jsonRootObject.toString());
                                    }else {
                                        Globals.setPrefString(context,"splash_json",jsonRootObject.toString());
                                    }

                                    // If status is missing, getBoolean throws and the catch below
                                    // reports null.
                                    Boolean status = jsonRootObject.getBoolean("status");
                                    if (status) {
                                        Globals.privacyPolicy =jsonRootObject.getString("privacy_link");
                                        Globals.accountLink =jsonRootObject.getString("ac_link");
                                        JSONArray objJSONArray = jsonRootObject.getJSONArray("data");

                                        if (objJSONArray != null) {
                                            objAppListListener = (AppListListener) context;
                                            objAppListListener.OnAppListReceived(SetAppListPropertiesFromJSONArray(objJSONArray), isExit);
                                        } else {
                                            objAppListListener = (AppListListener) context;
                                            objAppListListener.OnAppListReceived(null,isExit);
                                        }
                                    } else {
                                        objAppListListener = (AppListListener) context;
                                        objAppListListener.OnAppListReceived(null,isExit);
                                    }
                                } else {
                                    objAppListListener = (AppListListener) context;
                                    objAppListListener.OnAppListReceived(null,isExit);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                objAppListListener = (AppListListener) context;
                                objAppListListener.OnAppListReceived(null,isExit);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    objAppListListener = (AppListListener) context;
                    objAppListListener.OnAppListReceived(null,isExit);
                }
            });

            // The callbacks above run later, when the queue delivers the response on the main
            // thread, so this method returns before any listener call.
            queue.add(myReq);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while building or queuing the request report null at once, before this
            // method returns.
            objAppListListener = (AppListListener) context;
            objAppListListener.OnAppListReceived(null,isExit);
        }
    }
}
