package eltefen.recipe.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.ImageLoader;

import eltefen.recipe.app.R;
import eltefen.recipe.app.adapter.holders.CollectionViewHolder;
import eltefen.recipe.app.interfaces.OnCollectionClickListener;
import eltefen.recipe.app.interfaces.OnCollectionSelected;
import eltefen.recipe.app.model.CollectionItem;
import eltefen.recipe.app.utility.CollectionImageChooser;

import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionViewHolder> implements OnCollectionClickListener {

    private List<CollectionItem> collectionItems;
    private ImageLoader imageLoader;
    private OnCollectionSelected listener;

    public CollectionAdapter(List<CollectionItem> collectionItems, ImageLoader imageLoader, OnCollectionSelected listener) {
        this.collectionItems = collectionItems;
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_item, parent, false);
        // The adapter acts as each holder's click listener; onCollectionSelected below forwards
        // the click.
        return new CollectionViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, int position) {
        CollectionItem collectionItem = collectionItems.get(position);
        holder.tvCollectionName.setText(collectionItem.getName());
        holder.tvRecipesCount.setText(String.valueOf(collectionItem.getRecipesCount()));
        imageLoader.displayImage("drawable://" + new CollectionImageChooser().getIconId(collectionItem.getName().toLowerCase()), holder.ivCollection);
        // Runs on every bind, so rows that scroll back into view animate again.
        setAnimation(holder.rlCollection);
    }

    @Override
    public int getItemCount() {
        return collectionItems.size();
    }

    @Override
    public void onCollectionSelected(View view, int itemPosition) {
        // Forwards the clicked view and adapter position unchanged.
        listener.onCollectionSelected(view, itemPosition);
    }

    private void setAnimation(View view) {
        // The row starts at 90% size and the view animator grows it to full size over 300 ms,
        // slowing down toward the end.
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        view.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator());
    }
}
