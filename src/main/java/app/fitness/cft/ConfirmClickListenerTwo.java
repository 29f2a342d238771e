package app.fitness.cft;

import android.content.DialogInterface;

public class ConfirmClickListenerTwo implements DialogInterface.OnClickListener
{
    public final PftFragment host;

    public ConfirmClickListenerTwo(PftFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // The host's lastHealthError must be set before this click, or the call throws.
        host.lastHealthError.hasResolution();
    }
}
