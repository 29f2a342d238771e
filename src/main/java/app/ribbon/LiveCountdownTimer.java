/*
 * Counts down on the holder's unitName text each interval and hides that view when time runs out.
 * The adapter passed to the constructor is not kept.
 */
package app.ribbon;

import android.os.CountDownTimer;
import android.view.View;

public class LiveCountdownTimer extends CountDownTimer {
    public final CustomizedCursorAdapter.ViewHolder holder;

    public LiveCountdownTimer(CustomizedCursorAdapter fragment, long startTime, long interval, CustomizedCursorAdapter.ViewHolder holder) {
        super(startTime, interval);
        this.holder = holder;
    }

    @Override
    public void onFinish() {
        holder.unitName.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, 3,725,000 ms remaining gives 5 seconds, 2 minutes and 1 hour, shown as "1
        // Hr2 Min5 Sec". Hours are not wrapped.
        int second = (int) (millisUntilFinished / 1000) % 60;
        int minute = (int) ((millisUntilFinished / (1000 * 60)) % 60);
        int hour = (int) (millisUntilFinished / (1000 * 60 * 60));
        holder.unitName.setText(hour + " Hr" + minute + " Min" + second + " Sec");
    }
}
