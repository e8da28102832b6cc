/*
 * A subclass of the library's ExpandableTextView that, once inflated, copies the library's inner
 * text view mTv into a public field so that outside code can reach it.
 */
package com.quatelio.suona.view.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ms.square.android.expandabletextview.ExpandableTextView;

/**
 * A note card's folding text, with its text view open to the card for links.
 */
public class Expandabletextview extends ExpandableTextView {
    public TextView contentTextView;

    public Expandabletextview(Context context) {
        super(context);
    }

    public Expandabletextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The copy is read after super.onFinishInflate() has run; until this method runs the
        // public field stays null.
        contentTextView = mTv;
    }
}
