/*
 * Drives login and favorites flows through real activities under Robolectric. Each test sets the
 * stored authorized flag, launches MainActivity, and clicks views. It then plays Android's part:
 * it takes each intent started for a result, builds the started activity from that intent, and
 * hands its result back with receiveResult. Assertions read the screen (drawer selection, row
 * titles, like icon resource, text colors, toasts) and the stored collections through DbHelper and
 * FavoriteCollection. Loads run as async tasks, so steps are paced with AppHarness idle and
 * waitFor. Stored likes and the authorized flag outlive an activity within a test, so a second
 * launch sees earlier changes.
 */
package eltefen.recipe.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import eltefen.recipe.app.activity.AddToCollectionActivity;
import eltefen.recipe.app.activity.MainActivity;
import eltefen.recipe.app.activity.RecipeDetailActivity;
import eltefen.recipe.app.activity.SignupEmailActivity;
import eltefen.recipe.app.db.DbHelper;
import eltefen.recipe.app.db.FavoriteCollection;
import eltefen.recipe.app.fragment.FavoritesFragment;
import eltefen.recipe.app.fragment.RecipeListFragment;
import eltefen.recipe.app.model.CollectionItem;
import eltefen.recipe.app.model.FavoriteItem;
import eltefen.recipe.app.model.Recipe;
import eltefen.recipe.app.utility.FavoritesOperator;
import eltefen.recipe.app.utility.Utils;

import static eltefen.recipe.app.AppHarness.idle;
import static eltefen.recipe.app.AppHarness.texts;
import static eltefen.recipe.app.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login (Google, Facebook, e-mail) and favorites in collections, end to end. */
@RunWith(RobolectricTestRunner.class)
public class LoginFavoritesTest {

    // ---- jobs ----

    @Test
    public void favoritesWhileLoggedOutOpensLoginDialogAndCloseReturnsToAllRecipes() {
        // Logged out, tapping Favorites in the drawer cannot open the favorites screen and shows
        // the login dialog instead.
        MainActivity main = launched(false);
        Dialog dialog = openLoginDialog(main);
        // All three sign-in buttons and the close icon must be present in the dialog.
        for (int id : new int[]{R.id.btn_google, R.id.btn_facebook, R.id.btn_email, R.id.iv_close}) {
            assertNotNull(dialog.findViewById(id));
        }
        // While the dialog shows, the drawer already marks Favorites as selected, so closing the
        // dialog must move the selection back.
        assertEquals("Favorites", selectedDrawerRow(main));

        dialog.findViewById(R.id.iv_close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // After close, the selection is back on All recipes, the content container holds the
        // recipe list again, and the user is still logged out.
        assertEquals("All recipes", selectedDrawerRow(main));
        assertTrue(content(main) instanceof RecipeListFragment);
        assertFalse(Utils.isAuthorized(main));
    }

    @Test
    public void googleSignInHandsTokenToCognitoAndCancelStaysLoggedOut() {
        MainActivity main = launched(false);
        Dialog dialog = openLoginDialog(main);
        // The Google button starts an activity for a result with request code 1. A cancelled
        // result must leave the dialog open and the user logged out.
        ShadowActivity.IntentForResult cancelled = click(main, dialog.findViewById(R.id.btn_google));
        assertEquals(1, cancelled.requestCode);
        shadowOf(main).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(Utils.isAuthorized(main));
        assertTrue(dialog.isShowing());

        // This time the result is RESULT_OK with an id_token extra of "g-token".
        googleSignIn(main, dialog);
        assertTrue(Utils.isAuthorized(main));
        assertFalse(dialog.isShowing());
        // The token must reach the Cognito provider as its only login entry, keyed by the Google
        // issuer domain.
        assertEquals(Collections.singletonMap("accounts.google.com", "g-token"), cognitoLogins(main));
    }

    @Test
    public void facebookLoginSuccessCancelAndError() {
        MainActivity main = launched(false);
        Dialog dialog = openLoginDialog(main);
        ShadowActivity.IntentForResult login = click(main, dialog.findViewById(R.id.btn_facebook));
        // The Facebook login is started with request code 6400. Three outcomes follow in turn:
        // cancel, an OK result carrying an "error" extra, and an OK result carrying an access
        // token. Each outcome is checked by its toast text.
        assertEquals(6400, login.requestCode);
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("cancel", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.isAuthorized(main));

        login = click(main, dialog.findViewById(R.id.btn_facebook));
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        idle();
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.isAuthorized(main));

        login = click(main, dialog.findViewById(R.id.btn_facebook));
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token"));
        idle();
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        // Only the access-token result logs in and closes the dialog. It puts the token under the
        // Facebook graph domain in the Cognito logins.
        assertTrue(Utils.isAuthorized(main));
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonMap("graph.facebook.com", "fb-token"), cognitoLogins(main));
    }

    @Test
    public void emailSignUpAtTheServiceLogsInWithResultOk() {
        MainActivity main = launched(false);
        ShadowActivity.IntentForResult request = click(main, openLoginDialog(main).findViewById(R.id.btn_email));
        // The e-mail button starts sign-up for a result with request code 10. Robolectric does not
        // run the started activity, so it is built here from that same intent.
        assertEquals(10, request.requestCode);
        SignupEmailActivity signup = Robolectric.buildActivity(SignupEmailActivity.class, request.intent).setup().get();
        // A fresh address keeps the service from refusing the sign-up as a taken e-mail.
        submitSignUp(signup, "Ann", uniqueEmail(), "secret");
        waitFor(signup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signup).getResultCode());
        // The sign-up's RESULT_OK must be relayed to the main activity by hand; main becomes
        // authorized only after it handles that result.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(Utils.isAuthorized(main));
    }

    @Test
    public void likeInListChecksCollectionsAndStoresInAllFavoritesAndChecked() throws Exception {
        MainActivity main = launched(true);
        // Logged in, the like on the first row opens the collection picker at once.
        ShadowActivity.IntentForResult request = click(main, recipeRow(main, 0).findViewById(R.id.rl_like));
        AddToCollectionActivity add = collectionPicker(request);
        // The picker offers the five default collections in this order. All Favorites is not
        // offered as a row.
        assertEquals(Arrays.asList("Breakfast", "Lunch", "Dinner", "Snacks", "Desserts"), names(add));
        int green = add.getResources().getColor(R.color.green_primary);
        // Taps toggle a collection: a selected name turns green, and a second tap on Lunch clears
        // it while Breakfast stays selected.
        pickerRow(add, "Breakfast").performClick();
        pickerRow(add, "Lunch").performClick();
        assertEquals(green, nameColor(add, "Lunch"));
        pickerRow(add, "Lunch").performClick();
        assertFalse(green == nameColor(add, "Lunch"));
        assertEquals(green, nameColor(add, "Breakfast"));
        // Close and then Done, before the screen has ended, save the recipe once.
        add.findViewById(R.id.btn_close).performClick();
        idle();
        done(add, R.id.btn_all_done);
        // This countdown is queued on AsyncTask's serial executor. It runs only after the tasks
        // queued there before it, so reaching it within 15 seconds means the save tasks have
        // finished.
        CountDownLatch saved = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(saved::countDown);
        assertTrue(saved.await(15, TimeUnit.SECONDS));

        // One save despite both Close and Done: the recipe counts once in All Favorites and once
        // in Breakfast. Lunch stays at 0 because it was deselected.
        assertEquals(counts("All Favorites", 1, "Breakfast", 1, "Lunch", 0, "Dinner", 0, "Snacks", 0, "Desserts", 0),
                storedCounts());
    }

    @Test
    public void detailFavoriteButtonAddsToNewCollection() {
        MainActivity main = launched(true);
        // openDetail also scrolls the detail screen far enough that the favorite button becomes
        // visible.
        RecipeDetailActivity detail = openDetail(main, 1);
        ShadowActivity.IntentForResult request = click(detail, favoriteButton(detail));
        AddToCollectionActivity add = collectionPicker(request);
        // One row added. The new collection is listed first and comes already selected in green,
        // so the picker holds 6 rows: the 5 defaults plus Weeknight.
        assertEquals(1, typeNewCollection(add, "Weeknight"));
        assertEquals("Weeknight", names(add).get(0));
        assertEquals(add.getResources().getColor(R.color.green_primary), nameColor(add, "Weeknight"));
        assertEquals(6, names(add).size());
        // Close finishes the picker and still saves the selection. The recipe lands in All
        // Favorites and Weeknight, and not in the unselected Breakfast.
        done(add, R.id.btn_close);

        Map<String, Integer> stored = storedCounts();
        assertEquals(Integer.valueOf(1), stored.get("All Favorites"));
        assertEquals(Integer.valueOf(1), stored.get("Weeknight"));
        assertEquals(Integer.valueOf(0), stored.get("Breakfast"));
    }

    @Test
    public void loggedOutLikeOpensLoginAndCompletesAfterLogin() {
        MainActivity main = launched(false);
        // Logged out, a like shows the login dialog and starts no activity for a result.
        recipeRow(main, 1).findViewById(R.id.rl_like).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // After Google sign-in the pending like resumes and starts the collection picker, which is
        // fetched as the next started-for-result intent.
        googleSignIn(main, dialog);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        AddToCollectionActivity add = collectionPicker(request);
        done(add, R.id.btn_close);
        assertEquals(Integer.valueOf(1), storedCounts().get("All Favorites"));
        // Once the picker's result reaches the list, row 1 shows the checked like icon.
        returnResult(main, request, add);
        assertTrue(liked(recipeRow(main, 1)));
    }

    @Test
    public void storedLikeShowsAfterANewStartAndATapThereUndoesIt() throws Exception {
        MainActivity main = launched(true);
        String title = title(recipeRow(main, 0));
        ShadowActivity.IntentForResult request = click(main, recipeRow(main, 0).findViewById(R.id.rl_like));
        AddToCollectionActivity add = collectionPicker(request);
        // Leaving the picker with Back saves nothing, so the row stays unliked after the result is
        // relayed.
        add.onBackPressed();
        returnResult(main, request, add);
        assertFalse(liked(recipeRow(main, 0)));
        // Done hands back "key_done", and the list opens the favorites screen.
        request = click(main, recipeRow(main, 0).findViewById(R.id.rl_like));
        add = collectionPicker(request);
        done(add, R.id.btn_all_done);
        returnResult(main, request, add);
        // Done's result makes the list screen replace itself with the favorites screen.
        assertTrue(content(main) instanceof FavoritesFragment);

        // A second launch reads the stored likes, so the row with the same title shows as liked.
        // rowOf scrolls it into view first.
        MainActivity again = launched(true);
        View row = rowOf(again, title);
        assertTrue(liked(row));
        // A tap on a liked row's like removes the favorite without opening the picker. The wait
        // lasts until the stored All Favorites count reaches 0.
        row.findViewById(R.id.rl_like).performClick();
        idle();
        assertNull(shadowOf(again).getNextStartedActivityForResult());
        waitFor(() -> storedCounts().get("All Favorites") == 0);
        assertFalse(liked(rowOf(again, title)));

        // FavoritesOperator: adding to an existing collection reaches the file a new start reads.
        FavoritesOperator operator = new FavoritesOperator(again);
        Recipe soup = new Recipe();
        soup.setJsonValue("Soup");
        operator.addToCollection(soup, "Lunch");
        // waitToFinish blocks until queued SharedPreferences writes have reached disk, so the file
        // read below sees both adds.
        QueuedWork.waitToFinish();
        soup.setJsonValue("Stew");
        operator.addToCollection(soup, "Lunch");
        QueuedWork.waitToFinish();
        // The file must hold the value from the second add on the same recipe object.
        assertTrue(new String(Files.readAllBytes(new File(again.getDataDir(), "shared_prefs/prefs_liked.xml").toPath())).contains("Stew"));
    }

    @Test
    public void likeOnACollectionListUndoesTheFavorite() {
        MainActivity main = launched(true);
        // Likes row 0 into Lunch only, so the Lunch collection later lists exactly one recipe.
        likeFromList(main, 0, "Lunch");
        openFavorites(main);
        // Opening the Lunch collection swaps in a recipe list. The wait lasts until that list has
        // its one row bound.
        pickerRowIn((ViewGroup) main.findViewById(R.id.rv_collections), "Lunch").performClick();
        waitFor(() -> content(main) instanceof RecipeListFragment && listTitles(main).size() == 1);
        assertTrue(liked(recipeRow(main, 0)));
        // Unliking from inside a collection list starts no picker. It clears the recipe from All
        // Favorites and from Lunch.
        recipeRow(main, 0).findViewById(R.id.rl_like).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        waitFor(() -> storedCounts().get("All Favorites") == 0);
        assertEquals(Integer.valueOf(0), storedCounts().get("Lunch"));
        assertFalse(liked(recipeRow(main, 0)));
    }

    @Test
    public void favoritesScreenListsCountsCollectionRecipesAndSearch() {
        MainActivity main = launched(true);
        String first = title(recipeRow(main, 0));
        String second = title(recipeRow(main, 1));
        // Row 0 goes into Breakfast and row 1 into Lunch, so All Favorites holds 2 recipes.
        likeFromList(main, 0, "Breakfast");
        likeFromList(main, 1, "Lunch");

        openFavorites(main);
        List<String> rows = AppHarness.rows(main, R.id.rv_collections);
        // Each collection row shows its name and recipe count, in the stored order, with All
        // Favorites first.
        assertEquals(Arrays.asList("All Favorites | 2", "Breakfast | 1", "Lunch | 1", "Dinner | 0", "Snacks | 0",
                "Desserts | 0"), rows);
        RecyclerView collections = (RecyclerView) main.findViewById(R.id.rv_collections);
        // Waits for every collection icon to be set, so no image load is still running when the
        // search starts.
        for (int i = 0; i < collections.getChildCount(); i++) {
            final ImageView icon = (ImageView) collections.getChildAt(i).findViewById(R.id.iv_collection);
            waitFor(() -> icon.getDrawable() != null);
        }

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The search item appears only once the favorites screen has inflated its menu.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Submitting the query opens a recipe list of the matches.
        search.setQuery(first, true);
        // One row per collection that holds the recipe (All Favorites and Breakfast).
        waitFor(() -> content(main) instanceof RecipeListFragment
                && new HashSet<>(listTitles(main)).equals(Collections.singleton(first)));

        openFavorites(main);
        pickerRowIn((ViewGroup) main.findViewById(R.id.rv_collections), "Lunch").performClick();
        // Opening Lunch lists only the second recipe.
        waitFor(() -> content(main) instanceof RecipeListFragment && listTitles(main).equals(Arrays.asList(second)));

        // Left before its loads have ended (a collection's recipes, then the collections), the screen
        // drops their results.
        openFavorites(main);
        List<Runnable> held = new ArrayList<>();
        // From here async tasks are held in a list instead of running. The collection load and the
        // screen switches below then happen before any load ends.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        pickerRowIn((ViewGroup) main.findViewById(R.id.rv_collections), "Lunch").performClick();
        AppHarness.click(AppHarness.drawerRow(main, "All recipes"));
        AppHarness.click(AppHarness.drawerRow(main, "Favorites"));
        AppHarness.click(AppHarness.drawerRow(main, "All recipes"));
        // Clearing the override before running the held tasks lets them and their follow-ups run
        // normally. Their late results must not replace the recipe list.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        idle();
        assertTrue(content(main) instanceof RecipeListFragment);
    }

    @Test
    public void unlikeInListAndDetailRemovesFromEveryCollection() {
        MainActivity main = launched(true);
        // Row 0 goes into two collections and row 1 into one. All Favorites counts each recipe
        // once, giving 2.
        likeFromList(main, 0, "Breakfast", "Dinner");
        likeFromList(main, 1, "Lunch");
        assertEquals(counts("All Favorites", 2, "Breakfast", 1, "Lunch", 1, "Dinner", 1, "Snacks", 0, "Desserts", 0),
                storedCounts());

        // Unliking row 0 in the list removes it from every collection it was in: Breakfast and
        // Dinner drop to 0, and Lunch keeps row 1.
        recipeRow(main, 0).findViewById(R.id.rl_like).performClick();
        waitFor(() -> storedCounts().get("All Favorites") == 1);
        assertEquals(counts("All Favorites", 1, "Breakfast", 0, "Lunch", 1, "Dinner", 0, "Snacks", 0, "Desserts", 0),
                storedCounts());

        RecipeDetailActivity detail = openDetail(main, 1);
        // On an already favorited recipe, the detail screen's button removes it directly and
        // starts no picker.
        favoriteButton(detail).performClick();
        waitFor(() -> storedCounts().get("All Favorites") == 0);
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
        openFavorites(main);
        // The favorites screen then shows every collection at 0.
        assertEquals(Arrays.asList("All Favorites | 0", "Breakfast | 0", "Lunch | 0", "Dinner | 0", "Snacks | 0",
                "Desserts | 0"), AppHarness.rows(main, R.id.rv_collections));

        // The older favorites table: a row put in by its id goes out by that id.
        DbHelper db = new DbHelper(main, "db_meal_plan");
        db.insertFavoriteItem(db.getWritableDatabase(), new Gson().fromJson("{\"id\":\"7\",\"name\":\"Soup\"}", FavoriteItem.class));
        db.deleteFavoriteItemById(db.getWritableDatabase(), "7");
        // queryNumEntries counts all rows of the favorites table, so 0 means the delete by "7"
        // removed the inserted row.
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "favorites"));
        db.close();
    }

    // ---- rules the jobs rest on ----

    @Test
    public void googleResultStillLogsInAfterEmailRouteOrCancelledFacebook() {
        MainActivity main = launched(false);
        ShadowActivity.IntentForResult email = click(main, openLoginDialog(main).findViewById(R.id.btn_email));
        // A cancelled e-mail route returns the drawer selection to All recipes.
        shadowOf(main).receiveResult(email.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("All recipes", selectedDrawerRow(main));
        // A new dialog's Google sign-in still logs in after that.
        googleSignIn(main, openLoginDialog(main));
        assertTrue(Utils.isAuthorized(main));

        // A second activity checks that a cancelled Facebook attempt in the same dialog does not
        // block a later Google sign-in.
        MainActivity second = launched(false);
        Dialog dialog = openLoginDialog(second);
        ShadowActivity.IntentForResult facebook = click(second, dialog.findViewById(R.id.btn_facebook));
        shadowOf(second).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        idle();
        googleSignIn(second, dialog);
        assertTrue(Utils.isAuthorized(second));
    }

    @Test
    public void signUpRejectsBadFieldsAndTakenEmail() {
        MainActivity main = launched(false);
        ShadowActivity.IntentForResult request = click(main, openLoginDialog(main).findViewById(R.id.btn_email));
        SignupEmailActivity signup = Robolectric.buildActivity(SignupEmailActivity.class, request.intent).setup().get();
        String email = uniqueEmail();
        // Four refused forms: empty name, empty e-mail, empty password, and a five-character
        // password.
        String[][] bad = {{"", email, "secret"}, {"Ann", "", "secret"}, {"Ann", email, ""}, {"Ann", email, "12345"}};
        for (String[] form : bad) {
            // The reset keeps a toast from the previous pass from satisfying this pass's check.
            ShadowToast.reset();
            submitSignUp(signup, form[0], form[1], form[2]);
            assertEquals(Arrays.toString(form), "Check fields", ShadowToast.getTextOfLatestToast());
            // A refused form must leave the sign-up screen open.
            assertFalse(signup.isFinishing());
        }

        SignupEmailActivity first = Robolectric.buildActivity(SignupEmailActivity.class, request.intent).setup().get();
        // Six characters are enough; this sign-up succeeds and finishes with RESULT_OK.
        submitSignUp(first, "Ann", email, "123456");
        waitFor(first::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());

        // The flag is cleared so the next check shows that the refused sign-up did not set it.
        Utils.setAuthorized(main, false);
        SignupEmailActivity again = Robolectric.buildActivity(SignupEmailActivity.class, request.intent).setup().get();
        // The test expects the same address in upper case, under another name, to count as taken:
        // a failure toast and RESULT_CANCELED.
        submitSignUp(again, "Bob", email.toUpperCase(), "another1");
        waitFor(again::isFinishing);
        assertEquals("Unfortunately sign up failed", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertFalse(Utils.isAuthorized(main));
    }

    @Test
    public void takenCollectionNameIsRefused() {
        MainActivity main = launched(true);
        AddToCollectionActivity add = collectionPicker(click(main, recipeRow(main, 0).findViewById(R.id.rl_like)));
        // An existing collection name adds no row and shows the toast. All Favorites is refused
        // too, though it is not a picker row.
        assertEquals(0, typeNewCollection(add, "Breakfast"));
        assertEquals("Collection name exist", ShadowToast.getTextOfLatestToast());
        assertEquals(0, typeNewCollection(add, "All Favorites"));
        // A name with an apostrophe is accepted once and refused the second time. The new name is
        // listed first, ahead of the defaults.
        assertEquals(1, typeNewCollection(add, "Mom's"));
        assertEquals(0, typeNewCollection(add, "Mom's"));
        assertEquals(Arrays.asList("Mom's", "Breakfast", "Lunch", "Dinner", "Snacks", "Desserts"), names(add));
    }

    // ---- helpers ----

    private static MainActivity launched(boolean loggedIn) {
        // The flag is stored on the application before launch, so MainActivity sees it when it is
        // created.
        Utils.setAuthorized(RuntimeEnvironment.getApplication(), loggedIn);
        MainActivity main = AppHarness.launchList();
        drainStartedForResult(main);
        return main;
    }

    private static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_drawer_content);
    }

    private static String selectedDrawerRow(MainActivity main) {
        // Returns the first text of the first selected drawer row, or null when no row is
        // selected.
        ViewGroup drawer = (ViewGroup) main.findViewById(R.id.activity_main_drawer_recycler);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (drawer.getChildAt(i).isSelected()) {
                return texts(drawer.getChildAt(i)).get(0);
            }
        }
        return null;
    }

    /** Drops what the launch started for a result (the storage permission request). */
    private static void drainStartedForResult(Activity activity) {
        // Repeats until no started-for-result intent is left, idling between reads so anything
        // started later is caught.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            idle();
        }
    }

    private static Dialog openLoginDialog(MainActivity main) {
        AppHarness.click(AppHarness.drawerRow(main, "Favorites"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void openFavorites(final MainActivity main) {
        AppHarness.click(AppHarness.drawerRow(main, "Favorites"));
        // A one-element array lets the lambda keep the looked-up view. The wait lasts until the
        // favorites screen shows and every adapter item is bound as a child.
        final RecyclerView[] rv = new RecyclerView[1];
        waitFor(() -> content(main) instanceof FavoritesFragment
                && (rv[0] = (RecyclerView) main.findViewById(R.id.rv_collections)) != null
                && rv[0].getAdapter() != null && rv[0].getChildCount() == rv[0].getAdapter().getItemCount());
    }

    private static void googleSignIn(MainActivity main, Dialog dialog) {
        // Starts Google sign-in from the dialog and answers it with an OK result carrying the id
        // token "g-token".
        ShadowActivity.IntentForResult signIn = click(main, dialog.findViewById(R.id.btn_google));
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("id_token", "g-token"));
        idle();
    }

    private static ShadowActivity.IntentForResult click(Activity host, View view) {
        // The click must start an activity for a result. The assertion fails the test when none
        // was started.
        view.performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(started);
        return started;
    }

    private static Map<String, String> cognitoLogins(MainActivity main) {
        // Reads MainActivity's private credentialsProvider field by reflection to see the logins
        // handed to Cognito.
        CognitoCachingCredentialsProvider provider = ReflectionHelpers.getField(main, "credentialsProvider");
        return provider.getLogins();
    }

    private static String uniqueEmail() {
        return "user" + System.nanoTime() + "@mail.example";
    }

    private static void submitSignUp(SignupEmailActivity signup, String name, String email, String password) {
        ((EditText) signup.findViewById(R.id.et_userName)).setText(name);
        ((EditText) signup.findViewById(R.id.et_email)).setText(email);
        ((EditText) signup.findViewById(R.id.et_password)).setText(password);
        // Join submits the three fields as typed; idle lets the validation toast or the service
        // call begin.
        signup.findViewById(R.id.btn_join).performClick();
        idle();
    }

    private static View recipeRow(MainActivity main, int position) {
        // The position is a child index among the rows currently attached, not an adapter
        // position.
        return ((ViewGroup) main.findViewById(R.id.fragment_recipe_list_recycler)).getChildAt(position);
    }

    private static boolean liked(View row) {
        ImageView like = (ImageView) row.findViewById(R.id.recipe_item_like_image);
        // A row counts as liked when its like image was created from the checked favorite
        // drawable.
        return shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.ic_menu_favorite_checked;
    }

    /** The list's row of the recipe with this title, scrolled into view. */
    private static View rowOf(MainActivity main, String title) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.fragment_recipe_list_recycler);
        int position = 0;
        // Walks adapter positions from 0, binding each row through AppHarness.bind, until a bound
        // title matches.
        while (!title.equals(title(AppHarness.bind(list.getAdapter(), list, position).itemView))) {
            position++;
        }
        list.scrollToPosition(position);
        final int shown = position;
        // After scrolling, the wait lasts until the list has a holder for that position.
        waitFor(() -> list.findViewHolderForAdapterPosition(shown) != null);
        return list.findViewHolderForAdapterPosition(shown).itemView;
    }

    /** The picker's result reaches the list, as Android hands it back when the picker finishes. */
    private static void returnResult(MainActivity main, ShadowActivity.IntentForResult request, Activity picker) {
        // Passes on the result code and intent the picker set before finishing.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHarness.idle(100);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.recipe_item_title)).getText().toString();
    }

    private static List<String> listTitles(MainActivity main) {
        ViewGroup list = (ViewGroup) main.findViewById(R.id.fragment_recipe_list_recycler);
        List<String> out = new ArrayList<>();
        // A missing list gives an empty result, as while the content is not a recipe list yet.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            out.add(title(list.getChildAt(i)));
        }
        return out;
    }

    private static RecipeDetailActivity openDetail(MainActivity main, int position) {
        // Tapping the row starts the detail screen for a result, and AppHarness builds it from
        // that intent.
        RecipeDetailActivity detail = AppHarness.openDetail(click(main, recipeRow(main, position)).intent);
        // Drains what the detail screen started for a result on launch, so later checks on it see
        // only new requests.
        drainStartedForResult(detail);
        // The favorite button shows once the recipe is scrolled past the image.
        detail.findViewById(R.id.container_content).scrollTo(0, 10000);
        final View fab = favoriteButton(detail);
        waitFor(() -> fab.getVisibility() == View.VISIBLE);
        return detail;
    }

    private static View favoriteButton(Activity detail) {
        return detail.findViewById(R.id.fab);
    }

    private static AddToCollectionActivity collectionPicker(ShadowActivity.IntentForResult request) {
        // Checks that the request targets the collection picker before building it from the
        // intent.
        assertEquals(AddToCollectionActivity.class.getName(), request.intent.getComponent().getClassName());
        final AddToCollectionActivity add =
                Robolectric.buildActivity(AddToCollectionActivity.class, request.intent).setup().get();
        final RecyclerView rv = (RecyclerView) add.findViewById(R.id.rv_collections);
        // The wait lasts until every collection in the adapter is bound as a row.
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == rv.getAdapter().getItemCount());
        return add;
    }

    private static List<String> names(AddToCollectionActivity add) {
        return AppHarness.rows(add, R.id.rv_collections);
    }

    private static View pickerRowIn(ViewGroup recycler, String name) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // Matches the row's collection name exactly, among the attached rows only.
            if (((TextView) row.findViewById(R.id.tv_collection_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        // With no matching row the test fails here.
        throw new AssertionError("no row " + name);
    }

    private static View pickerRow(AddToCollectionActivity add, String name) {
        return pickerRowIn((ViewGroup) add.findViewById(R.id.rv_collections), name);
    }

    private static int nameColor(AddToCollectionActivity add, String name) {
        return ((TextView) pickerRow(add, name).findViewById(R.id.tv_collection_name)).getCurrentTextColor();
    }

    /** Opens the new-collection field, types the name and presses Done; returns how many rows were added. */
    private static int typeNewCollection(AddToCollectionActivity add, String name) {
        int before = names(add).size();
        EditText field = (EditText) add.findViewById(R.id.et_add_item);
        // The name field stays hidden until the add row is tapped. Later calls reuse the already
        // open field.
        if (field.getVisibility() != View.VISIBLE) {
            add.findViewById(R.id.ll_add).performClick();
        }
        field.setText(name);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // Counts rows before and after Done: e.g. 6 - 5 = 1 for a new name and 6 - 6 = 0 for a
        // refused one.
        return names(add).size() - before;
    }

    private static void done(final AddToCollectionActivity add, int button) {
        add.findViewById(button).performClick();
        // Waits until the button has made the picker finish.
        waitFor(add::isFinishing);
    }

    private static void likeFromList(MainActivity main, int position, String... collections) {
        // Opens the picker from the row's like, selects each named collection, then saves with
        // Done.
        AddToCollectionActivity add = collectionPicker(click(main, recipeRow(main, position).findViewById(R.id.rl_like)));
        for (String name : collections) {
            pickerRow(add, name).performClick();
        }
        done(add, R.id.btn_all_done);
    }

    private static Map<String, Integer> storedCounts() {
        Context context = RuntimeEnvironment.getApplication();
        DbHelper db = new DbHelper(context, "db_meal_plan");
        Map<String, Integer> out = new LinkedHashMap<>();
        // The LinkedHashMap keeps the order in which getAllCollections returns the collections,
        // which the counts comparisons rely on.
        for (CollectionItem item : FavoriteCollection.getAllCollections(db)) {
            out.put(item.getName(), item.getRecipesCount());
        }
        db.close();
        return out;
    }

    private static Map<String, Integer> counts(Object... pairs) {
        Map<String, Integer> out = new LinkedHashMap<>();
        // Arguments alternate name and count: counts("Lunch", 1, "Dinner", 0) gives {Lunch=1,
        // Dinner=0} in that order.
        for (int i = 0; i < pairs.length; i += 2) {
            out.put((String) pairs[i], (Integer) pairs[i + 1]);
        }
        return out;
    }
}
