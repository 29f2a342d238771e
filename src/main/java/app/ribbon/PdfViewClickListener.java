/*
 * Opens one of a row's linked PDFs in an external viewer. The file number, fixed at construction,
 * picks the column: 1 reads link1, 2 reads link2. The Integer tag picks the row. The address goes
 * into an ACTION_VIEW intent typed application/pdf. Any failure, such as a null link or no
 * matching viewer, prints the trace and shows a short toast.
 */
package app.ribbon;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

public class PdfViewClickListener implements View.OnClickListener {
	public final CustomizedCursorAdapter fragment;
	public final Cursor cursor;
	public final int file;

	public PdfViewClickListener(CustomizedCursorAdapter fragment, Cursor cursor, int file) {
		this.fragment = fragment;
		this.cursor = cursor;
		this.file = file;
	}

	@Override
	public void onClick(View view) {
		try {

			if (cursor.moveToPosition((Integer) view.getTag())) {

                // The link of this file row, cut after its first ".pdf": "docs/a.pdf?v=2" opens
                // "docs/a.pdf".
                String[] url =    cursor.getString(cursor.getColumnIndex("link"+String.valueOf(file))).split("\\.pdf");
		        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		        // A link with no ".pdf" is kept whole and gains the suffix, so "docs/a" becomes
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
