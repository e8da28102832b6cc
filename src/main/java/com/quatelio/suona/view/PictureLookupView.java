/*
 * Shows a full-screen gallery of image URLs that the user swipes through, with a "current/total"
 * counter. setImages stores the URLs and an optional NoteImage list, attaches the adapter and
 * jumps to the start page, so the bound viewPager and tvNumber must exist before it runs. For each
 * page the adapter inflates an item layout and picks one of two image widgets from the matching
 * NoteImage type. It then loads the URL into that widget through ImageLoader and wires tap,
 * long-press and drag handlers. Dragging fades the root background through setBackgroundAlpha and
 * shrinks the image. A long press offers a one-item menu that saves the image, except when the
 * activity reports PageType.RELEASE.
 */
package com.quatelio.suona.view;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.SubsamplingScaleImageView.FingerDragHelper;
import com.SubsamplingScaleImageView.SubsamplingScaleImageViewDragClose;
import com.luck.picture.lib.widget.MyPhotoView;
import com.qiniu.player.progressbar.MaterialProgressBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.NoteImage;
import com.quatelio.suona.presenter.activity.PicLookUpActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseToolbarView;
import unnamed.DialogUtils;
import unnamed.DensityUtil;
import unnamed.PageType;
import unnamed.ImageLoader;
import unnamed.ChooseItem;
import unnamed.FragmentArgs;

public class PictureLookupView extends BaseToolbarView {

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.tv_number)
    TextView tvNumber;

    /**
     * Page source for the adapter; it stays null until setImages, which gives zero pages.
     */
    private List<String> imageUrls;

    /**
     * Cached size of imageUrls, read by the counter text on every page change.
     */
    private int totalCount;

    /**
     * Each page's inflated view is both the container child and the key object, so
     * isViewFromObject compares by identity and destroyItem only has to remove it.
     */
    private PagerAdapter adapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Resets the background to opaque black whenever a page is built, so a fade left by an
            // earlier drag does not carry over.
            setBackgroundAlpha(1.0f);
            // Type 2 selects the MyPhotoView path, and with no NoteImage list every page uses the
            // scaling view. When noteImages is given it needs an entry for every position in
            // imageUrls.
            boolean isGif = noteImages != null && noteImages.get(position).getType() == 2;
            View view = View.inflate(getActivity2(), R.layout.item_pic_lookup, null);
            container.addView(view);
            MaterialProgressBar progressBar = view.findViewById(R.id.progress_view);
            FingerDragHelper fingerDragHelper = view.findViewById(R.id.fingerDragHelper);
            SubsamplingScaleImageViewDragClose imageViewDragClose = view.findViewById(R.id.photo_view);
            MyPhotoView photoView = view.findViewById(R.id.gif_view);
            ImageView imgDown = view.findViewById(R.id.im_down);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Fades the background and shrinks the visible image while it is dragged
            fingerDragHelper.setOnAlphaChangeListener(new FingerDragHelper.a() {
                @Override
                public void a(MotionEvent event, float offset) {
                    // Alpha falls linearly with drag distance relative to the screen width: a 540
                    // px offset on a 1080 px screen gives 1 - 540/1080 = 0.5, a half-transparent
                    // background and the image at half scale.
                    float alpha = 1 - Math.abs(offset) / DensityUtil.getScreenWidth(getActivity2());
                    setBackgroundAlpha(alpha);
                    if (photoView.getVisibility() == View.VISIBLE) {
                        photoView.setScaleY(alpha);
                        photoView.setScaleX(alpha);
                    }
                    if (imageViewDragClose.getVisibility() == View.VISIBLE) {
                        imageViewDragClose.setScaleY(alpha);
                        imageViewDragClose.setScaleX(alpha);
                    }
                }
            });
            // The bar is shown before loading starts and is passed to ImageLoader together with
            // the target view.
            progressBar.setVisibility(View.VISIBLE);
            if (isGif) {
                imageViewDragClose.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                String imgUrl = imageUrls.get(position);
                photoView.setOnTapListener(view1 -> onTap(view1));
                photoView.setOnLongClickListener(v -> onLongPressPhoto(photoView, imgUrl, imgDown, v));
                ImageLoader.getInstance().display(getActivity2(), imgUrl, photoView, progressBar);
                photoView.setOnExitListener((view1, x, y, sx, sy) -> onExit(view1, x, y, sx, sy));
            } else {
                imageViewDragClose.setVisibility(View.VISIBLE);
                photoView.setVisibility(View.GONE);
                // -1 is MATCH_PARENT for both width and height.
                imageViewDragClose.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                String imgUrl = imageUrls.get(position);
                ImageLoader.getInstance().display(getActivity2(), imgUrl, imageViewDragClose, progressBar);
                imageViewDragClose.setOnLongClickListener(v -> onLongPressItem(imgUrl, imgDown, v));
                imageViewDragClose.setOnClickListener(v -> onClick(v));
            }
            return view;
        }

        private void onTap(MyPhotoView view) {
            getActivity2().onBackPressed();
        }

        private boolean onLongPressPhoto(MyPhotoView view, String imgUrl, ImageView imgDown, View v) {
            // Returning true here and below consumes the long press, so no click follows it. From
            // a RELEASE page no menu appears.
            if (((PicLookUpActivity) getActivity2()).getFromType() == PageType.RELEASE)
                return true;
            // The menu only opens while the photo view reports no horizontal translation, that is,
            // getmTranslateX of 0.
            if (view.getmTranslateX() == 0)
                DialogUtils.showChooseList(getActivity2(), menuItems, (item, position1) -> saveImage(imgUrl, imgDown, item, position1));
            return true;
        }

        private void saveImage(String imgUrl, ImageView imgDown, ChooseItem item, int position1) {
            // The file name gets a millisecond timestamp, so repeated saves of one URL get
            // different names. The chosen item and its position are not read, because the menu has
            // a single entry.
            ImageLoader.getInstance().saveToFile(getActivity2(), imgUrl, "feimu" + System.currentTimeMillis(), imgDown);
        }

        private void onExit(MyPhotoView view, float x, float y, float sx, float sy) {
            getActivity2().finish();
        }

        private boolean onLongPressItem(String imgUrl, ImageView imgDown, View v) {
            if (((PicLookUpActivity) getActivity2()).getFromType() == PageType.RELEASE)
                return true;
            DialogUtils.showChooseList(getActivity2(), menuItems, (item, position1) -> saveImageWithPermission(imgUrl, imgDown, item, position1));
            return true;
        }

        private void saveImageWithPermission(String imgUrl, ImageView imgDown, ChooseItem item, int position1) {
            ImageLoader.getInstance().saveToFile(getActivity2(), imgUrl, "feimu" + System.currentTimeMillis(), imgDown);
        }

        @SensorsDataInstrumented
        private void onClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            if (getActivity2() != null)
                getActivity2().onBackPressed();
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            // A NullPointerException from the base finishUpdate is caught and only printed, so it
            // does not propagate out of the pager update.
            try {
                super.finishUpdate(container);
            } catch (NullPointerException nullPointerException) {
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    private ArrayList<NoteImage> noteImages;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pic_look_up;
    }

    /**
     * Filled in initView with a single ChooseItem and handed to DialogUtils.showChooseList on
     * every long press, so initView must run before any page is pressed.
     */
    ArrayList menuItems;

    @Override
    public void initView(@NonNull LayoutInflater layoutInflater, FragmentArgs viewHelper) {
        super.initView(layoutInflater, viewHelper);
        // With the toolbar hidden, the pager takes the whole screen below the status bar.
        getToolbar().setBarVisible(false);
        refreshStatusBarNoToolbar();
        menuItems = new ArrayList();
        ChooseItem item = new ChooseItem() {
            @Override
            public int getColor() {
                return R.color.color_22262D;
            }

            @Override
            public String getContentText() {
                return "保存图片";
            }
        };
        menuItems.add(item);
    }

    public void setImages(List<String> imgUrls, int index, ArrayList<NoteImage> noteImages) {
        imageUrls = imgUrls;
        this.noteImages = noteImages;
        viewPager.setAdapter(adapter);
        // Passing false jumps to the start page without a scroll animation. The counter is written
        // directly below because the page listener is only added afterwards; for example, index 2
        // of 5 URLs shows "3/5".
        viewPager.setCurrentItem(index, false);
        totalCount = imgUrls.size();
        tvNumber.setText((index + 1) + "/" + totalCount);
        // Each call adds one more listener, and onPageSelected keeps the counter one-based.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tvNumber.setText((position + 1) + "/" + totalCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setBackgroundAlpha(float alpha) {
        int color = alphaToColor(alpha);
        rootView.setBackgroundColor(color);
    }

    // Black with the given alpha, clamped to [0, 1]
    public int alphaToColor(float alpha) {
        // Clamping keeps the byte within 00..ff; for example, a drag past the screen width yields
        // a negative alpha that becomes 0.
        alpha = Math.min(1, Math.max(0, alpha));
        // The alpha byte is truncated, not rounded: 0.5 gives 127, which is "7f", so the color
        // string is "#7f000000". 0.02 gives 5, which is "5", so the padding on the next line makes
        // it "05" and keeps the string at eight hex digits.
        String a = Integer.toHexString((int) (alpha * 255)).toLowerCase();
        return Color.parseColor("#" + (a.length() < 2 ? "0" : "") + a + "000000");
    }
}
