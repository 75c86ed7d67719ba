/*
 * Stores one day's meal plan as a JSON string in the private SharedPreferences file
 * "prefs_meal_plan", keyed by a year-and-day-of-year string. getByDate builds that key from a
 * Calendar, parses the stored JSON and rebuilds the item. save writes getJson under the item's own
 * date key. The meal fields are held as empty strings when unset, and the public getters turn
 * those empty strings into null.
 */
package eltefen.recipe.app.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;
import java.util.Date;

public class MealPlanItem {
    public String date = "";
    public String none = "";
    public String breakfast = "";
    public String lunch = "";
    public String dinner = "";
    public String snacks = "";

    /**
     * All six keys must be present, since each one is read and converted without a check.
     */
    public MealPlanItem(JsonObject jsonObject) {
        date = jsonObject.get("date").getAsString();
        none = jsonObject.get("none").getAsString();
        breakfast = jsonObject.get("breakfast").getAsString();
        lunch = jsonObject.get("lunch").getAsString();
        dinner = jsonObject.get("dinner").getAsString();
        snacks = jsonObject.get("snacks").getAsString();
    }

    /**
     * Sets only the date key; the five meal fields stay empty strings until they are assigned.
     */
    public MealPlanItem(Calendar calendar) {
        date = calendarToDate(calendar);
    }

    public MealPlanItem(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        this.date = calendarToDate(calendar);
    }

    /**
     * Returns null when no entry exists for that day, so callers must check the result; otherwise
     * it rebuilds the item from the stored JSON.
     */
    public static MealPlanItem getByDate(Activity context, Calendar calendar) {

        MealPlanItem mealPlanItem = null;
        SharedPreferences prefs = getPrefs(context);
        String date = calendarToDate(calendar);
        if (prefs.contains(date) == true) {
            final String data = prefs.getString(date, null);

            JsonParser parser = new JsonParser();
            // The cast requires the stored value to be a JSON object, which is the shape that save
            // writes.
            JsonObject jsonObject = (JsonObject) parser.parse(data);
            mealPlanItem = new MealPlanItem(jsonObject);
        }

        return mealPlanItem;
    }

    private static SharedPreferences getPrefs(Activity context) {
        return context.getSharedPreferences("prefs_meal_plan", Context.MODE_PRIVATE);
    }

    /**
     * Uses the year, an underscore and the day of the year with no zero padding, so YEAR Y with
     * DAY_OF_YEAR 7 gives "Y_7". Any two times on the same calendar day map to one key, which
     * keeps a single entry per day.
     */
    private static String calendarToDate(Calendar calendar) {
        return (calendar.get(Calendar.YEAR) + "_" + calendar.get(Calendar.DAY_OF_YEAR));
    }

    public void save(Activity activity) {
        // apply writes in the background; because the key is this item's date, saving replaces any
        // earlier plan for the same day.
        getPrefs(activity).edit().putString(date, getJson().toString()).apply();
    }

    public JsonObject getJson() {
        JsonObject result = new JsonObject();
        result.addProperty("date", date);
        result.addProperty("none", none);
        result.addProperty("breakfast", breakfast);
        result.addProperty("lunch", lunch);
        result.addProperty("dinner", dinner);
        result.addProperty("snacks", snacks);

        return result;
    }

    /**
     * An empty string is stored but read back as null, so callers see null for an unset meal.
     */
    public String getNone() {
        return none.length() == 0 ? null : none;
    }

    public String getBreakfast() {
        return breakfast.length() == 0 ? null : breakfast;
    }

    public String getLunch() {
        return lunch.length() == 0 ? null : lunch;
    }

    public String getDinner() {
        return dinner.length() == 0 ? null : dinner;
    }

    public String getSnacks() {
        return snacks.length() == 0 ? null : snacks;
    }
}
