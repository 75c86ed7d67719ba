package eltefen.recipe.app.util;

/**
 * One item of a Snap row: the recipe's website (or a label), its image and its title.
 */
public class App {
    private String website;
    private String imageUrl;
    private String title;

    public App(String website, String imageUrl, String title) {
        this.website = website;
        this.imageUrl = imageUrl;
        this.title = title;
    }

    public String getWebsite() {
        return website;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
