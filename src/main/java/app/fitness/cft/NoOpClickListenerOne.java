/*
 * Dialog button listener whose click does nothing; the host passed in is not stored.
 */
package app.fitness.cft;

import android.content.DialogInterface;

public class NoOpClickListenerOne implements DialogInterface.OnClickListener
{
    public NoOpClickListenerOne(CftSetGoalFragment host) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
