package aadhar.update.download.changephotoaadharcard.activity;

import aadhar.update.download.changephotoaadharcard.R;
import aadhar.update.download.changephotoaadharcard.adapter.AppListAdapterSplash;
import aadhar.update.download.changephotoaadharcard.modal.AppList;
import aadhar.update.download.changephotoaadharcard.parser.AppListJSONParser;
import aadhar.update.download.changephotoaadharcard.receiver.NetworkChangeReceiver;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The launcher: shows the server's "splash" list as cards. The list is loaded whenever a
 * connectivity broadcast finds the network up; Android sends the sticky one as the receiver is
 * registered. Back opens the exit screen.
 */
public class SplashActivity extends Activity implements AppListJSONParser.AppListListener {
    /** true on ExitActivity, which shows the "exit" list instead. */
    boolean isExit;
    ArrayList<AppList> appLists = new ArrayList<>();
    AppListAdapterSplash adapter;
    NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        RecyclerView rvApps = (RecyclerView) findViewById(R.id.rvApps);
        rvApps.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppListAdapterSplash(this, appLists);
        rvApps.setAdapter(adapter);
        networkChangeReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(networkChangeReceiver);
        super.onDestroy();
    }

    /** Loads the list when the active network is connected; does nothing when it is not. */
    public void setNetworkdetail() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new AppListJSONParser().SelectAllApps(this, isExit ? "exit" : "splash", isExit);
        }
    }

    /** A null list, from any failure, leaves no cards. */
    @Override
    public void OnAppListReceived(ArrayList<AppList> lstAppList, boolean isExit) {
        appLists.clear();
        if (lstAppList != null) {
            appLists.addAll(lstAppList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (isExit) {
            super.onBackPressed();
        } else {
            startActivity(new Intent(this, ExitActivity.class));
            finish();
        }
    }
}
