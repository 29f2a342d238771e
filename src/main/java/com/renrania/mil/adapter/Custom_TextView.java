package com.renrania.mil.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import b.b.h.y;

public class Custom_TextView extends y {


    public Custom_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface face = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/colossial.ttf");
        this.setTypeface(face);
    }

}
