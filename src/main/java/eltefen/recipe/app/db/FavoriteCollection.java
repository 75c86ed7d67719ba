/*
 * Maps rows of the favorite collection table, each a generated id plus a name, and provides static
 * helpers over it. DbHelper.onCreate seeds collections through the raw SQLiteDatabase; later calls
 * go through a DbHelper. Name-based helpers double quotes and pass a where text to the private
 * get. getAllCollections pairs each collection with its favorite count from Favorite.
 * deleteCollection removes a collection's favorites before removing the collection row.
 */
package eltefen.recipe.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import eltefen.recipe.app.R;
import eltefen.recipe.app.model.CollectionItem;

import java.util.ArrayList;

public class FavoriteCollection {
    public static final String TABLE_FAVORITE_COLLECTION = "TABLE_FAVORITE_COLLECTION";

    public static final String ID = "id";
    public static final String COLLECTION_NAME = "collection_name";

    /**
     * The name has no UNIQUE constraint; only the public addNewCollection checks for an existing
     * name.
     */
    public static final String CREATE_TABLE_FAVORITE_COLLECTION = "CREATE TABLE " +
            TABLE_FAVORITE_COLLECTION +
            " ( " +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            COLLECTION_NAME + " TEXT" +
            " )";

    public int id;
    public String collectionName;

    public FavoriteCollection() {
    }

    public FavoriteCollection(String collectionName) {
        this.collectionName = collectionName;
    }

    private static ContentValues getValues(FavoriteCollection data) {
        ContentValues values = new ContentValues();
        values.put(COLLECTION_NAME, data.collectionName);
        return values;
    }

    public static long create(DbHelper database, FavoriteCollection data) {
        SQLiteDatabase db = database.getWritableDatabase();
        return db.insert(TABLE_FAVORITE_COLLECTION, null, getValues(data));
    }

    /**
     * Overload for onCreate, where the helper cannot yet hand out its database.
     */
    public static long create(SQLiteDatabase db, FavoriteCollection data) {
        return db.insert(TABLE_FAVORITE_COLLECTION, null, getValues(data));
    }

    public static long update(DbHelper database, FavoriteCollection data) {
        SQLiteDatabase db = database.getWritableDatabase();
        // Writes only the name, matched by id; returns the number of rows changed.
        return db.update(TABLE_FAVORITE_COLLECTION, getValues(data), ID + " = " + data.id, null);
    }

    private static ArrayList<FavoriteCollection> get(DbHelper database, String where) {
        SQLiteDatabase db = database.getWritableDatabase();

        String selectQuerry = "SELECT * FROM " + TABLE_FAVORITE_COLLECTION + " WHERE " + where;

        if (where.length() == 0) {
            selectQuerry = "SELECT * FROM " + TABLE_FAVORITE_COLLECTION;
        }

        Cursor cursor = db.rawQuery(selectQuerry, null);
        ArrayList<FavoriteCollection> data = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                FavoriteCollection object = new FavoriteCollection();
                object.id = cursor.getInt(cursor.getColumnIndex(ID));
                object.collectionName = cursor.getString(cursor.getColumnIndex(COLLECTION_NAME));
                data.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return data;
    }

    public static ArrayList<CollectionItem> getAllCollections(DbHelper database) {
        // Runs one query for the collections, then one count query per collection.
        ArrayList<FavoriteCollection> collections = get(database, "");
        ArrayList<CollectionItem> result = new ArrayList<>();

        for (FavoriteCollection c : collections) {
            result.add(new CollectionItem(c.id, c.collectionName, Favorite.getSizeOfCollection(database, c.id)));
        }

        return result;
    }

    public static void initCollections(SQLiteDatabase db, Context context) {
        // Each array entry becomes one row in resource order. Repeated entries create repeated
        // rows, because this path skips the name check.
        String[] collections = context.getResources().getStringArray(R.array.category_collection);

        for (String collection : collections) {
            addNewCollection(db, collection);
        }
    }

    private static void addNewCollection(SQLiteDatabase db, String collectionName) {
        FavoriteCollection collection = new FavoriteCollection(collectionName);
        create(db, collection);
    }

    /**
     * Returns 0 when a collection with exactly this name exists (comparison is case-sensitive),
     * otherwise the new row id. That id is -1 if the insert fails. For example, adding "Desserts"
     * twice returns a new id and then 0.
     */
    public static int addNewCollection(DbHelper database, String collectionName) {
        // Quotes are doubled so the name stays a single SQL literal
        String escapedName = String.valueOf(collectionName).replace("'", "''");
        ArrayList<FavoriteCollection> search = FavoriteCollection.get(database, "collection_name = '" + escapedName + "'");
        int id = 0;
        if (search.size() > 0) {
            id = 0;
        } else {
            FavoriteCollection collection = new FavoriteCollection(collectionName);
            id = (int) create(database, collection);
        }

        return id;
    }

    public static void deleteCollection(DbHelper database, String collectionName) {
        // Quotes are doubled so the name stays a single SQL literal
        String escapedName = String.valueOf(collectionName).replace("'", "''");
        ArrayList<FavoriteCollection> collections = FavoriteCollection.get(database, "collection_name = '" + escapedName + "'");

        if (collections.size() > 0) {
            // Favorites are removed only for the first matching row's id, while the delete below
            // drops every collection row with this name.
            FavoriteCollection deleteCollection = collections.get(0);
            // Favorites go first so that none are left pointing at the removed collection id.
            Favorite.deleteByCollection(database, deleteCollection.id);

            database.getWritableDatabase().delete(TABLE_FAVORITE_COLLECTION, "collection_name = '" + escapedName + "'", null);
        }
    }
}
