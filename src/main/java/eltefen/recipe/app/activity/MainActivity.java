/*
 * Runs the app's main screen: a navigation drawer whose entries, built by loadCategoryList, go
 * through selectDrawerItem to either swap a fragment into the content container or start another
 * activity, plus a toolbar search that sends queries to the current recipe list fragment. On each
 * resume it records first start in shared preferences and sets up in-app billing. The inventory
 * check then sets the static premium flag, removes the premium drawer entry and may show a sales
 * popup. Favorites needs authorization: otherwise a login dialog offers Google, Facebook or email
 * sign-in, and onActivityResult sends the returned results to billing, Facebook's CallbackManager
 * or the Google handler. The categoryId field holds the selected category, all recipes or
 * favorites, which closeDrawer and the toolbar fall back to.
 */
package eltefen.recipe.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import eltefen.recipe.app.CookbookApplication;
import eltefen.recipe.app.R;
import eltefen.recipe.app.adapter.DrawerAdapter;
import eltefen.recipe.app.content.RecipeSearchRecentSuggestionsProvider;
import eltefen.recipe.app.fragment.FavoritesFragment;
import eltefen.recipe.app.fragment.RecipeListFragment;
import eltefen.recipe.app.listener.OnSearchListener;
import eltefen.recipe.app.model.CategoryModel;
import eltefen.recipe.app.model.Recipe;
import eltefen.recipe.app.network.RecipesRequest;
import eltefen.recipe.app.network.RecipesRequestInteractor;
import eltefen.recipe.app.util.IabException;
import eltefen.recipe.app.util.IabHelper;
import eltefen.recipe.app.util.IabResult;
import eltefen.recipe.app.util.Inventory;
import eltefen.recipe.app.utility.BillingHelper;
import eltefen.recipe.app.utility.EmailLogin;
import eltefen.recipe.app.utility.FavoritesSearchCallback;
import eltefen.recipe.app.utility.ResourcesUtility;
import eltefen.recipe.app.utility.Utils;
import eltefen.recipe.app.view.DrawerDividerItemDecoration;
import eltefen.recipe.app.view.SalesLetterPopup;
import eltefen.recipe.app.view.ScrimInsetsFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for drawer item clicks, search titles, favorites search results and the
 * sales popup's helper calls, so those components call back into this activity instead of holding
 * their own navigation logic.
 */
public class MainActivity extends AppCompatActivity implements DrawerAdapter.CategoryViewHolder.OnItemClickListener, OnSearchListener, FavoritesSearchCallback, SalesLetterPopup.SalesLetterHelper {
    /**
     * Log tag for this class; some calls below pass the literal "YEL" instead, which logs under a
     * different tag.
     */
    public static final String YEL = "YAROCK_ERROR_LOG";
    /**
     * Used both as the shared preferences file name and as the key inside it.
     */
    public static final String PREFS_FIRST_START = "PREFS_FIRST_START";
    public static final int PURCHASE_MONTH_SUBSCRIPTION_ID = 107;
    /**
     * These are category ids, not list positions. They equal the list index only while the premium
     * entry is still at index 0; after it is removed every later entry shifts up by one, which is
     * why clicks and selection go through the adapter's id/position lookups.
     */
    private static final int DRAWER_CATEGORY_PREMIUM = 0;
    private static final int DRAWER_CATEGORY_ALL_RECIPES = 1;
    private static final int DRAWER_CATEGORY_FAVORITES = 2;
    private static final int DRAWER_CATEGORY_SHOPPING_LIST = 3;
    private static final int DRAWER_CATEGORY_MEAL_PLAN = 4;
    private static final int DRAWER_CATEGORY_ABOUT = 5;
    private static final int DRAWER_CATEGORY_CONTACT_US = 6;
    /**
     * Request code for the Google sign-in intent; the email signup activity uses the literal 10
     * instead, and both are told apart in onActivityResult.
     */
    private static final int INTENT_SIGN_IN_GOOGLE = 1;

    /**
     * Static, so the flag outlives this activity instance and is read elsewhere through isPremium;
     * it is written only by checkInventory and setPremium.
     */
    public static boolean premium = false;
    public static final String SKU_YEAR_SUBSCRIPTION = "year_subscription";
    public static final String SKU_MONTH_SUBSCRIPTION = "eltefen_premium1";
    public static final String IDENTITY_POOL_ID = "YOUR_IDENTITY_POOL_ID";
    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the task
     * instead of stacking a second copy on top.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return intent;
    }
    public static boolean isPremium() {
        return premium;
    }
    /**
     * Holds the RecipeListFragment created when "all recipes" is selected. Search requests, the
     * bubble and pending favorites cast it, and it keeps pointing at that instance even after
     * favorites or a search result replaces the container.
     */
    private Fragment recipeListFragment;
    private DrawerLayout mDrawerLayout;
    private ScrimInsetsFrameLayout mDrawerScrimInsetsFrameLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerAdapter mDrawerAdapter;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    /**
     * Kept so addRecyclerViewDivider can remove the previous divider before adding a new one;
     * without it dividers would pile up at each old position.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private FragmentManager fragmentManager;
    /**
     * Holds 7 entries when built and 6 once the premium entry is removed; checkInventory uses the
     * size to tell whether that removal already happened.
     */
    private List<CategoryModel> mCategoryList;
    private BackPressedHelper backPressedHelper;
    private IabHelper iabHelper;
    /**
     * Set by showLogInDialog. When true, a successful login (Google, Facebook or email) calls
     * setFavorite on the recipe list fragment to finish the favorite that triggered the login.
     */
    private boolean addFavorite = false;
    private boolean firstStart = true;
    private AlertDialog loginDialog;
    /**
     * Marks a Facebook login in progress so the next activity result is forwarded to
     * callbackManager; it is cleared as soon as that result arrives.
     */
    private boolean triedToLogInWithFacebook;
    private CallbackManager callbackManager;
    /**
     * Only ever assigned all recipes or favorites. closeDrawer falls back to it for entries that
     * cannot stay selected.
     */
    private int categoryId;
    private Context mContext;
    private CognitoCachingCredentialsProvider credentialsProvider;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set in the dialog's show and dismiss listeners; it keeps showLogInDialog from building a
     * second dialog while one is open.
     */
    private boolean isDialogShowing;
    /**
     * Test overrides applied after the inventory check; testNoPremium is applied last, so it wins
     * when both are set.
     */
    private boolean testPremium = false;
    private boolean testNoPremium = false;

    /**
     * Order matters: the action bar must exist before setupDrawer sets titles, and the category
     * list and adapter must exist before setupDrawer's first selectDrawerItem reaches closeDrawer.
     * Billing is not set up here but in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupActionBar();
        setupRecyclerView();
        setupDrawer(savedInstanceState);
        initSearch();
        configureGoogle();
        setupAmazon();
        CookbookApplication application = (CookbookApplication) getApplication();
        application.getTracker();
    }

    /**
     * A new helper is built on every resume. The setup listener calls checkForPremium whether or
     * not setup succeeded, and checkForPremium's catch blocks absorb a failing query.
     */
    private void initBillingHelper() {
        BillingHelper billingHelper = new BillingHelper(this);
        iabHelper = billingHelper.getHelper();
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e("YEL", "Problem setting up In-app Billing: " + result);
                }
                Log.e("YEL", "Hooray, IAB is fully set up!");
                checkForPremium();
            }
        });
    }

    /**
     * Reads the flag, defaulting to true, then immediately stores false. So firstStart is true
     * only on the first resume after the preferences are empty, and later resumes see false.
     * apply() writes in the background, but the in-memory value is already updated for the next
     * read.
     */
    private void checkForFirstStart() {
        SharedPreferences sp= getSharedPreferences(PREFS_FIRST_START, MODE_PRIVATE);
        firstStart = sp.getBoolean(PREFS_FIRST_START, true);
        sp.edit().putBoolean(PREFS_FIRST_START, false).apply();
    }
    /**
     * Queries the purchase inventory synchronously and passes it to checkInventory. A null
     * inventory shows a toast. IabException or IllegalStateException are only printed, which
     * leaves premium at its previous value.
     */
    private void checkForPremium() {
        List<String> additionalSkuList = new ArrayList<>();
        additionalSkuList.add(SKU_YEAR_SUBSCRIPTION);
        additionalSkuList.add(SKU_MONTH_SUBSCRIPTION);
        IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if(result.isFailure()) {
                    Log.e(YEL, "checkPremiumFail:" + result);
                    Toast.makeText(MainActivity.this, "Billing check error", Toast.LENGTH_SHORT).show();
                } else {
                    checkInventory(inventory);
                }
            }
        };
        try {
            Inventory inventory = iabHelper.queryInventory();
            if(inventory!=null) {
                checkInventory(inventory);
            }
            else {
                Toast.makeText(this, "Billing check error", Toast.LENGTH_SHORT).show();
            }
        } catch (IabException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Premium is true when either the yearly or the monthly SKU has a purchase, then the test
     * flags override it.
     */
    private void checkInventory(Inventory inventory) {
        Log.e(YEL, "inventory:" + inventory);
        Log.e("YEL", "yearDetails:" + inventory.getSkuDetails(SKU_YEAR_SUBSCRIPTION));
        Log.e("YEL", "monthDetails:" + inventory.getSkuDetails(SKU_MONTH_SUBSCRIPTION));
        premium = inventory.hasPurchase(SKU_YEAR_SUBSCRIPTION) ||
                inventory.hasPurchase(SKU_MONTH_SUBSCRIPTION);
        if (testPremium) premium = true;
        if (testNoPremium) premium = false;
        // The size check makes the removal happen once. On a later resume the list already has 6
        // entries, so index 0 (then "all recipes") is not removed again. The divider then moves to
        // position 5: contact us had index 6 with 7 entries and sits at index 5 after the removal,
        // so the divider stays on the same item.
        if(premium && mCategoryList.size() == 7) {
            mCategoryList.remove(DRAWER_CATEGORY_PREMIUM);
            mDrawerAdapter.refill(mCategoryList, this);
            addRecyclerViewDivider(DRAWER_CATEGORY_ABOUT);
        }

        // Rebuilding the adapter drops its selection, so setDrawerPosition reapplies it along with
        // the toolbar.
        if(premium) {
            setDrawerPosition();
        }

        // The sales popup opens on its own only on the first start and only for non-premium users.
        if(firstStart && !premium) {
            new SalesLetterPopup(this, iabHelper, this);
        }
        Log.e(YEL, "premium:" + premium);
    }
    /**
     * Casts the field as a RecipeListFragment, which is the only type selectDrawerItem stores in
     * it.
     */
    public void onDismiss() {
        if (recipeListFragment!=null) {
            System.out.println("onDismiss");
            ((RecipeListFragment)recipeListFragment).showBubble();
        }
    }
    /**
     * Also clears testPremium, so a real purchase is not overridden later. It expects the premium
     * entry still at index 0: unlike checkInventory there is no size check before removing it. The
     * divider index follows the same shift as in checkInventory.
     */
    @Override
    public void setPremium() {
        Log.e(YEL, "setPremium");
        testPremium = false;
        premium = true;
        mCategoryList.remove(DRAWER_CATEGORY_PREMIUM);
        mDrawerAdapter.refill(mCategoryList, this);
        addRecyclerViewDivider(DRAWER_CATEGORY_ABOUT);
    }

    /**
     * The billing helper gets the result first, but the login handling below runs whether or not
     * billing handled it. Any exception in the body is caught and ignored, so a failing step skips
     * the rest without a crash.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(YEL, "onActivityResult("+requestCode+","+resultCode +"," + data);
        try {
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(YEL, "onActivityResult handled by IABUtil.");
            }
            if (resultCode == RESULT_OK) {
                // 10 is the request code the email button in showLogInDialog uses. On success only
                // the pending favorite is applied, and the method returns before the Facebook and
                // Google checks.
                if (requestCode==10) {
                    if (recipeListFragment != null && addFavorite) {
                        ((RecipeListFragment) recipeListFragment).setFavorite();
                    }
                    return;
                }
                // The Facebook flag is checked before the request code because the SDK's own
                // request code is not known here. Clearing the flag first keeps a later, unrelated
                // result from being sent to Facebook.
                if (triedToLogInWithFacebook) {
                    triedToLogInWithFacebook = false;
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                } else if (requestCode == INTENT_SIGN_IN_GOOGLE) {
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    handleSignInResult(result);
                }
            } else {
                // Any non-OK result, such as a cancelled sign-in, resets the selection to all
                // recipes. Favorites stays unselected until a login succeeds. A cancelled
                // Facebook login also reaches its CallbackManager, which clears the flag.
                if (triedToLogInWithFacebook) {
                    triedToLogInWithFacebook = false;
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
                categoryId = DRAWER_CATEGORY_ALL_RECIPES;
                closeDrawer(DRAWER_CATEGORY_ALL_RECIPES);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Submitting a query saves it to recent suggestions, then removes every case-insensitive
     * "paleo " from the text unless the whole query is exactly "paleo ". For example "Paleo
     * chicken" becomes "chicken". The cleaned query is sent as a RecipesRequest whose interactor
     * is recipeListFragment, so that field must hold a fragment that implements
     * RecipesRequestInteractor. Returning false lets the SearchView run its default submit
     * handling as well.
     */
    private void initSearch() {
        final TextView tvSearchRecipes = (TextView) findViewById(R.id.tv_search_recipes);
        final SearchView searchView = (SearchView) findViewById(R.id.search_view);
        if (searchView != null) {
            final AppCompatActivity activity = this;
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    new SearchRecentSuggestions(activity, RecipeSearchRecentSuggestionsProvider.AUTHORITY,
                            RecipeSearchRecentSuggestionsProvider.MODE).saveRecentQuery(query, null);
                    if (!query.equalsIgnoreCase("paleo "))
                        query = query.replaceAll("(?i)paleo ", "");
                    RecipesRequest request = new RecipesRequest(activity,
                            (RecipesRequestInteractor) recipeListFragment, query);
                    request.getSearchRecipes();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
        }

        // search_src_text is the AppCompat SearchView's internal EditText, looked up so its hint
        // and text colours can be restyled.
        EditText txtSearch = ((EditText) searchView.findViewById(R.id.search_src_text));
        txtSearch.setHint(getResources().getString(R.string.search_hint));
        txtSearch.setHintTextColor(ContextCompat.getColor(this, R.color.green_primary));
        txtSearch.setTextColor(ContextCompat.getColor(this, R.color.green_primary));

        // Tapping the search bar hides the placeholder label and shows the SearchView.
        // setIconified(false) expands it so the user can type at once.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_search);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSearchRecipes.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.setIconified(false);
            }
        });
    }

    /**
     * Paired with reportActivityStop in onStop so Google Analytics sees this screen's visible
     * lifetime.
     */
    @Override public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    /**
     * The first-start check must come before billing setup, because the inventory callback reads
     * firstStart to decide on the sales popup.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkForFirstStart();
        initBillingHelper();
    }

    /**
     * Applies categoryId first, then scans the fragments currently held by the fragment manager. A
     * RecipeListFragment forces "all recipes" and a FavoritesFragment forces favorites, with the
     * last match in the list winning. The field itself is not changed.
     */
    private void setDrawerPosition() {
        Log.e(YEL, "categoryId:" + categoryId);
        changeToolbar(categoryId);
        closeDrawer(categoryId);
        List<Fragment> frlist = getSupportFragmentManager().getFragments();
        for (Fragment f : frlist) {
            if (f instanceof RecipeListFragment) {
                changeToolbar(DRAWER_CATEGORY_ALL_RECIPES);
                closeDrawer(DRAWER_CATEGORY_ALL_RECIPES);
                Log.e(YEL, "1");
            } else if (f instanceof FavoritesFragment) {
                changeToolbar(DRAWER_CATEGORY_FAVORITES);
                closeDrawer(DRAWER_CATEGORY_FAVORITES);
                Log.e(YEL, "2");
            }
            Log.e(YEL, "fr:" + f);
        }
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * The helper is disposed, and any IllegalArgumentException is caught and printed. The field is
     * then nulled, so a later onActivityResult fails inside its catch-all instead of reusing a
     * disposed helper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iabHelper != null) try {
            iabHelper.disposeWhenFinished();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        iabHelper = null;
    }

    /**
     * The drawer toggle consumes the home button tap to open or close the drawer; this activity
     * handles no other menu items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            default: return super.onOptionsItemSelected(item);
        }

    }

    /**
     * syncState runs after state restore so the toggle icon matches whether the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    /**
     * Tells the toggle about the new configuration, then reapplies the toolbar views for the
     * current category.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        mDrawerToggle.onConfigurationChanged(newConfiguration);
        Log.e(YEL, "category:"+categoryId);
        changeToolbar(categoryId);
    }

    /**
     * An open drawer is closed first. Otherwise a registered helper, usually set by a fragment,
     * gets a chance to consume the press; returning false falls back to the default back handling.
     */
    @Override
    public void onBackPressed() {
        Log.e("YEL", "BACK");
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            // Otherwise defer to system default behavior.
            if (backPressedHelper != null) {
                if (!backPressedHelper.onBackPressed()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Only one helper is kept: a new one replaces the old, and passing null restores default back
     * handling.
     */
    public void setOnBackPressedHelper(BackPressedHelper helper) {
        this.backPressedHelper = helper;
    }

    /**
     * Stores the title in mTitle as well, because the drawer open and close callbacks reapply it
     * from there.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    /**
     * Adapter positions shift once the premium entry is removed, so the click is mapped to a
     * category id first. Only "all recipes" and favorites become the remembered category.
     * Favorites is remembered even before login succeeds; cancelling the login resets it to "all
     * recipes".
     */
    @Override
    public void onItemClick(View view, int position, long id, int viewType) {
        int clickedCategoryId = mDrawerAdapter.getCategoryId(position);
        if (clickedCategoryId == DRAWER_CATEGORY_ALL_RECIPES
                || clickedCategoryId == DRAWER_CATEGORY_FAVORITES) {
            categoryId = clickedCategoryId;
        }
        selectDrawerItem(clickedCategoryId);
    }

    /**
     * Produces "<title_search string>: <query>" as the toolbar title.
     */
    @Override
    public void onSearch(String query) {
        setTitle(getString(R.string.title_search) + ": " + query);
    }

    /**
     * Turns off the built-in title and turns on the home/up button, which the drawer toggle uses
     * as its hamburger icon.
     */
    private void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Categories must be loaded before the adapter is built from them. The refill branch covers a
     * RecyclerView that already has an adapter. The first divider goes at index 6, the contact us
     * entry in the full 7-entry list.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = getRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        loadCategoryList();
        if (recyclerView.getAdapter() == null) {
            mDrawerAdapter = new DrawerAdapter(mCategoryList, this);
        } else {
            mDrawerAdapter.refill(mCategoryList, this);
        }
        recyclerView.setAdapter(mDrawerAdapter);
        addRecyclerViewDivider(DRAWER_CATEGORY_CONTACT_US);
    }

    /**
     * Keeps exactly one divider. The previous decoration is removed and a new one is built for the
     * single given position, with the xxs spacing dimension in pixels.
     */
    private void addRecyclerViewDivider(int position) {
        RecyclerView recyclerView = getRecyclerView();
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        List<Integer> dividerPositions = new ArrayList<>();
        // Recycler Dividers
        dividerPositions.add(position);
        itemDecoration = new DrawerDividerItemDecoration(
                this, null, dividerPositions,
                getResources().getDimensionPixelSize(R.dimen.global_spacing_xxs));
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * The toggle's open and close strings describe the drawer action for accessibility. Both
     * callbacks reapply mTitle and invalidate the options menu so it is rebuilt.
     */
    private void setupDrawer(Bundle savedInstanceState) {
        mTitle = getTitle();
        mDrawerTitle = getTitle();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_main_drawer_layout);
        mDrawerScrimInsetsFrameLayout = (ScrimInsetsFrameLayout) findViewById(
                R.id.activity_main_drawer_scrim_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerLayout.setStatusBarBackgroundColor(
                ResourcesUtility.getValueOfAttribute(this, R.attr.colorPrimaryDark));

        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mTitle);
                supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // On a recreated activity the fragment manager restores the content fragment, so nothing
        // is selected here. categoryId then keeps its default of 0 until a drawer click, or until
        // setDrawerPosition reselects from the restored fragments when premium.
        if (savedInstanceState == null) {
            selectDrawerItem(DRAWER_CATEGORY_ALL_RECIPES);
            categoryId = DRAWER_CATEGORY_ALL_RECIPES;
        }
    }

    /**
     * Every branch ends in closeDrawer(pos), which keeps the old highlight for entries that open
     * another screen. For example, tapping About while favorites is selected starts AboutActivity,
     * and closeDrawer(5) falls back to categoryId 2, so favorites stays highlighted and titled.
     * Meal plan is gated on premium, and non-premium users get the sales popup instead.
     */
    private void selectDrawerItem(int pos) {
        Log.e(YEL, "pos:"+pos);
        switch (pos) {
            case DRAWER_CATEGORY_PREMIUM: {
                new SalesLetterPopup(this, iabHelper, this);
                break;
            }
            case DRAWER_CATEGORY_ALL_RECIPES: {
                recipeListFragment = RecipeListFragment.newInstance(DRAWER_CATEGORY_ALL_RECIPES, null);
                replaceFragment(recipeListFragment, false);
                changeToolbar(pos);
                break;
            }
            case DRAWER_CATEGORY_FAVORITES: {
                // Without authorization, the login dialog opens with no pending favorite, and the
                // content stays unchanged until login succeeds and favorites is chosen again.
                if(Utils.isAuthorized(this)) {
                    replaceFragment(FavoritesFragment.newInstance(), false);
                    changeToolbar(pos);
                } else {
                    showLogInDialog(false);
                }
                break;
            }
            case DRAWER_CATEGORY_SHOPPING_LIST: {
                startActivity(new Intent(this, ShoppingActivity.class));
                break;
            }
            case DRAWER_CATEGORY_MEAL_PLAN: {
                if(premium) {
                    startActivity(new Intent(this, MealPlanActivity.class));
                } else {
                    new SalesLetterPopup(this, iabHelper, this);
                }
                break;
            }
            case DRAWER_CATEGORY_ABOUT: {
                startActivity(new Intent(this, AboutActivity.class));
                break;
            }
            case DRAWER_CATEGORY_CONTACT_US: {
                contactUs();
                break;
            }
            default: break;
        }
        closeDrawer(pos);
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email; the subject is
     * left empty for the user to fill in.
     */
    private void contactUs() {
        String email = "support@recipes.example";
        Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
        Uri data = Uri.parse("mailto:"+email+"?subject=&to=");
        selectorIntent.setData(data);
        startActivity(selectorIntent);
    }

    /**
     * Sets the adapter selection by category id, converted to a recycler position, and titles the
     * toolbar with the name of the entry whose id matches. Ids are unique, so at most one entry
     * matches. The drawer is closed by its scrim layout, which is the drawer's content view.
     */
    private void closeDrawer(int pos) {
        // Only "all recipes" and "favorites" can stay selected; others keep the current selection
        if (pos != DRAWER_CATEGORY_ALL_RECIPES && pos != DRAWER_CATEGORY_FAVORITES) {
            pos = categoryId;
        }
        mDrawerAdapter.setSelected(mDrawerAdapter.getRecyclerPositionByCategoryId(pos));
        for(int i=0; i<mCategoryList.size(); i++) {
            if(mCategoryList.get(i).getId()==pos) {
                setTitle(mCategoryList.get(i).getName());
            }
        }
        mDrawerLayout.closeDrawer(mDrawerScrimInsetsFrameLayout);
    }

    /**
     * commitAllowingStateLoss lets this run after onSaveInstanceState, for instance from login or
     * activity-result callbacks, without throwing; the change is then lost if the state is later
     * restored. The addToBackStack argument does not affect the transaction.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container_drawer_content, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Shows a result list in a new RecipeListFragment under the favorites category id. The list is
     * copied into a new ArrayList for the fragment. The recipeListFragment field is not updated.
     */
    public void replaceFragmentWithList(List<Recipe> list) {
        Fragment fr = RecipeListFragment.newInstance(RecipeListFragment.CATEGORY_ID_FAVORITES, new ArrayList<>(list));
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.container_drawer_content, fr)
                .commitAllowingStateLoss();
    }

    /**
     * Each entry's id is set to its DRAWER_CATEGORY constant after any earlier setId call. Contact
     * us is the only entry without an image.
     */
    private void loadCategoryList() {
        mCategoryList = new ArrayList<>();
        CategoryModel premium = new CategoryModel();
        premium.setId(-1L);
        premium.setName(getResources().getString(R.string.drawer_premium));
        premium.setImage("drawable://2130837730");
        premium.setId(DRAWER_CATEGORY_PREMIUM);

        CategoryModel all = new CategoryModel();
        all.setId(-1L);
        all.setName(getResources().getString(R.string.drawer_category_all));
        all.setImage("drawable://2130837695");
        all.setId(DRAWER_CATEGORY_ALL_RECIPES);

        CategoryModel favorites = new CategoryModel();
        favorites.setId(-2L);
        favorites.setName(getResources().getString(R.string.drawer_category_favorites));
        favorites.setImage("drawable://2130837700");
        favorites.setId(DRAWER_CATEGORY_FAVORITES);

        CategoryModel shoppingList = new CategoryModel();
        shoppingList.setName(getResources().getString(R.string.shopping_list));
        shoppingList.setImage("drawable://2130837684");
        shoppingList.setId(DRAWER_CATEGORY_SHOPPING_LIST);

        CategoryModel mealPlan = new CategoryModel();
        mealPlan.setName(getResources().getString(R.string.meal_plan));
        mealPlan.setImage("drawable://17301574");
        mealPlan.setId(DRAWER_CATEGORY_MEAL_PLAN);

        CategoryModel aboutPaleoDiet = new CategoryModel();
        aboutPaleoDiet.setName(getResources().getString(R.string.about));
        aboutPaleoDiet.setImage("drawable://2130837720");
        aboutPaleoDiet.setId(DRAWER_CATEGORY_ABOUT);

        CategoryModel contactUs = new CategoryModel();
        contactUs.setName(getResources().getString(R.string.drawer_contact));
        contactUs.setId(DRAWER_CATEGORY_CONTACT_US);

        // Entries are added in id order, so each index equals its category id until the premium
        // entry is removed. The size check of 7 and the first divider index 6 rely on this order.
        mCategoryList.add(0, premium);
        mCategoryList.add(1, all);
        mCategoryList.add(2, favorites);
        mCategoryList.add(3, shoppingList);
        mCategoryList.add(4, mealPlan);
        mCategoryList.add(5, aboutPaleoDiet);
        mCategoryList.add(6, contactUs);
    }

    /**
     * "All recipes" shows the search bar and favorites shows the favorites toolbar; any other id
     * hides both.
     */
    public void changeToolbar(int pos) {
        if(pos==DRAWER_CATEGORY_ALL_RECIPES) {
            setToolbarItemsVisibility(false, true);
        } else if(pos==DRAWER_CATEGORY_FAVORITES) {
            setToolbarItemsVisibility(false, false);
        } else {
            setToolbarItemsVisibility(true, false);
        }
    }

    /**
     * When all is true both bars are hidden whatever isMainActivity says. Otherwise isMainActivity
     * picks the search bar over the favorites toolbar.
     */
    private void setToolbarItemsVisibility(boolean all, boolean isMainActivity) {
        LinearLayout mainToolbar = (LinearLayout)findViewById(R.id.ll_search);
        LinearLayout favoritesToolbar = (LinearLayout)findViewById(R.id.toolbar_content_favorites);
        if(all) {
            mainToolbar.setVisibility(View.GONE);
            favoritesToolbar.setVisibility(View.GONE);
        } else if(isMainActivity) {
            mainToolbar.setVisibility(View.VISIBLE);
            favoritesToolbar.setVisibility(View.GONE);
        } else {
            mainToolbar.setVisibility(View.GONE);
            favoritesToolbar.setVisibility(View.VISIBLE);
        }
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) findViewById(R.id.activity_main_drawer_recycler);
    }

    /**
     * Implementations return true when they handled the back press, which stops the activity's
     * default back handling.
     */
    public interface BackPressedHelper {
        boolean onBackPressed();
    }

    /**
     * Favorites search results replace the content with a list fragment built from them.
     */
    @Override
    public void onSearchDone(List<Recipe> recipes) {
        replaceFragmentWithList(recipes);
    }

    /**
     * Sets the flag so onActivityResult forwards the next result to this attempt's new
     * CallbackManager, which in turn calls the callback registered here. On success the Facebook
     * token goes to Cognito, the dialog closes, the user is marked authorized and any pending
     * favorite is applied; favorites is not opened automatically. Cancel and error only show a
     * toast.
     */
    private void loginWithFacebook() {
        mContext = this;
        triedToLogInWithFacebook = true;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                sendTokenToAmazon(false, loginResult.getAccessToken().getToken());
                loginDialog.dismiss();
                Utils.setAuthorized(mContext, true);
                Toast.makeText(mContext, "success", Toast.LENGTH_SHORT).show();
                if (recipeListFragment != null && addFavorite) {
                    ((RecipeListFragment) recipeListFragment).setFavorite();
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(mContext, "cancel", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(final FacebookException exception) {
                Toast.makeText(mContext, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inflated with a null parent because the dialog supplies the parent when it is shown.
     */
    private AlertDialog createLogInDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        RelativeLayout dialogRoot =
                (RelativeLayout) getLayoutInflater().inflate(R.layout.dialog_login, null);
        builder.setView(dialogRoot);
        return builder.create();
    }

    /**
     * requestIdToken asks Google for an ID token for the web client id, which handleSignInResult
     * passes to Cognito. enableAutoManage ties the client's connection to this activity's
     * lifecycle; connection failures are ignored.
     */
    private void configureGoogle() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Uses the application context so the credentials provider does not hold this activity.
     */
    private void setupAmazon() {
        credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                IDENTITY_POOL_ID,
                Regions.US_EAST_1
        );
    }

    /**
     * The login map is keyed by the identity provider's domain, either Google or Facebook.
     * refresh() makes network calls, so it runs on a new background thread rather than the main
     * thread.
     */
    private void sendTokenToAmazon(boolean isGoogle, String token) {
        Map<String, String> logins = new HashMap<>();
        if (isGoogle)
            logins.put("accounts.google.com", token);
        else
            logins.put("graph.facebook.com", token);
        credentialsProvider.setLogins(logins);
        credentialsProvider.withLogins(logins);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    credentialsProvider.refresh();
                } catch (RuntimeException e) {
                    // A failed refresh (no network, an identity service error) must not end the app.
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Clears the local authorized flag first, so Favorites asks for login again even if the Google
     * sign-out callback reports failure.
     */
    private void signOut() {
        Utils.setAuthorized(this, false);
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Log.e(YEL, "handleSignOutResult:" + status.isSuccess());
                    }
                });
        EmailLogin email = new EmailLogin(this, "login", "qwerty", null);
    }

    /**
     * Revokes the app's Google access; the result is only logged.
     */
    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        Log.e(YEL, "revokeAccess:" + status.isSuccess());
                    }
                });
    }

    /**
     * On failure nothing changes: the dialog stays open and the user is not marked authorized. On
     * success it follows the Facebook path, using the ID token requested in configureGoogle.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.e(YEL, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            Log.e(YEL, "token received");
            sendTokenToAmazon(true, result.getSignInAccount().getIdToken());
            loginDialog.dismiss();
            Utils.setAuthorized(this, true);
            Log.e(YEL, "add:" + addFavorite + "fragment:" + recipeListFragment);
            if (recipeListFragment != null && addFavorite) {
                ((RecipeListFragment) recipeListFragment).setFavorite();
            }
        }
    }

    /**
     * addFavorite is stored even when a dialog is already open, so the latest call decides whether
     * a successful login finishes a favorite.
     */
    public void showLogInDialog(boolean addFavorite) {
        this.addFavorite = addFavorite;
        if (!isDialogShowing) {
            loginDialog = createLogInDialog();
            loginDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    isDialogShowing = true;
                }
            });
            loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isDialogShowing = false;
                }
            });
            loginDialog.show();

            // The buttons are looked up only after show(), because the dialog creates its content
            // views when it is first shown.
            ImageView btnClose = ButterKnife.findById(loginDialog, R.id.iv_close);
            LinearLayout buttonGoogle = ButterKnife.findById(loginDialog, R.id.btn_google);
            LinearLayout btnFacebook = ButterKnife.findById(loginDialog, R.id.btn_facebook);
            LinearLayout btnEmail = ButterKnife.findById(loginDialog, R.id.btn_email);
            buttonGoogle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(YEL, "buttonGoogle.setOnClickListener");
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, INTENT_SIGN_IN_GOOGLE);
                }
            });
            // Closing without logging in resets the highlight and remembered category to "all
            // recipes", matching a cancelled sign-in in onActivityResult.
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                    categoryId = DRAWER_CATEGORY_ALL_RECIPES;
                    closeDrawer(DRAWER_CATEGORY_ALL_RECIPES);
                }
            });
            btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWithFacebook();
                }
            });

            final Activity activity = this;
            // Keeps favorites highlighted while the signup screen is open. Its result returns with
            // request code 10: RESULT_OK applies a pending favorite, and any other result resets
            // the selection to "all recipes".
            btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                    closeDrawer(DRAWER_CATEGORY_FAVORITES);
                    startActivityForResult(new Intent(activity, SignupEmailActivity.class), 10);
                }
            });
        }
    }
}
