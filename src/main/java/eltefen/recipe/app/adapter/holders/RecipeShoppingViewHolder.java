package eltefen.recipe.app.adapter.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import eltefen.recipe.app.R;
import eltefen.recipe.app.utility.RecipeSelectCallback;

/**
 * Holder for a recipe thumb in the shopping list's recipe strip. A tap on the item goes to the
 * adapter's callback.
 */
public class RecipeShoppingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @Bind(R.id.iv_recipe)
    public ImageView ivRecipe;

    @Bind(R.id.rl_recipe_selection)
    public View rlRecipeSelection;

    private RecipeSelectCallback callback;

    public RecipeShoppingViewHolder(View itemView, RecipeSelectCallback callback) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            callback.onRecipeSelected(this, getAdapterPosition());
        }
    }
}
