/*
 * Shows a list of AppList entries in a RecyclerView, one row per entry with the app's name and a
 * centre-cropped image that Glide loads, using the launcher icon as a placeholder until the image
 * arrives. Tapping a row's card opens that entry's URL with an ACTION_VIEW intent. If no activity
 * can handle the intent, a long toast is shown instead. The list passed to the constructor is kept
 * by reference and read on every bind, count and click.
 */
package aadhar.update.download.changephotoaadharcard.adapter;

import aadhar.update.download.changephotoaadharcard.R;
import aadhar.update.download.changephotoaadharcard.modal.AppList;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppListAdapterSplash   extends  RecyclerView.Adapter<AppListAdapterSplash.AppListViewHolder>{
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Each onCreateViewHolder call overwrites this field, so it only ever holds the most recently
     * inflated row.
     */
    View view;
    /**
     * The constructor replaces this initial empty list with the caller's list.
     */
    ArrayList<AppList> appLists = new ArrayList<>();

    public AppListAdapterSplash(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
        layoutInflater =LayoutInflater.from(context);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent lets the row's layout params resolve, while attachToRoot false leaves
        // attaching the row to RecyclerView.
        view= layoutInflater.inflate(R.layout.list_appstore_main,parent,false);
        return new AppListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, final int position) {
        // set the data in items
        holder.txtAppName.setText(appLists.get(position).getAppName());
        Glide.with(context).load(appLists.get(position).getAppImage()).asBitmap().centerCrop()
                .placeholder(R.mipmap.ic_launcher).into(holder.ivApp);
    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {
        TextView txtAppName;
        ImageView ivApp;
        CardView card_view;
        LinearLayout cvApp;
        public AppListViewHolder(View itemView) {
            super(itemView);
            txtAppName = (TextView) itemView.findViewById(R.id.txtName);
            ivApp = (ImageView) itemView.findViewById(R.id.imgLogo);
            // The listener is attached once per holder and survives rebinding, so it looks up the
            // row at click time instead of capturing a bound position.
            card_view=(CardView)itemView.findViewById(R.id.card_view);

            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // open the app's store link
                    try {
                        context.startActivity(
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
