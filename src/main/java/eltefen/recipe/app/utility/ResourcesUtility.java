package eltefen.recipe.app.utility;

import android.content.Context;
import android.util.TypedValue;

public class ResourcesUtility {

    /**
     * Returns the colour that the theme attribute resolves to, e.g. R.attr.colorPrimary.
     */
    public static int getValueOfAttribute(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }
}
