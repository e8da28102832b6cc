package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelio.suona.R;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.NoteImage;
import com.quatelio.suona.presenter.activity.PicLookUpActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;
import com.quatelio.suona.view.weidget.MyPhotoContents;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记照片适配器
 */
public class NoteImageAdapter extends BaseListAdapter {

    List<NoteImage> images;
    private Context context;
    private MyPhotoContents photoContents;
    private float scale;
    private String title;
    private String type;
    private String extra;
    private List<String> displayUrls;
    private List<String> fullUrls;


    public void setTitle(String title) {
        this.title = title;
    }

    @SuppressLint("CheckResult")
    public NoteImageAdapter(final Context context, List<NoteImage> images,
                            MyPhotoContents photoContents, final ImageType imgType, String type, String... extra) {
        this.images = images;
        this.photoContents = photoContents;
        this.context = context;
        this.scale = scale;
        this.type = type;
        if (extra != null && extra.length != 0) {
            this.extra = extra[0];
        }
        displayUrls = new ArrayList<>();
        // Both lists follow the order of images, so one position indexes the same picture in
        // displayUrls, fullUrls and images.
        fullUrls = new ArrayList<>();

        ItemStream.fromIterable(images).subscribe(image -> addDisplayUrl(imgType, image));
        ItemStream.fromIterable(images).subscribe(this::addFullUrl);

    }


    private void addDisplayUrl(final ImageType imgType, NoteImage image) {
        String url = image.getImg();
        displayUrls.add(!url.startsWith("file:///") ? FeimuApp.getInstance().getQiNiuWholeAdress(url, imgType) : url);
    }

    /**
     * Same as addDisplayUrl but with no size style, for the full-screen viewer.
     */
    private void addFullUrl(NoteImage image) {
        String url;
        url = image.getImg();

        fullUrls.add(!url.startsWith("file:///") ? FeimuApp.getInstance().getQiNiuWholeAdress(url) : url);
    }


    @Override
    public ViewGroup createView(ViewGroup itemView, ViewGroup parent, final int position) {
        if (itemView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            itemView = (ViewGroup) inflater.inflate(R.layout.item_image_with_type, null);
        }
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.im_note);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemView.setOnClickListener(v -> openViewer(imageView, position, v));

        return itemView;
    }

    /**
     * The casts need the concrete lists to be ArrayLists; fullUrls always is, images only if the
     * caller passed one.
     */
    private void openViewer(ImageView imageView, int position, View v) {
        if (extra != null) {
            PicLookUpActivity.launch((BasePresentActivity) context, imageView, (ArrayList<String>) fullUrls, position, title, (ArrayList<NoteImage>) images, type, extra);
        } else {
            PicLookUpActivity.launch((BasePresentActivity) context, imageView, (ArrayList<String>) fullUrls, position, title, (ArrayList<NoteImage>) images, type);
        }
    }


    @Override
    public void bindView(int position, ViewGroup itemView) {

        // displayUrls drives getCount, so position is always within both url lists.
        String url = displayUrls.get(position);
        NoteImage image = images.get(position);

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.im_note);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        TextView tvType = (TextView) itemView.findViewById(R.id.tv_type);
        float height;
        float width;
        // Width and height come as strings. A parse failure hides the badge and keeps the display
        // url.
        try {
            height = Float.parseFloat(image.getHeight());
            width = Float.parseFloat(image.getWidth());
            // A gif badge takes priority over the long-image badge even when the ratio exceeds 3.
            if (image.getType() == 2) {//gif
                tvType.setVisibility(View.VISIBLE);
                tvType.setText("动图");
            } else if (height / width > 3) {//长图
                tvType.setVisibility(View.VISIBLE);
                tvType.setText("长图");
            } else {
                tvType.setVisibility(View.GONE);
            }
            // The threshold here is 2, lower than the badge's 3. A 1000x2500 image is loaded
            // unstyled but shows no badge.
            if (height / width > 2) {//超长图
                // LIST_VERY_LONG_IMG adds no style, so the full url is used as it is.
                url = FeimuApp.getInstance().getQiNiuWholeAdress(fullUrls.get(position), ImageType.LIST_VERY_LONG_IMG);
            }
        } catch (Exception e) {
            tvType.setVisibility(View.GONE);
            LogUtil.logWarn("note image getWidth/Height" + e.getMessage());
        }
        ImageLoader.getInstance().loadRoundImage(context, url, imageView, 4);

    }

    @Override
    public int getCount() {
        return displayUrls.size();
    }
}
