/*
 * Maps one dated meal plan row: a timestamp stored as epoch milliseconds and five slots (none,
 * breakfast, lunch, dinner, snacks). Each slot holds a recipe JSON string, or null when empty.
 * Static helpers insert, update and query rows through a DbHelper. The private get appends a where
 * text to raw SQL and rebuilds each Timestamp from the stored number. The title getters parse a
 * slot's JSON with Gson, and the nested MealPlanShowCircles reduces a row to its date and which
 * slots are filled.
 */
package eltefen.recipe.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.sql.Timestamp;
import java.util.ArrayList;

public class MealPlan {

    public static final String TABLE_MEAL_PLAN = "TABLE_MEAL_PLAN";

    public static final String ID = "id";
    public static final String DATE = "date";
    public static final String NONE = "none";
    public static final String BREAKFAST = "breakfast";
    public static final String LUNCH = "lunch";
    public static final String DINNER = "dinner";
    public static final String SNACKS = "snacks";

    /**
     * The TIMESTAMP type gives the column NUMERIC affinity, so the millisecond long from getValues
     * is stored as a number.
     */
    public static final String CREATE_TABLE_MEAL_PLAN = "CREATE TABLE " +
            TABLE_MEAL_PLAN +
            " ( " +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            DATE + " TIMESTAMP, " +
            NONE + " TEXT, " +
            BREAKFAST + " TEXT, " +
            LUNCH + " TEXT, " +
            DINNER + " TEXT, " +
            SNACKS + " TEXT" +
            " )";

    public int id;

    /**
     * Must be non-null before create or update, because getValues calls getTime on it.
     */
    public Timestamp date;

    /**
     * Slot fields hold recipe JSON, and null means the slot is empty.
     */
    public String none;
    public String breakfast;
    public String lunch;
    public String dinner;
    public String snacks;

    public MealPlan() {
    }

    public MealPlan(Timestamp date) {
        this.date = date;
    }

    private static ContentValues getValues(MealPlan data) {
        ContentValues values = new ContentValues();
        // Stored as epoch milliseconds, which is the unit getByDate and getFromTo compare against.
        values.put(DATE, data.date.getTime());
        values.put(NONE, data.none);
        values.put(BREAKFAST, data.breakfast);
        values.put(LUNCH, data.lunch);
        values.put(DINNER, data.dinner);
        values.put(SNACKS, data.snacks);
        return values;
    }

    public static long create(DbHelper database, MealPlan data) {
        SQLiteDatabase db = database.getWritableDatabase();
        return db.insert(TABLE_MEAL_PLAN, null, getValues(data));
    }

    public static long update(DbHelper database, MealPlan data) {
        SQLiteDatabase db = database.getWritableDatabase();
        // All five slots are written, so a slot set to null clears it in the row.
        return db.update(TABLE_MEAL_PLAN, getValues(data), ID + " = " + data.id, null);
    }

    public static MealPlan getByDate(DbHelper database, long date) {
        // Matches the exact millisecond value, so callers must pass the same normalized time that
        // was stored. LIMIT 1 works because get places this text after WHERE. Returns null when
        // there is no row.
        ArrayList<MealPlan> result = get(database, DATE + " = " + date + " LIMIT 1");
        if (result.size() > 0) {
            return result.get(0);
        } else {
            return null;
        }
    }

    public static ArrayList<MealPlan> getAll(DbHelper database) {
        return get(database, "");
    }

    public static ArrayList<MealPlan> getFromTo(DbHelper database, long from, long to) {
        // Both ends are inclusive and results are sorted by date ascending; from 1000 to 2000
        // includes rows dated 1000 and 2000.
        return get(database, DATE + " >= " + from + " AND " + DATE + " <= " + to + " ORDER BY " + DATE);
    }

    private static ArrayList<MealPlan> get(DbHelper database, String where) {
        SQLiteDatabase db = database.getWritableDatabase();

        String selectQuerry = "SELECT * FROM " + TABLE_MEAL_PLAN + " WHERE " + where;

        if (where.length() == 0) {
            selectQuerry = "SELECT * FROM " + TABLE_MEAL_PLAN;
        }

        Cursor cursor = db.rawQuery(selectQuerry, null);
        ArrayList<MealPlan> data = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                MealPlan object = new MealPlan();
                object.id = cursor.getInt(cursor.getColumnIndex(ID));
                // The number is read as text and parsed, so "86400000" becomes a Timestamp
                // 86400000 ms after the epoch. A null date would fail in parseLong.
                object.date = new Timestamp (Long.parseLong(cursor.getString(cursor.getColumnIndex(DATE))));
                object.none = cursor.getString(cursor.getColumnIndex(NONE));
                object.breakfast = cursor.getString(cursor.getColumnIndex(BREAKFAST));
                object.lunch = cursor.getString(cursor.getColumnIndex(LUNCH));
                object.dinner = cursor.getString(cursor.getColumnIndex(DINNER));
                object.snacks = cursor.getString(cursor.getColumnIndex(SNACKS));
                data.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return data;
    }

    /**
     * Returns null for an empty slot. Otherwise the slot must be a JSON object with a title field;
     * {"title":"Pancakes"} gives "Pancakes". A non-object throws at the cast, and a missing title
     * throws at getAsString.
     */
    public String getTitleNone() {
        String title = null;
        if (none != null) {
            JsonParser parser = new JsonParser();
            JsonElement rootNode = parser.parse(none);
            JsonObject rootObj = (JsonObject) rootNode;

            title = rootObj.get("title").getAsString();
        }
        return title;
    }

    /**
     * Same parsing as getTitleNone, applied to the breakfast slot.
     */
    public String getTitleBreakfast() {
        String title = null;
        if (breakfast != null) {
            JsonParser parser = new JsonParser();
            JsonElement rootNode = parser.parse(breakfast);
            JsonObject rootObj = (JsonObject) rootNode;

            title = rootObj.get("title").getAsString();
        }
        return title;
    }

    /**
     * Same parsing as getTitleNone, applied to the lunch slot.
     */
    public String getTitleLunch() {
        String title = null;
        if (lunch != null) {
            JsonParser parser = new JsonParser();
            JsonElement rootNode = parser.parse(lunch);
            JsonObject rootObj = (JsonObject) rootNode;

            title = rootObj.get("title").getAsString();
        }
        return title;
    }

    /**
     * Same parsing as getTitleNone, applied to the dinner slot.
     */
    public String getTitleDinner() {
        String title = null;
        if (dinner != null) {
            JsonParser parser = new JsonParser();
            JsonElement rootNode = parser.parse(dinner);
            JsonObject rootObj = (JsonObject) rootNode;

            title = rootObj.get("title").getAsString();
        }
        return title;
    }

    /**
     * Same parsing as getTitleNone, applied to the snacks slot.
     */
    public String getTitleSnacks() {
        String title = null;
        if (snacks != null) {
            JsonParser parser = new JsonParser();
            JsonElement rootNode = parser.parse(snacks);
            JsonObject rootObj = (JsonObject) rootNode;

            title = rootObj.get("title").getAsString();
        }
        return title;
    }

    @Override
    public String toString() {
        return "MealPlan{" +
                "id=" + id +
                ", date=" + date +
                ", none='" + none + '\'' +
                ", breakfast='" + breakfast + '\'' +
                ", lunch='" + lunch + '\'' +
                ", dinner='" + dinner + '\'' +
                ", snacks='" + snacks + '\'' +
                '}';
    }

    /**
     * A flat summary of one row: the date in milliseconds and one flag per slot telling whether it
     * holds a recipe.
     */
    public static class MealPlanShowCircles {
        public long date;
        public boolean none;
        public boolean breakfast;
        public boolean lunch;
        public boolean dinner;
        public boolean snacks;

        public MealPlanShowCircles(MealPlan item) {
            // item.date must be non-null, as it is for rows read back through get.
            this.date = item.date.getTime();
            // A slot counts as filled whenever it is non-null, even if its JSON is empty.
            this.none = item.none != null;
            this.breakfast = item.breakfast != null;
            this.lunch = item.lunch != null;
            this.dinner = item.dinner != null;
            this.snacks = item.snacks != null;
        }

        @Override
        public String toString() {
            return "MealPlanShowCircles{" +
                    "date=" + date +
                    ", none=" + none +
                    ", breakfast=" + breakfast +
                    ", lunch=" + lunch +
                    ", dinner=" + dinner +
                    ", snacks=" + snacks +
                    '}';
        }
    }
}
