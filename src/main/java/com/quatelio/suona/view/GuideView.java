/*
 * Shows a paged guide whose pages are images taken from a received Guide bean, with a row of small
 * points below and a red marker that slides over them as the pager scrolls. initView hides the
 * toolbar and wires the pager and its listener before any data arrives, so the adapter starts with
 * no pages. onBeanReceived stores the guide list, registers a one-shot layout listener that
 * measures the spacing between the first two points, and then builds pages and points through
 * initDots. The page listener reads that shared dotSpacing to place the marker, and reads the size
 * of dotViews to show the start button on the last page.
 */
package com.quatelio.suona.view;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.GuideAdapter;
import com.quatelio.suona.application.FeimuApp;
import com.quatelio.suona.model.netbean.Guide;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.DensityUtil;
import unnamed.FragmentArgs;
import unnamed.ImageLoader;
import unnamed.ImageType;

public class GuideView extends BaseToolbarView {

    @BindView(R.id.vp_guide)
    ViewPager vpGuide;
    @BindView(R.id.start_btn)
    Button startBtn;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.iv_red)
    ImageView ivRed;
    /**
     * Replaced as a whole by the data list of a received Guide bean; it stays empty until then, so
     * initDots would build nothing.
     */
    private List<Guide> guides = new ArrayList<>();
    /**
     * Holds the page images, not the point views; its size is the page count used to spot the last
     * page.
     */
    private ArrayList<ImageView> dotViews = new ArrayList<>();
    /**
     * Pixel distance between the left edges of the first two points; it stays 0 until the layout
     * listener measures it, so the marker does not move before then.
     */
    private int dotSpacing;//间距
    private GuideAdapter adapter;
    @BindView(R.id.activity_guide)
    RelativeLayout activityGuide;

    /**
     * 初始化界面
     * <p>
     */
    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs mSavedInstanceState) {
        super.initView(inflater, mSavedInstanceState);
        setStatusBarTransparent();
        getToolbar().setBarVisible(false);
        // Sets up the pager and its listener now; pages are added later when the bean arrives.
        initViewPager();
    }

    /**
     * 初始化ViewPager
     * <p>
     */
    protected void initViewPager() {
        ClickUtils.bindClick(this, startBtn);
        adapter = new GuideAdapter();

        //设置ViewPager适配器
        vpGuide.setAdapter(adapter);

        vpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Marker offset = whole pages passed plus the scrolled fraction of one spacing,
                // e.g. dotSpacing 45, position 1, offset 0.5 gives (int)22.5 + 45 = 67 px.
                int leftMargin = (int) (dotSpacing * positionOffset) + position * dotSpacing;
                // The cast requires ivRed's parent to be a RelativeLayout; any other parent throws
                // ClassCastException here.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivRed.getLayoutParams();
                params.leftMargin = leftMargin;
                ivRed.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // With 3 pages the button shows only at position 2; if there are no pages, size -
                // 1 is -1 and the button stays hidden.
                if (position == dotViews.size() - 1) {
                    startBtn.setVisibility(View.VISIBLE);
                } else {
                    startBtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    protected void initDots() {
        //初始化要展示的ImageView
        for (int i = 0; i < guides.size(); i++) {
            ImageView pageImage = new ImageView(getActivity2());
            pageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image loads into the page view by address, from what FeimuApp builds out of the
            // entry's imgUrl for ImageType.GUIDE_SETUP.
            ImageLoader.getInstance().load(getActivity2(), FeimuApp.getInstance().getQiNiuWholeAdress(guides.get(i).imgUrl, ImageType.GUIDE_SETUP), pageImage);
            dotViews.add(pageImage);
            ImageView pointView = new ImageView(getActivity2());
            pointView.setImageResource(R.drawable.shape_point1);

            //初始化小圆点，并且设置间距
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first point gets no margin so the row starts flush, and each later point sits
            // 15dp after the one before; this margin plus the point width is what dotSpacing
            // measures.
            if (i > 0) {
                params.leftMargin = DensityUtil.dp2px(getActivity2(), 15.0F);
            }
            pointView.setLayoutParams(params);
            //添加小圆点
            llContainer.addView(pointView);
        }
        // The pages are handed over only after the loop, so the adapter receives the full list at
        // once.
        adapter.setPages(dotViews);
    }

    @Override
    public void onBeanReceived(BaseBean baseBean) {
        super.onBeanReceived(baseBean);
        if (baseBean instanceof Guide) {
            // A raw cast: the bean's data is taken as the guide list without checking its
            // elements.
            guides = (List) ((Guide) baseBean).data;
            //获取View树，当View的渲染完成后，就会回调OnGlobalLayoutListener
            ivRed.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                //回调该方法，当View渲染完成后
                @Override
                public void onGlobalLayout() {
                    // Removes itself on the first callback, so the spacing is measured only once.
                    ivRed.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    //计算两个小圆点之间的距离
                    //要计算两个小圆点之间的距离，必须获取到两个小圆点
                    if (llContainer.getChildAt(1) != null) {
                        dotSpacing = llContainer.getChildAt(1).getLeft() - llContainer.getChildAt(0).getLeft();
                    }

                }
            });
            // Runs after the listener is registered, so the points already exist when the next
            // layout pass fires it.
            initDots();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }


}
