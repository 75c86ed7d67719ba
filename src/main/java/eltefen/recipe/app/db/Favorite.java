/*
 * Maps a favorite row that links a recipe id and its JSON to a collection id, with static helpers
 * that work through a DbHelper's writable database. All reads go through the private get, which
 * appends a where text to raw SQL and maps each row to a Favorite. The public lookups build that
 * text from ints or from an escaped search string. The table has no uniqueness besides id, so one
 * recipe id can appear in several rows and collections.
 */
package eltefen.recipe.app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import eltefen.recipe.app.model.Recipe;

import java.util.ArrayList;

public class Favorite {
    public static final String TABLE_FAVORITE = "TABLE_FAVORITE";

    public static final String ID = "id";
    public static final String COLLECTION_ID = "collection_id";
    public static final String RECIPE_ID = "recipe_id";
    public static final String RECIPE = "recipe";

    /**
     * collection_id holds a FavoriteCollection id. No foreign key enforces it, so
     * FavoriteCollection.deleteCollection removes matching favorites itself.
     */
    public static final String CREATE_TABLE_FAVORITE = "CREATE TABLE " +
            TABLE_FAVORITE +
            " ( " +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            COLLECTION_ID + " INTEGER, " +
            RECIPE_ID + " INTEGER, " +
            RECIPE + " TEXT" +
            " )";

    /**
     * Filled only when a row is read back; create leaves it 0, and update relies on it.
     */
    public int id;
    public int collectionId;
    public int recipeId;
    public String recipe;

    public Favorite() {
    }

    public Favorite(int collectionId, int recipeId, String recipe) {
        this.collectionId = collectionId;
        this.recipeId = recipeId;
        this.recipe = recipe;
    }

    /**
     * id is left out, so inserts get a generated id and updates never change it.
     */
    private static ContentValues getValues(Favorite data) {
        ContentValues values = new ContentValues();
        values.put(COLLECTION_ID, data.collectionId);
        values.put(RECIPE_ID, data.recipeId);
        values.put(RECIPE, data.recipe);
        return values;
    }

    public static long create(DbHelper database, Favorite data) {
        SQLiteDatabase db = database.getWritableDatabase();
        // Returns the new row id, or -1 if the insert fails.
        return db.insert(TABLE_FAVORITE, null, getValues(data));
    }

    public static long update(DbHelper database, Favorite data) {
        SQLiteDatabase db = database.getWritableDatabase();
        // Returns the number of rows changed, which is 0 if data.id was never read from the
        // database.
        return db.update(TABLE_FAVORITE, getValues(data), ID + " = " + data.id, null);
    }

    private static ArrayList<Favorite> get(DbHelper database, String where) {
        SQLiteDatabase db = database.getWritableDatabase();

        String selectQuerry = "SELECT * FROM " + TABLE_FAVORITE + " WHERE " + where;

        if (where.length() == 0) {
            selectQuerry = "SELECT * FROM " + TABLE_FAVORITE;
        }

        Cursor cursor = db.rawQuery(selectQuerry, null);
        ArrayList<Favorite> data = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Favorite object = new Favorite();
                object.id = cursor.getInt(cursor.getColumnIndex(ID));
                object.collectionId = cursor.getInt(cursor.getColumnIndex(COLLECTION_ID));
                object.recipeId = cursor.getInt(cursor.getColumnIndex(RECIPE_ID));
                object.recipe = cursor.getString(cursor.getColumnIndex(RECIPE));
                data.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return data;
    }

    public static ArrayList<Favorite> searchRecipes(DbHelper database, String searchCriteria) {
        // Wildcards on both sides match the text anywhere in the stored recipe JSON, not only in
        // its title. For example, "egg" also matches a recipe mentioning "eggplant".
        return get(database, RECIPE + " LIKE " + DatabaseUtils.sqlEscapeString("%" + searchCriteria + "%"));
    }

    public static void addFavorite(DbHelper database, int collectionId, Recipe recipe) {
        Favorite favorite = new Favorite(collectionId, recipe.getIntId(), recipe.getJsonValue());
        create(database, favorite);
    }

    public static void deleteById(DbHelper database, int recipeId) {
        SQLiteDatabase db = database.getWritableDatabase();
        // Removes every row with this recipe id, across all collections.
        db.delete(TABLE_FAVORITE, RECIPE_ID + " = " + recipeId, null);
    }

    public static void deleteByCollection(DbHelper database, int collectionId) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.delete(TABLE_FAVORITE, COLLECTION_ID + " = " + collectionId, null);
    }

    public static int getSizeOfCollection(DbHelper database, int collectionId) {
        SQLiteDatabase db = database.getWritableDatabase();
        // The id is compared as a quoted literal; the INTEGER affinity of the column converts '3'
        // to 3. The count comes from fetching all matching rows.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_FAVORITE + " WHERE " + COLLECTION_ID + " = '" + collectionId + "'", null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public static ArrayList<Favorite> getByCollection(DbHelper database, int collectionId) {
        return get(database, COLLECTION_ID + " = " + collectionId);
    }

    public static ArrayList<Favorite> getAll(DbHelper database) {
        return get(database, "");
    }


    public static boolean isRecipeFavorite(DbHelper database, int recipeId) {
        ArrayList<Favorite> result = get(database, RECIPE_ID + " = " + recipeId);
        // True when at least one row in any collection holds this recipe id.
        return result.size() == 0 ? false : true;
    }
}
