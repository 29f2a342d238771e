/*
 * Copies a NumberPicker's new value into PftFragment's pullup, situp or pushup field and moves the
 * matching seek bar, choosing by the picker's Integer tag: 2 or 3 for pullups, 4 for situps, 5 for
 * pushups.
 */
package app.fitness.cft;

import android.widget.NumberPicker;

public class PickerValueListener implements NumberPicker.OnValueChangeListener
{
    public final PftFragment fragment;
    public final int barMin, barMax, minLimit, maxLimit, limit;

    public PickerValueListener(PftFragment fragment, int barMin, int barMax, int limitInput, int minLimit, int maxLimit) {
        this.fragment = fragment;
        this.barMin = barMin;
        this.barMax = barMax;
        this.limit = limitInput;
        this.minLimit = minLimit;
        this.maxLimit = maxLimit;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
        // The tag must be an Integer; a null tag fails when the switch unboxes it, and any other
        // value changes nothing.
        Integer repCountUp = (Integer) numberPicker.getTag();

        switch (repCountUp) {
            case 2:
            case 3:

                fragment.etPullup.setText(String.valueOf(i1));

                // Values at or below barMin show barMin; the seek bar moves only within
                // barMin..barMax, so barMin 3 and value 8 set progress 5.
                if (i1 <= barMin) fragment.etPullup.setText(String.valueOf(barMin));

                if (i1 >= barMin && i1 <= barMax)
                {
                    fragment.pullupSeek.setProgress(i1 - barMin);

                }

                break;

            case 4:

                fragment.etSitUp.setText(String.valueOf(i1));

                if (i1 <= 0) fragment.etSitUp.setText(String.valueOf(0));

                if (i1 >= 0 && i1 <= limit)
                {
                    fragment.situpSeek.setProgress(i1);

                }

                break;

            case 5:
                fragment.etPushup.setText(String.valueOf(i1));
                if (i1 <= minLimit) fragment.etPushup.setText(String.valueOf(minLimit));

                if (i1 >= minLimit && i1 <= maxLimit)
                {
                    fragment.pushupSeek.setProgress(i1 - minLimit);

                }

                break;

        }
    }

}
