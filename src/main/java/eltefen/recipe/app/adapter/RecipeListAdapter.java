package eltefen.recipe.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import eltefen.recipe.app.R;
import eltefen.recipe.app.model.Recipe;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipe list's rows: image, title, website and a like button. A tap on the like reports the
 * like view itself, a tap anywhere else the row view. The like shows the recipe's favorite flag.
 */
public class RecipeListAdapter extends RecyclerView.Adapter<RecipeListAdapter.RecipeViewHolder> {
    private static final int ACTION_OPEN = 0;
    private static final int ACTION_LIKE = 1;
    private static final int ANIMATION_DURATION = 300;
    private static final int ANIMATION_DELAY = 60;

    private List<Recipe> mRecipeList;
    private OnItemClickListener mListener;
    private int mGridSpanCount;
    private final Context mContext;
    private boolean mAnimationEnabled = true;
    private int mLastAnimatedPosition = -1;
    private final List<RecipeViewHolder> mViewHolders = new ArrayList<>();

    public RecipeListAdapter(List<Recipe> recipeList, OnItemClickListener listener, int gridSpanCount,
                             Context context) {
        mRecipeList = recipeList;
        mListener = listener;
        mGridSpanCount = gridSpanCount;
        mContext = context;
    }

    public void refill(List<Recipe> recipeList, OnItemClickListener listener, int gridSpanCount) {
        mRecipeList = recipeList;
        mListener = listener;
        mGridSpanCount = gridSpanCount;
        notifyDataSetChanged();
    }

    /**
     * Rows shown for the first time fade in while animation is enabled.
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        mAnimationEnabled = animationEnabled;
    }

    /**
     * Ends any running row animation, leaving the rows fully shown.
     */
    public void stop() {
        for (RecipeViewHolder holder : mViewHolders) {
            holder.itemView.animate().cancel();
            holder.itemView.setAlpha(1.0f);
        }
    }

    @Override
    public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recipe_list_item, parent, false);
        RecipeViewHolder holder = new RecipeViewHolder(view);
        mViewHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecipeViewHolder holder, int position) {
        Recipe recipe = mRecipeList.get(position);
        holder.titleTextView.setText(recipe.getTitle());
        holder.websiteTextView.setText(recipe.getWebsite());
        ImageLoader.getInstance().displayImage(recipe.getImageUrl(), holder.imageView);
        holder.likeImageView.setImageDrawable(ContextCompat.getDrawable(mContext,
                recipe.isFavorite() ? R.drawable.ic_menu_favorite_checked : R.drawable.ic_menu_favorite_unchecked));

        holder.itemView.animate().cancel();
        holder.itemView.setAlpha(1.0f);
        if (mAnimationEnabled && position > mLastAnimatedPosition) {
            // Rows of one grid line start one after another.
            int column = position % Math.max(1, mGridSpanCount);
            holder.itemView.setAlpha(0.0f);
            holder.itemView.animate().alpha(1.0f).setDuration(ANIMATION_DURATION)
                    .setStartDelay(column * ANIMATION_DELAY).start();
            mLastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return mRecipeList != null ? mRecipeList.size() : 0;
    }

    private void onClick(View view, int position, int action) {
        if (position == RecyclerView.NO_POSITION || mListener == null) {
            return;
        }
        mListener.onItemClick(view, position, mRecipeList.get(position).getIntId(), action);
        if (action == ACTION_LIKE) {
            // The listener may have changed the recipe's favorite flag.
            notifyItemChanged(position);
        }
    }

    class RecipeViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleTextView;
        final TextView websiteTextView;
        final View likeView;
        final ImageView likeImageView;

        RecipeViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.recipe_item_image);
            titleTextView = (TextView) itemView.findViewById(R.id.recipe_item_title);
            websiteTextView = (TextView) itemView.findViewById(R.id.recipe_item_website);
            likeView = itemView.findViewById(R.id.rl_like);
            likeImageView = (ImageView) itemView.findViewById(R.id.recipe_item_like_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecipeListAdapter.this.onClick(view, getAdapterPosition(), ACTION_OPEN);
                }
            });
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecipeListAdapter.this.onClick(view, getAdapterPosition(), ACTION_LIKE);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, long recipeId, int action);
    }
}
