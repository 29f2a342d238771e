/*
 * Runs when the delete dialog's confirm button is clicked: removes the rows whose DateTime equals
 * the host's selectedDateTime, swaps fresh cursors into the host's adapter, rebuilds the pager and
 * reselects a date, then closes the dialog. It reads PftHistoryPagerFragment's fields and its
 * static currentPage.
 */
package app.fitness.cft;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;

import app.util.StringUtils;

public class DeleteConfirmListenerTwo implements View.OnClickListener {

    public final PftHistoryPagerFragment fragment;
    public final AlertDialog dialog;

    public DeleteConfirmListenerTwo(PftHistoryPagerFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().getContentResolver().delete(ProviderContract.tableUri(2), StringUtils.appendAndBuild(StringUtils.startBuilder("DateTime='"), fragment.selectedDateTime, "'"), null);
        // The adapter hands back the cursor it held before, which nothing else closes, so it is
        // closed here once replaced.
        Cursor oldCursor = fragment.historyAdapter.swapCursor(fragment.queryHistory());
        if (oldCursor != null) oldCursor.close();
        fragment.historyAdapter.notifyDataSetChanged();
        fragment.historyAdapter.notifyDataSetChanged();

        fragment.viewPager.setCurrentItem(PftHistoryPagerFragment.currentPage);
        // Rebuilding the pages before updateSelectedDate makes the selected date come from the row
        // now at currentPage.
        fragment.refreshPages();

        fragment.updateSelectedDate();

        oldCursor = fragment.historyAdapter.swapCursor(fragment.queryHistory());
        if (oldCursor != null) oldCursor.close();
        fragment.historyAdapter.notifyDataSetChanged();
        fragment.historyAdapter.notifyDataSetChanged();

        dialog.dismiss();
    }
}
