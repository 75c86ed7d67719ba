package eltefen.recipe.app.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import eltefen.recipe.app.R;
import eltefen.recipe.app.model.CategoryModel;

import java.util.List;

/**
 * The navigation drawer's rows: each category's icon and name, with one row marked selected.
 * Row positions and category ids differ once the premium row is removed, so the adapter
 * translates between them.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.CategoryViewHolder> {
    private static final DisplayImageOptions ICON_OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true).build();

    private List<CategoryModel> mCategoryList;
    private CategoryViewHolder.OnItemClickListener mListener;
    private int mSelectedPosition = -1;

    public DrawerAdapter(List<CategoryModel> categoryList, CategoryViewHolder.OnItemClickListener listener) {
        mCategoryList = categoryList;
        mListener = listener;
    }

    public void refill(List<CategoryModel> categoryList, CategoryViewHolder.OnItemClickListener listener) {
        mCategoryList = categoryList;
        mListener = listener;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        int oldPosition = mSelectedPosition;
        mSelectedPosition = position;
        if (oldPosition >= 0 && oldPosition < getItemCount()) {
            notifyItemChanged(oldPosition);
        }
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    /**
     * Returns -1 when no row has the category id.
     */
    public int getRecyclerPositionByCategoryId(int categoryId) {
        for (int i = 0; i < mCategoryList.size(); i++) {
            if (mCategoryList.get(i).getId() == categoryId) {
                return i;
            }
        }
        return -1;
    }

    public int getCategoryId(int position) {
        return (int) mCategoryList.get(position).getId();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_item, parent, false);
        return new CategoryViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoryModel category = mCategoryList.get(position);
        holder.nameTextView.setText(category.getName());
        // A row without an image (the contact row) shows no icon, not the photo placeholder.
        ImageLoader.getInstance().displayImage(category.getImage(), holder.iconImageView, ICON_OPTIONS);
        boolean selected = position == mSelectedPosition;
        holder.itemView.setSelected(selected);
        holder.itemView.setBackgroundColor(selected
                ? ContextCompat.getColor(holder.itemView.getContext(), R.color.drawer_item_selected)
                : ContextCompat.getColor(holder.itemView.getContext(), android.R.color.transparent));
    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameTextView;
        private final ImageView iconImageView;
        private final DrawerAdapter adapter;

        CategoryViewHolder(View itemView, DrawerAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            nameTextView = (TextView) itemView.findViewById(R.id.drawer_item_name);
            iconImageView = (ImageView) itemView.findViewById(R.id.drawer_item_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && adapter.mListener != null) {
                adapter.mListener.onItemClick(view, position,
                        adapter.mCategoryList.get(position).getId(), getItemViewType());
            }
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int position, long id, int viewType);
        }
    }
}
