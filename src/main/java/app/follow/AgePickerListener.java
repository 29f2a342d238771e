/*
 * Copies each NumberPicker value into the profile fragment's age field and keeps the cursor after
 * the new text.
 */
package app.follow;

import android.widget.EditText;
import android.widget.NumberPicker;

public class AgePickerListener implements NumberPicker.OnValueChangeListener {

    public final ProfileFragment profileFragment;

    public AgePickerListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        profileFragment.ageEditText.setText(String.valueOf(newVal));
        //set the cursor at the end when scrolling
        try {
            // The length is read after setText, so for 45 the cursor goes to index 2; if this
            // throws, the field is focused instead.
            EditText ageEditText = profileFragment.ageEditText;
            ageEditText.setSelection(ageEditText.getText().length());
        } catch (Exception e) {
            profileFragment.ageEditText.requestFocus();
            e.printStackTrace();
        }
    }
}
