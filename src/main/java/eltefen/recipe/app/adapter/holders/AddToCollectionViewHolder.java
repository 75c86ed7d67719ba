/*
 * Holds a row that offers adding to a collection. ButterKnife fills its three view fields, and
 * only the LinearLayout reacts to taps. A tap reports the clicked view and the holder's current
 * adapter position to the OnCollectionClickListener.
 */
package eltefen.recipe.app.adapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import eltefen.recipe.app.R;
import eltefen.recipe.app.interfaces.OnCollectionClickListener;

public class AddToCollectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    @Bind(R.id.ll_add_to_collection)
    public LinearLayout llAddToCollection;

    @Bind(R.id.iv_add)
    public ImageView ivAdd;

    @Bind(R.id.tv_collection_name)
    public TextView tvCollectionName;

    private OnCollectionClickListener listener;

    public AddToCollectionViewHolder(View itemView, OnCollectionClickListener listener) {
        super(itemView);

        // Must run before the next line, because llAddToCollection is null until binding fills it.
        ButterKnife.bind(this, itemView);
        llAddToCollection.setOnClickListener(this);

        // Stored after the click listener is registered, which is harmless because a click can
        // only arrive once the constructor has returned.
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A null listener makes taps do nothing.
        if (listener != null) {
            listener.onCollectionSelected(v, this.getAdapterPosition());
        }
    }

}
