package eltefen.recipe.app.utility;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class ImageUtils {

    /**
     * Loads the image into the view; a size of 0 lets the loader use the view's own size.
     */
    public static void setImage(String url, ImageView view, int sizePx) {
        if (sizePx > 0) {
            ImageLoader.getInstance().displayImage(url, view, new ImageSize(sizePx, sizePx));
        } else {
            ImageLoader.getInstance().displayImage(url, view);
        }
    }
}
