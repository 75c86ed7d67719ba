package eltefen.recipe.app.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Fades an image in the first time its URI is shown; later displays appear at once.
 */
public class AnimateImageLoadingListener extends SimpleImageLoadingListener {
    private static final int FADE_DURATION_MS = 500;

    private final Set<String> displayedImages = new HashSet<>();

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && view != null && displayedImages.add(imageUri)) {
            FadeInBitmapDisplayer.animate(view, FADE_DURATION_MS);
        }
    }
}
