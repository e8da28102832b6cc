/*
 * Turns a list of strings into styled TextView chips inside a FlowLayout, and rebuilds every chip
 * on each setData call. A history list is reversed on a copy, so the caller's list keeps its
 * order. Each chip reads the callback field only when tapped, so a callback set after setData
 * still applies.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fills a FlowLayout with one rounded tag per text; a tap hands the tag's text to the callback.
 * A history list shows its newest entry (the last one) first.
 */
public class TagAdapter {

    public interface OnItemClick {
        void onItemClick(String text);
    }

    private final FlowLayout flowLayout;
    private final boolean isHistory;
    private OnItemClick onItemClick;

    public TagAdapter(FlowLayout flowLayout, List<String> data, boolean isHistory) {
        this.flowLayout = flowLayout;
        this.isHistory = isHistory;
        setData(data);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setData(List<String> data) {
        // Old chips are removed before the null check, so setData(null) leaves the layout empty.
        flowLayout.removeAllViews();
        if (data == null) {
            return;
        }
        // Copying first means reversing never reorders the caller's list; for example, the history
        // [a, b, c] shows c, b, a.
        List<String> tags = new ArrayList<>(data);
        if (isHistory) {
            Collections.reverse(tags);
        }
        for (String tag : tags) {
            flowLayout.addView(createTag(flowLayout.getContext(), tag));
        }
    }

    private TextView createTag(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(Color.parseColor("#22262D"));
        view.setSingleLine(true);
        // Padding and corner radius are given in dp and converted to pixels for the device
        // density; the text size is in sp.
        int horizontal = DensityUtil.dp2px(context, 12);
        int vertical = DensityUtil.dp2px(context, 5);
        view.setPadding(horizontal, vertical, horizontal, vertical);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F5F5F5"));
        background.setCornerRadius(DensityUtil.dp2px(context, 14));
        view.setBackground(background);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(v -> {
            // The callback is looked up at tap time, so chips made before setOnItemClick still
            // report; with no callback set, a tap does nothing.
            if (onItemClick != null) {
                onItemClick.onItemClick(text);
            }
        });
        return view;
    }
}
