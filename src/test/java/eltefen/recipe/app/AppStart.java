/*
 * Launches the app's main screen, prints the service base URL and the text of every row in the
 * drawer list and the recipe list, then saves two PNG screenshots: one of the main screen and one
 * with the navigation drawer open. Native graphics mode lets drawing the decor view into a bitmap
 * produce real pixels.
 */
package eltefen.recipe.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import eltefen.recipe.app.activity.MainActivity;

/**
 * The start: runs the recipe service stand-in, points the setting at it, launches the app through its launcher
 * activity and prints what the main screen shows. Run with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("recipe service stand-in: " + AppHarness.service().baseUrl());
        MainActivity activity = AppHarness.launchList();
        System.out.println("Drawer rows:");
        for (String row : AppHarness.rows(activity, R.id.activity_main_drawer_recycler)) {
            System.out.println("  " + row);
        }
        System.out.println("Recipes on the screen:");
        for (String row : AppHarness.rows(activity, R.id.fragment_recipe_list_recycler)) {
            System.out.println("  " + row);
        }
        screenshot(activity, "main");
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.activity_main_drawer_layout);
        // Opening without animation leaves the drawer fully open at once, and the idle lets
        // pending layout finish before the second screenshot is drawn.
        drawer.openDrawer(GravityCompat.START, false);
        AppHarness.idle();
        screenshot(activity, "drawer");
    }

    private static void screenshot(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the view must already be measured;
        // createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so under Maven "main" lands in
        // target/screenshots/main.png of the project.
        File file = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots when it is missing; the result is ignored when the folder
        // already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
