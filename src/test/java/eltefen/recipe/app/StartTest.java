package eltefen.recipe.app;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import eltefen.recipe.app.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsTheServiceRecipesAndTheDrawer() {
        final MainActivity activity = AppHarness.launch().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_recipe_list_recycler);
        AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        String served = AppHarness.get("/search/?q=");
        assertEquals(AppHarness.count(served, "\"title\""), list.getAdapter().getItemCount());
        List<String> rows = AppHarness.rows(activity, R.id.fragment_recipe_list_recycler);
        assertTrue(rows.size() > 0);
        for (String row : rows) {
            assertTrue(row, served.contains("\"" + row.split(" \\| ")[0] + "\""));
        }
        assertEquals(7, AppHarness.rows(activity, R.id.activity_main_drawer_recycler).size());
    }
}
