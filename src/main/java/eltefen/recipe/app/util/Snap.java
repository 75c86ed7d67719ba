package eltefen.recipe.app.util;

import java.util.List;

/**
 * A titled horizontal row of apps. The adapter does no snapping, so the gravity is not kept.
 */
public class Snap {
    private String text;
    private List<App> apps;

    public Snap(int gravity, String text, List<App> apps) {
        this.text = text;
        this.apps = apps;
    }

    public String getText() {
        return text;
    }

    public List<App> getApps() {
        return apps;
    }
}
