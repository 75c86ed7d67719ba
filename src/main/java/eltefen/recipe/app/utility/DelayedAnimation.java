package eltefen.recipe.app.utility;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a short "added / removed" notice in place of a view, then brings the view back.
 */
public class DelayedAnimation {
    private static final long NOTICE_DURATION_MS = 1500;

    private int stringResId;
    private TextView tvAllToList;
    private LinearLayout llIngredientsHeader;
    private TextView tvAllItemsAdded;

    private TextView tvIngredientName;
    private TextView tvAddedItem;
    private ImageView imageView;
    private int drawableResId;

    /**
     * For the ingredients header: the notice tvAllItemsAdded stands in for the header, which
     * comes back with tvAllToList showing stringResId.
     */
    public DelayedAnimation(int stringResId, TextView tvAllToList, LinearLayout llIngredientsHeader, TextView tvAllItemsAdded) {
        this.stringResId = stringResId;
        this.tvAllToList = tvAllToList;
        this.llIngredientsHeader = llIngredientsHeader;
        this.tvAllItemsAdded = tvAllItemsAdded;
    }

    /**
     * For one ingredient row: the notice tvAddedItem stands in for the name while the image runs
     * the animation drawable drawableResId.
     */
    public DelayedAnimation(TextView tvIngredientName, TextView tvAddedItem, ImageView imageView, int drawableResId) {
        this.tvIngredientName = tvIngredientName;
        this.tvAddedItem = tvAddedItem;
        this.imageView = imageView;
        this.drawableResId = drawableResId;
    }

    public void animateIngredientsHeader() {
        llIngredientsHeader.setVisibility(View.GONE);
        tvAllItemsAdded.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvAllItemsAdded.setVisibility(View.GONE);
                tvAllToList.setText(stringResId);
                llIngredientsHeader.setVisibility(View.VISIBLE);
            }
        }, NOTICE_DURATION_MS);
    }

    public void animateIngredient() {
        imageView.setBackgroundResource(drawableResId);
        Drawable background = imageView.getBackground();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
        tvIngredientName.setVisibility(View.GONE);
        tvAddedItem.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvAddedItem.setVisibility(View.GONE);
                tvIngredientName.setVisibility(View.VISIBLE);
            }
        }, NOTICE_DURATION_MS);
    }
}
