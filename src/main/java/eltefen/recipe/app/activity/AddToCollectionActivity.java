/*
 * Lets the user file a recipe, passed in through newIntent, into favourite collections. onCreate
 * loads every collection on a background task. The "All Favorites" id goes into
 * checkedCollections, and the other collections become checkable rows, shown once loading ends.
 * Entering a name in the hidden text field creates a new collection, already checked, at the top
 * of the list. Close and Done both go through saveAndClose, which adds the recipe to All Favorites
 * and each checked collection off the UI thread and then finishes; Done also returns RESULT_OK
 * with "key_done".
 */
package eltefen.recipe.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import eltefen.recipe.app.R;
import eltefen.recipe.app.adapter.AddCollectionAdapter;
import eltefen.recipe.app.db.DbHelper;
import eltefen.recipe.app.db.Favorite;
import eltefen.recipe.app.db.FavoriteCollection;
import eltefen.recipe.app.model.AddToCollectionItem;
import eltefen.recipe.app.model.CollectionItem;
import eltefen.recipe.app.model.Recipe;
import eltefen.recipe.app.utility.DividerItemDecoration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AddToCollectionActivity extends AppCompatActivity implements TextView.OnEditorActionListener{

    /**
     * Intent extra key under which newIntent stores the Recipe parcelable and onCreate reads it
     * back.
     */
    public static final String EXTRA_RECIPE = "EXTRA_RECIPE";

    @Bind(R.id.tv_add)
    TextView tvAdd;
    @Bind(R.id.iv_add)
    ImageView ivAdd;
    @Bind(R.id.et_add_item)
    EditText etAddItem;
    @Bind(R.id.rv_collections)
    RecyclerView rvCollections;

    /**
     * True while the new-collection text field is visible; addItem flips it on each tap.
     */
    private boolean isEtShown;
    private Recipe recipe;
    private DbHelper database;
    /**
     * Rows shown in the list, not including All Favorites; new collections are inserted at index
     * 0.
     */
    private LinkedList<AddToCollectionItem> addToCollectionItems;
    private AddCollectionAdapter addToCollectionAdapter;
    /**
     * Filled by both background tasks and read only in saveAndClose.
     */
    private ArrayList<Integer> checkedCollections; // IDs of the checked collections
    /**
     * Set on the first save and never cleared, so any later Close or Done tap is ignored.
     */
    private boolean saving;

    public static Intent newIntent(Context context, Recipe recipe) {
        Intent intent = new Intent(context, AddToCollectionActivity.class);
        intent.putExtra(EXTRA_RECIPE, recipe);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_collection);
        ButterKnife.bind(this);

        // A missing extra leaves recipe null.
        recipe = getIntent().getParcelableExtra(EXTRA_RECIPE);
        // "db_meal_plan" is the database name given to DbHelper; the helper is closed when saving
        // finishes and from onDestroy.
        database = new DbHelper(this, "db_meal_plan");

        initCollectionNames();
    }

    private void saveAndClose() {
        // Close and Done both end here; the recipe is saved once.
        if (saving) {
            return;
        }
        saving = true;

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Tasks run one at a time, so the load has filled both lists by now. Checked rows
                // are appended after the All Favorites ID. The recipe goes to All Favorites plus
                // every checked collection.
                for (int i = 0; i < addToCollectionItems.size(); i++) {
                    if (addToCollectionItems.get(i).isAdded()) {
                        checkedCollections.add(addToCollectionItems.get(i).collectionId);
                    }
                }
                // add the recipe to every checked collection in database
                for (Integer id : checkedCollections) {
                    // Example: All Favorites id 1 and checked rows 4 and 7 give checkedCollections
                    // [1, 4, 7], so addFavorite runs three times, once per collection.
                    Favorite.addFavorite(database, id, recipe);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the UI thread after every insert, so the activity finishes only once the
                // recipe is stored.
                database.close();
                finish();
            }
        }.execute();
    }

    private void initCollectionNames() {
        addToCollectionItems = new LinkedList<>();
        checkedCollections = new ArrayList<>();
        // Both lists are created on the UI thread before the task starts, so they exist even if a
        // save is requested before loading ends.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                ArrayList<CollectionItem> collectionItems = FavoriteCollection.getAllCollections(database);

                for (CollectionItem collection: collectionItems) {
                    // Matching is by exact name; the collection named "All Favorites" never
                    // appears as a row and always receives the recipe.
                    if (collection.getName().equals("All Favorites")) {
                        checkedCollections.add(collection.id);
                    }
                    else {
                        AddToCollectionItem collectionItem = new AddToCollectionItem();
                        collectionItem.setName(collection.getName());
                        collectionItem.collectionId = collection.id;
                        addToCollectionItems.add(collectionItem);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the UI thread after the load, so the adapter is built from the filled
                // list.
                initView();
            }
        }.execute();

    }

    private void initView() {
        etAddItem.setOnEditorActionListener(this);
        // Makes the keyboard offer a Done action, whose id onEditorAction checks for.
        etAddItem.setImeOptions(EditorInfo.IME_ACTION_DONE);
        initList(this.addToCollectionItems);
    }

    @OnClick(R.id.ll_add)
    public void addItem() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Example: the first tap shows the field, focuses it, raises the keyboard and relabels the
        // row "hide"; the next tap reverses all of this.
        if (isEtShown) {
            tvAdd.setText(getString(R.string.add));
            etAddItem.setVisibility(View.GONE);
            imm.hideSoftInputFromWindow(etAddItem.getWindowToken(), 0);
        } else {
            tvAdd.setText(getString(R.string.hide));
            etAddItem.setVisibility(View.VISIBLE);
            etAddItem.requestFocus();
            imm.showSoftInput(etAddItem, InputMethodManager.SHOW_IMPLICIT);
        }
        // Flipped after the branch, so the test above sees the state from before this tap.
        isEtShown = !isEtShown;

    }

    @OnClick(R.id.btn_close)
    public void closeActivity() {
        saveAndClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued behind the load and save tasks, which run one at a time on this executor, so the
        // database is not closed under their queries and inserts.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                database.close();
            }
        });
    }

    @OnClick(R.id.btn_all_done)
    public void allDone() {
        // Set before saving, so the result is already in place when the save task calls finish().
        setResult(RESULT_OK, new Intent().putExtra("key_done", true));
        saveAndClose();
    }

    /**
     * Sets up the RecyclerView with a vertical linear layout, dividers and default animations,
     * then attaches an adapter over items.
     */
    private void initList(List<AddToCollectionItem> items){
        addToCollectionAdapter = new AddCollectionAdapter(this, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvCollections.setLayoutManager(layoutManager);
        rvCollections.addItemDecoration(new DividerItemDecoration(this));
        rvCollections.setItemAnimator(new DefaultItemAnimator());
        rvCollections.setAdapter(addToCollectionAdapter);
    }

    /**
     * Builds one unchecked row for each entry of the category_collection string array.
     */
    private List<AddToCollectionItem> getCollections() {
        List<AddToCollectionItem> items = new LinkedList<>();
        String[] collectionNames = getResources().getStringArray(R.array.category_collection);
        for (String name: collectionNames) {
            items.add(new AddToCollectionItem(name));
        }
        return items;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String name = (v.getText().toString());
        // Add Collection Name if not blank
        if (!TextUtils.isEmpty(name) && actionId == EditorInfo.IME_ACTION_DONE) {
            // A returned id of 0 is taken as failure, which the else branch reports as a name that
            // already exists.
            int newId = FavoriteCollection.addNewCollection(database, name);
            if (newId != 0) {
                AddToCollectionItem item = new AddToCollectionItem(name, true);
                item.collectionId = newId;
                // The new row goes in at the top, already checked, so the recipe is saved to the
                // new collection unless the user unchecks it.
                addToCollectionItems.add(0, item);
                addToCollectionAdapter.notifyAdapter();
                // isEtShown is true here, so this call hides the field and keyboard and restores
                // the add label.
                addItem();
                return true;
            }
            else {
                Toast.makeText(this, "Collection name exist", Toast.LENGTH_LONG).show();
            }
        }
        // Returning false for other actions or for empty text leaves the event to the default
        // editor handling.
        return false;
    }
}
