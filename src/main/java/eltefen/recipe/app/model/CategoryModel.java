package eltefen.recipe.app.model;

/**
 * A drawer row. image is a Universal Image Loader URI such as "drawable://<id>".
 */
public class CategoryModel {
    private long id;
    private String name;
    private String image;

    public CategoryModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
