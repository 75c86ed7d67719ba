/*
 * Robolectric tests that drive the launched app: the About and contact rows of the navigation
 * drawer, Airship push setup and its notification factory, and the recent-search suggestions
 * provider. Each test launches through AppHarness, which points the app at the test recipe service
 * and runs the main looper until asynchronous answers arrive. tapDrawerRow and tap wrap the clicks
 * so that each test sees only what its own tap started.
 */
package eltefen.recipe.app;

import android.app.Activity;
import android.app.Notification;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eltefen.recipe.app.activity.AboutActivity;
import eltefen.recipe.app.activity.MainActivity;
import eltefen.recipe.app.content.RecipeSearchRecentSuggestionsProvider;

import static eltefen.recipe.app.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutPushTest {

    /** Launches the app and taps the drawer row at the position; returns the intent it started. */
    private static Intent tapDrawerRow(int position) {
        // Each call launches a new MainActivity against the test recipe service.
        MainActivity main = AppHarness.launch().get();
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.activity_main_drawer_recycler);
        // The drawer fills its rows asynchronously, and getChildAt would return null for a row not
        // yet laid out.
        AppHarness.waitFor(() -> drawer.getChildCount() > position);
        // Drops the intents from the launch, so the next started activity is the one this tap
        // started.
        shadowOf(main).clearNextStartedActivities();
        drawer.getChildAt(position).performClick();
        AppHarness.idle();
        // Returns null when the tap started nothing, which makes the callers fail on getComponent
        // or getAction.
        return shadowOf(main).getNextStartedActivity();
    }

    /** A tap; Butter Knife's debounce lets the next tap through once the main looper has run. */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aboutFromTheDrawerShowsTermsAndPolicyInTheSheet() {
        // Row 5 of the drawer is expected to open AboutActivity.
        Intent intent = tapDrawerRow(5);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the About screen from the exact intent the tap produced.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        BottomSheetBehavior sheet = BottomSheetBehavior.from(about.findViewById(R.id.nested_scroll_view));
        View close = about.findViewById(R.id.iv_close);
        // At start the sheet is collapsed and the close icon is hidden.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals(View.GONE, close.getVisibility());

        // Terms expands the sheet, shows the close icon and fills the title and description views
        // with the terms strings.
        tap(about, R.id.tv_terms);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(about.getString(R.string.terms_of_service), text(about, R.id.tv_term));
        assertEquals(about.getString(R.string.term_desc), text(about, R.id.tv_term_desc));

        // Close collapses the sheet and hides the close icon again.
        tap(about, R.id.iv_close);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
        assertEquals(View.GONE, close.getVisibility());

        // Policy reuses the same two text views, now with the policy strings.
        tap(about, R.id.tv_policy);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertEquals(about.getString(R.string.privacy_policy), text(about, R.id.tv_term));
        assertEquals(about.getString(R.string.policy_desc), text(about, R.id.tv_term_desc));

        // The back button finishes the activity.
        tap(about, R.id.iv_btn_back);
        assertTrue(about.isFinishing());
    }

    @Test
    public void contactUsFromTheDrawerWritesToSupport() {
        // Row 6 starts an e-mail composer.
        Intent intent = tapDrawerRow(6);
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto", intent.getData().getScheme());
        // The scheme-specific part must start with the support address and a '?', so query
        // parameters follow it.
        assertTrue(intent.getData().getSchemeSpecificPart().startsWith("support@recipes.example?"));
    }

    @Test
    public void pushIsSetUpAtStartAndBuildsNotificationsForAlerts() {
        // Launching the app takes off Airship; the application context resolves the expected
        // accent colour.
        Context app = AppHarness.launch().get().getApplication();
        AirshipConfigOptions options = UAirship.shared().getAirshipConfigOptions();
        // Checks the config the app passes at take-off: production mode, the development key, the
        // notification icon and the accent colour.
        assertTrue(options.inProduction);
        assertEquals("YOUR_APP_KEY", options.developmentAppKey);
        assertEquals(R.mipmap.icon, options.notificationIcon);
        assertEquals(ContextCompat.getColor(app, R.color.bpTransparent), options.notificationAccentColor);
        PushManager push = UAirship.shared().getPushManager();
        assertTrue(push.getUserNotificationsEnabled());

        // The app installs its own CustomDefaultNotificationFactory on the push manager.
        CustomDefaultNotificationFactory factory = (CustomDefaultNotificationFactory) push.getNotificationFactory();
        // The alert becomes the notification text under the app's fixed title; 3 is the
        // notification id.
        Notification notification = factory.createNotification(push("Three new soups today"), 3);
        assertEquals("Duo Paleo", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Three new soups today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification is auto-cancelled and uses the launcher icon as its small icon.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // An empty alert yields no notification at all.
        assertNull(factory.createNotification(push(""), 4));
    }

    @Test
    public void aLaterStartLeavesUserNotificationsAsTheyAre() {
        AppHarness.launch();
        assertTrue(UAirship.shared().getPushManager().getUserNotificationsEnabled());
        // The next start of the app takes Airship off again: no longer the first run.
        UAirship.takeOff(RuntimeEnvironment.getApplication());
        // After a second takeOff in the same process, user notifications are reported as off.
        assertFalse(UAirship.shared().getPushManager().getUserNotificationsEnabled());
    }

    private static PushMessage push(String alert) {
        // Builds a push message whose only extra is the alert text.
        Bundle bundle = new Bundle();
        bundle.putString(PushMessage.EXTRA_ALERT, alert);
        return new PushMessage(bundle);
    }

    @Test
    public void toolbarSearchesAreAnsweredAsRecentSuggestions() {
        MainActivity main = AppHarness.launchList();
        // The suggestions provider must be registered in the manifest under its authority.
        ProviderInfo info = main.getPackageManager().resolveContentProvider(RecipeSearchRecentSuggestionsProvider.AUTHORITY, 0);
        assertNotNull(info);
        assertEquals(RecipeSearchRecentSuggestionsProvider.class.getName(), info.name);

        main.findViewById(R.id.ll_search).performClick();
        SearchView search = (SearchView) main.findViewById(R.id.search_view);
        List<String> queries = Arrays.asList("chicken", "olive oil", "tofu");
        for (int i = 0; i < queries.size(); i++) {
            // With submit set to true, setQuery submits the query as though the user had pressed
            // search.
            search.setQuery(queries.get(i), true);
            // Each save writes on its own thread; one at a time, as a user searches.
            final int saved = i + 1;
            // The count must reach i + 1, e.g. 2 after "olive oil", before the next query goes in.
            AppHarness.waitFor(() -> suggestions(main, "").size() == saved);
        }
        // An empty filter returns every saved query, newest first.
        assertEquals(Arrays.asList("tofu", "olive oil", "chicken"), suggestions(main, ""));
        // Typed text filters the saved queries; "chi" matches only chicken.
        assertEquals(Arrays.asList("chicken"), suggestions(main, "chi"));
    }

    private static List<String> suggestions(Context context, String typed) {
        Uri uri = Uri.parse("content://" + RecipeSearchRecentSuggestionsProvider.AUTHORITY + "/"
                + SearchManager.SUGGEST_URI_PATH_QUERY);
        List<String> out = new ArrayList<>();
        // The typed text is the first selection argument, as the search framework passes it;
        // try-with-resources closes the cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{typed}, null)) {
            // Only the query column is read, and a provider that lacks it makes
            // getColumnIndexOrThrow fail the test.
            int column = cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_QUERY);
            while (cursor.moveToNext()) {
                out.add(cursor.getString(column));
            }
        }
        return out;
    }
}
