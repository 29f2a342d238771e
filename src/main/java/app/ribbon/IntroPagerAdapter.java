package app.ribbon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.renrania.mil.R;

/**
 * There is one page per entry of imageIds. Each page inflates viewpager_item and shows the image
 * at its position.
 */
public class IntroPagerAdapter extends PagerAdapter {

	public Context context;
	public int[] imageIds;
	public LayoutInflater inflater;


	public IntroPagerAdapter(Context context, int[] imageIds) {
		this.context = context;
		this.imageIds = imageIds;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast expects the object that instantiateItem returned, so the root of viewpager_item must be a
		// RelativeLayout.
		container.removeView((RelativeLayout)object);	
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.viewpager_item, container, false);
		ImageView imageView=(ImageView) view.findViewById(R.id.intro);
		imageView.setImageResource(imageIds[position]);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its object, so an identity check matches them.
		return view==object;
	}

}
