/*
 * Opens the tapped row's first linked PDF in an external viewer, using an ACTION_VIEW intent typed
 * application/pdf. The Integer tag picks the row, and its link1 column supplies the address. Any
 * failure, such as a null link or no app able to handle the intent, prints the trace and shows a
 * short toast.
 */
package app.ribbon;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public class PdfOpenClickListener implements View.OnClickListener {
	public final CustomizedCursorAdapter fragment;
	public final Cursor cursor;

	public PdfOpenClickListener(CustomizedCursorAdapter fragment, Cursor cursor) {
		this.fragment = fragment;
		this.cursor = cursor;
	}

	@Override
	public void onClick(View view) {
		try {

			if (cursor.moveToPosition((Integer) view.getTag())) {
				
				// Cut after the first ".pdf": "docs/a.pdf?v=2" opens "docs/a.pdf".
				String[] url =    cursor.getString(cursor.getColumnIndex("link"+String.valueOf(1))).split("\\.pdf"); 
		        Intent pdfIntent = new Intent(Intent.ACTION_VIEW); 
		        // A link without ".pdf" stays whole and gains the suffix, so "docs/a" becomes
		        // "docs/a.pdf".
		        pdfIntent.setDataAndType(Uri.parse(url[0]+".pdf"), "application/pdf"); 
		        fragment.context.startActivity(pdfIntent);

			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(fragment.context, "Unable to open PDF", Toast.LENGTH_SHORT).show();
		}
		
	}

}
