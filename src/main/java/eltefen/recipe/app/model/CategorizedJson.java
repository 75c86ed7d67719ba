/*
 * Holds ingredient names grouped into twelve categories, filled by Gson from JSON objects whose
 * snake_case keys match the @SerializedName values. Each category is a list of strings that starts
 * out empty, so a key absent from the JSON leaves an empty list when Gson builds the object
 * through its implicit no-argument constructor. An explicit JSON null, however, overwrites the
 * field with null. getAllCategories gathers the twelve lists in a fixed order for code that walks
 * categories by index, while each getter and setter pair reads or swaps a single list.
 */
package eltefen.recipe.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CategorizedJson {

    @SerializedName("baking_supplies")
    @Expose
    private List<String> bakingSupplies = new ArrayList<>();

    @SerializedName("basic_cooking_ingredients")
    @Expose
    private List<String> basicCookingIngredients = new ArrayList<>();

    @SerializedName("nuts")
    @Expose
    private List<String> nuts = new ArrayList<>();

    @SerializedName("vegetables")
    @Expose
    private List<String> vegetables = new ArrayList<>();

    @SerializedName("herbs_and_spices")
    @Expose
    private List<String> herbsAndSpices = new ArrayList<>();

    @SerializedName("meats_and_poultry")
    @Expose
    private List<String> meatsAndPoultry = new ArrayList<>();

    @SerializedName("fish")
    @Expose
    private List<String> fish = new ArrayList<>();

    @SerializedName("fruit")
    @Expose
    private List<String> fruit = new ArrayList<>();

    @SerializedName("dairy_and_eggs")
    @Expose
    private List<String> dairyAndEggs = new ArrayList<>();

    @SerializedName("condiments")
    @Expose
    private List<String> condiments = new ArrayList<>();

    @SerializedName("fat_and_oils")
    @Expose
    private List<String> fatAndOils = new ArrayList<>();

    @SerializedName("flour")
    @Expose
    private List<String> flour = new ArrayList<>();

    /**
     * Builds a new outer list on each call that holds the current field references, not copies.
     * Edits to an inner list show through in this object, but a later setter call swaps a field
     * without changing an outer list that was already returned. Index order is fixed: 0 is
     * bakingSupplies, 1 basicCookingIngredients, and so on down to 11 for flour, so code pairing
     * an index with a category label must follow this order.
     */
    public List<List<String>> getAllCategories() {
        ArrayList<List<String>> categories = new ArrayList<List<String>>();
        categories.add(bakingSupplies);
        categories.add(basicCookingIngredients);
        categories.add(nuts);
        categories.add(vegetables);
        categories.add(herbsAndSpices);
        categories.add(meatsAndPoultry);
        categories.add(fish);
        categories.add(fruit);
        categories.add(dairyAndEggs);
        categories.add(condiments);
        categories.add(fatAndOils);
        categories.add(flour);
        return categories;
    }

    /**
     * 
     * @return
     *     The bakingSupplies
     */
    public List<String> getBakingSupplies() {
        // Returns the live list, so a caller that adds or removes names changes this object's
        // state.
        return bakingSupplies;
    }

    /**
     * 
     * @param bakingSupplies
     *     The baking_supplies
     */
    public void setBakingSupplies(List<String> bakingSupplies) {
        // Stores the caller's list reference as given; passing null makes the getter return null
        // and puts a null entry into getAllCategories.
        this.bakingSupplies = bakingSupplies;
    }

    /**
     * 
     * @return
     *     The basicCookingIngredients
     */
    public List<String> getBasicCookingIngredients() {
        return basicCookingIngredients;
    }

    /**
     * 
     * @param basicCookingIngredients
     *     The basic_cooking_ingredients
     */
    public void setBasicCookingIngredients(List<String> basicCookingIngredients) {
        this.basicCookingIngredients = basicCookingIngredients;
    }

    /**
     * 
     * @return
     *     The nuts
     */
    public List<String> getNuts() {
        return nuts;
    }

    /**
     * 
     * @param nuts
     *     The nuts
     */
    public void setNuts(List<String> nuts) {
        this.nuts = nuts;
    }

    /**
     *
     * @return
     *     The vegetables
     */
    public List<String> getVegetables() {
        return vegetables;
    }

    /**
     * 
     * @param vegetables
     *     The vegetables
     */
    public void setVegetables(List<String> vegetables) {
        this.vegetables = vegetables;
    }

    /**
     * 
     * @return
     *     The herbsAndSpices
     */
    public List<String> getHerbsAndSpices() {
        return herbsAndSpices;
    }

    /**
     * 
     * @param herbsAndSpices
     *     The herbs_and_spices
     */
    public void setHerbsAndSpices(List<String> herbsAndSpices) {
        this.herbsAndSpices = herbsAndSpices;
    }

    /**
     * 
     * @return
     *     The meatsAndPoultry
     */
    public List<String> getMeatsAndPoultry() {
        return meatsAndPoultry;
    }

    /**
     * 
     * @param meatsAndPoultry
     *     The meats_and_poultry
     */
    public void setMeatsAndPoultry(List<String> meatsAndPoultry) {
        this.meatsAndPoultry = meatsAndPoultry;
    }

    /**
     * 
     * @return
     *     The fish
     */
    public List<String> getFish() {
        return fish;
    }

    /**
     * 
     * @param fish
     *     The fish
     */
    public void setFish(List<String> fish) {
        this.fish = fish;
    }

    /**
     * 
     * @return
     *     The fruit
     */
    public List<String> getFruit() {
        return fruit;
    }

    /**
     * 
     * @param fruit
     *     The fruit
     */
    public void setFruit(List<String> fruit) {
        this.fruit = fruit;
    }

    /**
     * 
     * @return
     *     The dairyAndEggs
     */
    public List<String> getDairyAndEggs() {
        return dairyAndEggs;
    }

    /**
     * 
     * @param dairyAndEggs
     *     The dairy_and_eggs
     */
    public void setDairyAndEggs(List<String> dairyAndEggs) {
        this.dairyAndEggs = dairyAndEggs;
    }

    /**
     * 
     * @return
     *     The condiments
     */
    public List<String> getCondiments() {
        return condiments;
    }

    /**
     * 
     * @param condiments
     *     The condiments
     */
    public void setCondiments(List<String> condiments) {
        this.condiments = condiments;
    }

    /**
     * 
     * @return
     *     The fatAndOils
     */
    public List<String> getFatAndOils() {
        return fatAndOils;
    }

    /**
     * 
     * @param fatAndOils
     *     The fat_and_oils
     */
    public void setFatAndOils(List<String> fatAndOils) {
        this.fatAndOils = fatAndOils;
    }

    /**
     * 
     * @return
     *     The flour
     */
    public List<String> getFlour() {
        return flour;
    }

    /**
     * 
     * @param flour
     *     The flour
     */
    public void setFlour(List<String> flour) {
        this.flour = flour;
    }

}
