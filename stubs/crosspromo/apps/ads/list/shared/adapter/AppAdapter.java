/*
 * Cross-promotion ad list stand-in (no registry serves the library): lists the promoted apps by
 * name; their logos are not fetched.
 */
package crosspromo.apps.ads.list.shared.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import crosspromo.apps.ads.list.shared.model.AppItem;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.Holder> {
    private final Context context;
    private final List<AppItem> apps = new ArrayList<>();

    /**
     * The flag is the library caller's layout choice; this stand-in has one layout and keeps it
     * only for the signature.
     */
    public AppAdapter(Context context, boolean flag) {
        this.context = context;
    }

    public void setApps(List<AppItem> apps) {
        this.apps.clear();
        this.apps.addAll(apps);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setPadding(8, 16, 8, 16);
        return new Holder(textView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(apps.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
