package eltefen.recipe.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import eltefen.recipe.app.activity.MainActivity;
import eltefen.recipe.app.activity.RecipeDetailActivity;
import eltefen.recipe.app.utility.SingletonDbAccess;
import recipeservice.RecipeService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the recipe service stand-in, the API_URL setting, the launch and waiting for the main looper. */
public final class AppHarness {
    private static RecipeService service;

    private AppHarness() {
    }

    public static synchronized RecipeService service() {
        if (service == null) {
            service = RecipeService.start();
        }
        return service;
    }

    /** A second stand-in whose data file holds no recipe. */
    public static RecipeService emptyService() throws java.io.IOException {
        java.io.File empty = new java.io.File("target/empty-recipes.json");
        java.nio.file.Files.write(empty.toPath(), "[]".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        System.setProperty(RecipeService.DATA_PROPERTY, empty.getPath());
        try {
            return RecipeService.start();
        } finally {
            System.clearProperty(RecipeService.DATA_PROPERTY);
        }
    }

    /** Points the app's setting at the stand-in, as the start does before the app runs. */
    public static Context pointAtService() {
        return pointAtService(service().baseUrl());
    }

    /** A fresh process whose API_URL setting names this service. */
    public static Context pointAtService(String baseUrl) {
        freshProcess();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("API_URL", baseUrl).commit();
        return context;
    }

    /** Launches the app through its launcher intent, as Android does. */
    public static ActivityController<MainActivity> launch() {
        return launch(service().baseUrl());
    }

    public static ActivityController<MainActivity> launch(String baseUrl) {
        Context context = pointAtService(baseUrl);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Launches the app and waits until the recipe list shows the service's answer. */
    public static MainActivity launchList() {
        return listed(launch().get());
    }

    public static MainActivity listed(MainActivity main) {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.fragment_recipe_list_recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return main;
    }

    /** The drawer row showing this name. */
    public static View drawerRow(MainActivity main, String name) {
        ViewGroup drawer = (ViewGroup) main.findViewById(R.id.activity_main_drawer_recycler);
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (texts(drawer.getChildAt(i)).contains(name)) {
                return drawer.getChildAt(i);
            }
        }
        throw new AssertionError("no drawer row " + name);
    }

    /** Builds the detail screen from the intent a row started; it is bound once the related recipes are in. */
    public static RecipeDetailActivity openDetail(Intent intent) {
        assertNotNull(intent);
        assertEquals(RecipeDetailActivity.class.getName(), intent.getComponent().getClassName());
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
        final RecyclerView related = (RecyclerView) detail.findViewById(R.id.recyclerViewRelated);
        waitFor(() -> related.getAdapter() != null);
        return detail;
    }

    /** A new app per test is a new process on a device: process-wide holders start empty. */
    private static void freshProcess() {
        SingletonDbAccess.getInstance().setDb(null);
        try {
            java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, with frames, until the condition holds; answers come from OkHttp's threads. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out waiting");
    }

    /** A GET on the stand-in, as plain text. */
    public static String get(String path) {
        try (java.io.InputStream in = new java.net.URL(service().baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The recipes of a stand-in answer ("results"), as served. */
    public static List<JsonObject> served(String path) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(get(path)).getAsJsonObject().getAsJsonArray("results")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with the clock moved on, as time passes between a user's steps. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A user's tap on a view that handles it; the main looper then runs 100 ms on. */
    public static void click(View view) {
        assertTrue(view.performClick());
        idle(100);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** An item of a RecyclerView's adapter in a holder of its own, bound by the adapter itself. */
    @SuppressWarnings("unchecked")
    public static RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, RecyclerView parent, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /** The texts of each row of a RecyclerView, one string per row. */
    public static List<String> rows(Activity activity, int recyclerId) {
        ViewGroup recycler = (ViewGroup) activity.findViewById(recyclerId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            out.add(String.join(" | ", texts(recycler.getChildAt(i))));
        }
        return out;
    }
}
