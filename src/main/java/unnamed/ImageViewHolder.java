/*
 * Holds one image slot's picture view and delete button, cached on the row view as its tag by
 * ViewHolderAdapter.
 */
package unnamed;

import android.widget.ImageView;

class ImageViewHolder {
    ImageView imageView;
    ImageView deleteView;

    public ImageViewHolder(ImageView imageView, ImageView deleteView) {
        this.imageView = imageView;
        this.deleteView = deleteView;
    }
}
