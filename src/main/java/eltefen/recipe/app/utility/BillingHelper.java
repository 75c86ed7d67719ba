/*
 * Creates one IabHelper for the given activity with the class's key constant and returns that same
 * instance from getHelper; it starts no billing setup itself.
 */
package eltefen.recipe.app.utility;

import android.app.Activity;

import eltefen.recipe.app.util.IabHelper;

public class BillingHelper {
    // Placeholder for the app's Google Play licence key.
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    private IabHelper helper;

    public BillingHelper(Activity activity) {
        helper = new IabHelper(activity, BASE64_PUBLIC_KEY);
    }

    public IabHelper getHelper() {
        return helper;
    }
}
