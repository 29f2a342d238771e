/*
 * Shows one slider image: onCreateView inflates news_swipe_layout and has Picasso load imageUrl
 * into sliderNewsImage. The image is resized to the view's bounds with fit, center-cropped, and
 * shown with default_image as a placeholder until loading ends. imageUrl must be assigned before
 * the view is created.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.renrania.mil.R;

public class NewsSliderFragment extends Fragment {
	public String imageUrl;
	/**
	 * Holds the inflated root, not the parent passed to onCreateView, which shares its name.
	 */
	public ViewGroup container;
	public ImageView sliderImage;

	public Callback imageCallback = new Callback() {
		@Override
		public void onError(Exception e) {

		}

		@Override
		public void onSuccess() {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.container = (ViewGroup) inflater.inflate(
				R.layout.news_swipe_layout, container, false);

		// Any exception while binding the image is printed, and the inflated root is still
		// returned.
		try {
			sliderImage = (ImageView) this.container
					.findViewById(R.id.sliderNewsImage);
			RequestCreator request = Picasso.get().load(imageUrl);
			request.fit();
			request.centerCrop();
			request.placeholder(R.drawable.default_image);
			request.into(sliderImage, imageCallback);

		} catch (Exception e) {

			e.printStackTrace();
		}

		return this.container;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
