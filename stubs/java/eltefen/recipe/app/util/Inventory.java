// Stand-in for Google Play in-app billing: the user's inventory. Here it owns nothing and knows no SKU.
package eltefen.recipe.app.util;

public class Inventory {

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    public boolean hasPurchase(String sku) {
        return false;
    }

    @Override
    public String toString() {
        return "Inventory: no purchases";
    }
}
