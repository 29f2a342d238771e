/*
 * Runs when the delete dialog's confirm button is clicked: removes every history row whose
 * DateTime equals the host's selectedDateTime, then requeries the host's cursor adapter, rebuilds
 * the pager and reselects a date before closing the dialog. It works through the public fields of
 * CftHistoryPagerFragment and its static currentPage.
 */
package app.fitness.cft;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;

import app.util.StringUtils;

public class DeleteConfirmListener implements View.OnClickListener {

    public final CftHistoryPagerFragment fragment;
    public final AlertDialog dialog;

    public DeleteConfirmListener(CftHistoryPagerFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * The cursor passed in may be null when the adapter held none, so it is checked before
     * closing.
     */
    private static void closeOld(Cursor old) {
        if (old != null) {
            old.close();
        }
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().getContentResolver().delete(ProviderContract.tableUri(3), StringUtils.appendAndBuild(StringUtils.startBuilder("DateTime='"), fragment.selectedDateTime, "'"), null);
        closeOld(fragment.historyAdapter.swapCursor(fragment.queryHistory()));
        fragment.historyAdapter.notifyDataSetChanged();
        fragment.historyAdapter.notifyDataSetChanged();

        fragment.viewPager.setCurrentItem(CftHistoryPagerFragment.currentPage);
        // refreshPages resets the page count from the new row count; updateSelectedDate then reads
        // the DateTime at currentPage, so the next delete targets the record now on screen.
        fragment.refreshPages();

        fragment.updateSelectedDate();

        closeOld(fragment.historyAdapter.swapCursor(fragment.queryHistory()));
        fragment.historyAdapter.notifyDataSetChanged();

        dialog.dismiss();
    }
}
