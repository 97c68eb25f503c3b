/*
 * Shows the image for a path in an ImageView using Universal Image Loader. One shared set of
 * options, built on first use, caches in memory and on disk and shows bgr_holder on failure. Each
 * loadCover call initializes the singleton loader with the default configuration before
 * displaying.
 */
package com.sysatia.videoringtone.media;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sysatia.videoringtone.R;

public class CoverLoader {
    private static DisplayImageOptions uilDefaultOption;

    public static DisplayImageOptions buildUILDefaultOption() {
        if (uilDefaultOption == null)
            uilDefaultOption = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).showImageOnFail(R.drawable.bgr_holder).build();
        return uilDefaultOption;
    }

    public static void loadCover(String path, final ImageView cover, Context context) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        final ImageLoader imageLoader = ImageLoader.getInstance();
        // Appending "" turns a null path into the string "null" instead of passing null.
        imageLoader.displayImage(path+"", cover, buildUILDefaultOption());
    }

}
