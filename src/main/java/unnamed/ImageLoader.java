/*
 * Single entry point for image loading. Every method builds a Glide request for the URL and adds
 * options such as placeholders, centre crop, rounded corners or a first video frame. The result
 * goes to an ImageView or a custom target. The progress-bar and save methods attach callbacks that
 * update the UI when Glide finishes or fails. Glide ties each request to the context it is given,
 * so an activity or fragment context stops the load when that page ends.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.quatelio.suona.application.FeimuApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the app's images with Glide. Radii are in dp; a placeholder resource (a drawable or a
 * colour) is also shown when the load fails.
 */
public class ImageLoader {

    /**
     * Created eagerly. The class keeps no state, so one instance serves all callers.
     */
    private static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public void load(Context context, String url, ImageView imageView, RequestListener<Drawable> listener) {
        // The listener sees the outcome before Glide sets the image. If it returns true, Glide
        // leaves the view untouched.
        Glide.with(context).load(url).listener(listener).into(imageView);
    }

    public void loadImage(Context context, String url, ImageView imageView, int placeholderRes) {
        // The same resource is used while loading and on failure, so a broken URL leaves the
        // placeholder instead of an empty view.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    /**
     * Keeps the given drawable (usually the image shown now) until the new one arrives.
     */
    public void loadImage(Context context, String url, ImageView imageView, Drawable placeholder) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public void loadRoundImage(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).load(url).apply(roundOptions(context, radius)).into(imageView);
    }

    public void loadRoundImage(Context context, String url, ImageView imageView, int radius, int placeholderRes) {
        Glide.with(context).load(url)
                .apply(roundOptions(context, radius).placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    private static RequestOptions roundOptions(Context context, int radius) {
        // RoundedCorners rejects a radius of 0, so the converted radius is kept at 1 pixel or
        // more. CenterCrop runs first, so the corners are cut on the final cropped bounds.
        return new RequestOptions().transforms(new CenterCrop(),
                new RoundedCorners(Math.max(1, DensityUtil.dp2px(context, radius))));
    }

    /**
     * Cropped to the centre with round corners; the callers pass the radius in dp (2, 4 or 6).
     */
    public void loadCentered(Context context, String url, ImageView imageView, int radius) {
        Glide.with(context).load(url).apply(roundOptions(context, radius)).into(imageView);
    }

    /**
     * A video cover: the first frame of a video URL, or the image itself.
     */
    public void loadThumbnail(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().frame(0).centerCrop())
                .into(imageView);
    }

    /**
     * Shows the progress bar until the image has loaded or failed.
     */
    public void display(Context context, String url, ImageView imageView, ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        // Both callbacks return false so that Glide still handles the result itself: it sets the
        // image on success and runs its error handling on failure. The listener only hides the
        // bar.
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);
    }

    /**
     * The zoomable form: the file Glide downloads is handed to the view, which decodes it in tiles.
     */
    public void display(Context context, String url, SubsamplingScaleImageView imageView, ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        // asFile fetches the source into Glide's disk cache and passes back the cached file
        // instead of a decoded image. The view then reads from that file.
        Glide.with(context).asFile().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                progressBar.setVisibility(View.GONE);
                imageView.setImage(ImageSource.uri(resource.getAbsolutePath()));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Saves the image into the public Pictures folder as name.jpg; the save button stays disabled
     * until it is done.
     */
    public void saveToFile(Context context, String url, String name, ImageView saveButton) {
        // Toasts use the application context, which stays valid if the page closes before the
        // download ends.
        Context app = context.getApplicationContext();
        // Disabled first so that a second tap cannot start another download of the same image
        // while this one runs.
        saveButton.setEnabled(false);
        Glide.with(context).asFile().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                saveButton.setEnabled(true);
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // The name always gets .jpg, and an existing file with that name is replaced,
                // because FileOutputStream truncates it.
                File out = new File(dir, name + ".jpg");
                try {
                    // mkdirs creates the Pictures folder when it is missing. If the folder cannot
                    // be made, the copy below throws and the failure toast is shown.
                    dir.mkdirs();
                    copy(resource, out);
                    ToastHelper.getInstance().setMessage(app, "已保存到 " + out.getPath()).show();
                } catch (IOException e) {
                    LogUtil.logWarn("save image " + e.getMessage());
                    ToastHelper.getInstance().setMessage(app, "保存失败").show();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                saveButton.setEnabled(true);
                ToastHelper.getInstance().setMessage(app, "保存失败").show();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            // Copies in 8 KB chunks. read returns -1 at the end of the file, which stops the loop,
            // and try-with-resources closes both streams even when a write throws.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static void clearMemoryCache() {
        // Uses the application instance so the call works without a page. Glide requires this call
        // on the main thread.
        Glide.get(FeimuApp.getInstance()).clearMemory();
    }

    public static String getDiskCacheDir(Context context) {
        // Returns the path of Glide's default internal disk cache folder under the app's cache
        // directory, in a form that getFolderSize or clearDirectory can take.
        return new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR).getPath();
    }
}
