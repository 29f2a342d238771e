/*
 * Builds a short-duration toast whose view is a wrap-content LinearLayout. The layout holds one
 * bold black TextView showing the given message, on the toast_custom drawable background.
 */
package c.f.a.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrania.mil.R;

public class CustomToast extends Toast {
	
	public CustomToast(Context context, String msg) {
		
		super(context);
		
		this.setDuration(LENGTH_SHORT);
		
		LinearLayout lay = new LinearLayout(context);
		TextView tv = new TextView(context);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		lay.setLayoutParams(params);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// A failure loading the background is printed and ignored, so the toast is still built
		// without that background.
		try{
			lay.setBackgroundResource(R.drawable.toast_custom);
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		tv.setTextColor(Color.BLACK);
		tv.setText(msg);
		tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		
		
		lay.addView(tv);
		
		// Replaces the toast's default view, so show() displays this layout.
		this.setView(lay);
		
	}
}
