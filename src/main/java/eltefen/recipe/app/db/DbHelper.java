/*
 * Opens and versions the app's SQLite database. It creates its own shopping list and favorites
 * tables, plus the meal plan, favorite collection and favorite tables whose SQL comes from those
 * classes, then seeds collections from a string array resource. Raising the version drops every
 * table and rebuilds, so an upgrade loses all stored data. Most shopping-list methods take a
 * SQLiteDatabase from the caller, while the clear, size and transaction helpers fetch the writable
 * database themselves.
 */
package eltefen.recipe.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import eltefen.recipe.app.model.FavoriteItem;
import eltefen.recipe.app.model.ShoppingItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Database Version (increase if we change original tables)
     */
    public static final int DB_VERSION = 4;
    /**
     * Context of the activity that uses this class
     */
    private Context context;

    /**
     * Constructor
     *
     * @param context  - activity context
     * @param DB_NAME  - database Name
     */
    public DbHelper(Context context, String DB_NAME) {
        super(context, DB_NAME, null, DB_VERSION);
        // Kept because onCreate needs it to read the collection names resource when seeding.
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create required tables after database is created
        db.execSQL("CREATE TABLE shopping_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT, name TEXT, recipeName TEXT, recipeThumb TEXT, recipeServings TEXT, UNIQUE (_id) ON CONFLICT REPLACE);");
        // The text _id is the key, so insertFavoriteItem with an existing id overwrites that row
        // instead of adding one.
        db.execSQL("CREATE TABLE favorites (_id TEXT PRIMARY KEY, name TEXT, favorite_json TEXT);");

        db.execSQL(MealPlan.CREATE_TABLE_MEAL_PLAN);
        db.execSQL(FavoriteCollection.CREATE_TABLE_FAVORITE_COLLECTION);
        db.execSQL(Favorite.CREATE_TABLE_FAVORITE);

        // Must follow the CREATE statements above because it inserts into the collection table. It
        // takes the db handed to onCreate because the helper is still opening the database at this
        // point.
        FavoriteCollection.initCollections(db, context);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop tables if they exist
        db.execSQL("DROP TABLE IF EXISTS shopping_list");
        // Every table is dropped whatever oldVersion is, so no rows survive an upgrade.
        db.execSQL("DROP TABLE IF EXISTS favorites");
        db.execSQL("DROP TABLE IF EXISTS " + MealPlan.TABLE_MEAL_PLAN);
        db.execSQL("DROP TABLE IF EXISTS " + Favorite.TABLE_FAVORITE);
        db.execSQL("DROP TABLE IF EXISTS " + FavoriteCollection.TABLE_FAVORITE_COLLECTION);

        // Then create them again
        onCreate(db);
    }

    /**
     * Clear all shopping list
     * @return number of deleted items
     */
    public int clearShoppingList() {
        // A null where clause deletes every row, and the return value is that row count.
        return this.getWritableDatabase().delete("shopping_list", null, null);
    }

    /**
     * Clear the whole meal plan
     * @return number of deleted rows
     */
    public int clearMealPlan() {
        return this.getWritableDatabase().delete(MealPlan.TABLE_MEAL_PLAN, null, null);
    }

    /**
     * These three wrap the helper's cached writable handle and must be used as a set: begin, then
     * mark successful only after all writes succeed, then end in a finally block. Ending without
     * the success mark rolls the writes back.
     */
    public void beginTransaction() {
        this.getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        this.getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        this.getWritableDatabase().endTransaction();
    }

    /**
     * Get the number of rows in shopping list
     * @return number of rows
     */
    public long shoppingListSize() {
        return DatabaseUtils.queryNumEntries(this.getWritableDatabase(), "shopping_list");
    }


    /**
     * insert a shopping item into the list
     * @param db - instance of db
     * @param shoppingItem - shopping item that will be inserted
     */
    public void insertShoppingItem(SQLiteDatabase db, ShoppingItem shoppingItem){
        // No _id is supplied, so each call adds a new row with a generated id. The same name can
        // therefore appear in several rows.
        ContentValues cv = new ContentValues();
        cv.put("category",shoppingItem.getCategory());
        cv.put("name",shoppingItem.getName());
        cv.put("recipeName",shoppingItem.getRecipeName());
        cv.put("recipeThumb",shoppingItem.getRecipeThumb());
        cv.put("recipeServings",shoppingItem.getServings());
        db.insertWithOnConflict("shopping_list", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }


    public void insertFavoriteItem(SQLiteDatabase db, FavoriteItem favoriteItem){
        ContentValues cv = new ContentValues();
        cv.put("_id",favoriteItem.getId());
        cv.put("name",favoriteItem.getName());
        cv.put("favorite_json",favoriteItem.getJson());
        db.insertWithOnConflict("favorites", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ShoppingItem searchShoppingItem(SQLiteDatabase db, String ingredientName){
        // The pattern has a wildcard only in front, so it matches names that end with the given
        // text; "salt" matches "sea salt". SQLite LIKE ignores ASCII case, and % or _ inside
        // ingredientName act as wildcards. Only the first match is returned, or null if there is
        // none.
        ArrayList<ShoppingItem> result = get(db,"name LIKE " + DatabaseUtils.sqlEscapeString("%" + ingredientName));
        if (result.size() > 0){
            return result.get(0);
        }else{
            return null;
        }
    }

    public void deleteShoppingItemByName(SQLiteDatabase db, String ingredientName){
        // An exact match that removes every row with this name.
        db.delete("shopping_list","name = ?",new String[]{ingredientName});
    }

    public void deleteFavoriteItemById(SQLiteDatabase db,String id){
        db.delete("favorites","_id = ?",new String[]{id});
    }

    /**
     * Groups item names by lower-cased category, so rows (Dairy, milk) and (dairy, cheese) give
     * {"dairy": [milk, cheese]}. If any row throws, for example through a null category at
     * toLowerCase, the exception is printed and the map built so far is returned.
     */
    public Map<String, List<String>> selectAllItems(SQLiteDatabase db) {
        Map<String, List<String>> values = new HashMap<String, List<String>>();
        ShoppingItem shoppingItem;
        // The read runs inside a transaction, which is marked successful only when a cursor was
        // obtained and fully read.
        db.beginTransaction();
        Cursor c = db.query("shopping_list", null, null, null, null, null, null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        List<String> itemsList;
                        shoppingItem = new ShoppingItem();
                        shoppingItem.setCategory(c.getString(c.getColumnIndexOrThrow("category")));
                        shoppingItem.setName(c.getString(c.getColumnIndexOrThrow("name")));
                        // Items are grouped under the lower-cased category
                        if (!values.containsKey(shoppingItem.getCategory().toLowerCase())) {
                            itemsList = new ArrayList<>();
                        } else {
                            itemsList = values.get(shoppingItem.getCategory().toLowerCase());
                        }
                        itemsList.add(shoppingItem.getName());
                        values.put(shoppingItem.getCategory().toLowerCase(), itemsList);
                    } while (c.moveToNext());
                }
                c.close();
                db.setTransactionSuccessful();
            } else {
                Log.d("Cursor is null", "");
            }
        } catch (Exception e) {
            // Closing the cursor here is needed because the close inside the try is skipped when
            // an exception is thrown.
            c.close();
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }// End try/catch/finally block
        return values;
    }

    /**
     * get a shopping list of items
     * @param db - instance of db
     * @param whereCondition SQL hardcoded where condition (CAREFUL IN SEARCH QUERRIES)
     * @return array list of shopping items
     */
    public ArrayList<ShoppingItem> get(SQLiteDatabase db, String whereCondition) {

        // whereCondition is pasted into raw SQL, so callers must escape any values in it. An empty
        // string selects every row, and null throws at the length check.
        String selectQuerry = "SELECT * FROM shopping_list WHERE " + whereCondition ;

        if (whereCondition.length()==0){
            selectQuerry = "SELECT * FROM shopping_list";
        }


        Cursor cursor = db.rawQuery(selectQuerry, null);
        ArrayList<ShoppingItem> data = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ShoppingItem shoppingItem = new ShoppingItem();
                shoppingItem.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("category")));
                shoppingItem.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                shoppingItem.setRecipeName(cursor.getString(cursor.getColumnIndexOrThrow("recipeName")));
                shoppingItem.setRecipeThumb(cursor.getString(cursor.getColumnIndexOrThrow("recipeThumb")));
                shoppingItem.setServings(cursor.getString(cursor.getColumnIndexOrThrow("recipeServings")));
                data.add(shoppingItem);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return data;
    }

    /**
     * Reads the same columns as get with no filter, but inside a transaction. Exceptions are
     * printed and whatever items were read before the failure are returned.
     */
    public List<ShoppingItem> selectShoppingItems(SQLiteDatabase db) {
        List<ShoppingItem> items = new ArrayList<>();
        ShoppingItem shoppingItem;
        db.beginTransaction();
        Cursor c = db.query("shopping_list", null, null, null, null, null, null);
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        shoppingItem = new ShoppingItem();
                        shoppingItem.setCategory(c.getString(c.getColumnIndexOrThrow("category")));
                        shoppingItem.setName(c.getString(c.getColumnIndexOrThrow("name")));
                        shoppingItem.setRecipeName(c.getString(c.getColumnIndexOrThrow("recipeName")));
                        shoppingItem.setRecipeThumb(c.getString(c.getColumnIndexOrThrow("recipeThumb")));
                        shoppingItem.setServings(c.getString(c.getColumnIndexOrThrow("recipeServings")));
                        items.add(shoppingItem);
                    } while (c.moveToNext());
                }
                c.close();
                db.setTransactionSuccessful();
            } else {
                Log.d("Cursor is null", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }// End try/catch/finally block
        return items;
    }
}
