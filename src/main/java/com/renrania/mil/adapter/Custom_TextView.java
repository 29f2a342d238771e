/*
 * A TextView that loads the colossial.ttf font from the app assets and applies it, anew for each
 * instance built through its only constructor.
 */
package com.renrania.mil.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class Custom_TextView extends AppCompatTextView {


    public Custom_TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface face = Typeface.createFromAsset(getContext().getAssets(),
                "fonts/colossial.ttf");
        this.setTypeface(face);
    }

}
