/*
 * Shopping adapter item subclass whose only change is a getType value of 1.
 */
package eltefen.recipe.app.model;

public class Ingredient extends ShoppingAdapterItem {
    @Override
    public int getType() {
        return 1;
    }
}
