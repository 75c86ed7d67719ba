/*
 * Feeds a RecyclerView a mixed shopping list with two row kinds. Type 0 rows are a category header
 * plus an ingredient, and every other type is a plain ingredient. Each item's getType picks the
 * layout, the holder class and the model class that the bind methods cast to, so types and item
 * classes must agree. The adapter is the tap and long-press callback for every holder it creates.
 * A tap toggles a per-position flag and restyles the row at once, and a long press goes to the
 * OnItemLongClick given at construction. Rows whose recipe name equals the title from
 * setSelectedRecipeTitle are drawn green with an icon.
 */
package eltefen.recipe.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import eltefen.recipe.app.R;
import eltefen.recipe.app.adapter.holders.IngredientTopViewHolder;
import eltefen.recipe.app.adapter.holders.IngredientViewHolder;
import eltefen.recipe.app.model.Ingredient;
import eltefen.recipe.app.model.IngredientTop;
import eltefen.recipe.app.model.ShoppingAdapterItem;
import eltefen.recipe.app.utility.IngredientClickCallback;
import eltefen.recipe.app.utility.IngredientLongClickCallback;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IngredientClickCallback, IngredientLongClickCallback {

    private Context context;
    /**
     * A copy of the caller's list, or an empty list for null, so later changes to the caller's
     * list are not seen here; the items themselves are shared.
     */
    private List<ShoppingAdapterItem> shoppingAdapterItems;

    /**
     * The recipe name to highlight; null or empty highlights no row.
     */
    private String selectedTitle;

    /**
     * Positions currently checked; only true entries are stored, and a missing key means
     * unchecked.
     */
    private SparseBooleanArray selectedItems;
    /**
     * Pixel sizes read once in the constructor; the int cast truncates fractional pixels.
     */
    private int marginNegative, marginDefault, marginMedium, marginLarge;

    private OnItemLongClick onItemLongClick;

    /**
     * The context is used here for resources, so it must be non-null.
     */
    public ShoppingListAdapter(Context context, List<ShoppingAdapterItem> shoppingAdapterItems, OnItemLongClick onItemLongClick) {
        this.context = context;
        this.shoppingAdapterItems = shoppingAdapterItems == null ? new ArrayList<>() : new ArrayList<>(shoppingAdapterItems);
        this.onItemLongClick = onItemLongClick;
        this.selectedItems = new SparseBooleanArray();
        marginNegative = (int) context.getResources().getDimension(R.dimen.item_margin_negative);
        marginDefault = (int) context.getResources().getDimension(R.dimen.item_margin_default);
        marginMedium = (int) context.getResources().getDimension(R.dimen.item_margin_medium);
        marginLarge = (int) context.getResources().getDimension(R.dimen.item_margin_large);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 falls through to the plain ingredient layout.
        int layoutId = viewType == 0 ?
                R.layout.item_ingredient_top : R.layout.item_ingredient;
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The adapter passes itself as both callbacks, so taps reach onIngredientSelected and long
        // presses reach onIngredientLongClick.
        return viewType == 0 ?
                new IngredientTopViewHolder(v, this, this) :
                new IngredientViewHolder(v, this, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because onCreateViewHolder chose the holder class from this same
        // type.
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            bindIngredientTop((IngredientTopViewHolder) holder, position);
        } else {
            bindIngredientDefault((IngredientViewHolder) holder, position);
        }
    }

    private void bindIngredientTop(IngredientTopViewHolder holder, int position) {
        // Selection styling is set on every bind in both directions because a recycled holder
        // still shows the previous row's background and strike-through.
        if (selectedItems.get(position, false)) {
            topSelect(holder);
        } else {
            topDeselect(holder);
        }

        holder.ivIngredientRecipe.setColorFilter(context.getResources().getColor(R.color.green_primary), PorterDuff.Mode.SRC_IN);
        highlightRecipeIngredientTop(holder, position);

        // Spacing depends on the next row, so the last row skips this block and keeps the layout
        // params its view already had.
        if (position + 1 < shoppingAdapterItems.size()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // A header followed by another header gets marginLarge bottom padding and a
            // marginNegative bottom margin; otherwise it gets even marginDefault padding and no
            // margin.
            if (getItemViewType(position + 1) == 0) {
                holder.tvIngredientName.setPadding(marginDefault, marginDefault, marginDefault, marginLarge);
                params.bottomMargin = marginNegative;
            } else {
                holder.tvIngredientName.setPadding(marginDefault, marginDefault, marginDefault, marginDefault);
                params.bottomMargin = 0;
            }

            holder.itemView.setLayoutParams(params);
        }

        bindTopData(holder, position);
    }

    private void bindIngredientDefault(IngredientViewHolder holder, int position) {
        if (selectedItems.get(position, false)) {
            defaultSelect(holder);
        } else {
            defaultDeselect(holder);
        }

        holder.ivIngredientRecipe.setColorFilter(context.getResources().getColor(R.color.green_primary), PorterDuff.Mode.SRC_IN);
        highlightRecipeIngredient(holder, position);

        if (position + 1 < shoppingAdapterItems.size()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );

            // A plain row before a header gets the same large bottom padding and negative margin;
            // before another plain row it gets marginMedium top and bottom padding and a zero
            // margin.
            if (getItemViewType(position + 1) == 0) {
                holder.tvIngredientName.setPadding(marginDefault, marginDefault, marginDefault, marginLarge);
                params.bottomMargin = marginNegative;
                holder.ivIngredientRecipe.setPadding(marginDefault, marginDefault, 0, marginDefault);
            } else {
                holder.tvIngredientName.setPadding(marginDefault, marginMedium, marginDefault, marginMedium);
                params.bottomMargin = 0;
                holder.ivIngredientRecipe.setPadding(marginDefault, marginMedium, 0, marginDefault);
            }


            holder.itemView.setLayoutParams(params);
        }

        bindDefaultData(holder, position);
    }

    private void highlightRecipeIngredientTop(IngredientTopViewHolder holder, int position) {
        // A match needs both strings non-empty and exactly equal (case-sensitive); every other
        // case resets the black text and hides the icon, undoing any earlier highlight on a
        // recycled view.
        if (!TextUtils.isEmpty(selectedTitle)
                && !TextUtils.isEmpty(shoppingAdapterItems.get(position).getRecipeName())) {
            if (selectedTitle.equals(shoppingAdapterItems.get(position).getRecipeName())) {
                holder.tvIngredientName.setTextColor(context.getResources().getColor(R.color.green_primary));
                holder.ivIngredientRecipe.setVisibility(View.VISIBLE);
            } else {
                holder.tvIngredientName.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.ivIngredientRecipe.setVisibility(View.GONE);
            }
        } else {
            holder.tvIngredientName.setTextColor(context.getResources().getColor(android.R.color.black));
            holder.ivIngredientRecipe.setVisibility(View.GONE);
        }

    }

    /**
     * Same rule as the header variant, applied to the plain row's views.
     */
    private void highlightRecipeIngredient(IngredientViewHolder holder, int position) {
        if (!TextUtils.isEmpty(selectedTitle)
                && !TextUtils.isEmpty(shoppingAdapterItems.get(position).getRecipeName())) {
            if (selectedTitle.equals(shoppingAdapterItems.get(position).getRecipeName())) {
                holder.tvIngredientName.setTextColor(context.getResources().getColor(R.color.green_primary));
                holder.ivIngredientRecipe.setVisibility(View.VISIBLE);
            } else {
                holder.tvIngredientName.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.ivIngredientRecipe.setVisibility(View.GONE);
            }
        } else {
            holder.tvIngredientName.setTextColor(context.getResources().getColor(android.R.color.black));
            holder.ivIngredientRecipe.setVisibility(View.GONE);
        }

    }

    private void bindDefaultData(IngredientViewHolder holder, int position) {
        // Throws ClassCastException if an item with a non-zero type is not an Ingredient.
        Ingredient ingredient = (Ingredient) shoppingAdapterItems.get(position);
        holder.tvIngredientName.setText(ingredient.getName());
    }

    private void bindTopData(IngredientTopViewHolder holder, int position) {
        // Items of type 0 must be IngredientTop instances.
        IngredientTop ingredientTop = (IngredientTop) shoppingAdapterItems.get(position);
        holder.tvCategoryName.setText(ingredientTop.getCategoryName());
        holder.tvIngredientName.setText(ingredientTop.getName());
    }

    @Override
    public int getItemCount() {
        return shoppingAdapterItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is read from the item on each call, and the bind methods also use it to check
        // the neighbour at position + 1.
        return shoppingAdapterItems.get(position).getType();
    }

    @Override
    public void onIngredientSelected(RecyclerView.ViewHolder holder, int position) {
        // A tap toggles: a set flag is deleted and the row is unstyled, otherwise the flag is
        // stored and the row is styled, with no rebind.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
            holder.itemView.setSelected(false);
            if (holder instanceof IngredientTopViewHolder) {
                topDeselect((IngredientTopViewHolder) holder);
            } else {
                defaultDeselect((IngredientViewHolder) holder);
            }
        } else {
            selectedItems.put(position, true);
            holder.itemView.setSelected(true);
            if (holder instanceof IngredientTopViewHolder) {
                topSelect((IngredientTopViewHolder) holder);
            } else {
                defaultSelect((IngredientViewHolder) holder);
            }
        }

    }

    private void topDeselect(IngredientTopViewHolder holderTop) {
        holderTop.vBottom.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        holderTop.rlContainer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        // AND with the inverted flag clears only the strike-through bit and keeps the other paint
        // flags.
        holderTop.tvIngredientName.setPaintFlags(holderTop.tvIngredientName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }

    /**
     * The header colours both vBottom and rlContainer, whereas plain rows colour the whole
     * itemView.
     */
    private void topSelect(IngredientTopViewHolder holderTop) {
        holderTop.vBottom.setBackgroundColor(context.getResources().getColor(R.color.unchecked_box_state));
        holderTop.rlContainer.setBackgroundColor(context.getResources().getColor(R.color.unchecked_box_state));
        holderTop.tvIngredientName.setPaintFlags(holderTop.tvIngredientName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    private void defaultDeselect(IngredientViewHolder holderDefault) {
        holderDefault.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        holderDefault.tvIngredientName.setPaintFlags(holderDefault.tvIngredientName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }

    private void defaultSelect(IngredientViewHolder holderDefault) {
        holderDefault.itemView.setBackgroundColor(context.getResources().getColor(R.color.unchecked_box_state));
        holderDefault.tvIngredientName.setPaintFlags(holderDefault.tvIngredientName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void onIngredientLongClick(int position) {
        // Forwards the position unchanged; a null listener passed to the constructor makes this
        // throw NullPointerException.
        onItemLongClick.onItemLongClick(position);
    }

    /**
     * Example: with positions {1, 3, 5} selected, deleting 3 drops key 3, keeps 1, moves 5 to 4
     * and leaves {1, 4}.
     */
    public void deleteIngredient(int position) {
        shoppingAdapterItems.remove(position);
        // Selection is keyed by position, so the flags of the rows below move up with them.
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            int key = selectedItems.keyAt(i);
            if (key != position) {
                shifted.put(key > position ? key - 1 : key, true);
            }
        }
        selectedItems = shifted;
        // Only the removed position is reported, so the holders below keep their views and styles,
        // matching the shifted flags.
        notifyItemRemoved(position);
    }

    public void setSelectedRecipeTitle(String recipeTitle) {
        this.selectedTitle = recipeTitle;
        // Rebinds every row so each one re-runs the highlight check; passing null or empty clears
        // all highlights.
        notifyDataSetChanged();
    }

    /**
     * Receives the adapter position of the long-pressed row.
     */
    public interface OnItemLongClick {
        void onItemLongClick(int position);
    }

}
