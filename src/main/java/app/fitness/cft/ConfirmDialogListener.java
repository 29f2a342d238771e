package app.fitness.cft;

import android.content.DialogInterface;

/**
 * Any button calls hasResolution() on the fragment's connectionResult; the which argument is ignored.
 */
public class ConfirmDialogListener implements DialogInterface.OnClickListener {
        public final PftSetGoalFragment fragment;

        public ConfirmDialogListener(PftSetGoalFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            fragment.connectionResult.hasResolution();
        }
    }
