/*
 * Shows a list of collections that a recipe can be added to, marking each row as added (check
 * icon, green name) or not added (grey plus icon, default text colour). The flags live in the
 * AddToCollectionItem objects of the list the caller passes in, and that same list is kept, so the
 * caller sees every toggle. Binding and clicks both paint a row through changeItemState, whose
 * flag means "paint as not added".
 */
package eltefen.recipe.app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eltefen.recipe.app.R;
import eltefen.recipe.app.adapter.holders.AddToCollectionViewHolder;
import eltefen.recipe.app.interfaces.OnCollectionClickListener;
import eltefen.recipe.app.model.AddToCollectionItem;

import java.util.List;

public class AddCollectionAdapter extends RecyclerView.Adapter<AddToCollectionViewHolder>implements OnCollectionClickListener {

    private List<AddToCollectionItem> collectionsList;
    private Context context;
    /**
     * Original text colour of a collection name, captured once so a row can go back from green to
     * it.
     */
    private ColorStateList defaultTextColor;

    public AddCollectionAdapter(Context context, List<AddToCollectionItem> collectionsList) {
        this.context = context;
        this.collectionsList = collectionsList;
    }

    @Override
    public AddToCollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_collection_item, parent, false);
        // The adapter is handed to each holder as its click listener, so clicks come back to
        // onCollectionSelected.
        return new AddToCollectionViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(AddToCollectionViewHolder holder, int position) {
        AddToCollectionItem addToCollectionItem = collectionsList.get(position);
        holder.tvCollectionName.setText(addToCollectionItem.getName());
        // Negated because changeItemState paints "not added" when its flag is true: an item with
        // isAdded() true passes false and gets the check icon and green name.
        changeItemState(!addToCollectionItem.isAdded(), holder.ivAdd, holder.tvCollectionName);

    }

    @Override
    public int getItemCount() {
        return collectionsList.size();
    }

    // Click -> add or delete collection
    @Override
    public void onCollectionSelected(View view, int itemPosition) {
        // Relies on the row layout being a LinearLayout with the icon at child 0 and the name at
        // child 1; another layout would throw ClassCastException here.
        ImageView ivAdd = (ImageView) ((LinearLayout) view).getChildAt(0);
        TextView tvCollectionName = (TextView) ((LinearLayout) view).getChildAt(1);
        boolean isAdded = collectionsList.get(itemPosition).isAdded();
        // The old flag is passed before it is flipped, so an added item (true) is painted as not
        // added, which matches the value set on the next line.
        changeItemState(isAdded, ivAdd, tvCollectionName);
        collectionsList.get(itemPosition).setAdded(!isAdded);
    }

    /**
     * Rebinds every row from the current flags.
     */
    public void notifyAdapter() {
        notifyDataSetChanged();
    }

    private void changeItemState(boolean isAdded, ImageView ivAdd, TextView tvCollectionName) {
        // Filled on the first call, when a freshly inflated row still has the layout's colour, and
        // never replaced.
        if (defaultTextColor == null) {
            defaultTextColor = tvCollectionName.getTextColors();
        }
        if (isAdded) {
            ivAdd.setImageResource(R.drawable.ic_add_grey_24dp);
            tvCollectionName.setTextColor(defaultTextColor);
        } else {
            ivAdd.setImageResource(R.drawable.ic_done_48px);
            tvCollectionName.setTextColor(ContextCompat.getColor(context, R.color.green_primary));
        }
    }
}
