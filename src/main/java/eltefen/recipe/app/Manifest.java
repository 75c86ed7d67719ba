/*
 * Holds the package-qualified names of three custom permissions as string constants for use in
 * code.
 */
package eltefen.recipe.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="eltefen.recipe.app.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="eltefen.recipe.app.permission.RECEIVE_ADM_MESSAGE";
        public static final String UA_DATA="eltefen.recipe.app.permission.UA_DATA";
    }
}
