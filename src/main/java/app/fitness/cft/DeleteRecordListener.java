/*
 * Click handler for a history record dialog. It deletes the record, points the history adapter at
 * a new query, builds a new adapter for table 2, has the parent pager rebuild its pages, then
 * closes the dialog. The fragment's parent must be a PftHistoryPagerFragment, or the cast throws.
 */
package app.fitness.cft;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;

import app.ribbon.CustomizedCursorAdapter;

public class DeleteRecordListener
		implements View.OnClickListener
{
	public final PftHistoryFragment fragment;
	public final AlertDialog dialog;

	public DeleteRecordListener(PftHistoryFragment fragment, AlertDialog dialog)
	{
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		// Deletes every history row whose DateTime matches the fragment's run_date, then rebuilds
		// the pager's pages so the deleted record's page goes.
		Uri deleteUri = ProviderContract.tableUri(2);
		this.fragment.getActivity().getContentResolver().delete
				(deleteUri, "DateTime='" + this.fragment.run_date + "'", null);


		this.fragment.mHistoryAdapter.swapCursor(this.fragment.queryHistory());
		this.fragment.mHistoryAdapter.notifyDataSetChanged();
		this.fragment.mHistoryAdapter.notifyDataSetChanged();

		this.fragment.mHistoryAdapter = new CustomizedCursorAdapter(this.fragment.getActivity(),
				this.fragment.queryHistory(),
				2);
		((PftHistoryPagerFragment) this.fragment.getParentFragment()).refreshPages();

		// Dismissal comes last, so the dialog stays open until the delete and refresh have
		// finished. If an earlier step throws, the dialog is left open.
		this.dialog.dismiss();
	}
}
