// Stand-in for Google Play in-app billing: the details of a SKU, what Inventory.getSkuDetails returns.
// The stand-in's inventory knows no SKU, so none is ever made.
package eltefen.recipe.app.util;

public class SkuDetails {
}
