/*
 * Static helpers that look up an ingredient's category in a bundled JSON asset, check whether a
 * database table holds a value, and rewrite decimal and single-character fractions in amount text
 * as slash fractions. An authorization flag is also stored in its own SharedPreferences file.
 * getCategory reads and parses the asset again on every call.
 */
package eltefen.recipe.app.utility;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import eltefen.recipe.app.db.DbHelper;
import eltefen.recipe.app.model.CategorizedJson;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Utils {

    /**
     * Each inner list names its category in its first element; an item matches when either string
     * contains the other, the last matching list wins, and no match gives an empty string.
     */
    public static String getCategory(Activity activity, String ingredient){

        CategorizedJson categorizedList = getCategories(activity);
        List<List<String>> listList = categorizedList.getAllCategories();
        String category = "";
        for(List<String> list : listList){
            for(String item : list){
                if (item.contains(ingredient) || ingredient.contains(item))
                    category = list.get(0);
            }
        }

        return category;
    }

    private static CategorizedJson getCategories(Activity activity){
        return new Gson().fromJson(loadJSONFromAsset(activity), CategorizedJson.class);
    }

    /**
     * Sizes the buffer from available(), reads once and decodes the bytes as UTF-8; an IOException
     * is printed and yields null.
     */
    private static String loadJSONFromAsset(Activity activity) {
        String json = null;
        try {

            InputStream is = activity.getAssets().open("categorize_ingredients.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Table and column names go into the SQL text as given, while searchItem is bound to the
     * placeholder; limit 1 stops at the first hit, and the cursor is closed before returning.
     */
    public static boolean hasDbRecord(DbHelper db, String searchItem, String TABLE_NAME, String COLUMN_NAME) {

        String[] columns = new String[0];
        String selection = COLUMN_NAME + " =?";
        String[] selectionArgs = { searchItem };
        String limit = "1";

        Cursor cursor = db.getReadableDatabase()
                .query(TABLE_NAME, columns, selection, selectionArgs, null, null, null, limit);

        boolean hasRecord = cursor.getCount() > 0;

        cursor.close();
        return hasRecord;
    }

    // Ahead of a decimal that the table below lists; ".3" also begins ".33", ".333" and ".375".
    private static final String LISTED_DECIMAL = "(?=\\.(125|25|3|5|666|75))";

    /**
     * Replacements run in order, each on the result of the one before, and match anywhere in the
     * text. A listed decimal first loses a lone leading 0 and stands apart from a whole part ("0.5"
     * -> ".5", "2.5" -> "2 .5"), so it reads as its fraction ("2 1/2"); longer decimals are
     * replaced before the shorter ones they begin with.
     */
    public static String replaceSpecialCharacters(String value){
        // Worked case: "1.333 cup" -> "1 .333 cup" -> "1 1/3 cup"; had ".33" run first, it would
        // leave "1 1/33". The escaped single characters at the end become the slash fractions
        // written beside them.
        return value.replaceAll("\\b0" + LISTED_DECIMAL, "").replaceAll("(\\d)" + LISTED_DECIMAL, "$1 ")
                .replace(".125", "1/8")
                .replace(".25", "1/4")
                .replace(".333", "1/3").replace(".33", "1/3").replace(".375", "3/8").replace(".3", "1/3")
                .replace(".5", "1/2").replace(".666", "2/3")
                .replace(".75", "3/4")
                .replace("1.0", "1")
                .replace("\u00bd", "1/2")
                .replace("\u2153", "1/3").replace("\u2154", "2/3")
                .replace("\u00bc", "1/4")
                .replace("\u00be", "3/4")
                .replace("\u215b", "1/8");
    }

    /**
     * False until setAuthorized stores true; the flag lives in its own prefs file, apart from the
     * collections.
     */
    public static boolean isAuthorized(Context context){
        return context.getSharedPreferences("key_authorization", Context.MODE_PRIVATE)
                .getBoolean("key_authorized", false);
    }

    /**
     * apply updates the in-memory value at once and writes to disk in the background, so
     * isAuthorized sees the change right away.
     */
    public static void setAuthorized(Context context, boolean isAuthorized){
        context.getSharedPreferences("key_authorization", Context.MODE_PRIVATE).
                edit().putBoolean("key_authorized", isAuthorized).apply();
    }
}
