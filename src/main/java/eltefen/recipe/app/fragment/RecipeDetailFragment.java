/*
 * Shows one recipe passed to the activity under "recipe_id": a header image whose toolbar fades in
 * on scroll, share counts and time, an ingredient list scaled to the chosen servings, and a row of
 * related recipes. onCreate reads the recipe and splits its ingredients. onCreateView binds views,
 * opens the meal-plan and shared shopping-list databases and builds the Google and Cognito
 * clients. Each onResume shows progress and requests recipes with the same tag, and
 * onRecipesReceived filters out the shown recipe and calls bindData, which fills every section and
 * switches the layout to content. Ingredient rows add to or remove from the shopping list, with
 * mIngredientCheckArray holding each row's state; the favorite button requires sign-in by Google,
 * Facebook or email; and the meal-plan popup saves the recipe into a slot for a chosen day.
 */
package eltefen.recipe.app.fragment;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.melnykov.fab.FloatingActionButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.shawnlin.numberpicker.NumberPicker;

import eltefen.recipe.app.R;
import eltefen.recipe.app.activity.AddToCollectionActivity;
import eltefen.recipe.app.activity.RecipeDetailActivity;
import eltefen.recipe.app.activity.ShoppingActivity;
import eltefen.recipe.app.activity.SignupEmailActivity;
import eltefen.recipe.app.activity.WebViewActivity;
import eltefen.recipe.app.adapter.SnapAdapter;
import eltefen.recipe.app.db.DbHelper;
import eltefen.recipe.app.db.Favorite;
import eltefen.recipe.app.db.MealPlan;
import eltefen.recipe.app.dialog.AboutDialogFragment;
import eltefen.recipe.app.dialog.ServingsDialogFragment;
import eltefen.recipe.app.listener.AnimateImageLoadingListener;
import eltefen.recipe.app.model.Recipe;
import eltefen.recipe.app.model.ShoppingItem;
import eltefen.recipe.app.network.RecipesRequest;
import eltefen.recipe.app.network.RecipesRequestInteractor;
import eltefen.recipe.app.util.App;
import eltefen.recipe.app.util.Snap;
import eltefen.recipe.app.utility.DelayedAnimation;
import eltefen.recipe.app.utility.FractionCalculator;
import eltefen.recipe.app.utility.ImageLoaderUtility;
import eltefen.recipe.app.utility.Logcat;
import eltefen.recipe.app.utility.NetworkUtility;
import eltefen.recipe.app.utility.PermissionUtility;
import eltefen.recipe.app.utility.ResourcesUtility;
import eltefen.recipe.app.utility.SingletonDbAccess;
import eltefen.recipe.app.utility.ThousandsFormatter;
import eltefen.recipe.app.utility.Utils;
import eltefen.recipe.app.view.BubblePopup;
import eltefen.recipe.app.view.CalendarView;
import eltefen.recipe.app.view.ObservableStickyScrollView;
import eltefen.recipe.app.view.StatefulLayout;

import java.sql.Timestamp;
import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipeDetailFragment extends TaskFragment implements ServingsDialogFragment.ServingsDialogListener, RecipesRequestInteractor, View.OnKeyListener, RecipeDetailActivity.OnBackPressedHelper {
    private static final String YEL = "YAROCK_ERROR_LOG";
    private static final String DIALOG_SERVINGS = "servings";
    /**
     * Request code for the Google sign-in activity, matched in onActivityResult; email sign-up
     * uses 10 and the add-to-collection screen uses 1.
     */
    private static final int INTENT_SIGN_IN_GOOGLE = 11;
    /**
     * Static, so one list is shared by every instance of this fragment; onRecipesReceived and
     * bindData(List) overwrite it with the latest related-recipe results after the shown recipe is
     * filtered out.
     */
    public static List<Recipe> newRecipeList;
    /**
     * Cards for the related-recipes row; bindData(List) replaces it on every response and fills it
     * with at most three entries.
     */
    List<App> apps = new ArrayList<>();
    private static final String DIALOG_ABOUT = "about";
    private static final float CAL_TO_JOULE = 4.184f;
    // An amount of "0" goes to the shopping list as "1/2", e.g. "0 cup" becomes "1/2 cup"; "10 g"
    // stays.
    private static final String ZERO_AMOUNT = "(?<![\\d.,/])0(?![\\d.,/])";
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoadingListener mImageLoadingListener;
    private FloatingActionButton floatingActionButton;
    /**
     * Set only by handleExtras from the intent; onResume and every bind method dereference it, so
     * the activity must be started with a recipe under "recipe_id".
     */
    private Recipe newRecipe;
    /**
     * Ingredient lines from the recipe, split on "##"; Arrays.asList makes the list fixed-size.
     * Row i of the drawn list and mIngredientCheckArray[i] both refer to element i.
     */
    private List<String> ingredients;
    private Context mContext;
    private View mRootView;
    private StatefulLayout mStatefulLayout;
    private AlertDialog loginDialog;
    /**
     * One flag per ingredient, true once that row has been added to the shopping list from this
     * screen. drawIngredientList reads it to pick the plus or minus icon, and
     * startPlusMinusAnimation flips it. It is sized once in handleExtras, and setRetainInstance
     * keeps it when the activity is recreated.
     */
    private boolean[] mIngredientCheckArray;
    private DbHelper database;
    private SingletonDbAccess dbAccess;
    private boolean isFavorite;
    /**
     * Set by the Facebook and email buttons; onActivityResult then forwards the next successful
     * result whose code is not 10 to callbackManager and clears the flag.
     */
    private boolean triedToLogInWithFacebook;
    private CallbackManager callbackManager;
    private CognitoCachingCredentialsProvider credentialsProvider;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Blocks a second login dialog; the dialog's show listener sets it and its dismiss listener
     * clears it.
     */
    private boolean isDialogShowing;
    private CalendarView calendarView1;
    /**
     * The meal-plan popup while it is open, otherwise null; cancel, done and onBackPressed dismiss
     * it and clear this field.
     */
    private PopupWindow popupWindow;
    @Bind(R.id.tv_servings_count) TextView tvServingsCount;
    @Bind(R.id.ll_servings) LinearLayout llServings;
    @Bind(R.id.tv_total_shares) TextView tvTotalShares;
    @Bind(R.id.btn_view_directions) Button btnViewDirections;
    @Bind(R.id.tv_fb_shares) TextView tvFbShares;
    @Bind(R.id.tv_pinterest_shares) TextView tvPinterestShares;
    @Bind(R.id.fragment_recipe_detail_intro_servings) TextView servingsTextView;
    @Bind(R.id.fragment_recipe_detail_intro_time) TextView timeTextView;
    @Bind(R.id.vg_ingredients) ViewGroup containerViewGroup;
    @Bind(R.id.ll_ingredients_header) LinearLayout llIngredientsHeader;
    @Bind(R.id.tv_go_to_shopping_list) TextView tvAllItemsAdded;
    @Bind(R.id.tv_all_to_list) TextView tvAllToList;
    /**
     * Number of servings the user is cooking for; 0 means not yet set, which lets bindDataIntro
     * seed it from the recipe once.
     */
    private int mRecalculatedServings;
    /**
     * Decides what the next tap on the all-to-list row does: false adds every ingredient, true
     * removes them.
     */
    private boolean isAllAdded;
    /**
     * Day picked in the meal-plan popup; it stays null until a day is tapped and is cleared after
     * a save, so the next popup needs a new pick.
     */
    private Calendar mealPlanCalendar;
    /**
     * Scale factor for ingredient amounts: chosen servings divided by the recipe's servings, so
     * choosing 6 for a recipe of "4" gives 1.5. It stays 0 until computed and keeps its last value
     * when the recipe has no servings text.
     */
    private float coeficient;
    private boolean isResultReceived;
    /**
     * Set to this fragment in onCreate; RecipesRequest reports back through it to
     * onRecipesReceived.
     */
    private RecipesRequestInteractor requestInteractor;

    /**
     * Styles the text in bold italic from index 19 to its end. The caller passes the
     * view-directions label, a space and the website name; a string shorter than 19 characters
     * would make setSpan throw.
     */
    private static SpannableStringBuilder getDirectionSpanText(String string) {
        SpannableStringBuilder sb = new SpannableStringBuilder(string);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
        sb.setSpan(styleSpan, 19, string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return sb;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // setRetainInstance keeps this instance when the activity is recreated, so onCreate (and
        // the reading of extras) runs once, while fields such as the servings choice and the check
        // flags survive.
        setRetainInstance(true);
        requestInteractor = this;
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null)
            handleExtras(extras);
        System.out.println("oncereate called");
        // Display options are built here, before any view exists, because bindDataToolbar passes
        // them in when it loads the header image.
        setupImageLoader();
    }

    /**
     * Asks Google sign-in for an ID token for the configured web client and for the user's email;
     * handleSignInResult passes that token to sendTokenToAmazon. enableAutoManage ties connecting
     * and disconnecting the client to the activity's lifecycle.
     */
    private void configureGoogle() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * Runs on every view creation. It binds fields, opens the meal-plan helper for this view,
     * builds the Google and Cognito clients and makes sure the shared shopping-list helper is
     * open. Data is filled in later, once onRecipesReceived fires.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_recipe_detail, container, false);

        ButterKnife.bind(this, mRootView);

        // onKey returns false, so this listener consumes no keys.
        mRootView.setOnKeyListener(this);

        // Favorites are read and deleted through this helper; onDestroyView closes it, so its life
        // matches the view's.
        database = new DbHelper(getActivity(), "db_meal_plan");
        configureGoogle();
        setupAmazon();
        initDb();
        System.out.println("oncereateview called");
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view is the StatefulLayout, so this must follow onCreateView; its state comes
        // back from the bundle written by onSaveInstanceState.
        setupStatefulLayout(savedInstanceState);
        PermissionUtility.checkPermissionWriteExternalStorage(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // onRecipesReceived tests mRootView for null, so a response that lands after the view is
        // destroyed is dropped.
        mRootView = null;
        database.close();
    }

    /**
     * Each resume shows the progress state and asks again for recipes that share this recipe's
     * tag, trimmed of spaces. The answer rebuilds the whole screen through onRecipesReceived,
     * including after returning from the web view or the shopping list.
     */
    @Override
    public void onResume() {
        super.onResume();
        mStatefulLayout.showProgress();
        String query = newRecipe.getTag();
        System.out.println("query tag resume "+query);
        new RecipesRequest(getActivity(), requestInteractor, query.trim()).getSearchRecipes();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.setUserVisibleHint(true);
        if (mStatefulLayout != null) {
            // Stores the layout's current state so setupStatefulLayout can restore it in a new
            // view.
            mStatefulLayout.saveInstanceState(outState);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_recipe_detail, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item to the activity or other handlers.
        return false;
    }

    /**
     * Sends the same related-recipes request as onResume.
     */
    private void setupAdapter() {
        String query = newRecipe.getTag();
        System.out.println("query tag " + query);
        new RecipesRequest(getActivity(), requestInteractor, query.trim()).getSearchRecipes();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled. For each granted WRITE_EXTERNAL_STORAGE entry, the image
        // loader singleton is destroyed and initialized again from the application context, while
        // holding the fragment's lock.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED && permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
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


    /**
     * Called by the servings dialog, which has this fragment as its target. Example: for a recipe
     * with servings "4" and a choice of 6, the count shows 6, coeficient becomes 1.5 and every row
     * is redrawn with scaled amounts. bindDataIngredients makes the servings row unclickable when
     * the servings text is empty, which keeps parseFloat from receiving an empty string.
     */
    @Override
    public void onServingsDialogPositiveClick(DialogFragment dialog, int servings) {
        mRecalculatedServings = servings;
        tvServingsCount.setText(String.valueOf(mRecalculatedServings));
        coeficient = mRecalculatedServings / Float.parseFloat(newRecipe.getServings());
        drawIngredientList(containerViewGroup, coeficient);
    }

    /**
     * The singleton holds one helper at a time. It is replaced unless it already points at the
     * shopping-list database. saveMealPlanToDatabase closes and clears it, then calls this again
     * at once to restore it.
     */
    private void initDb() {
        dbAccess = SingletonDbAccess.getInstance();
        if (dbAccess.getDb() == null || !dbAccess.getDb().getDatabaseName().equals("db_shopping_list")) {
            DbHelper dbHelper = new DbHelper(getActivity(), "db_shopping_list");
            dbAccess.setDb(dbHelper);
        }
    }


    /**
     * For example, "2 eggs##1 cup milk" becomes two ingredients and a check array of two false
     * flags.
     */
    private void handleExtras(Bundle extras) {
        newRecipe = extras.getParcelable("recipe_id");
        if (newRecipe != null) {
            ingredients = Arrays.asList(newRecipe.getIngredients().split("##"));

        }
        mIngredientCheckArray = new boolean[ingredients.size()];
    }

    /**
     * Animates the activity's floating button in or out. The button is disabled while an animation
     * runs, and onScrollChanged only starts an animation on an enabled button, so scroll events
     * during an animation start no new one. Showing scales to full size over 300 ms. Hiding fades
     * out over 50 ms, then resets scale to 0 and alpha to 1 and sets GONE, so the next show starts
     * from zero size at full opacity.
     */
    private void showFloatingActionButton(boolean visible) {
        final FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        if (visible) {
            fab.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    fab.show(false);
                    fab.setVisibility(View.VISIBLE);
                    fab.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    fab.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else {
            fab.animate().alpha(0.0f).setDuration(50).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    fab.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    fab.setScaleX(0.0f);
                    fab.setScaleY(0.0f);
                    fab.setAlpha(1.0f);
                    fab.hide(false);
                    fab.setVisibility(View.GONE);
                    fab.setEnabled(true);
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
     * Fills every section for newRecipe. bindDataIntro must run before bindDataIngredients,
     * because it seeds mRecalculatedServings, from which the scale factor is computed. At most one
     * hint bubble appears per call: the meal-plan bubble when it is due, otherwise the all-to-list
     * bubble.
     */
    private void bindData() {
        bindDataToolbar();
        bindDataIntro();
        bindDataIngredients();
        bindDataGap();
        getActivity().invalidateOptionsMenu();
        View mealPlan = mRootView.findViewById(R.id.ll_plan);
        View allToList = mRootView.findViewById(R.id.ll_all_to_list);
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerViewRelated);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        if (BubblePopup.showMealPlanBubble(getActivity())) {
            new BubblePopup(getActivity(), mealPlan, BubblePopup.BUBBLE_TYPE_MEAL_PLAN);
        } else if (BubblePopup.showAllToListBubble(getActivity())) {
            new BubblePopup(getActivity(), allToList, BubblePopup.BUBBLE_TYPE_ALL_TO_LIST);
        }
    }

    /**
     * Fills the header image and title, ties the toolbar's look and the floating button to the
     * scroll position, places the button on the toolbar's edge, and sets its favorite icon and
     * click action.
     */
    private void bindDataToolbar() {
        final ObservableStickyScrollView observableStickyScrollView = (ObservableStickyScrollView) mRootView.findViewById(R.id.container_content);
        floatingActionButton = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        final View panelTopView = mRootView.findViewById(R.id.toolbar_image_panel_top);
        final View panelBottomView = mRootView.findViewById(R.id.toolbar_image_panel_bottom);
        final ImageView imageView = (ImageView) mRootView.findViewById(R.id.toolbar_image_imageview);
        final TextView titleTextView = (TextView) mRootView.findViewById(R.id.toolbar_image_title);
        final TextView tvSubtitle = (TextView) mRootView.findViewById(R.id.tv_subtitle);
        titleTextView.setText(newRecipe.getTitle());
        tvSubtitle.setText(newRecipe.getWebsite());
        mImageLoader.displayImage(newRecipe.getImageUrl(), imageView, mDisplayImageOptions, mImageLoadingListener);

        observableStickyScrollView.setOnScrollViewListener(new ObservableStickyScrollView.ScrollViewListener() {
            // THRESHOLD, the header gap height in pixels, is the scroll distance over which the
            // toolbar fades in; once scrolled past it, the favorite button shows.
            private final int THRESHOLD = getResources().getDimensionPixelSize(R.dimen.toolbar_image_gap_height);
            private final int PADDING_LEFT = getResources().getDimensionPixelSize(R.dimen.toolbar_image_title_padding_right);
            private final int PADDING_BOTTOM = getResources().getDimensionPixelSize(R.dimen.global_spacing_xs);
            private final float SHADOW_RADIUS = 16.0f;
            private int mPreviousY = 0;
            private ColorDrawable mTopColorDrawable = new ColorDrawable();
            private ColorDrawable mBottomColorDrawable = new ColorDrawable();

            @Override
            public void onScrollChanged(ObservableStickyScrollView observableStickyScrollView, int x, int y, int oldx, int oldy) {
                int alpha;

                // The button is shown when y is past THRESHOLD and hidden when y is THRESHOLD or
                // less. The visibility and enabled checks skip the call while a change is under
                // way or already done.
                if (y > THRESHOLD) {
                    if (floatingActionButton.getVisibility() == View.GONE && floatingActionButton.isEnabled())
                        showFloatingActionButton(true);

                } else {
                    if (floatingActionButton.getVisibility() == View.VISIBLE && floatingActionButton.isEnabled())
                        showFloatingActionButton(false);
                }

                // mPreviousY only updates in the else branch, so the first event past THRESHOLD
                // still applies the clamped end values before updates stop.
                if (y > THRESHOLD && mPreviousY > THRESHOLD) {
                    // nothing to do - we're scrolling already below the limits
                } else {
                    // Alpha grows linearly with the scroll and is capped at 255: with THRESHOLD
                    // 300, y 150 gives 127 and y 400 gives 255.
                    alpha = (int) (y * ((float) 255 / (float) THRESHOLD));
                    alpha = alpha > 255 ? 255 : alpha;
                    mTopColorDrawable.setColor(ResourcesUtility.getValueOfAttribute(getActivity(), R.attr.colorPrimary));
                    mTopColorDrawable.setAlpha(alpha);
                    mBottomColorDrawable.setColor(ResourcesUtility.getValueOfAttribute(getActivity(), R.attr.colorPrimary));
                    mBottomColorDrawable.setAlpha(alpha);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        panelTopView.setBackground(mTopColorDrawable);
                        panelBottomView.setBackground(mBottomColorDrawable);
                    } else {
                        panelTopView.setBackgroundDrawable(mTopColorDrawable);
                        panelBottomView.setBackgroundDrawable(mBottomColorDrawable);
                    }
                    // The image moves half the scroll distance, so it scrolls slower than the
                    // content.
                    imageView.setTranslationY(y / 2);
                    // The bottom panel's left padding grows from 0 to PADDING_LEFT as y nears
                    // THRESHOLD, and the right padding takes the rest, so their sum stays
                    // PADDING_LEFT; at y = THRESHOLD / 2 each is about half.
                    int paddingLeft = (int) (PADDING_LEFT * (float) y / (float) THRESHOLD);
                    paddingLeft = paddingLeft > PADDING_LEFT ? PADDING_LEFT : paddingLeft;
                    int paddingRight = PADDING_LEFT - paddingLeft;
                    int paddingBottom = (int) (PADDING_BOTTOM * (float) (THRESHOLD - y) / (float) THRESHOLD);
                    panelBottomView.setPadding(paddingLeft, 0, paddingRight, 0);

                    float shadowRadius = (THRESHOLD - y) * SHADOW_RADIUS / THRESHOLD;

                    mPreviousY = y;
                }
            }
        });

        // Trigger onScrollChanged
        observableStickyScrollView.post(new Runnable() {
            @Override
            public void run() {
                observableStickyScrollView.scrollTo(0, observableStickyScrollView.getScrollY() - 1);
            }
        });

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) floatingActionButton.getLayoutParams();
        // The top margin is the collapsed toolbar height minus half the mini button size, which
        // centres the button on the toolbar's lower edge: 168 px and 120 px give 108.
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_image_collapsed_height) - getResources().getDimensionPixelSize(R.dimen.fab_mini_size) / 2;
        floatingActionButton.setLayoutParams(params);

        // The icon starts from the stored favorite state. A tap toggles it only when the user is
        // marked authorized; otherwise the login dialog opens, and a successful sign-in toggles
        // it.
        isFavorite = Favorite.isRecipeFavorite(database, newRecipe.getIntId());
        floatingActionButton.setImageDrawable(isFavorite ? ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_favorite_checked) : ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_favorite_unchecked));
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isAuthorized(getActivity()))
                    setFavorite();
                else
                    showLogInDialog();
            }
        });
    }

    /**
     * Flips isFavorite and mirrors the new value on the recipe and the icon. Becoming a favorite
     * opens the add-to-collection screen with request code 1; leaving deletes the stored favorite
     * off the main thread. Each sign-in path calls this once it succeeds, so signing in also
     * toggles the state.
     */
    private void setFavorite() {
        isFavorite = !isFavorite;
        if (isFavorite) {
            newRecipe.setFavorite(true);
            floatingActionButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_favorite_checked));
            startActivityForResult(AddToCollectionActivity.newIntent(getActivity(), newRecipe), 1);
        } else {
            newRecipe.setFavorite(false);
            removeFromFavorites(newRecipe);
            floatingActionButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_menu_favorite_unchecked));
        }

    }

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
     * The dialog holds only the inflated login layout; showLogInDialog wires its buttons.
     */
    private AlertDialog createLogInDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        RelativeLayout dialogRoot = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                R.layout.dialog_login, null);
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
            loginDialog.show();
            // The buttons are looked up only after show(), because the dialog sets up its content
            // view when it is first shown.
            LinearLayout buttonGoogle = ButterKnife.findById(loginDialog, R.id.btn_google);
            ImageView btnClose = ButterKnife.findById(loginDialog, R.id.iv_close);
            LinearLayout btnFacebook = ButterKnife.findById(loginDialog, R.id.btn_facebook);
            LinearLayout btnEmail = ButterKnife.findById(loginDialog, R.id.btn_email);
            buttonGoogle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    // The result returns to onActivityResult with code 11, which passes it to
                    // handleSignInResult.
                    startActivityForResult(signInIntent, INTENT_SIGN_IN_GOOGLE);
                }
            });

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
                    // Email sign-up comes back with request code 10, which onActivityResult
                    // handles by itself: it marks the user authorized and toggles the favorite.
                    triedToLogInWithFacebook = true;
                    loginDialog.dismiss();
                    startActivityForResult(new Intent(activity, SignupEmailActivity.class), 10);
                }
            });
        }
    }

    /**
     * Starts a Facebook login that asks for the email permission. A new CallbackManager is made
     * each time; onActivityResult forwards the login result to it, which fires the callback
     * registered here. Success dismisses the login dialog, marks the user authorized and toggles
     * the favorite.
     */
    private void loginWithFacebook() {
        mContext = getActivity();
        triedToLogInWithFacebook = true;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        loginDialog.dismiss();
                        Utils.setAuthorized(getActivity(), true);
                        setFavorite();
                        Toast.makeText(getActivity(),"success", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(getActivity(),"cancel", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(getActivity(),"error", Toast.LENGTH_SHORT).show();

                    }
                });
    }


    /**
     * Share counts must be numeric text, or Long.valueOf throws. The time shows "---" when
     * missing, and servingsTextView shows the number of ingredients.
     */
    private void bindDataIntro() {
        tvFbShares.setText(ThousandsFormatter.format(Long.valueOf(newRecipe.getFacebook())));
        tvPinterestShares.setText(ThousandsFormatter.format(Long.valueOf(newRecipe.getPinterest())));
        tvTotalShares.setText(getString(R.string.total_shares, newRecipe.getTotal()));
        Log.e("YEL", "cookTime:" + newRecipe.getCookTime());
        if (TextUtils.isEmpty(newRecipe.getTotalTime())) {
            timeTextView.setText("---");
        } else {
            timeTextView.setText(newRecipe.getTotalTime());
        }
        servingsTextView.setText(MessageFormat.format(getString(R.string.fragment_recipe_detail_intro_ingredient), ingredients.size()));
        String ingredientNumber = newRecipe.getServings();
        // Non-empty servings must be whole-number text such as "4". When the text is empty, or
        // servings were already set (a rebind on resume keeps the user's choice),
        // mRecalculatedServings keeps its previous value.
        if (!TextUtils.isEmpty(ingredientNumber) && mRecalculatedServings == 0) {
            mRecalculatedServings = Integer.parseInt(newRecipe.getServings());
        }
        tvServingsCount.setText(String.valueOf(mRecalculatedServings));
        btnViewDirections.setText(getDirectionSpanText(getString(R.string.view_directions) + " " + newRecipe.getWebsite()));
    }

    /**
     * Adds a large banner ad only when the device is online. Any earlier view with the adview id
     * is removed first, so rebinding does not stack banners, and the emulator is registered as a
     * test device. When offline, the banner area is hidden.
     */
    private void bindDataBanner() {
        ViewGroup bannerViewGroup = (ViewGroup) mRootView.findViewById(R.id.fragment_recipe_detail_banner);
        if ("ca-app-pub-XXXXXXXXXXXXXXXXXXXXXXXXXXX" != null && !"ca-app-pub-XXXXXXXXXXXXXXXXXXXXXXXXXXX".equals("") && NetworkUtility.isOnline(getActivity())) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            AdView adView = new AdView(getActivity());
            adView.setId(R.id.adview);
            adView.setLayoutParams(params);
            adView.setAdSize(AdSize.LARGE_BANNER);
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXXXXXXXXXXXXX");
            bannerViewGroup.removeView(getActivity().findViewById(R.id.adview));

            bannerViewGroup.addView(adView);
            bannerViewGroup.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().
                    addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
                    addTestDevice("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX").
                    build();

            adView.loadAd(adRequest);
        } else {
            bannerViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the scale factor from the current choice; for example, 4 chosen for a recipe of
     * "4" gives 1.0 on the first bind. With no servings text, the row cannot be clicked and shows
     * "---", and the list is drawn with the raw ingredient text whatever coeficient holds.
     */
    private void bindDataIngredients() {
        TextView titleTextView = (TextView) mRootView.findViewById(R.id.tv_ingredients_title);
        containerViewGroup = (ViewGroup) mRootView.findViewById(R.id.vg_ingredients);
        titleTextView.setText(getString(R.string.fragment_recipe_detail_ingredients_title));
        if (!TextUtils.isEmpty(newRecipe.getServings())) {
            coeficient = (float) (mRecalculatedServings) / Float.parseFloat(newRecipe.getServings());
        } else {
            llServings.setClickable(false);
            tvServingsCount.setText("---");
        }
        drawIngredientList(containerViewGroup, coeficient);
    }

    /**
     * Non-premium users get the sales letter. Premium users get a popup with this month's and next
     * month's calendars and a meal-type picker; Done saves the picked day and type, and circles
     * mark days that already have plans.
     */
    @OnClick(R.id.ll_plan)
    public void addMealPlan() {
        RecipeDetailActivity activity = (RecipeDetailActivity) getActivity();
        if (!activity.premium) {
            activity.showSalesLetter();

        } else {
            View parent = getActivity().findViewById(R.id.ll_plan);
            View view = getActivity().getLayoutInflater().inflate(R.layout.meal_plan_date_popup, null);

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);

            final CalendarView calendarView = (CalendarView) view.findViewById(R.id.meal_plan_popup_calendar_view);
            final CalendarView calendarViewNextMonth = (CalendarView) view.findViewById(R.id.meal_plan_popup_calendar_view_next_month);
            TextView nextMonthName = (TextView) view.findViewById(R.id.meal_plan_popup_next_month_name);
            Calendar calendar = Calendar.getInstance();
            int month = calendar.get(Calendar.MONTH);
            // December wraps to January. The name comes from the default locale.
            if (month == Calendar.DECEMBER) {
                month = Calendar.JANUARY;
            } else {
                month++;
            }
            calendar.set(Calendar.MONTH, month);
            nextMonthName.setText(new DateFormatSymbols().getMonths()[month]);
            final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.meal_plan_popup_number_picker);
            Button cancel = (Button) view.findViewById(R.id.popup_cancel);
            Button done = (Button) view.findViewById(R.id.popup_done);

            // Both calendars share this listener: picking a day stores it and clears the other
            // calendar's selection, so only one day is selected. The parameter shadows the field,
            // hence the qualified assignment.
            CalendarView.CalendarListener listener = new CalendarView.CalendarListener() {
                @Override
                public void onDayClick(Calendar mealPlanCalendar, boolean isNextMonth) {
                    RecipeDetailFragment.this.mealPlanCalendar = mealPlanCalendar;
                    // clear selection of the second month when click on the first month
                    if (isNextMonth) {
                        calendarView.clearSelectedDay();
                    }
                    // clear selection of the first month when click on the second month
                    else {
                        calendarViewNextMonth.clearSelectedDay();
                    }
                    Log.e("YEL", "cal:" + mealPlanCalendar);
                }
            };

            calendarView.setCalendarListener(listener);
            calendarView.updateView(false);
            calendarViewNextMonth.setCalendarListener(listener);
            calendarViewNextMonth.updateView(true);

            // Values 0 to 4 carry the meal_plan_categories labels; saveMealPlanToDatabase maps
            // them to none, breakfast, lunch, dinner and snacks.
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(4);
            numberPicker.setDisplayedValues(getResources().getStringArray(R.array.meal_plan_categories));
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            numberPicker.setTypeface(tvTotalShares.getTypeface());

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int mealType = numberPicker.getValue();

                    // Saving needs a picked day; without one, a toast asks for it and the popup
                    // stays open.
                    if (mealPlanCalendar == null) {
                        Toast.makeText(getActivity(), "Choose date", Toast.LENGTH_LONG).show();
                    } else {
                        saveMealPlanToDatabase(mealPlanCalendar, mealType);
                        mealPlanCalendar = null;
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
            });

            // Circles are added when the background load ends, which can be after the popup has
            // appeared.
            initCalendarCircles(calendarView, calendarViewNextMonth);

            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Reads every meal plan through a separate helper on a background thread. Then, on the main
     * thread, it marks each plan's date on both calendars once per filled slot, using 1 to 5 for
     * none, breakfast, lunch, dinner and snacks (one above the picker value); a plan with lunch
     * and dinner gets circles 3 and 4.
     */
    private void initCalendarCircles(final CalendarView calendarView, final CalendarView calendarViewNextMonth) {
        new AsyncTask<Void, Void, ArrayList<MealPlan.MealPlanShowCircles>>() {

            @Override
            protected ArrayList<MealPlan.MealPlanShowCircles> doInBackground(Void... voids) {
                ArrayList<MealPlan.MealPlanShowCircles> result = new ArrayList<>();
                ArrayList<MealPlan> items = MealPlan.getAll(new DbHelper(getActivity(), "db_meal_plan"));
                for (MealPlan item : items)
                    result.add(new MealPlan.MealPlanShowCircles(item));
                return result;
            }

            @Override
            protected void onPostExecute(ArrayList<MealPlan.MealPlanShowCircles> result) {
                showCirclesOnCalendar(result, calendarView);
                showCirclesOnCalendar(result, calendarViewNextMonth);
            }

            private void showCirclesOnCalendar(ArrayList<MealPlan.MealPlanShowCircles> result, CalendarView calendarView) {
                if (calendarView != null) {
                    for (MealPlan.MealPlanShowCircles item : result) {
                        if (item.none)
                            calendarView.showCircle(item.date, 1);
                        if (item.breakfast)
                            calendarView.showCircle(item.date, 2);
                        if (item.lunch)
                            calendarView.showCircle(item.date, 3);
                        if (item.dinner)
                            calendarView.showCircle(item.date, 4);
                        if (item.snacks)
                            calendarView.showCircle(item.date, 5);
                    }
                }
            }
        }.execute();
    }

    /**
     * The shared shopping-list helper is closed and replaced by a new one at once, so rows can
     * still be toggled while the plan is saved. Crashlytics keys record how far the save got.
     */
    private void saveMealPlanToDatabase(final Calendar calendar, final int mealType) {
        Crashlytics.setString("mealPlanStart", "before asyncTask");
        dbAccess.getDb().close();
        dbAccess.setDb(null);
        initDb();
        new AsyncTask<Void, Void, DbHelper>() {

            @Override
            protected DbHelper doInBackground(Void... voids) {
                DbHelper database = new DbHelper(getActivity(), "db_meal_plan");
                // Plans are looked up by the picked day's time in milliseconds; a match is
                // updated, otherwise a new row is created.
                MealPlan mealPlan = MealPlan.getByDate(database, calendar.getTimeInMillis());
                Log.e(YEL, "mealPlan:" + mealPlan);
                boolean update = true;
                if (mealPlan == null) {
                    mealPlan = new MealPlan();
                    update = false;
                    Crashlytics.setString("mealPlan", "null");
                } else {
                    Crashlytics.setString("mealPlan", mealPlan.toString());
                }
                mealPlan.date = new Timestamp((calendar.getTimeInMillis()));
                // Only the chosen slot is written, so a save replaces that slot's recipe and
                // leaves the day's other meals as they were.
                switch (mealType) {
                    case 0:
                        mealPlan.none = newRecipe.getJsonValue();
                        break;
                    case 1:
                        mealPlan.breakfast = newRecipe.getJsonValue();
                        break;
                    case 2:
                        mealPlan.lunch = newRecipe.getJsonValue();
                        break;
                    case 3:
                        mealPlan.dinner = newRecipe.getJsonValue();
                        break;
                    case 4:
                        mealPlan.snacks = newRecipe.getJsonValue();
                        break;
                }
                if (update) {
                    Crashlytics.setString("mealPlanUpdate", "" + MealPlan.update(database, mealPlan));
                } else {
                    Crashlytics.setString("mealPlanCreate", "" + MealPlan.create(database, mealPlan));
                }
                // The helper is returned so onPostExecute closes it on the main thread.
                return database;
            }

            @Override
            protected void onPostExecute(DbHelper database) {
                super.onPostExecute(database);
                database.close();
                initDb();
            }
        }.execute();
    }

    /**
     * Adding writes each raw, unscaled ingredient line with a category from Utils.getCategory.
     * Removing deletes by the same text after the 0-to-1/2 swap, which matches what saveItemToDb
     * stored. The list is then redrawn so every icon follows the new flags.
     */
    @OnClick(R.id.ll_all_to_list)
    public void addAllToList() {
        if (!isAllAdded) {
            tvAllItemsAdded.setText(getSpannableShoppingString(getString(R.string.all_added_to_list)));
            addingAllAction(false);
            isAllAdded = true;

            for (String string : ingredients) {
                saveItemToDb(Utils.getCategory(getActivity(), string.toLowerCase()), string);
            }
        } else {
            tvAllItemsAdded.setText(getSpannableShoppingString(getString(R.string.all_removed_from_list)));
            addingAllAction(true);
            isAllAdded = false;
            for (String string : ingredients) {
                dbAccess.getDb().deleteShoppingItemByName(dbAccess.getDb().getWritableDatabase(), string.replaceAll(ZERO_AMOUNT, "1/2"));
            }
        }
        drawIngredientList(containerViewGroup, coeficient);
    }

    /**
     * Sets each row's flag to isChecked and then lets startPlusMinusAnimation flip it, so passing
     * false leaves every flag true and passing true leaves every flag false. The null text views
     * keep that call from animating or touching the database, since addAllToList does the writes.
     * The header label becomes all_from_list after adding and all_to_list after removing.
     */
    private void addingAllAction(boolean isChecked) {
        new DelayedAnimation(isChecked ? R.string.all_to_list : R.string.all_from_list, tvAllToList, llIngredientsHeader, tvAllItemsAdded).animateIngredientsHeader();

        for (int i = 0; i < containerViewGroup.getChildCount(); i++) {
            mIngredientCheckArray[i] = isChecked;
            startPlusMinusAnimation((ImageView) ((LinearLayout) containerViewGroup.getChildAt(0)).getChildAt(0), i, null, null);
        }
    }

    @OnClick(R.id.tv_go_to_shopping_list)
    public void goToShoppingList() {
        startActivity(new Intent(getActivity(), ShoppingActivity.class));
    }

    /**
     * The dialog opens at the current choice and reports back to onServingsDialogPositiveClick
     * through its target fragment.
     */
    @OnClick(R.id.ll_servings)
    public void changeServings() {
        showServingsDialog(mRecalculatedServings);
    }

    /**
     * WebViewActivity receives the recipe's page and site name; the page slides up while the
     * current screen stays still.
     */
    @OnClick(R.id.btn_view_directions)
    public void openDirections() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("key_url", newRecipe.getUrl());
        intent.putExtra("key_web_site_name", newRecipe.getWebsite());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change_animation);
    }


    /**
     * Rebuilds every ingredient row from scratch. In each inflated row, child 0 is the plus/minus
     * icon, child 1 the added-to-list label and child 2 the name. An empty list gets one row with
     * the icon hidden and the text centred.
     */
    private void drawIngredientList(ViewGroup containerViewGroup, float coeficient) {
        LinearLayout linearLayout;
        containerViewGroup.removeAllViews();
        if (ingredients.size() == 0 || ingredients == null) {
            linearLayout = (LinearLayout) getLayoutInflater(null).inflate(R.layout.ingredients_item, containerViewGroup, false);
            linearLayout.getChildAt(0).setVisibility(View.GONE);
            ((TextView) linearLayout.getChildAt(2)).setGravity(Gravity.CENTER);
            containerViewGroup.addView(linearLayout);

        } else {
            for (int i = 0; i < ingredients.size(); i++) {
                final int index = i;
                linearLayout = (LinearLayout) getLayoutInflater(null).inflate(R.layout.ingredients_item, containerViewGroup, false);
                final ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                final TextView tvAddedItem = (TextView) linearLayout.getChildAt(1);
                final TextView tvIngredientName = (TextView) linearLayout.getChildAt(2);
                // The icon follows the row's flag: a checked row starts from the reverse animation
                // drawable.
                if (mIngredientCheckArray[i]) {
                    imageView.setBackgroundResource(R.drawable.plus_minus_anim_reverse);
                } else {
                    imageView.setBackgroundResource(R.drawable.plus_minus_anim);
                }
                String name = Utils.replaceSpecialCharacters(ingredients.get(i));
                // Amounts are scaled only when the recipe has servings text. Any exception from
                // the calculator falls back to the unscaled name, so one odd line cannot break the
                // whole list.
                try {
                    if (newRecipe.getServings().length() == 0) {
                        tvIngredientName.setText(name);
                    } else {
                        tvIngredientName.setText(new FractionCalculator(mRecalculatedServings, coeficient, newRecipe).getCalculatedServing(name));
                    }
                } catch (Exception e) {
                    tvIngredientName.setText(name);
                    e.printStackTrace();
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPlusMinusAnimation(imageView, index, tvIngredientName, tvAddedItem);
                    }
                });
                tvAddedItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToShoppingList();
                    }
                });
                // Even rows get pair_item_color and odd rows odd_item_color, so rows 0 and 2
                // match.
                if (i % 2 == 0) {
                    linearLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.pair_item_color));
                } else {
                    linearLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.odd_item_color));
                }
                containerViewGroup.addView(linearLayout);
            }
        }
    }

    /**
     * Flips the flag for row index. When both text views are given, as for a tap on the icon, it
     * also animates the row and adds the displayed (scaled) text to the shopping list or deletes
     * it by that text. When they are null, only the flag changes.
     */
    private void startPlusMinusAnimation(final ImageView imageView, final int index, TextView tvIngredientName, TextView tvAddedItem) {
        if (!mIngredientCheckArray[index]) {
            mIngredientCheckArray[index] = true;
            if (tvIngredientName != null && tvAddedItem != null) {
                tvAddedItem.setText(getSpannableShoppingString(getString(R.string.item_added_to_list)));
                new DelayedAnimation(tvIngredientName, tvAddedItem, imageView, R.drawable.plus_minus_anim_reverse).animateIngredient();
                String ingredientName = tvIngredientName.getText().toString();
                saveItemToDb(Utils.getCategory(getActivity(), ingredientName.toLowerCase()), ingredientName);
            }
        } else {
            mIngredientCheckArray[index] = false;
            if (tvIngredientName != null && tvAddedItem != null) {
                tvAddedItem.setText(getSpannableShoppingString(getString(R.string.item_removed_from_list)));
                new DelayedAnimation(tvIngredientName, tvAddedItem, imageView, R.drawable.plus_minus_anim).animateIngredient();
                String ingredientName = tvIngredientName.getText().toString();
                // Deletion applies the same replacement as saveItemToDb, so the name matches the
                // stored quantity text.
                dbAccess.getDb().deleteShoppingItemByName(dbAccess.getDb().getWritableDatabase(), ingredientName.replaceAll(ZERO_AMOUNT, "1/2"));
            }
        }
    }

    /**
     * Maps the category first: "seafood" or "fish" becomes "Fish and Seafood", then any item text
     * containing "fat" or "oil" becomes "Fat and oils", overriding it, and the result is
     * lowercased. The contains checks are case-sensitive on the item text. For example, "2 tbsp
     * olive oil" from a "condiments" category is stored under "fat and oils".
     */
    private void saveItemToDb(String categoryName, String itemName) {
        String category = categoryName.equals("seafood") || categoryName.equals("fish") ? "Fish and Seafood" : categoryName;
        category = (itemName.contains("fat") || itemName.contains("oil")) ? "Fat and oils" : category;
        String quantity = itemName.replaceAll(ZERO_AMOUNT, "1/2");
        // Each row also records the recipe's title, image URL and servings text.
        dbAccess.getDb().insertShoppingItem(dbAccess.getDb().getWritableDatabase(), new ShoppingItem(category.toLowerCase(), quantity, newRecipe.getTitle(), newRecipe.getImageUrl(), newRecipe.getServings()));
    }

    /**
     * Colours the text green from its first "Shopping" to the end; for a text like "Added to
     * Shopping List", "Shopping List" is coloured. The string must contain "Shopping", or indexOf
     * gives -1 and setSpan throws.
     */
    private SpannableString getSpannableShoppingString(String string) {
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.green_primary)), string.indexOf("Shopping"), string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void bindDataInstruction() {
        TextView instructionTextView = (TextView) mRootView.findViewById(R.id.fragment_recipe_detail_instruction_text);
    }

    /**
     * After the first layout, sizes the gap so the ingredients card plus the collapsed toolbar
     * fill the screen: a 1920 screen, a 1200 card and a 168 toolbar give 552. A card taller than
     * that leaves the gap unchanged. The listener removes itself, so this runs once per bind, and
     * layouts without the gap view skip it.
     */
    private void bindDataGap() {
        final View gapView = mRootView.findViewById(R.id.fragment_recipe_detail_gap);
        final CardView ingredientsCardView = (CardView) mRootView.findViewById(R.id.fragment_recipe_detail_ingredients);

        if (gapView != null) {
            ingredientsCardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int cardHeight = ingredientsCardView.getHeight();

                    int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_image_collapsed_height);

                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int screenHeight = size.y;

                    int gapHeight = screenHeight - cardHeight - toolbarHeight;

                    if (gapHeight > 0) {
                        ViewGroup.LayoutParams params = gapView.getLayoutParams();
                        params.height = gapHeight;
                        gapView.setLayoutParams(params);
                    }

                    // removeOnGlobalLayoutListener exists from Jelly Bean on; older versions use
                    // the earlier method name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ingredientsCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        ingredientsCardView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Besides restoring state, the listener hides the floating button outside the content state,
     * makes the toolbar transparent over the header only in content and coloured otherwise, and
     * hides the toolbar while progress shows.
     */
    private void setupStatefulLayout(Bundle savedInstanceState) {
        mStatefulLayout = (StatefulLayout) mRootView;
        mStatefulLayout.setOnStateChangeListener(new StatefulLayout.OnStateChangeListener() {
            @Override
            public void onStateChange(View v, StatefulLayout.State state) {
                Logcat.d("" + (state == null ? "null" : state.toString()));
                if (state != StatefulLayout.State.CONTENT) {
                    showFloatingActionButton(false);
                }

                Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
                if (state == StatefulLayout.State.CONTENT) {
                    toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                } else {
                    toolbar.setBackgroundColor(ResourcesUtility.getValueOfAttribute(getActivity(), R.attr.colorPrimary));
                }

                if (state == StatefulLayout.State.PROGRESS) {
                    toolbar.setVisibility(View.GONE);
                } else {
                    toolbar.setVisibility(View.VISIBLE);
                }
            }
        });
        mStatefulLayout.restoreInstanceState(savedInstanceState);
    }

    /**
     * Images are cached in memory only, not on disk; the slot is transparent while loading and
     * shows the placeholder photo for an empty URI or a failure.
     */
    private void setupImageLoader() {
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(android.R.color.transparent)
                .showImageForEmptyUri(R.drawable.placeholder_photo)
                .showImageOnFail(R.drawable.placeholder_photo)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        mImageLoadingListener = new AnimateImageLoadingListener();
    }

    private void showAboutDialog() {
        DialogFragment newFragment = AboutDialogFragment.newInstance();
        newFragment.setTargetFragment(this, 0);
        newFragment.show(getFragmentManager(), DIALOG_ABOUT);
    }

    /**
     * Setting this fragment as target is how the dialog reaches onServingsDialogPositiveClick;
     * DIALOG_SERVINGS tags it in the fragment manager.
     */
    private void showServingsDialog(int servings) {
        DialogFragment newFragment = ServingsDialogFragment.newInstance(servings);
        newFragment.setTargetFragment(this, 0);
        newFragment.show(getFragmentManager(), DIALOG_SERVINGS);
    }

    /**
     * Offers plain text to any app that accepts ACTION_SEND; if none is installed, the
     * ActivityNotFoundException is ignored and nothing happens.
     */
    private void startShareActivity(String subject, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Asks the clock app for a timer of length seconds on KitKat and later; earlier versions, and
     * devices with no handler, do nothing.
     */
    private void startTimerActivity(int length) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Intent intent = new Intent(AlarmClock.ACTION_SET_TIMER);
                intent.putExtra(AlarmClock.EXTRA_LENGTH, length);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    private void startBrowserIntent() {
        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(newRecipe.getUrl())));
    }

    /**
     * Only RESULT_OK results are acted on. Code 11 goes to handleSignInResult, and code 10 marks
     * the user authorized and toggles the favorite. Any other code, 11 included, is passed once to
     * the Facebook callbackManager while triedToLogInWithFacebook is set, and that clears the
     * flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isResultReceived = true;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INTENT_SIGN_IN_GOOGLE) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            }
            if (requestCode == 10) {
                Utils.setAuthorized(getActivity(), true);
                setFavorite();
            } else if (triedToLogInWithFacebook) {
                triedToLogInWithFacebook = false;
                if (callbackManager != null) {
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * On success, the Google ID token goes to Cognito, the login dialog closes, the user is marked
     * authorized and the favorite toggles; a failed result is only logged.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.e(YEL, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e(YEL, "token received:" + (acct.getIdToken() != null));
            sendTokenToAmazon(true, acct.getIdToken());
            loginDialog.dismiss();
            Utils.setAuthorized(getActivity(), true);
            setFavorite();
        }

    }


    /**
     * Registers the token under its provider's domain key, Google or Facebook, then refreshes the
     * credentials on a new thread, because refresh makes a network call and Android does not allow
     * that on the main thread.
     */
    private void sendTokenToAmazon(boolean isGoogle, String token) {
        Map<String, String> logins = new HashMap<String, String>();
        if (isGoogle) {
            logins.put("accounts.google.com", token);
        } else {
            logins.put("graph.facebook.com", token);
        }
        credentialsProvider.setLogins(logins);
        credentialsProvider.withLogins(logins);
        new Thread(new Runnable() {
            @Override
            public void run() {
                credentialsProvider.refresh();
            }
        }).start();
    }

    /**
     * Caching Cognito credentials provider for the given identity pool in the US East 1 region;
     * sendTokenToAmazon adds sign-in tokens to it.
     */
    private void setupAmazon() {
        credentialsProvider = new CognitoCachingCredentialsProvider(
                getActivity(),
                "us-east-1:00000000-0000-0000-0000-000000000000", // Identity Pool ID
                Regions.US_EAST_1 // Region
        );
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returns true only when it closed an open meal-plan popup, so any other back press is left to
     * the caller.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            handled = true;
        }
        return handled;
    }


    @Override
    public void onRecipesReceived(List<Recipe> recipeList) {
        // The view is gone when the user left the screen before the answer came.
        if (mRootView == null) {
            return;
        }

        System.out.println("recipeList "+recipeList.size());
        newRecipeList = recipeList;
            // Entries with the shown recipe's id are removed so the recipe is not offered as
            // related to itself.
            for(int i=0;i< recipeList.size();i++)
            {
                if(newRecipe.getId().equals( recipeList.get(i).getId()))
                {
                    recipeList.remove(i);
                }

            }
        bindData(recipeList);

     }

    /**
     * Binds every section, switches the layout to content, then builds the related row. With more
     * than three results, the first three become cards; with one to three, each does; with none, a
     * single "No Related Items" card appears. For example, 5 results give 3 cards and 2 give 2. If
     * removing a match for the shown recipe empties the list, the placeholder card is added
     * instead.
     */
    private void bindData(List<Recipe> newrecipeList) {
        System.out.println("test print");
        bindData();
        mStatefulLayout.showContent();
        apps = new ArrayList<>();

                if (newrecipeList.size() >= 1) {

                if (newrecipeList.size()  > 3) {

                    for (int i = 0; i < 3; i++) {
                        System.out.println("newrecipeList0 "+newrecipeList.size());
                        if (newRecipe.getId().equals( newrecipeList.get(i).getId()))
                        {
                            newrecipeList.remove(i);
                            System.out.println("newrecipeList00 "+newrecipeList.size());
                        }


                    if (newrecipeList.size() != 0) {
                        System.out.println("newrecipeListsp " + newrecipeList.get(i).getWebsite());
                        apps.add(new App(newrecipeList.get(i).getWebsite(), newrecipeList.get(i).getImageUrl(), newrecipeList.get(i).getTitle()));
                    } else {
                        apps.add(new App("No Related Items", "http://recipes.example/uploads/no-related-items.jpg", ""));
                    }
                    }
                    newRecipeList = newrecipeList;
                } else {

                    for (int i = 0; i < newrecipeList.size(); i++) {
                        System.out.println("newrecipeList.get(i).getId() "+newrecipeList.get(i).getId());
                        System.out.println("newRecipe.getId() "+ newRecipe.getId());
                        if (newRecipe.getId().equals( newrecipeList.get(i).getId()))
                        {
                            newrecipeList.remove(i);
                            System.out.println("newrecipeList2 "+newrecipeList.size());
                        }




                    if (newrecipeList.size() != 0) {
                        apps.add(new App(newrecipeList.get(i).getWebsite(), newrecipeList.get(i).getImageUrl(), newrecipeList.get(i).getTitle()));
                    } else {
                        apps.add(new App("No Related Items", "http://recipes.example/uploads/no-related-items.jpg", ""));
                    }
                    }

                    newRecipeList = newrecipeList;
                }
            } else {
                apps.add(new App("No Related Items", "http://recipes.example/uploads/no-related-items.jpg", ""));
            }

        // The adapter gets one "Related" section holding all the cards.
        SnapAdapter snapAdapter = new SnapAdapter();
        snapAdapter.addSnap(new Snap(1, "Related", apps));

        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerViewRelated);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(snapAdapter);

    }



}
