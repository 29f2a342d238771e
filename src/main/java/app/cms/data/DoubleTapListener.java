package app.cms.data;

import android.view.View;
import android.widget.Toast;

import app.follow.NotificationPrefsFragment;

public abstract class DoubleTapListener implements View.OnClickListener {

	 public long lastClickTime = 0;
	@Override
	public void onClick(View v) {
		long clickTime = System.currentTimeMillis();
		 // Two clicks less than 500 ms apart count as a double tap. Because lastClickTime is
		 // updated on every click, a third quick click also counts.
		 if (clickTime - lastClickTime < 500) {
			 // the follow screen's handler is the only implementation; reveal its view on a double tap
			 NotificationPrefsFragment fragment = ((NotificationPrefsFragment.DoubleTapHandler) DoubleTapListener.this).getFragment();
			 Toast.makeText(fragment.getContext(), "Double tab ..", Toast.LENGTH_SHORT).show();
			 fragment.hiddenTestLayout.setVisibility(View.VISIBLE);
		 }
		 lastClickTime = clickTime;
	}

}
