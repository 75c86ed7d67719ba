// Stand-in for Google Play in-app billing: a purchase of one SKU (the stand-in never makes one).
package eltefen.recipe.app.util;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
