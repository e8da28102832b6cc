/*
 * Rebuilds a row of single-digit TextViews on each setNumber call. Each digit is animated by
 * re-posting a step every 40 ms, setting its text one higher until it reaches its value. Colours
 * and size are read when setNumber runs, so they must be set before it to take effect.
 */
package com.quatelio.suona.view.weidget.scrollnumber;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A count shown digit by digit; each digit rolls up from 0 to its value when the number is set.
 */
public class MultiScrollNumber extends LinearLayout {
    private static final long ROLL_MS = 40;

    private int[] textColors = new int[]{android.R.color.black};
    private int textSizeSp = 14;

    public MultiScrollNumber(Context context) {
        this(context, null);
    }

    public MultiScrollNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Colour resources of the digits, from the first digit on; the last one repeats.
     */
    public void setTextColors(int[] textColors) {
        this.textColors = textColors;
    }

    public void setTextSize(int textSizeSp) {
        this.textSizeSp = textSizeSp;
    }

    public void setNumber(int number) {
        removeAllViews();
        String digits = String.valueOf(number);
        for (int i = 0; i < digits.length(); i++) {
            TextView digit = new TextView(getContext());
            digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            // textColors holds colour resource ids, not colour values. Example: with two ids,
            // digits 0 and 1 take them in order and every later digit reuses the second.
            digit.setTextColor(getResources().getColor(textColors[Math.min(i, textColors.length - 1)]));
            addView(digit);
            // Example: 305 makes three views. The first shows 0 and reaches 3 after 120 ms, the
            // second stays at 0, and the third reaches 5 after 200 ms.
            roll(digit, 0, digits.charAt(i) - '0');
        }
    }

    private void roll(final TextView digit, final int value, final int target) {
        digit.setText(String.valueOf(value));
        if (value < target) {
            digit.postDelayed(() -> roll(digit, value + 1, target), ROLL_MS);
        }
    }
}
