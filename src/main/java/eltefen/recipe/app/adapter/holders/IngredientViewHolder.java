/*
 * Holds a plain ingredient row with a name and a recipe icon. The whole itemView takes taps and
 * long presses. A tap passes the holder and its current adapter position to the
 * IngredientClickCallback, which can restyle this row in place. A long press passes just the
 * position to the IngredientLongClickCallback. A null callback makes the matching gesture do
 * nothing beyond the default.
 */
package eltefen.recipe.app.adapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import eltefen.recipe.app.R;
import eltefen.recipe.app.utility.IngredientClickCallback;
import eltefen.recipe.app.utility.IngredientLongClickCallback;

public class IngredientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    @Bind(R.id.tv_item_ingredient_name)
    public TextView tvIngredientName;

    @Bind(R.id.iv_ingredient_recipe)
    public ImageView ivIngredientRecipe;

    protected IngredientClickCallback listener;
    protected IngredientLongClickCallback callback;

    public IngredientViewHolder(View itemView, IngredientClickCallback listener, IngredientLongClickCallback callback) {
        super(itemView);
        // Must run before the adapter touches tvIngredientName or ivIngredientRecipe, because both
        // stay null until bound.
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Passing this holder lets the callback restyle the row without the adapter rebinding
            // it.
            listener.onIngredientSelected(this, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // getAdapterPosition is read at press time; the callback receives whatever value it
        // returns.
        if (callback != null)
            callback.onIngredientLongClick(getAdapterPosition());
        // Returning true consumes the long press, so the following release delivers no onClick.
        return true;
    }
}
