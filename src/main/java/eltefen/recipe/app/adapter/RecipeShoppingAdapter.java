/*
 * Shows recipes in a grid for the shopping screen and lets the user select at most one recipe at a
 * time. Selection is held as the selected RecipeShopping item and its position, and it is matched
 * by recipe title when rows are bound. Each change is reported to ShoppingFragment through
 * setSelectedTitle. Image size comes from the measured width of a thumbnail after layout, stored
 * in one field shared by all rows.
 */
package eltefen.recipe.app.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import eltefen.recipe.app.R;
import eltefen.recipe.app.adapter.holders.RecipeShoppingViewHolder;
import eltefen.recipe.app.fragment.ShoppingFragment;
import eltefen.recipe.app.model.RecipeShopping;
import eltefen.recipe.app.utility.ImageUtils;
import eltefen.recipe.app.utility.RecipeSelectCallback;

import java.util.ArrayList;
import java.util.List;

public class RecipeShoppingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RecipeSelectCallback {

    private List<RecipeShopping> recipeItems;
    private ShoppingFragment fragment;

    private RecipeShopping selectedItem;
    private int selectedPosition;

    private int thumbSize;

    public RecipeShoppingAdapter(ShoppingFragment fragment, List<RecipeShopping> items) {
        this.fragment = fragment;
        // Works on its own copy of the list, and a null list gives an empty grid.
        this.recipeItems = items != null ? new ArrayList<>(items) : new ArrayList<>();
        // -1 means nothing is selected.
        selectedPosition = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe_shopping, parent, false);
        RecipeShoppingViewHolder holder = new RecipeShoppingViewHolder(view, this);
        // The size is measured only after layout, so the first rows bound after creation use
        // thumbSize at its default of 0 or a width measured earlier.
        calcItemSize(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecipe(((RecipeShoppingViewHolder) holder), position);
    }

    private void bindRecipe(RecipeShoppingViewHolder holder, int position) {
        // Matching by title rather than position means every row whose title equals the selected
        // one shows the overlay.
        if (selectedItem != null && selectedItem.getRecipeTitle().equals(recipeItems.get(position).getRecipeTitle())) {
            itemSelect(holder);
        } else {
            itemDeselect(holder);
        }
        bindData(holder, position);
    }

    private void bindData(RecipeShoppingViewHolder holder, int position) {
        // thumbSize is the last measured thumbnail width from calcItemSize, shared by all rows.
        ImageUtils.setImage(recipeItems.get(position).getImageUrl(), holder.ivRecipe, thumbSize);
    }

    @Override
    public int getItemCount() {
        return recipeItems.size();
    }

    // Calc size of item in grid to set image size properly.
    private void calcItemSize(final RecipeShoppingViewHolder holder) {
        ViewTreeObserver vto = holder.ivRecipe.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Removes itself after the first layout so the width is recorded once
                            // per holder. The method name differs below API 16.
                            holder.ivRecipe.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            holder.ivRecipe.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        thumbSize = holder.ivRecipe.getMeasuredWidth();
                    }
                });
    }

    // Hide selection overlay for item
    private void itemDeselect(RecipeShoppingViewHolder holder) {
        holder.rlRecipeSelection.setVisibility(View.GONE);
    }

    // Show selection overlay for item
    private void itemSelect(RecipeShoppingViewHolder holder) {
        holder.rlRecipeSelection.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecipeSelected(RecipeShoppingViewHolder holder, int position) {
        // Kept so the previously selected row can be rebound after the selection changes.
        int oldPosition = selectedPosition;
        // Tapping the selected recipe again clears the selection and sends empty title and
        // servings to the fragment. Tapping another recipe selects it instead.
        if (selectedItem != null && selectedItem.getRecipeTitle().equals(recipeItems.get(position).getRecipeTitle())) {
            selectedItem = null;
            selectedPosition = -1;
            holder.itemView.setSelected(false);
            fragment.setSelectedTitle("", "");
            itemDeselect(holder);
        } else {
            selectedItem = recipeItems.get(position);
            selectedPosition = position;
            holder.itemView.setSelected(true);
            fragment.setSelectedTitle(recipeItems.get(position).getRecipeTitle(), recipeItems.get(position).getServings());
            itemSelect(holder);
        }
        // Rebinds the old row so bindRecipe hides its overlay. Example: with row 5 selected,
        // tapping row 2 shows row 2's overlay directly, then row 5 is rebound, its title differs,
        // and its overlay is hidden. When the same row is tapped to deselect it, oldPosition
        // equals position and that row is rebound.
        notifyItemChanged(oldPosition);
    }
}
