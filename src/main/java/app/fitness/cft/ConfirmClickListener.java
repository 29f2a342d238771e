package app.fitness.cft;

import android.content.DialogInterface;

public class ConfirmClickListener implements DialogInterface.OnClickListener
{
    public final CftSetGoalFragment host;

    public ConfirmClickListener(CftSetGoalFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // The host's mError must be set before this click, or the call throws.
        if (host.mError.hasResolution()) host.mError.resolve(host.getActivity());
    }
}
