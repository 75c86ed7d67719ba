/*
 * Holds a header row: a category name, an ingredient name, a recipe icon, a background container
 * and a bottom strip. The whole itemView is wired for taps and long presses. A tap hands the
 * holder itself and its adapter position to the IngredientClickCallback, so ShoppingListAdapter
 * can restyle this row directly. A long press sends only the position to the
 * IngredientLongClickCallback. Each callback is skipped when null.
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
import eltefen.recipe.app.utility.IngredientClickCallback;
import eltefen.recipe.app.utility.IngredientLongClickCallback;

public class IngredientTopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    @Bind(R.id.tv_item_category_name)
    public TextView tvCategoryName;

    @Bind(R.id.tv_item_ingredient_name)
    public TextView tvIngredientName;

    @Bind(R.id.v_item_ingredient_bottom)
    public View vBottom;

    @Bind(R.id.iv_ingredient_recipe)
    public ImageView ivIngredientRecipe;

    @Bind(R.id.rl_bg_container)
    public RelativeLayout rlContainer;

    protected IngredientClickCallback listener;
    protected IngredientLongClickCallback callback;

    public IngredientTopViewHolder(View itemView, IngredientClickCallback listener, IngredientLongClickCallback callback) {
        super(itemView);
        // Fills the five view fields; the adapter's bind and select code reads them, so this has
        // to happen in the constructor.
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The position is read at tap time, so it reflects rows removed since this holder was
            // bound.
            listener.onIngredientSelected(this, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A null callback still lets the method return true, so the long press is consumed either
        // way.
        if (callback != null)
            callback.onIngredientLongClick(getAdapterPosition());
        // Returning true consumes the long press, so lifting the finger does not also fire onClick
        // and toggle selection.
        return true;
    }
}
