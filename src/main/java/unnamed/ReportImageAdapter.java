/*
 * Lists picked report images, where an item with an empty img acts as the add slot. Taps on the
 * add slot or a delete button go to the ImageActionListener along with the item position. Tapping
 * a real image opens PicLookUpActivity with every non-empty image URL and its NoteImage details.
 * The constructor casts its context to BasePresentActivity and keeps it for launching the viewer,
 * so any other context throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.NoteImage;
import com.quatelio.suona.model.other.UploadData;
import com.quatelio.suona.presenter.activity.PicLookUpActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;

import java.util.ArrayList;

public class ReportImageAdapter extends ViewHolderAdapter<UploadData, ImageViewHolder> {

    private ImageActionListener listener;
    private BasePresentActivity activity;

    @Override
    public ImageViewHolder createViewHolder(View view, int position) {
        return createHolder(view,position);
    }

    @Override
    public void bindViewHolder(ImageViewHolder holder, UploadData uploadData, int position) {
        bindImage(holder, uploadData, position);
    }

    public ReportImageAdapter(Context context, ImageActionListener listener) {
        super(context);
        this.activity = (BasePresentActivity) context;
        this.listener = listener;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int postion) {
        return inflater.inflate(R.layout.reprot_img_item, null);
    }

    public ImageViewHolder createHolder(View view, int position) {
        ImageView imageView = view.findViewById(R.id.report_item_iv);
        ImageView deleteView = view.findViewById(R.id.report_item_bt);
        return new ImageViewHolder(imageView, deleteView);
    }


    /**
     * The URI string is cached as a tag on the image view, and the picture is reloaded only when
     * the tag differs, so a recycled row showing the same image is not loaded again. The old click
     * listener is cleared and the delete button shown first, so nothing from a previous item
     * survives reuse.
     */
    public void bindImage(ImageViewHolder holder, UploadData uploadData, final int postion) {
        Uri uri = Uri.parse(uploadData.img);
        if (!uri.toString().equals(holder.imageView.getTag(R.id.imageid))) {
            ImageLoader.getInstance()
                    .loadRoundImage(context, uri.toString(), holder.imageView, 4, R.mipmap.icon_add_pic);
        }
        holder.imageView.setTag(R.id.imageid, uri.toString());
        holder.imageView.setOnClickListener(null);
        holder.deleteView.setVisibility(View.VISIBLE);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                listener.onDeleteClick(postion);
            }
        });

        // The add slot calls onAddClick and hides the delete button as INVISIBLE, so it still
        // takes up its space.
        if (uri.toString().equals("")) {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    listener.onAddClick();
                }
            });
            holder.deleteView.setVisibility(View.INVISIBLE);
        } else {
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // Both lists are built at click time, so images added after binding are
                    // included.
                    PicLookUpActivity.launch(activity, holder.imageView, getImageUrls(), postion, PageType.RELEASE,"", getNoteImages(),"");
                }
            });
        }

    }

    /**
     * Collects the img of every item with a non-empty img, in order, leaving out the add slot.
     */
    public ArrayList<String> getImageUrls() {
        ArrayList<String> images = new ArrayList<>();
        for (UploadData images11 : getItems()) {
            if (!TextUtils.isEmpty(images11.img)) {
                images.add(images11.img);
            }
        }
        return images;
    }


    /**
     * Builds one NoteImage for each non-empty item, copying its width and height. An empty type
     * becomes 1, and otherwise it is parsed as an integer, so "2" gives 2 and a non-numeric type
     * throws NumberFormatException.
     */
    public ArrayList<NoteImage> getNoteImages() {
        ArrayList<NoteImage> images = new ArrayList<>();
        for (UploadData images11 : getItems()) {
            if (TextUtils.isEmpty(images11.img)) {
                continue;
            }
            NoteImage image = new NoteImage();
            image.setImg(images11.img);
            image.setHeight(images11.height);
            image.setWidth(images11.width);
            if (TextUtils.isEmpty(images11.type)) {
                image.setType(1);
            } else {
                image.setType(Integer.parseInt(images11.type));
            }
            images.add(image);
        }
        return images;
    }
}
