/*
 * Writes debug messages to Logcat under the single tag Recipes.
 */
package eltefen.recipe.app.utility;

import android.util.Log;

public class Logcat {
    private static final String TAG = "Recipes";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
