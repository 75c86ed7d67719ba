package eltefen.recipe.app.utility;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import eltefen.recipe.app.R;

public class ImageLoaderUtility {

    /**
     * Initialises Universal Image Loader once; later calls do nothing. Images are cached in memory,
     * and the placeholder photo shows while one loads, and where none loads.
     */
    public static void init(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.placeholder_photo)
                    .showImageForEmptyUri(R.drawable.placeholder_photo)
                    .showImageOnFail(R.drawable.placeholder_photo)
                    .cacheInMemory(true)
                    .build();
            imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options).build());
        }
    }
}
