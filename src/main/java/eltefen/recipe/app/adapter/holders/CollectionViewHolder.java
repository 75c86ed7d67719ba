/*
 * Holds one collection row with an image, a name, a recipe count and a clickable container. After
 * ButterKnife fills the fields, taps on the RelativeLayout go to the OnCollectionClickListener
 * together with the clicked view and the adapter position.
 */
package eltefen.recipe.app.adapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import eltefen.recipe.app.R;
import eltefen.recipe.app.interfaces.OnCollectionClickListener;

public class CollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @Bind(R.id.iv_collection)
    public ImageView ivCollection;

    @Bind(R.id.tv_collection_name)
    public TextView tvCollectionName;

    @Bind(R.id.rl_collection)
    public RelativeLayout rlCollection;

    @Bind(R.id.tv_recipes_count)
    public TextView tvRecipesCount;

    private OnCollectionClickListener listener;

    public CollectionViewHolder(View itemView, OnCollectionClickListener listener) {
        super(itemView);
        this.listener = listener;

        ButterKnife.bind(this, itemView);
        // Only rlCollection is clickable, not the whole itemView; this needs the binding above to
        // have set the field.
        rlCollection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no null check here, so a holder built with a null listener throws
        // NullPointerException when tapped.
        listener.onCollectionSelected(v, this.getAdapterPosition());
    }
}
