package app.fitness.cft;

import android.content.DialogInterface;

/**
 * Any button starts the resolution of the fragment's connectionResult when it has one; the which
 * argument is ignored.
 */
public class ConfirmDialogListener implements DialogInterface.OnClickListener {
        public final PftSetGoalFragment fragment;

        public ConfirmDialogListener(PftSetGoalFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (fragment.connectionResult.hasResolution()) fragment.connectionResult.resolve(fragment.getActivity());
        }
    }
