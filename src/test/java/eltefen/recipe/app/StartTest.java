/*
 * Launches the main activity through AppHarness and checks it against the recipes the harness
 * reports as served for the empty search "/search/?q=": one adapter item per recipe, each rendered
 * row starting with a served title, and exactly seven drawer rows.
 */
package eltefen.recipe.app;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import eltefen.recipe.app.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsTheServiceRecipesAndTheDrawer() {
        MainActivity activity = AppHarness.launchList();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_recipe_list_recycler);

        List<JsonObject> served = AppHarness.served("/search/?q=");
        assertEquals(served.size(), list.getAdapter().getItemCount());
        Set<String> titles = new HashSet<>();
        for (JsonObject recipe : served) {
            titles.add(recipe.get("title").getAsString());
        }
        List<String> rows = AppHarness.rows(activity, R.id.fragment_recipe_list_recycler);
        assertTrue(rows.size() > 0);
        for (String row : rows) {
            // Only the text before the first " | " is compared, so a row such as "Soup | 20 min"
            // passes when "Soup" is a served title; the row text doubles as the failure message.
            assertTrue(row, titles.contains(row.split(" \\| ")[0]));
        }
        assertEquals(7, AppHarness.rows(activity, R.id.activity_main_drawer_recycler).size());
    }
}
