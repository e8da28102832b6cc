/*
 * A LinearLayoutManager that lays out each child normally through the super call, then keeps a
 * running list of offsets built from negative child tops.
 */
package com.quatelio.suona.view.weidget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class MyLinearLayoutManager extends LinearLayoutManager {

    private int lastOffset = 0;
    private ArrayList offsetHistory;

    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void layoutDecoratedWithMargins(@NonNull View child, int left, int top, int right, int bottom) {
        super.layoutDecoratedWithMargins(child, left, top, right, bottom);
        if(offsetHistory==null){
            offsetHistory = new ArrayList();
        }

        // For example, a top of -30 with an empty list adds -30. A later top of -20 sets
        // lastOffset to -30 and adds -50. A top already in the list resets lastOffset to 0 and
        // adds nothing, and non-negative tops add nothing.
        if(offsetHistory.contains(top)){
            lastOffset = 0;
        }else {
            if(top<0){

                if(offsetHistory.size()>=1) {
                    lastOffset = (Integer)offsetHistory.get(offsetHistory.size()-1);
                }

                offsetHistory.add(top+lastOffset);
            }

        }

    }
}
