/*
 * Robolectric tests that drive the recipe app through AppHarness the way a user would: they launch
 * MainActivity, search, open recipe detail screens, change servings, tick ingredients into the
 * db_shopping_list database, open directions in WebViewActivity and check the first-run bubbles.
 * Expected values are not written as fixed titles; they are built from the JSON that
 * AppHarness.served returns for the same service path, so the screen is compared with the data it
 * was fed. The helpers at the end read state back: adapterRows binds every adapter position,
 * shoppingList reads the database, and window and bubbles scan the root views held by
 * Robolectric's window manager. The last tests call FractionCalculator, ThousandsFormatter and
 * Utils.getCategory directly, without any screen.
 */
package eltefen.recipe.app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import eltefen.recipe.app.activity.MainActivity;
import eltefen.recipe.app.activity.RecipeDetailActivity;
import eltefen.recipe.app.activity.ShoppingActivity;
import eltefen.recipe.app.activity.WebViewActivity;
import eltefen.recipe.app.db.DbHelper;
import eltefen.recipe.app.fragment.RecipeListFragment;
import eltefen.recipe.app.model.Recipe;
import eltefen.recipe.app.model.ShoppingItem;
import eltefen.recipe.app.utility.FractionCalculator;
import eltefen.recipe.app.utility.ThousandsFormatter;
import eltefen.recipe.app.utility.Utils;
import recipeservice.RecipeService;

import static eltefen.recipe.app.AppHarness.bind;
import static eltefen.recipe.app.AppHarness.click;
import static eltefen.recipe.app.AppHarness.idle;
import static eltefen.recipe.app.AppHarness.served;
import static eltefen.recipe.app.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The recipe list, search and the detail screen, each job from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RecipesTest {

    // Job 1: the list shows the service's recipes; an empty answer shows the empty state.
    @Test
    public void listShowsTheServiceRecipesAndAnEmptyAnswerShowsTheEmptyState() throws Exception {
        MainActivity main = AppHarness.launchList();
        RecyclerView list = list(main);
        // The expected rows come from the answer to "/random/?q=random", the path the default list
        // is checked against, and each is built as "title | website" to match the texts that
        // adapterRows joins.
        List<JsonObject> served = served("/random/?q=random");
        assertEquals(served.size(), list.getAdapter().getItemCount());
        List<String> expected = new ArrayList<>();
        for (JsonObject r : served) {
            expected.add(s(r, "title") + " | " + s(r, "website"));
        }
        List<String> rows = adapterRows(list);
        // Checking containment both ways ignores row order, and repeated rows count only once; the
        // list message shows both sides if the check fails.
        assertTrue(rows + " vs " + expected, rows.containsAll(expected) && expected.containsAll(rows));
        // Only the children that are laid out are checked for a loaded image, not every adapter
        // position.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.recipe_item_image)).getDrawable());
        }

        // A second service that answers with no recipes; it is stopped in the finally block, so it
        // is shut down even when an assertion fails.
        RecipeService none = AppHarness.emptyService();
        try {
            final MainActivity second = AppHarness.launch(none.baseUrl()).get();
            // The check is repeated until the drawer content's texts include the empty-state
            // string, because the load does not finish at once.
            AppHarness.waitFor(() -> texts(second, R.id.container_drawer_content).contains(second.getString(R.string.stateful_empty)));
            assertEquals(0, list(second).getAdapter().getItemCount());
        } finally {
            none.stop();
        }
    }

    // Job 2: a submitted search lists only the matches ("paleo " stripped); no match shows the empty state.
    @Test
    public void searchListsOnlyMatchesAndShowsTheEmptyStateForNone() {
        final MainActivity main = AppHarness.launchList();
        main.findViewById(R.id.ll_search).performClick();
        SearchView searchView = (SearchView) main.findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, searchView.getVisibility());
        // "Paleo chicken" is submitted, but the expected rows are the service's matches for
        // "chicken", and the service has no match for "paleo chicken" itself, so a match here can
        // only mean the app dropped "paleo " before sending the query.
        searchView.setQuery("Paleo chicken", true);
        final List<String> expected = new ArrayList<>();
        for (JsonObject r : served("/search/?q=chicken")) {
            expected.add(s(r, "title") + " | " + s(r, "website"));
        }
        assertEquals(0, served("/search/?q=paleo%20chicken").size());
        // Unlike the first test, this compares in order, so the rows must appear in the same order
        // the service serves them.
        AppHarness.waitFor(() -> adapterRows(list(main)).equals(expected));

        searchView.setQuery("zzz", true);
        AppHarness.waitFor(() -> texts(main, R.id.container_drawer_content).contains(main.getString(R.string.stateful_empty)));
        assertEquals(0, list(main).getAdapter().getItemCount());

        // A list made for a query loads that query's matches.
        main.replaceFragment(RecipeListFragment.newInstance("chicken"), false);
        // Right after the fragment is replaced its adapter can still be null, so that is checked
        // before any rows are read.
        AppHarness.waitFor(() -> list(main).getAdapter() != null && adapterRows(list(main)).equals(expected));
    }

    // Job 3: a row opens the detail screen with the recipe's data and up to three related recipes.
    @Test
    public void rowOpensTheDetailWithRelatedRecipesAndBackLeaves() {
        // openDetail waits for exactly one result, so the first served match for "Lemon Garlic" is
        // the recipe the detail screen must show.
        JsonObject recipe = served("/search/?q=Lemon%20Garlic").get(0);
        RecipeDetailActivity detail = openDetail(AppHarness.launchList(), "Lemon Garlic");
        assertEquals(s(recipe, "title"), text(detail, R.id.toolbar_image_title));
        assertEquals(s(recipe, "website"), text(detail, R.id.tv_subtitle));
        assertNotNull(((ImageView) detail.findViewById(R.id.toolbar_image_imageview)).getDrawable());
        // Facebook and Pinterest counts arrive as numeric strings and are shown shortened by
        // ThousandsFormatter, while the total is shown as served, with " shares" added.
        assertEquals(ThousandsFormatter.format(Long.parseLong(s(recipe, "facebook"))), text(detail, R.id.tv_fb_shares));
        assertEquals(ThousandsFormatter.format(Long.parseLong(s(recipe, "pinterest"))), text(detail, R.id.tv_pinterest_shares));
        assertEquals(s(recipe, "total") + " shares", text(detail, R.id.tv_total_shares));
        assertEquals(s(recipe, "total_time"), text(detail, R.id.fragment_recipe_detail_intro_time));
        // The ingredients field is one string with lines separated by "##". Its pieces give both
        // the "N ingredients" label and the exact row texts, in order.
        List<String> lines = Arrays.asList(s(recipe, "ingredients").split("##"));
        assertEquals(lines.size() + " ingredients", text(detail, R.id.fragment_recipe_detail_intro_servings));
        assertEquals(s(recipe, "servings"), text(detail, R.id.tv_servings_count));
        assertEquals(lines, ingredientRows(detail));
        assertEquals("View directions on " + s(recipe, "website"), text(detail, R.id.btn_view_directions));

        // Related recipes are the served matches for the recipe's tag, without the recipe itself
        // (compared by id) and capped at the first three in served order; the assertion that three
        // exist guards the fixture.
        List<String> related = new ArrayList<>();
        for (JsonObject r : served("/search/?q=" + s(recipe, "tag"))) {
            if (!s(r, "id").equals(s(recipe, "id")) && related.size() < 3) {
                related.add(s(r, "title") + " | " + s(r, "website"));
            }
        }
        assertEquals(3, related.size());
        RecyclerView snaps = (RecyclerView) detail.findViewById(R.id.recyclerViewRelated);
        // The related section is position 0 of recyclerViewRelated: a "snap" row whose own nested
        // recycler holds the related recipes, so that inner adapter is read through bind as well.
        RecyclerView.ViewHolder snap = bind(snaps.getAdapter(), snaps, 0);
        assertEquals("Related", ((TextView) snap.itemView.findViewById(R.id.snap_text)).getText().toString());
        assertEquals(related, adapterRows((RecyclerView) snap.itemView.findViewById(R.id.snap_recycler)));

        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    // Job 4: choosing servings in the dialog rescales every ingredient line: decimals, mixed numbers and
    // amounts of 1000 or more too; a tapped row stores what it shows.
    @Test
    public void choosingServingsRescalesTheIngredients() {
        // The "Lemon Herb" recipe serves 2. Doubling it to 4 covers a mixed number (1 1/2 becomes
        // 3), a listed decimal already shown as a mixed number, a small fraction (1/8 becomes 1/4)
        // and a thousand without grouping (600 g becomes 1200 g).
        RecipeDetailActivity detail = openDetail(AppHarness.launchList(), "Lemon Herb");
        assertEquals("2", text(detail, R.id.tv_servings_count));
        assertEquals(Arrays.asList("2 salmon fillets", "1 1/2 tbsp olive oil", "1 1/2 tsp dried dill",
                "600 g asparagus", "1/8 tsp sea salt"), ingredientRows(detail));
        setServings(detail, 4);
        assertEquals("4", text(detail, R.id.tv_servings_count));
        assertEquals(Arrays.asList("4 salmon fillets", "3 tbsp olive oil", "3 tsp dried dill",
                "1200 g asparagus", "1/4 tsp sea salt"), ingredientRows(detail));
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.vg_ingredients)).getChildAt(1)).getChildAt(0).performClick();
        // Row 1 was tapped after rescaling, so the stored name is the scaled text "3 tbsp olive
        // oil", not the recipe's original line.
        assertEquals(Arrays.asList("3 tbsp olive oil"), new ArrayList<>(shoppingList(detail).keySet()));
    }

    // Job 5: an ingredient's icon and "add all to list" add to and remove from db_shopping_list.
    @Test
    public void ingredientsGoToAndLeaveTheShoppingList() {
        // Each ingredient row holds three children: 0 is the tick icon, 1 is a status text, and 2
        // is the ingredient text that ingredientRows reads.
        RecipeDetailActivity detail = openDetail(AppHarness.launchList(), "Muffins");
        ViewGroup row = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.vg_ingredients)).getChildAt(0);
        row.getChildAt(0).performClick();
        Map<String, String> one = new LinkedHashMap<>();
        one.put("6 slices bacon", "meats and poultry");
        // The stored category is the one matched for the line, here "meats and poultry" for the
        // bacon.
        assertEquals(one, shoppingList(detail));
        assertEquals("Added to Shopping list", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, row.getChildAt(1).getVisibility());
        // Right after the tap the status text replaces the ingredient text and the icon's
        // background is an AnimationDrawable; once 1500 ms of idle time pass, the ingredient text
        // is visible again.
        assertEquals(View.GONE, row.getChildAt(2).getVisibility());
        assertTrue(row.getChildAt(0).getBackground() instanceof AnimationDrawable);
        idle(1500);
        assertEquals(View.VISIBLE, row.getChildAt(2).getVisibility());
        // A second tap on the same icon removes the line, which leaves the list empty.
        row.getChildAt(0).performClick();
        assertTrue(shoppingList(detail).isEmpty());

        // Map equality ignores order, so this checks only that every line is stored once with its
        // category.
        click(detail.findViewById(R.id.ll_all_to_list));
        Map<String, String> all = new LinkedHashMap<>();
        all.put("6 slices bacon", "meats and poultry");
        all.put("8 eggs", "dairy and eggs");
        all.put("1 cup spinach", "vegetables");
        all.put("1/2 red bell pepper", "herbs and spices");
        all.put("1/4 tsp sea salt", "basic cooking ingredients");
        assertEquals(all, shoppingList(detail));
        // Once every line is on the list, the ingredients header is hidden and the "go to list"
        // text appears; tapping that text starts ShoppingActivity.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_ingredients_header).getVisibility());
        TextView goToList = (TextView) detail.findViewById(R.id.tv_go_to_shopping_list);
        assertEquals("All ingredients added to Shopping list", goToList.getText().toString());
        click(goToList);
        assertEquals(ShoppingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // After 1500 ms the button's label turns into "Remove all from list", and the same button
        // then empties the list.
        idle(1500);
        assertEquals("Remove all from list", text(detail, R.id.tv_all_to_list));
        click(detail.findViewById(R.id.ll_all_to_list));
        assertTrue(shoppingList(detail).isEmpty());
    }

    // Job 6: "View directions" opens the recipe's page; the arrows follow the history; copy URL.
    @Test
    public void viewDirectionsOpensThePageAndCopiesItsUrl() {
        JsonObject recipe = served("/search/?q=Muffins").get(0);
        RecipeDetailActivity detail = openDetail(AppHarness.launchList(), "Muffins");
        // The directions button starts WebViewActivity, which is then built from that same intent,
        // so the extras the detail screen put in are what the web screen reads.
        click(detail.findViewById(R.id.btn_view_directions));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String url = s(recipe, "url");
        assertEquals("from " + s(recipe, "website"), text(web, R.id.tv_web_site_name));
        WebView webView = (WebView) web.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(webView);
        assertEquals(url, page.getLastLoadedUrl());

        // The page loads, then a link on it leads to a second page.
        page.pushEntryToHistory(url);
        // The second page is a path under the test service's own base URL.
        String next = AppHarness.service().baseUrl() + "/recipes/1.html";
        webView.loadUrl(next);
        page.pushEntryToHistory(next);
        click(web.findViewById(R.id.iv_arrow_back));
        assertEquals(url, webView.getUrl());
        click(web.findViewById(R.id.iv_arrow_forward));
        assertEquals(next, webView.getUrl());

        // Tapping the site name reveals "copy URL". The copied text is the recipe's URL even
        // though the view is now on the second page.
        click(web.findViewById(R.id.tv_web_site_name));
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_copy_url).getVisibility());
        click(web.findViewById(R.id.tv_copy_url));
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
    }

    // Job 7: the favorites bubble and the two detail bubbles each show once per install.
    @Test
    public void firstRunHintsShowOnce() {
        MainActivity main = AppHarness.launchList();
        // The sales letter (the window holding R.id.purchase) shows on launch; the favorites
        // bubble appears only after it is closed.
        AppHarness.waitFor(() -> window(main, R.id.purchase) != null);
        window(main, R.id.purchase).findViewById(R.id.close).performClick();
        idle();
        assertEquals(Arrays.asList("Keep your favorites"), bubbles(main));
        window(main, R.id.bubble_close).findViewById(R.id.bubble_close).performClick();
        // The sales letter again, from the drawer's premium row: no second favorites bubble.
        ((RecyclerView) main.findViewById(R.id.activity_main_drawer_recycler)).getChildAt(0).performClick();
        AppHarness.waitFor(() -> window(main, R.id.purchase) != null);
        window(main, R.id.purchase).findViewById(R.id.close).performClick();
        idle();
        assertTrue(bubbles(main).isEmpty());

        // Successive detail screens show "Plan your meals", then "Shop for it", then nothing. The
        // last check idles only 100 ms, because there is nothing to wait for.
        RecipeDetailActivity first = openDetail(main, "Muffins");
        AppHarness.waitFor(() -> !bubbles(first).isEmpty());
        assertEquals(Arrays.asList("Plan your meals"), bubbles(first));
        window(first, R.id.bubble_close).findViewById(R.id.bubble_close).performClick();
        RecipeDetailActivity second = openDetail(main, "Muffins");
        AppHarness.waitFor(() -> !bubbles(second).isEmpty());
        assertEquals(Arrays.asList("Shop for it"), bubbles(second));
        window(second, R.id.bubble_close).findViewById(R.id.bubble_close).performClick();
        RecipeDetailActivity third = openDetail(main, "Muffins");
        idle(100);
        assertTrue(bubbles(third).isEmpty());
    }

    // The "0" amount rule: a scaled amount of 0 goes to the list as 1/2, and leaves it on an untick; "10" stays 10.
    @Test
    public void aZeroAmountIsSavedAsHalfAndTenStaysTen() {
        RecipeDetailActivity detail = openDetail(AppHarness.launchList(), "Muffins");
        // Muffins lists "6 slices bacon" and "1/4 tsp sea salt". Since 6 slices become 10 at 10
        // servings, the recipe serves 6, and at 1 serving the salt scales to 1/24 of a teaspoon,
        // which is shown as "0".
        setServings(detail, 1);
        assertEquals("0 tsp sea salt", ingredientRows(detail).get(4));
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.vg_ingredients)).getChildAt(4)).getChildAt(0).performClick();
        setServings(detail, 10);
        assertEquals("10 slices bacon", ingredientRows(detail).get(0));
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.vg_ingredients)).getChildAt(0)).getChildAt(0).performClick();
        // The salt row, shown as "0 tsp", was stored as "1/2 tsp", while the bacon row stays "10"
        // and is not treated as a zero; keys follow the order the rows were stored.
        assertEquals(Arrays.asList("1/2 tsp sea salt", "10 slices bacon"), new ArrayList<>(shoppingList(detail).keySet()));
        // Unticking the row takes its listed line off again.
        setServings(detail, 1);
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.vg_ingredients)).getChildAt(4)).getChildAt(0).performClick();
        // Unticking the row that shows "0 tsp" must remove the line stored as "1/2 tsp", so
        // removal uses the same zero-to-half rule.
        assertEquals(Arrays.asList("10 slices bacon"), new ArrayList<>(shoppingList(detail).keySet()));
    }

    // FractionCalculator as the detail screen builds it: (chosen servings, chosen / recipe servings, recipe),
    // and as the meal-plan shopping list adds two amounts of one ingredient.
    @Test
    public void fractionCalculatorScalesAndAddsAmounts() throws Exception {
        // scale builds the calculator as the detail screen does, with ratio = chosen / recipe
        // servings. For example, "3 eggs" from 4 to 14 servings is 3 × 3.5 = 10.5, shown as "10
        // 1/2", and "1/2 cup" from 2 to 6 is 1.5, shown as "1 1/2".
        assertEquals("4 cups romaine lettuce", scale("2 cups romaine lettuce", 2, 4));
        assertEquals("2 cups romaine lettuce", scale("2 cups romaine lettuce", 2, 2));
        assertEquals("3/4 cup coconut milk", scale("1/2 cup coconut milk", 4, 6));
        assertEquals("1/2 cup coconut milk", scale("1/2 cup coconut milk", 4, 4));
        assertEquals("10 1/2 eggs", scale("3 eggs", 4, 14));
        assertEquals("1 1/2 cup heavy cream", scale("1/2 cup heavy cream", 2, 6));
        assertEquals("0 tsp sea salt", scale("1/4 tsp sea salt", 6, 1));
        // With 0 recipe servings the float ratio is 5 / 0 = Infinity, and the line comes back
        // unchanged.
        assertEquals("2 eggs", scale("2 eggs", 0, 5));
        // Listed decimals read as fractions, a whole part kept apart; mixed numbers scale whole; amounts
        // of 1000 or more come out ungrouped.
        assertEquals(Arrays.asList("1 1/2 tbsp", "2 1/2 cups", "1 1/4 cup", "10 1/2 oz", "1/8 tsp", "1/8 tsp",
                "3/8 cup", "1/2 cup", "1/2 cup", "2/3 cup"), Stream.of("1.5 tbsp", "2.5 cups", "1.25 cup", "10.5 oz",
                ".125 tsp", "0.125 tsp", "0.375 cup", ".5 cup", "0.5 cup", "0.666 cup")
                .map(Utils::replaceSpecialCharacters).collect(Collectors.toList()));
        // replaceSpecialCharacters first turns decimals into fractions (0.666 becomes 2/3, .125
        // becomes 1/8, and 1.5 becomes 1 1/2, with the whole part kept apart); here 1.5 tbsp
        // becomes 1 1/2 and then doubles to 3.
        assertEquals("3 tbsp olive oil", scale(Utils.replaceSpecialCharacters("1.5 tbsp olive oil"), 2, 4));
        assertEquals("3 tsp dried dill", scale("1 1/2 tsp dried dill", 2, 4));
        // A ratio of 1.5 on 1 1/2 gives 2.25, shown as "2 1/4".
        assertEquals("2 1/4 tsp dried dill", scale("1 1/2 tsp dried dill", 2, 3));
        assertEquals("1200 g asparagus", scale("600 g asparagus", 2, 4));
        // A line that does not begin with an amount is returned as it is, even when it contains a
        // number.
        assertEquals("Juice of 2 lemons", scale("Juice of 2 lemons", 2, 3));
        // A range shifts by the added servings; fewer servings give "1"; the same keep it.
        assertEquals("4-5 eggs", scale("2-3 eggs", 2, 4));
        assertEquals("1 eggs", scale("2-3 eggs", 2, 1));
        assertEquals("2-3 eggs", scale("2-3 eggs", 2, 2));

        // The no-argument calculator is the one used for adding two amounts of one ingredient:
        // range ends add separately (1+2, 2+3 gives 3-5), and fractions add exactly.
        FractionCalculator adder = new FractionCalculator();
        assertEquals("3-5 eggs", adder.addition("1-2 eggs", "2-3 eggs"));
        assertEquals("3/4 cup milk", adder.addition("1/2 cup milk", "1/4 cup milk"));
        // getName returns everything after the leading amount, keeping its leading space, or the
        // whole line when it has no leading amount.
        assertEquals(" eggs", adder.getName("2-3 eggs"));
        assertEquals(" cup chia seeds", adder.getName("1 1/2 cup chia seeds"));
        assertEquals("Juice of 2 lemons", adder.getName("Juice of 2 lemons"));
        assertEquals("3 cups milk", adder.addition("1.5 cups milk", "1.5 cups milk"));
        assertEquals("1500 g ground turkey", adder.addition("750 g ground turkey", "750 g ground turkey"));
        // A line with no leading amount cannot be added and throws FractionAdditionException.
        try {
            adder.addition("some eggs", "2 eggs");
            fail();
        } catch (FractionCalculator.FractionAdditionException expected) {
            // no amount to add to
        }
    }

    @Test
    public void thousandsFormatterShortensShareCounts() {
        // Below 1000 the count is printed plainly; above that it gets K, M or B with one decimal
        // and no trailing ".0". 999999 gives "999.9K", so the decimal is cut off rather than
        // rounded up.
        assertEquals("999", ThousandsFormatter.format(999));
        assertEquals("1K", ThousandsFormatter.format(1000));
        assertEquals("12.5K", ThousandsFormatter.format(12500));
        assertEquals("999.9K", ThousandsFormatter.format(999999));
        assertEquals("1.5M", ThousandsFormatter.format(1500000));
        assertEquals("2B", ThousandsFormatter.format(2000000000L));
    }

    @Test
    public void getCategoryReadsTheAssetAndReturnsEmptyForUnknown() {
        // A plain Activity is enough as the Context that getCategory reads its data through.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("fish", Utils.getCategory(activity, "2 salmon fillets"));
        assertEquals("Nuts", Utils.getCategory(activity, "2 tbsp walnuts"));
        assertEquals("Fat and oils", Utils.getCategory(activity, "1 tbsp coconut oil"));
        // Categories come back as stored, with mixed case ("fish", "Nuts"), and a line with no
        // match gives the empty string.
        assertEquals("", Utils.getCategory(activity, "1 pinch of zest"));
    }

    // ---- helpers

    /** Searches for a query with one match and taps its row, as a user; follows to the detail screen. */
    private static RecipeDetailActivity openDetail(final MainActivity main, String query) {
        main.findViewById(R.id.ll_search).performClick();
        ((SearchView) main.findViewById(R.id.search_view)).setQuery(query, true);
        // Spaces are encoded as %20 only to look up the served results; the search box itself gets
        // the raw query.
        final String title = s(served("/search/?q=" + query.replace(" ", "%20")).get(0), "title");
        // Waits until the list has exactly one child and its first text begins with the expected
        // title, so an earlier result list is not tapped by mistake.
        AppHarness.waitFor(() -> list(main).getChildCount() == 1 && AppHarness.rows(main, R.id.fragment_recipe_list_recycler).get(0).startsWith(title + " |"));
        list(main).getChildAt(0).performClick();
        // Tapping the row only records the started intent in the shadow; the detail activity is
        // then built from that intent.
        return AppHarness.openDetail(shadowOf(main).getNextStartedActivity());
    }

    private static void setServings(Activity detail, int servings) {
        click(detail.findViewById(R.id.ll_servings));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's NumberPicker is located by walking the decor view for the first view of
        // that type.
        find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(servings);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the rescaled rows be drawn before the caller reads
        // them.
        idle();
    }

    private static String scale(String line, int recipeServings, int servings) {
        // Servings is written as a JSON string and parsed back as a float, so the ratio is
        // computed in float division: 4 / 2.0 = 2.0.
        Recipe recipe = new Gson().fromJson("{\"servings\":\"" + recipeServings + "\"}", Recipe.class);
        return new FractionCalculator(servings, servings / Float.parseFloat(recipe.getServings()), recipe).getCalculatedServing(line);
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.fragment_recipe_list_recycler);
    }

    private static String s(JsonObject o, String key) {
        // Throws a NullPointerException if the key is missing, because get returns null.
        return o.get(key).getAsString();
    }

    private static List<String> texts(Activity activity, int id) {
        return AppHarness.texts(activity.findViewById(id));
    }

    private static List<String> ingredientRows(Activity detail) {
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.vg_ingredients);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Child 2 of each ingredient row is the visible ingredient text.
            out.add(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(2)).getText().toString());
        }
        return out;
    }

    /** Every item of a RecyclerView's adapter, bound by the adapter itself, as "text | text". */
    private static List<String> adapterRows(RecyclerView recycler) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            // Binding each position through the adapter covers items that are not laid out, unlike
            // reading the RecyclerView's children.
            out.add(String.join(" | ", AppHarness.texts(bind(recycler.getAdapter(), recycler, i).itemView)));
        }
        return out;
    }

    private static Map<String, String> shoppingList(Context context) {
        // Opens the same database file by name that the detail screen writes to, and closes it
        // after reading.
        DbHelper db = new DbHelper(context, "db_shopping_list");
        Map<String, String> out = new LinkedHashMap<>();
        for (ShoppingItem item : db.get(db.getReadableDatabase(), "")) {
            // Rows with the same name would collapse into one key; a LinkedHashMap keeps the order
            // in which the rows were read.
            out.put(item.getName(), item.getCategory());
        }
        db.close();
        return out;
    }

    /** The shown window (activity, dialog or popup) holding a view with this id, or null. */
    private static View window(Activity activity, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // Returns the first root whose view with that id is actually shown, so a hidden leftover
        // window is skipped.
        for (View root : windows.getViews()) {
            if (root.findViewById(id) != null && root.findViewById(id).isShown()) {
                return root;
            }
        }
        return null;
    }

    private static List<String> bubbles(Activity activity) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        List<String> out = new ArrayList<>();
        for (View root : windows.getViews()) {
            // Collects the header text of every shown bubble, across all windows.
            TextView header = (TextView) root.findViewById(R.id.bubble_header);
            if (header != null && header.isShown()) {
                out.add(header.getText().toString());
            }
        }
        return out;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first match in child order, or null when there is
        // none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
