/*
 * Shows the user's favorite collections in a list and turns a chosen collection or a search query
 * into recipe lists. onCreateView binds the view, opens the database helper and starts a
 * background load. The load's result fills the shared collections field and then builds the
 * adapter. Picking a collection reads its favorites in the background and hands the decoded
 * recipes to the hosting MainActivity. A submitted search goes to the activity through
 * FavoritesSearchCallback, and onDetach closes the helper.
 */
package eltefen.recipe.app.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import eltefen.recipe.app.R;
import eltefen.recipe.app.activity.MainActivity;
import eltefen.recipe.app.adapter.CollectionAdapter;
import eltefen.recipe.app.db.DbHelper;
import eltefen.recipe.app.db.Favorite;
import eltefen.recipe.app.db.FavoriteCollection;
import eltefen.recipe.app.interfaces.OnCollectionSelected;
import eltefen.recipe.app.model.CollectionItem;
import eltefen.recipe.app.model.Recipe;
import eltefen.recipe.app.utility.FavoritesSearchCallback;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends TaskFragment implements OnCollectionSelected {

    /**
     * Set in onCreateView and nulled by the binder in onDestroyView, so it is null whenever no
     * view is bound.
     */
    @Bind(R.id.rv_collections)RecyclerView rvCollections;

    /**
     * Filled only when the background load finishes; onCollectionSelected indexes it by adapter
     * position, so it must hold the same list the adapter shows.
     */
    private ArrayList<CollectionItem> collections;
    /**
     * Opened lazily in onCreateView and closed in onDetach; used by the background tasks and the
     * search listener.
     */
    private DbHelper database;
    private CollectionAdapter collectionAdapter;
    private FavoritesSearchCallback searchListener;

    public FavoritesFragment(){
    }

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.favorites_fragment, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);

        // One helper is opened on the first view creation and closed in onDetach.
        if (database == null) {
            database = new DbHelper(getActivity(), "db_meal_plan");
        }
        getCollections();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // The host activity must implement FavoritesSearchCallback, or attaching fails with a
            // message naming the activity's class.
            searchListener = (FavoritesSearchCallback) context;
        }catch (ClassCastException e){
            throw new ClassCastException(getActivity().getClass().getName() + " must implement " + FavoritesSearchCallback.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a search submitted after detaching is not reported to the old activity.
        searchListener = null;
        database.close();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls rvCollections, so the view must not be touched after this; the collection load
        // checks for it.
        ButterKnife.unbind(this);
    }

    private void getCollections(){
        new AsyncTask<Void, Void, ArrayList<CollectionItem>>(){

            @Override
            protected ArrayList<CollectionItem> doInBackground(Void... params) {
                // Runs on a worker thread, so it reads only the database and touches no views.
                return FavoriteCollection.getAllCollections(database);
            }

            @Override
            protected void onPostExecute(ArrayList<CollectionItem> result) {
                collections = result;
                // The view may be gone by now, when the user left before the load ended.
                if (rvCollections == null) {
                    return;
                }
                // The list is set up here, not in onCreateView, so it happens only once the data
                // exists and the view is still bound.
                setupRecyclerView();
                initList();
            }
        }.execute();
    }

    private void setupRecyclerView(){
        rvCollections.setHasFixedSize(true);
        rvCollections.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rvCollections.setItemAnimator(new DefaultItemAnimator());
    }

    private void initList(){
        // Passes this fragment as the OnCollectionSelected listener, so item clicks come back to
        // onCollectionSelected.
        collectionAdapter = new CollectionAdapter(collections, ImageLoader.getInstance(), this);
        rvCollections.setAdapter(collectionAdapter);
    }

    @Override
    public void onCollectionSelected(View view, final int position) {

        new AsyncTask<Void, Void, List<Recipe>>(){

            @Override
            protected List<Recipe> doInBackground(Void... params) {
                // Reads collections from the worker thread; position is the clicked item's index,
                // so position 2 looks up the third collection's id.
                ArrayList<Favorite> favorites = Favorite.getByCollection(database, collections.get(position).id);
                return favoriteToRecipe(favorites);
            }

            @Override
            protected void onPostExecute(List<Recipe> recipes) {
                // The fragment may be detached by now, when the user left before the load ended.
                if (getActivity() != null) {
                    ((MainActivity)getActivity()).replaceFragmentWithList(recipes);
                }
            }
        }.execute();

    }

    /**
     * Decodes each favorite's stored JSON recipe text into a Recipe, keeping the order; an empty
     * list gives an empty result.
     */
    private List<Recipe> favoriteToRecipe(List<Favorite> favorites){
        ArrayList<Recipe> recipes = new ArrayList<>();
        for(Favorite f : favorites)
            recipes.add(new Gson().fromJson(f.recipe, Recipe.class));
        return recipes;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.fragment_favourites, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Removes the default width cap on the expanded search field.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // This query runs on the UI thread, unlike the other database reads here.
                List<Favorite> favorites = Favorite.searchRecipes(database, query);
                if(searchListener != null)
                    searchListener.onSearchDone(favoriteToRecipe(favorites));

                // Returning false leaves the SearchView to carry out its default submit behavior.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone starts no search; only a submit does.
                return false;
            }
        });

    }
}
