/*
 * Shows a dialog with one information image, chosen from eight drawables by three settings: the
 * "is Altitude" argument, the PFT/CFT tab and the male/female button. onCreateView wires the
 * close, back and action bar views to dismiss the dialog and styles the PFT tab as selected. It
 * then shows the first image and hides the soft keyboard if the activity has a focused view. Each
 * button or tab click restyles its pair, sets the matching flag and calls updateInfoImage again.
 */
package app.fitness.cft;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrania.mil.R;

public class PftInfoDialog extends DialogFragment
        implements View.OnClickListener {

    /**
     * The only view that updateInfoImage changes.
     */
    public ImageView infoImage;
    public TextView pftTab, cftTab;
    public Button maleButton, femaleButton;
    /**
     * Exactly one of isPft and isCft is true at any time, because every tab click sets one and
     * clears the other. The defaults must match the tab styling applied in onCreateView.
     */
    public boolean isMale = true, isPft = true, isCft = false;
    /**
     * Read once from the arguments in onCreateView, defaulting to false, and no click changes it.
     * It therefore picks the altitude or standard image set for the dialog's whole life.
     */
    public boolean isAltitude = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dilog_info, null);
        Uri contentUri = ProviderContract.baseUri;
        // getArguments() must be non-null here. The key contains a space and has to match exactly
        // the key the caller puts in the Bundle.
        isAltitude = getArguments().getBoolean("is Altitude", false);
        rootView.findViewById(R.id.btClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PftInfoDialog.this.dismiss();
            }
        });
        rootView.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PftInfoDialog.this.dismiss();
            }
        });
        rootView.findViewById(R.id.tv_ActionBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PftInfoDialog.this.dismiss();
            }
        });
        maleButton = (Button) rootView.findViewById(R.id.rb_male_cft);
        femaleButton = (Button) rootView.findViewById(R.id.rb_female_cft);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
        infoImage = (ImageView) rootView.findViewById(R.id.iv_info);
        pftTab = (TextView) rootView.findViewById(R.id.tv_pft);
        cftTab = (TextView) rootView.findViewById(R.id.tv_cft);
        pftTab.setOnClickListener(this);
        cftTab.setOnClickListener(this);
        // The initial styling marks PFT as selected to agree with isPft = true. The male and
        // female buttons keep their layout backgrounds until first clicked.
        pftTab.setBackgroundResource(R.drawable.text_view_bg);
        cftTab.setBackgroundResource(R.drawable.card_bg_black);
        pftTab.setTextColor(Color.parseColor("#000000"));
        cftTab.setTextColor(Color.parseColor("#AAAAAA"));
        // Runs after the flags and infoImage are set, so the first image is the male PFT one, from
        // the altitude set only if the argument asked for it.
        updateInfoImage();
        setHasOptionsMenu(true);
        // getCurrentFocus is checked first because the keyboard is hidden through the focused
        // view's window token.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Each case restyles both members of its pair so exactly one looks selected. Clicking the
        // already selected option just repeats the same state.
        switch (view.getId()) {
            case R.id.rb_male_cft:
                maleButton.setBackgroundResource(R.drawable.radio_on);
                femaleButton.setBackgroundResource(R.drawable.radio_off);
                isMale = true;
                break;
            case R.id.rb_female_cft:
                maleButton.setBackgroundResource(R.drawable.radio_off);
                femaleButton.setBackgroundResource(R.drawable.radio_on);
                isMale = false;
                break;
            case R.id.tv_pft:
                pftTab.setTextColor(Color.parseColor("#000000"));
                cftTab.setTextColor(Color.parseColor("#AAAAAA"));
                pftTab.setBackgroundResource(R.drawable.text_view_bg);
                cftTab.setBackgroundResource(R.drawable.card_bg_black);
                isCft = false;
                isPft = true;
                break;
            case R.id.tv_cft:
                cftTab.setTextColor(Color.parseColor("#000000"));
                pftTab.setTextColor(Color.parseColor("#AAAAAA"));
                pftTab.setBackgroundResource(R.drawable.card_bg_black);
                cftTab.setBackgroundResource(R.drawable.text_view_bg);
                isPft = false;
                isCft = true;
                break;
            // Any other view returns before updateInfoImage, so the image stays unchanged.
            default:
                return;
        }
        updateInfoImage();
    }

    /**
     * Picks the image by altitude, then test type, then gender. For example, isAltitude false,
     * isCft true and isMale false gives info_new_cft_female. If neither isPft nor isCft were true,
     * no image would be set.
     */
    public final void updateInfoImage() {
        if (isAltitude) {
            if (isPft) {
                if (isMale) {
                    infoImage.setImageResource(R.drawable.info_new_pft_male_alti);
                } else {
                    infoImage.setImageResource(R.drawable.info_new_pft_female_alti);
                }
            } else if (isCft) {
                if (isMale) {
                    infoImage.setImageResource(R.drawable.info_new_cft_male_alti);
                } else {
                    infoImage.setImageResource(R.drawable.info_new_cft_female_alti);
                }
            }
        } else {
            if (isPft) {
                if (isMale) {
                    infoImage.setImageResource(R.drawable.info_new_pft_male);
                } else {
                    infoImage.setImageResource(R.drawable.info_new_pft_female);
                }
            } else if (isCft) {
                if (isMale) {
                    infoImage.setImageResource(R.drawable.info_new_cft_male);
                } else {
                    infoImage.setImageResource(R.drawable.info_new_cft_female);
                }
            }
        }
    }
}
