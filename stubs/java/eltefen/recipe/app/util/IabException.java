// Stand-in for Google Play in-app billing: the checked exception a billing operation may throw.
package eltefen.recipe.app.util;

public class IabException extends Exception {
}
