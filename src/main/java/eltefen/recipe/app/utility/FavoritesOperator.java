/*
 * Keeps named recipe collections in the "prefs_liked" SharedPreferences file, where every key is a
 * collection name and its value a set of recipe JSON strings. Adding writes one recipe's JSON into
 * one set. Favorite checks, searches and removal scan every set and match by substring of the
 * stored JSON text. Listing either counts each set or parses its JSON back into Recipe objects
 * with Gson. Changes to an existing set are made on a copy, which is then stored with apply, and
 * initDefaultCollectionList seeds empty collections from a string array resource.
 */
package eltefen.recipe.app.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import eltefen.recipe.app.R;
import eltefen.recipe.app.model.AddToCollectionItem;
import eltefen.recipe.app.model.CollectionItem;
import eltefen.recipe.app.model.Recipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FavoritesOperator {

    /**
     * Used for its resources, to read the default collection names.
     */
    private Activity activity;
    private SharedPreferences sharedPreferences;

    public FavoritesOperator(Activity activity){
        this.activity = activity;
        sharedPreferences = activity.getSharedPreferences("prefs_liked", Context.MODE_PRIVATE);
    }

    public boolean isRecipeFavorite(Recipe recipe){
        boolean hasFavorite = false;
        // Stops at the first stored JSON string that contains the title; the plain substring test
        // also counts a title that appears anywhere inside another recipe's JSON, and with no
        // collections the result is false.
        Map<String,?> keys = sharedPreferences.getAll();
        outerloop:
        for(Map.Entry<String,?> entry : keys.entrySet()){
            Set<String> recipesJsonList = new HashSet<>(sharedPreferences.getStringSet(entry.getKey(), new HashSet<String>()));

            for(String s : recipesJsonList){
                if(s.contains(recipe.getTitle())){
                    hasFavorite = true;
                    break outerloop;
                }
            }
        }

        return hasFavorite;
    }

    public void addToCollection(Recipe recipe, String collectionName){
        // A new name first gets an empty set, so the collection exists even if the recipe is
        // already stored elsewhere.
        if(!sharedPreferences.contains(collectionName)) {
            sharedPreferences.edit().putStringSet(collectionName, new HashSet<String>()).apply();
        }

        // The change goes to a copy because the set returned by getStringSet must not be modified;
        // storing the new instance is what persists it, and an identical JSON string is kept only
        // once.
        Set<String> recipesJsonList = new HashSet<>(sharedPreferences.getStringSet(collectionName, new HashSet<String>()));

        recipesJsonList.add(recipe.getJsonValue());
        sharedPreferences.edit().putStringSet(collectionName, recipesJsonList).apply();
    }


    public void initDefaultCollectionList() {
        // Only names not yet stored get an empty set, so existing collections keep their recipes
        // and calling this again changes nothing.
        String[] itemsRes = activity.getResources().getStringArray(R.array.category_collection);

        for (String itemName : itemsRes) {
            Log.e("YEL", "init:"+itemName+", con:"+sharedPreferences.contains(itemName));
            if(!sharedPreferences.contains(itemName))
                sharedPreferences.edit().putStringSet(itemName, new HashSet<String>()).apply();
        }
    }

    public LinkedList<CollectionItem> getCollectionsList() {
        LinkedList<CollectionItem> collectionItems = new LinkedList<>();
        Map<String,?> keys = sharedPreferences.getAll();

        // Items follow the iteration order of the map getAll returns; a key whose value is not a
        // string set throws ClassCastException in getStringSet and is left out.
        for(Map.Entry<String,?> entry : keys.entrySet()){



            CollectionItem item = new CollectionItem();
            try {
                item.setName(entry.getKey());
                Set<String> recipesJsonList = new HashSet<>(sharedPreferences.getStringSet(entry.getKey(), new HashSet<String>()));
                item.setRecipesCount(recipesJsonList.size());
                collectionItems.add(item);
                Log.d("List items", item.getName());
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        // Move "All Favorites" to the front of the list
        for(CollectionItem item : collectionItems){
            // Reverse, remove, append, reverse puts the item first while the others keep their
            // order: [A, All Favorites, B] -> [B, A] -> [B, A, All Favorites] -> [All Favorites,
            // A, B]; breaking at once stops iterating a list that has just changed.
            if(item.getName().equals("All Favorites")){
                Collections.reverse(collectionItems);
                collectionItems.remove(item);
                collectionItems.add(item);
                Collections.reverse(collectionItems);
                break;
            }
        }

        return collectionItems;
    }

    /**
     * A missing collection gives an empty list, and the order follows the set's iteration.
     */
    private List<Recipe> getCollectionRecipes(String collectionName){
        List<Recipe> recipeList = new ArrayList<>();
        Set<String> recipesJsonList = new HashSet<>(sharedPreferences.getStringSet(collectionName, new HashSet<String>()));

        for(String recipe : recipesJsonList){
            Recipe recipeItem = new Gson().fromJson(recipe, Recipe.class);
            recipeList.add(recipeItem);
        }

        return recipeList;
    }


    /**
     * A collection is written back only when its size shrank, so collections without a match are
     * left untouched.
     */
    public void removeFromFavorites(String recipeName){
        Map<String,?> keys = sharedPreferences.getAll();
        for(Map.Entry<String,?> entry : keys.entrySet()){
            Set<String> recipesJsonList = new HashSet<>(sharedPreferences.getStringSet(entry.getKey(), new HashSet<String>()));
            int rcpsizeBefore = recipesJsonList.size();
            itemRemoving(recipesJsonList, recipeName);
            if(rcpsizeBefore > recipesJsonList.size())
                sharedPreferences.edit().putStringSet(entry.getKey(), recipesJsonList).apply();
        }

    }

    /**
     * Removes one match and restarts the scan by recursion, because the for-each iterator cannot
     * go on after its set changes; the depth grows with the number of matches and the result is
     * always true.
     */
    private boolean itemRemoving(Set<String> recipesJsonList, String recipeName){
        for(String s : recipesJsonList){
            if(s.contains(recipeName)){
                recipesJsonList.remove(s);
                return itemRemoving(recipesJsonList, recipeName);
            }
        }
        return true;
    }

    public LinkedList<AddToCollectionItem> getCollectionNamesList() {
        LinkedList<AddToCollectionItem> collectionItems = new LinkedList<>();
        Map<String,?> keys = sharedPreferences.getAll();

        for(Map.Entry<String,?> entry : keys.entrySet()){

            // Leaves the All Favorites key out, so only the other collections are offered.
            if(!entry.getKey().equals("All Favorites")) {
                AddToCollectionItem item = new AddToCollectionItem();
                item.setName(entry.getKey());
                collectionItems.add(item);
            }

        }

        return collectionItems;
    }

    /**
     * Parses the same way as getCollectionRecipes but is open to callers; a missing key yields an
     * empty list.
     */
    public List<Recipe> getRecipesList(String key) {
        List<Recipe> recipeList = new ArrayList<>();
        Set<String> recipesJsonList = new HashSet<>(sharedPreferences.getStringSet(key, new HashSet<String>()));

        for(String recipe : recipesJsonList){
            Recipe recipeItem = new Gson().fromJson(recipe, Recipe.class);
            recipeList.add(recipeItem);
        }

        return recipeList;
    }

    /**
     * Matches the text anywhere in each stored JSON string, not only in the title, and a recipe
     * kept in several collections is returned once per collection.
     */
    public List<Recipe> searchRecipes(String recipeTitle){
        List<Recipe> recipeList = new ArrayList<>();
        Map<String,?> keys = sharedPreferences.getAll();
        for(Map.Entry<String,?> entry : keys.entrySet()){
            Set<String> recipesJsonList = new HashSet<>(sharedPreferences.getStringSet(entry.getKey(), new HashSet<String>()));

            for(String s : recipesJsonList){
                if(s.contains(recipeTitle)){
                    recipeList.add(new Gson().fromJson(s, Recipe.class));
                }
            }
        }

        return recipeList;
    }
}
