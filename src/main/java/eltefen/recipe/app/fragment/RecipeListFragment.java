/*
 * Shows a grid of recipes for one category, for the favorites list passed in as an argument, or
 * for a search query, and lets the user open a recipe or toggle its like. The factory methods
 * store the category, query and optional list as arguments; onCreate reads them, and each new view
 * runs initList, which either binds the given favorites list or sends a RecipesRequest whose
 * answer comes back through onRecipesReceived. That callback builds the RecyclerView, marks likes
 * from the favorites database and hands the list to bindData, which creates or refills the
 * adapter. newRecipeList is the shared state: adapter positions, clicks, the like flow and later
 * activity results all index into it, with lastClickedItemPosition carrying the clicked item
 * across login and result screens.
 */
package eltefen.recipe.app.fragment;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.melnykov.fab.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import eltefen.recipe.app.CookbookApplication;
import eltefen.recipe.app.R;
import eltefen.recipe.app.activity.AddToCollectionActivity;
import eltefen.recipe.app.activity.MainActivity;
import eltefen.recipe.app.activity.MealPlanActivity;
import eltefen.recipe.app.activity.WebViewActivity;
import eltefen.recipe.app.activity.RecipeDetailActivity;
import eltefen.recipe.app.activity.ShoppingActivity;
import eltefen.recipe.app.activity.SignupEmailActivity;
import eltefen.recipe.app.adapter.RecipeListAdapter;
import eltefen.recipe.app.adapter.SearchSuggestionAdapter;
import eltefen.recipe.app.db.DbHelper;
import eltefen.recipe.app.db.Favorite;
import eltefen.recipe.app.dialog.AboutDialogFragment;
import eltefen.recipe.app.listener.OnSearchListener;
import eltefen.recipe.app.model.Recipe;
import eltefen.recipe.app.network.RecipesRequest;
import eltefen.recipe.app.network.RecipesRequestInteractor;
import eltefen.recipe.app.utility.ImageLoaderUtility;
import eltefen.recipe.app.utility.NetworkUtility;
import eltefen.recipe.app.utility.PermissionUtility;
import eltefen.recipe.app.utility.SingletonDbAccess;
import eltefen.recipe.app.utility.Utils;
import eltefen.recipe.app.view.BubblePopup;
import eltefen.recipe.app.view.StatefulLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecipeListFragment extends TaskFragment implements
        RecipeListAdapter.OnItemClickListener, RecipesRequestInteractor, MainActivity.BackPressedHelper {

    /**
     * Sentinel category ids. FAVORITES makes initList bind the argument list instead of
     * requesting, and SEARCH is what the query factory stores; a missing category argument falls
     * back to ALL.
     */
    public static final long CATEGORY_ID_ALL = -1;
    public static final long CATEGORY_ID_FAVORITES = -2;
    public static final long CATEGORY_ID_SEARCH = -3;

    private static final String ARGUMENT_CATEGORY_ID = "category_id";
    private static final String ARGUMENT_SEARCH_QUERY = "search_query";

    private static final String DIALOG_ABOUT = "about";

    /**
     * Delay in milliseconds passed to postDelayed in the scroll listener before the ad colour
     * check runs.
     */
    private static final int AD_DELAY_TIME = 2000;

    /**
     * Taken from the host activity in onAttach and told of each submitted search query.
     */
    private OnSearchListener mSearchListener;
    // Lazy loading
    private static final int LAZY_LOADING_OFFSET = 4;
    private static final int LAZY_LOADING_TAKE = 128;
    private boolean mLazyLoading = false;
    // UI
    private StatefulLayout mStatefulLayout;
    /**
     * Assigned only in setupRecyclerView, which first runs when a list arrives, so it stays null
     * until then.
     */
    private RecyclerView recyclerView;
    /**
     * Created by the first bindData call; it is null before any list is bound, which is why
     * onPause and onActivityResult check it.
     */
    private RecipeListAdapter mAdapter;
    /**
     * Set by showBubble once the popup is built; onBackPressed gives it the first chance to
     * consume back.
     */
    private BubblePopup bubblePopup;
    private ActionMode mActionMode;

    private Context mContext;
    /**
     * Read once from the arguments; it decides between binding the argument list and a network
     * request, and also gates the ad checks.
     */
    private long mCategoryId;
    /**
     * Empty when no query argument was given, which makes initList ask for the plain recipe list
     * instead of a search.
     */
    private String mSearchQuery;
    /**
     * Cleared in onDestroyView so a network answer that arrives after the view is gone is ignored.
     */
    private View mRootView;

    /**
     * The list every adapter position refers to; it comes from the arguments and is replaced by
     * each onRecipesReceived call.
     */
    private List<Recipe> newRecipeList;
    private SingletonDbAccess dbAccess;
    private RecipesRequestInteractor requestInteractor;
    /**
     * Kept so a like interrupted by a login or result screen can be resumed on the same recipe
     * through setFavorite() or the login callbacks.
     */
    private int lastClickedItemPosition;
    private AlertDialog loginDialog;
    /**
     * Kept in step by the login dialog's show and dismiss listeners so a second dialog is not
     * opened over a visible one.
     */
    private boolean isDialogShowing;
    /**
     * Set before leaving for a login screen; onActivityResult forwards an OK result to
     * callbackManager only while it is set, and clears it then.
     */
    private boolean triedToLogInWithFacebook;
    /**
     * A new one is created for each Facebook login attempt; it receives the forwarded activity
     * results.
     */
    private CallbackManager callbackManager;
    /**
     * Opened in onCreateView and used for reading likes and deleting favorites.
     */
    private DbHelper database;

    //Ad Animations
    private boolean animationApplied;
    /**
     * The handler and runnable hold the pending delayed ad check so each new scroll event can
     * cancel it.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Position of the item the ad colours were last applied to, so they can be reversed on that
     * same item later.
     */
    private int lastCompletelyVisibleItem;



    /**
     * The list is stored only when non-null; without it handleArguments reads null, which is fine
     * for request-driven categories but not for CATEGORY_ID_FAVORITES, whose list size initList
     * reads.
     */
    public static RecipeListFragment newInstance(long categoryId, ArrayList<Recipe> recipeList) {
        RecipeListFragment fragment = new RecipeListFragment();
        Bundle args = new Bundle();
        args.putLong(ARGUMENT_CATEGORY_ID, categoryId);
        if (recipeList != null) {
            args.putParcelableArrayList("recipes_list", recipeList);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a search instance: category CATEGORY_ID_SEARCH plus the query, with no preset list,
     * so initList sends a search request.
     */
    public static RecipeListFragment newInstance(String searchQuery) {
        RecipeListFragment fragment = new RecipeListFragment();
        Bundle args = new Bundle();
        args.putLong(ARGUMENT_CATEGORY_ID, CATEGORY_ID_SEARCH);
        args.putString(ARGUMENT_SEARCH_QUERY, searchQuery);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host must implement OnSearchListener; the cast failure is rethrown with the activity's
     * class name so the cause is clear at attach time.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mSearchListener = (OnSearchListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getName() +
                    " must implement " + OnSearchListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps the list, category and login state across configuration
        // changes, so arguments are parsed only once here.
        setRetainInstance(true);
        // Stored as a field so the query listener inside SearchActionModeCallback can pass this
        // fragment as the interactor, where a plain this would refer to the listener.
        requestInteractor = this;
        Bundle arguments = getArguments();
        if (arguments != null) {
            handleArguments(arguments);
        }
    }

    /**
     * Runs for every new view, so with the retained instance a recreated view opens its database
     * again and reloads or rebinds its list through initList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_recipe_list, container, false);
        database = new DbHelper(getActivity(), "db_meal_plan");
        initList();
        return mRootView;
    }

    /**
     * The favorites list is bound from the list passed as an argument, so a favorites instance
     * must be given a non-null list, because its size is read here. Every other category loads
     * from the network, a search instance with its stored query, and the result arrives in
     * onRecipesReceived.
     */
    private void initList() {
        // The inflated root itself is the StatefulLayout; it shows progress until the list is
        // bound or found empty.
        mStatefulLayout = (StatefulLayout) mRootView;
        mStatefulLayout.showProgress();
        if (mCategoryId == CATEGORY_ID_FAVORITES) {
            if (newRecipeList.size() > 0) {
                onRecipesReceived(newRecipeList);
            } else {
                mStatefulLayout.showEmpty();
            }
        } else {
            RecipesRequest request = new RecipesRequest(getActivity(), this, mSearchQuery);
            // TextUtils.isEmpty treats both null and "" as empty, so only a real query picks the
            // search request.
            if (TextUtils.isEmpty(mSearchQuery)) {
                request.getRecipesList();
            } else {
                request.getSearchRecipes();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Slides the toolbar back to its resting position each time the host activity is created,
        // in case another screen had hidden it.
        showToolbar(true);
        // A grant, if the user gives one, comes back through onRequestPermissionsResult.
        PermissionUtility.checkPermissionWriteExternalStorage(RecipeListFragment.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            // The adapter is stopped while the fragment is paused; onResume does not restart it.
            mAdapter.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
        if(mStatefulLayout != null){
            // The layout's own state goes into the same bundle so it can be restored with the
            // fragment.
            mStatefulLayout.saveInstanceState(outState);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled; only the default branch asks the superclass, whose answer is returned
        // instead.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_shopping_list:
                startActivity(new Intent(getActivity(), ShoppingActivity.class));
                break;
            case R.id.menu_meal_plan:
                startActivity(new Intent(getActivity(), MealPlanActivity.class));
                break;
            case R.id.menu_rate:
                // The store address is formatted with the application's package name and opened
                // through startWebActivity, which does nothing if no app can open it.
                startWebActivity(getString(R.string.app_store_uri, CookbookApplication.getContext().getPackageName()));
                break;

            case R.id.menu_about:
                showAboutDialog();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request 1 is the storage permission request; the loop checks each permission and its
            // result by the same index.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED && permissions[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // The image loader is torn down and set up again with the application
                            // context once write access is granted, guarded by the fragment's
                            // monitor.
                            synchronized (this) {
                                ImageLoader.getInstance().destroy();
                                ImageLoaderUtility.init(getActivity().getApplicationContext());
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, long recipeId, int action) {
        // position must be a valid index into newRecipeList, since the recipe is read before any
        // branch.
        Recipe recipe = newRecipeList.get(position);
        if (mCategoryId != CATEGORY_ID_FAVORITES && position + 1 == 0) {
            openAd(recipe.getUrl(), recipe.getTitle());
        } else {
            // Remembered before any branch that may leave for login or another screen.
            lastClickedItemPosition = position;
            // A tap on the like area toggles the like when authorized and otherwise opens the host
            // activity's login dialog; any other tap opens the recipe's detail screen.
            if (view.getId() == R.id.rl_like) {
                if (Utils.isAuthorized(getActivity())) {
                    setFavorite(recipe);
                } else {
                    ((MainActivity) getActivity()).showLogInDialog(true);
                }
            } else {
                startRecipeDetailActivity(view, recipe);
            }
        }
    }

    public void openAd(String url, String title) {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("key_url", url);

        String webSiteName = url.split("//")[1];
        webSiteName = webSiteName.split("/")[0];

        intent.putExtra("key_web_site_name", webSiteName);
        intent.putExtra("key_web_site_title", title);
        this.startActivity(intent);
        // Called right after startActivity so the web view slides up while this screen stays
        // still.
        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change_animation);
    }

    /**
     * Public entry that repeats the like toggle on the item clicked last.
     */
    public void setFavorite() {
        setFavorite(newRecipeList.get(lastClickedItemPosition));
    }

    /**
     * Does nothing unless authorized. An unlike clears the flag and deletes the row in the
     * background; a like sets the flag at once and sends the user to pick a collection with
     * request 1, after which onActivityResult reads the real state from the database again.
     */
    private void setFavorite(Recipe recipe) {
        if (Utils.isAuthorized(getActivity())) {
            if (recipe.isFavorite()) {
                recipe.setFavorite(false);
                removeFromFavorites(recipe);
            } else {
                recipe.setFavorite(true);
                startActivityForResult(AddToCollectionActivity.newIntent(getActivity(), recipe), 1);
            }
        }
    }

    /**
     * The delete runs off the main thread; the adapter is not notified here because the in-memory
     * flag has already been cleared.
     */
    private void removeFromFavorites(final Recipe recipe) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Favorite.deleteById(database, recipe.getIntId());
                return null;
            }
        }.execute();
    }

    /**
     * Request 1 comes from both the collection screen and the detail screen; whatever the result,
     * the likes are read again from the database. Otherwise only RESULT_OK results are handled.
     * Request 10 is the email sign-up started from the login dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && mAdapter != null) {
            readFavorites();
            mAdapter.notifyDataSetChanged();
        }
        if (resultCode == Activity.RESULT_OK) {
            // An OK result from request 1 carrying key_done swaps the screen for the favorites
            // list and switches the toolbar to index 1.
            if (requestCode == 1 && data != null && data.hasExtra("key_done")) {
                ((MainActivity) getActivity()).replaceFragment(FavoritesFragment.newInstance(), false);
                ((MainActivity) getActivity()).changeToolbar(1);
            }

            // Request 10 is the email sign-up; on success the user is marked authorized and the
            // interrupted like is carried out on the remembered item.
            if (requestCode == 10) {
                Utils.setAuthorized(getActivity(), true);
                setFavorite(newRecipeList.get(lastClickedItemPosition));
            } else if (triedToLogInWithFacebook) {
                triedToLogInWithFacebook = false;
                if (callbackManager != null) {
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Missing values fall back to CATEGORY_ID_ALL, an empty query and a null list.
     */
    private void handleArguments(Bundle arguments) {
        newRecipeList = arguments.getParcelableArrayList("recipes_list");
        mCategoryId = arguments.getLong(ARGUMENT_CATEGORY_ID, CATEGORY_ID_ALL);
        mSearchQuery = arguments.getString(ARGUMENT_SEARCH_QUERY, "");
    }

    /**
     * Slides the toolbar in 200 ms and keeps it disabled while moving; showing makes it visible at
     * the start, hiding sets it GONE only after it has slid out.
     */
    private void showToolbar(final boolean visible) {
        Log.e("YEL", "showToolbar");
        final Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        if (visible) {
            toolbar.animate()
                    .translationY(0)
                    .setDuration(200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            toolbar.setVisibility(View.VISIBLE);
                            toolbar.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            toolbar.setEnabled(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        } else {
            toolbar.animate()
                    .translationY(-toolbar.getBottom())
                    .setDuration(200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            toolbar.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            toolbar.setVisibility(View.GONE);
                            toolbar.setEnabled(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
        }
    }

    /**
     * The layout is inflated without a parent because the dialog supplies its own; the view is
     * attached through the builder.
     */
    private AlertDialog createLogInDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        RelativeLayout dialogRoot = (RelativeLayout) inflater.inflate(R.layout.dialog_login, null);
        builder.setView(dialogRoot);
        return builder.create();
    }

    private void showLogInDialog() {
        if (!isDialogShowing) {
            final Activity activity = getActivity();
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

            // The dialog's views exist only once it is shown, so the buttons are looked up after
            // show.
            loginDialog.show();
            ImageView btnClose = ButterKnife.findById(loginDialog, R.id.iv_close);
            LinearLayout btnFacebook = ButterKnife.findById(loginDialog, R.id.btn_facebook);
            LinearLayout btnEmail = ButterKnife.findById(loginDialog, R.id.btn_email);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginDialog.dismiss();
                }
            });
            btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginWithFacebook();
                }
            });
            btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks a pending login before dismissing, then starts sign-up with request
                    // 10, which onActivityResult handles.
                    triedToLogInWithFacebook = true;
                    loginDialog.dismiss();
                    startActivityForResult(new Intent(activity, SignupEmailActivity.class), 10);
                }
            });
        }
    }

    private void loginWithFacebook() {
        mContext= getActivity();
        triedToLogInWithFacebook = true;
        callbackManager = CallbackManager.Factory.create();
        // The login starts before the callback is registered; the outcome reaches the callback
        // only when onActivityResult forwards the result to callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success the dialog closes, the user is marked authorized and the like that
                // triggered the login is applied to the remembered item.
                loginDialog.dismiss();
                Utils.setAuthorized(getActivity(), true);
                setFavorite(newRecipeList.get(lastClickedItemPosition));
                Toast.makeText(getActivity(), "success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), "cancel", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(getActivity(), "error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showFloatingActionButton(boolean visible) {
    }

    @Override
    public boolean onBackPressed() {
        if (bubblePopup != null) {
            return bubblePopup.close();
        }
        return false;
    }

    public void showBubble() {
        try {
            // Returns early when BubblePopup reports the favorites bubble should not be shown.
            if (!BubblePopup.showFavoritesBubble(getActivity())) {
                return;
            }
            // Posted to the list's queue so the toolbar has been measured before its size and
            // screen position are read.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // All sizes here are pixel values. With a 1080 px toolbar, size_8 of 24 px and
                    // size_60 of 180 px, x is 1080 - 48 - 180 = 852, and y is the toolbar's screen
                    // top plus its height plus 48 plus 180.
                    int bubbleMarginDp = getResources().getDimensionPixelSize(R.dimen.size_8) * 2;
                    int favoritesLikeDp = getResources().getDimensionPixelSize(R.dimen.size_60);

                    View toolbar = getActivity().findViewById(R.id.toolbar);
                    int width = toolbar.getMeasuredWidth();
                    int height = toolbar.getMeasuredHeight();
                    int[] xy = new int[2];
                    toolbar.getLocationOnScreen(xy);
                    Log.e("YEL", "location. x:" + xy[0] + ", y:" + xy[1] + ", h:" + toolbar.getMeasuredHeight());
                    int x = width - bubbleMarginDp - favoritesLikeDp;
                    int y = xy[1] + height + bubbleMarginDp + favoritesLikeDp;
                    bubblePopup = new BubblePopup(getActivity(), recyclerView, BubblePopup.BUBBLE_TYPE_FAVORITES, x, y);
                }
            });
        } catch (Exception e) {
            System.out.println("truebubbleexception");
            e.printStackTrace();
        }
    }

    /**
     * Action mode callback that puts an expanded search field in the bar; submitting a query
     * notifies the host, sends a search request back to this fragment with the trimmed text and
     * ends the mode.
     */
    private class SearchActionModeCallback implements ActionMode.Callback {

        private SearchSuggestionAdapter mSearchSuggestionAdapter;
        private SearchView mSearchView;

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // The support action bar's themed context gives the search field the bar's colours.
            mSearchView = new SearchView(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext());
            setupSearchView(mSearchView);
            // Added with item id 0 and order 1, always shown as an action with the search field as
            // its view.
            MenuItem item = menu.add(0, 0, 1, getString(R.string.menu_search));
            item.setIcon(R.drawable.ic_menu_search);
            MenuItemCompat.setActionView(item, mSearchView);
            MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            showFloatingActionButton(false);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // Returning false leaves every item click unhandled by this callback.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            showFloatingActionButton(true);
        }

        private void setupSearchView(SearchView searchView) {
            // Iconified by default but expanded straight away, so the field opens ready for typing
            // when the mode starts.
            searchView.setIconifiedByDefault(true);
            searchView.setIconified(false);
            searchView.onActionViewExpanded();
            searchView.setQueryHint(getString(R.string.menu_search_hint));
            // The inner text field is found by the support library's id so its text and hint can
            // use the inverse colours.
            AutoCompleteTextView searchSrcText = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            searchSrcText.setTextColor(ContextCompat.getColor(getActivity(),
                    R.color.global_text_primary_inverse));
            searchSrcText.setHintTextColor(ContextCompat.getColor(getActivity(),
                    R.color.global_text_secondary_inverse));
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    mSearchListener.onSearch(query);
                    // requestInteractor is used because this inside the listener is not the
                    // fragment; the result arrives in onRecipesReceived like any other list.
                    RecipesRequest request = new RecipesRequest(getActivity(), requestInteractor, query.trim());
                    request.getSearchRecipes();
                    mActionMode.finish();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves text changes to the search field's default handling.
                    return false;
                }
            });
        }

    }

    /**
     * Registers this fragment as the back helper on each bind, chooses content or empty state from
     * newRecipeList, then creates the adapter on the first bind and refills it on later ones.
     */
    private void bindData(List<Recipe> mRecipeList) {
        ((MainActivity)getActivity()).setOnBackPressedHelper(this);
        if (newRecipeList != null && !newRecipeList.isEmpty()) {
            mStatefulLayout.showContent();
        } else {
            mStatefulLayout.showEmpty();
        }
        FloatingActionButton fab = (FloatingActionButton)getActivity().findViewById(R.id.fab);
        Log.d("category", String.valueOf(mCategoryId));

        if (recyclerView.getAdapter() == null) {
            Log.e("YEL", "HERE, " + mRecipeList.size());
            for(int x=0;x<mRecipeList.size();x++){
                System.out.println("sponser check"+mRecipeList.get(x).getWebsite());
            }
            // The adapter gets its own span count from getGridSpanCount, worked out apart from the
            // layout manager's 1 or 2 columns.
            mAdapter = new RecipeListAdapter(mRecipeList, this, getGridSpanCount(), getActivity());


        } else {
            Log.e("YEL", "REFILL");
            mAdapter.refill(mRecipeList, this, getGridSpanCount());
        }

        recyclerView.setAdapter(mAdapter);
        // Each bind adds another scroll listener; a listener keeps its own counter and toolbar
        // reference.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static final int THRESHOLD = 100;

            private int mCounter = 0;
            private Toolbar mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // At the start of a drag the counter is reset and the adapter stops item
                // animations.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                   mCounter = 0;
                }

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mAdapter.setAnimationEnabled(false);
                }
            }
            //Used for ad animations

            private void applyWhiteToBlueAnimation(final View view, final boolean text, final boolean background, final boolean tint){
                try {
                    int colorFrom = ContextCompat.getColor(getActivity(), R.color.white);
                    int colorTo = ContextCompat.getColor(getActivity(), R.color.recipe_ad_blue);
                    applyAnimation(view, text, background, tint, colorFrom, colorTo);
                }catch(Exception e){}
            }

            private void applyBlueToWhiteAnimation(final View view, final boolean text, final boolean background, final boolean tint){
                try {
                    int colorFrom = ContextCompat.getColor(getActivity(), R.color.recipe_ad_blue);
                    int colorTo = ContextCompat.getColor(getActivity(), R.color.white);
                    applyAnimation(view, text, background, tint, colorFrom, colorTo);
                }catch(Exception e){}
            }
            private void applyAnimation(final View view, final boolean text, final boolean background, final boolean tint,int colorFrom,  int colorTo){
                // ArgbEvaluator blends each colour channel separately over the 250 ms run, so
                // intermediate values are valid colours.
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                colorAnimation.setDuration(250); // milliseconds
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // Each flag picks which property follows the animated colour; text needs a
                        // TextView and tint an ImageView, or the cast fails.
                        if(background){
                            view.setBackgroundColor((int) animator.getAnimatedValue());
                        }
                        if(text){
                            ((TextView)view).setTextColor((int) animator.getAnimatedValue());
                        }
                        // MULTIPLY tints the image by multiplying its pixels with the animated
                        // colour.
                        if(tint){
                            ((ImageView)view).setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.MULTIPLY);

                        }
                    }
                });

                colorAnimation.start();
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because setupRecyclerView always installs a GridLayoutManager.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int visiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // When no item is completely visible the position is NO_POSITION, the lookup
                // returns null and the block below is skipped.
                final View currentView = recyclerView.getLayoutManager().findViewByPosition(visiblePosition);

                // Ad positions are checked, but the ad animation stays switched off.
                boolean isAd = false;
                if (mCategoryId != CATEGORY_ID_FAVORITES && (visiblePosition == 3 || visiblePosition == 14 || visiblePosition == 29 || visiblePosition == 44 || visiblePosition == 59 || visiblePosition == 79)) {
                    isAd = false;
                }

                if(currentView != null) {
                    //  Remove all previous checks in ui thread, and perform  new one according to user scrolling.
                    if (handler != null) {
                        // Each scroll event cancels the previous pending check, so only a check
                        // from the last scroll can still run after the delay.
                        handler.removeCallbacks(runnable);
                    }
                    //Run check in ui thread after 2 seconds if user has not scrolled.
                    if (isAd) {
                        if(!animationApplied) {
                            lastCompletelyVisibleItem = visiblePosition;
                            handler = new Handler();
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    View adView = currentView.findViewById(R.id.recipe_item_ad_layout);
                                    applyWhiteToBlueAnimation(adView, false, true, false);
                                    View adTextView = currentView.findViewById(R.id.recipe_ad_text);
                                    applyBlueToWhiteAnimation(adTextView, true, false, false);
                                    View adImageView = currentView.findViewById(R.id.recipe_ad_icon);
                                    applyBlueToWhiteAnimation(adImageView, false, false, true);
                                    animationApplied = true;
                                }
                            };
                            handler.postDelayed(runnable, AD_DELAY_TIME);
                        }
                    } else {
                        View lastItemAdView = recyclerView.getLayoutManager().findViewByPosition(lastCompletelyVisibleItem);
                        if (lastItemAdView != null && animationApplied) {
                            View adView = lastItemAdView.findViewById(R.id.recipe_item_ad_layout);
                            applyBlueToWhiteAnimation(adView, false, true, false);
                            View adTextView = lastItemAdView.findViewById(R.id.recipe_ad_text);
                            applyWhiteToBlueAnimation(adTextView, true, false, false);
                            View adImageView = lastItemAdView.findViewById(R.id.recipe_ad_icon);
                            applyWhiteToBlueAnimation(adImageView, false, false, true);
                            animationApplied = false;
                        }
                    }


                }
            }
        });
    }

    @Override
    public void onRecipesReceived(List<Recipe> recipeList) {
        // The size is read before the view check, so recipeList must not be null.
        Log.d("recipes are loaded:", String.valueOf(recipeList.size()));
        // The view is gone when the user left the screen before the answer came.
        if (mRootView == null) {
            return;
        }
        // Looks up the list and installs a fresh layout manager on every answer, since the view
        // may have been recreated.
        setupRecyclerView();
        newRecipeList = recipeList;
        String check="";

        // When the host's intent carries activity=search, the list is replaced by the one held in
        // RecipeDetailFragment, and the extra is removed so this happens only once. Missing extras
        // throw inside the try and the requested list is kept.
        try {
            check = getActivity().getIntent().getExtras().getString("activity");
            System.out.println("check " + check);
            if(check.equals("search")){
                System.out.println("check1 "+RecipeDetailFragment.newRecipeList.size());
                recipeList=RecipeDetailFragment.newRecipeList;
                newRecipeList = recipeList;
                getActivity().getIntent().removeExtra("activity");
                System.out.println("check2 " + recipeList.size());
            }
        }catch (Exception e){
        }

        System.out.println("check3 " + recipeList.size());

        // Likes are read from the database before binding so the shown hearts match stored
        // favorites.
        readFavorites();
        bindData(recipeList);
    }

    // Each listed recipe is liked when the favorites database holds it.
    private void readFavorites() {
        // Needs newRecipeList to be non-null and runs one database lookup per recipe on the
        // calling thread.
        for (Recipe recipe : newRecipeList) {
            recipe.setFavorite(Favorite.isRecipeFavorite(database, recipe.getIntId()));
        }
    }

    private void bindDataBanner() {

        // Add Banner Ad if exists.
        String adId = "ca-app-pub-XXXXXXXXXXXXXXXXXXXXXXXXXXX";
        if (adId != null && !adId.equals("") && NetworkUtility.isOnline(getActivity())) {
            ViewGroup layout = (ViewGroup) mRootView.findViewById(R.id.container_content);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;

            AdView adView = new AdView(getActivity());
            adView.setId(R.id.adview);
            adView.setLayoutParams(layoutParams);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(adId);

            // Any banner already carrying the adview id is removed before the new one is added, so
            // repeated calls leave one banner.
            layout.removeView(getActivity().findViewById(R.id.adview));
            layout.addView(adView);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX")
                    .build();

            adView.loadAd(adRequest);

        }
    }

    private void setupStatefulLayout() {
    }

    // Setup the RecyclerView.
    private void setupRecyclerView() {
        // The view is looked up from the current root, so a recreated view gets its own list.
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.fragment_recipe_list_recycler);

        // improve performance when the content does not change
        recyclerView.setHasFixedSize(true);

        // specify a layout manager
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), isTablet(getActivity()) ? 2 : 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public boolean isTablet(Context context) {
        // Masks out the size class and compares it, so both large and xlarge screens count.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Rounds the screen width divided by the cell size; both are pixel values despite their names.
     * For 1080 px and a 400 px cell, 2.7 rounds to 3.
     */
    private int getGridSpanCount() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float dpWidth = outMetrics.widthPixels;
        float dpCellWidth = getResources().getDimension(R.dimen.fragment_recipe_list_recycler_item_size);
        return Math.round(dpWidth / dpCellWidth);
    }

    private void showAboutDialog() {
        FragmentManager manager = getFragmentManager();
        DialogFragment dialog = AboutDialogFragment.newInstance();
        // Setting this fragment as target lets the dialog reach it; the dialog is added under the
        // about tag.
        dialog.setTargetFragment(this, 0);
        dialog.show(manager, DIALOG_ABOUT);
    }

    private void startRecipeDetailActivity(View view, Recipe recipe) {
        final FragmentActivity activity = getActivity();
        final MainActivity mainActivity  = (MainActivity) getActivity();
        // Request 1 makes the return from details reread likes in onActivityResult; the premium
        // flag is passed on to the detail screen.
        Intent intent = RecipeDetailActivity.newIntent(activity, recipe, MainActivity.isPremium());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Scale the new activity up from the clicked view.
            ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
            startActivityForResult(intent, 1, options.toBundle());
        } else {
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Opens the url in any app that handles ACTION_VIEW; when none exists the exception is
     * swallowed and nothing happens.
     */
    private void startWebActivity(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
        }
    }

}
