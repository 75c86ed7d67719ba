package eltefen.recipe.app.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import eltefen.recipe.app.R;
import eltefen.recipe.app.util.App;
import eltefen.recipe.app.util.Snap;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per Snap: its text above a horizontal list of its apps (image, title and website).
 */
public class SnapAdapter extends RecyclerView.Adapter<SnapAdapter.SnapViewHolder> {

    private final List<Snap> mSnaps = new ArrayList<>();

    public void addSnap(Snap snap) {
        mSnaps.add(snap);
        notifyItemInserted(mSnaps.size() - 1);
    }

    @Override
    public SnapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.snap_item, parent, false);
        return new SnapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SnapViewHolder holder, int position) {
        Snap snap = mSnaps.get(position);
        holder.textView.setText(snap.getText());
        holder.recyclerView.setAdapter(new AppAdapter(snap.getApps()));
    }

    @Override
    public int getItemCount() {
        return mSnaps.size();
    }

    static class SnapViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        final RecyclerView recyclerView;

        SnapViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.snap_text);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.snap_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
        }
    }

    private static class AppAdapter extends RecyclerView.Adapter<AppViewHolder> {
        private final List<App> mApps;

        AppAdapter(List<App> apps) {
            mApps = apps;
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.snap_app_item, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            App app = mApps.get(position);
            holder.titleTextView.setText(app.getTitle());
            holder.websiteTextView.setText(app.getWebsite());
            ImageLoader.getInstance().displayImage(app.getImageUrl(), holder.imageView);
        }

        @Override
        public int getItemCount() {
            return mApps != null ? mApps.size() : 0;
        }
    }

    private static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleTextView;
        final TextView websiteTextView;

        AppViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.snap_app_image);
            titleTextView = (TextView) itemView.findViewById(R.id.snap_app_title);
            websiteTextView = (TextView) itemView.findViewById(R.id.snap_app_website);
        }
    }
}
