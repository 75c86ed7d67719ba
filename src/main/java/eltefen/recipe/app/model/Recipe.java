package eltefen.recipe.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Recipe implements Parcelable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("website")
    @Expose
    private String website;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    @SerializedName("tag")
    @Expose
    private String tag;

    @SerializedName("ingredients")
    @Expose
    private String ingredients;

    @SerializedName("servings")
    @Expose
    private String servings;

    @SerializedName("total_time")
    @Expose
    private String totalTime;

    @SerializedName("cook_time")
    @Expose
    private String cookTime;

    @SerializedName("facebook")
    @Expose
    private String facebook;

    @SerializedName("pinterest")
    @Expose
    private String pinterest;

    @SerializedName("total")
    @Expose
    private String total;

    // The raw JSON of the recipe as the service sent it; not part of the Gson mapping.
    private transient String jsonValue;

    private transient boolean favorite;

    public Recipe() {
    }

    protected Recipe(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
        website = in.readString();
        imageUrl = in.readString();
        tag = in.readString();
        ingredients = in.readString();
        servings = in.readString();
        totalTime = in.readString();
        cookTime = in.readString();
        facebook = in.readString();
        pinterest = in.readString();
        total = in.readString();
        jsonValue = in.readString();
        favorite = in.readByte() != 0;
    }

    public static final Creator<Recipe> CREATOR = new Creator<Recipe>() {
        @Override
        public Recipe createFromParcel(Parcel in) {
            return new Recipe(in);
        }

        @Override
        public Recipe[] newArray(int size) {
            return new Recipe[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(website);
        dest.writeString(imageUrl);
        dest.writeString(tag);
        dest.writeString(ingredients);
        dest.writeString(servings);
        dest.writeString(totalTime);
        dest.writeString(cookTime);
        dest.writeString(facebook);
        dest.writeString(pinterest);
        dest.writeString(total);
        dest.writeString(jsonValue);
        dest.writeByte((byte) (favorite ? 1 : 0));
    }

    public String getId() {
        return id;
    }

    public int getIntId() {
        return Integer.parseInt(id);
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getWebsite() {
        return website;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getServings() {
        return servings;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getCookTime() {
        return cookTime;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getPinterest() {
        return pinterest;
    }

    public String getTotal() {
        return total;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Recipes that Gson re-creates from stored JSON have no raw JSON, so it is written again from
     * the mapped fields.
     */
    public String getJsonValue() {
        if (jsonValue == null) {
            return new Gson().toJson(this);
        }
        return jsonValue;
    }

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }
}
