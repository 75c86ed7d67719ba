package eltefen.recipe.app.util;

import java.util.List;

/**
 * A titled horizontal row of apps; gravity says where the row snaps.
 */
public class Snap {
    private int gravity;
    private String text;
    private List<App> apps;

    public Snap(int gravity, String text, List<App> apps) {
        this.gravity = gravity;
        this.text = text;
        this.apps = apps;
    }

    public int getGravity() {
        return gravity;
    }

    public String getText() {
        return text;
    }

    public List<App> getApps() {
        return apps;
    }
}
