/*
 * Turns run seek bar progress into a run time on the host PftFragment, shows it in the run field
 * as minutes:seconds, then recomputes the score and percentages.
 */
package app.fitness.cft;

import android.widget.SeekBar;

import app.util.StringUtils;

public class TimeSeekListener2 implements SeekBar.OnSeekBarChangeListener {

    public final PftFragment host;

    public TimeSeekListener2(PftFragment host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        try  {
            host.runDone = i;

            // Each seek step takes 10 seconds off the run time
            host.runSecondsLeft = host.minRunSeconds - i*10;

            // With minRunSeconds 1200 and progress 30, 900 seconds remain: 15 minutes and 0
            // seconds, shown "15:00"; whole hours are dropped by the modulo.
            host.runMinutesDone = (host.runSecondsLeft%3600)/60;

            host.runSecondsDone = (host.runSecondsLeft%3600)%60;


            // Seconds below 10 get a leading zero, so 65 seconds shows "1:05".
            if (host.runSecondsDone < 10) {
                host.etRun.setText(String.valueOf(host.runMinutesDone + ":0"+ host.runSecondsDone));
            } else {
                host.etRun.setText(String.valueOf(host.runMinutesDone + ":"+ host.runSecondsDone));
            }


            host.updateScoreDisplay();
            host.updateAllPercentages();
        } catch (Exception e) {
            // A failure in the update is logged rather than passed back to the SeekBar.
            StringUtils.logError(e);

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
