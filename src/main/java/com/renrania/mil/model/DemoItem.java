/*
 * Grid item for an asymmetric grid view: it carries the column and row spans the layout uses, plus
 * display text and a rank, and can be written to a Parcel. The constructors fill different subsets
 * of fields, and only the spans and the title survive parceling.
 */
package com.renrania.mil.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.felipecsl.asymmetricgridview.library.model.AsymmetricItem;

public class DemoItem implements AsymmetricItem {
    public int columnSpan;
    public int rowSpan;
    public int position;
    public String title;
    public int rank = 0;
    public String subtitle = "";
    public String description = "";
    public String detail = "";


    /**
     * Defaults to a one-by-one cell at position 0 with a null title.
     */
    public DemoItem() {
        columnSpan = 1;
        rowSpan = 1;
        position = 0;
    }

    /**
     * Field initializers run before readFromParcel, so rank, subtitle, description, detail and
     * position keep their defaults.
     */
    public DemoItem(Parcel in) {
        super();
        readFromParcel(in);
    }

    /**
     * Sets only the spans and the title; position stays at the int default of 0.
     */
    public DemoItem(int columnSpan, int rowSpan, String title) {
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.title = title;
    }

    public DemoItem(int colSpan, int rowSpan, String title, int rank, String subtitle) {
        super();
        this.columnSpan = colSpan;
        this.rowSpan = rowSpan;
        this.title = title;
        this.rank = rank;
        this.subtitle = subtitle;
    }

    /**
     * Arguments map across names: header goes to subtitle, subheader to description, content to
     * detail, and type to position.
     */
    public DemoItem(int colSpan, int rowSpan, String title, String header, String subheader, String content, int type) {
        super();
        this.columnSpan = colSpan;
        this.rowSpan = rowSpan;
        this.title = title;
        this.subtitle = header;
        this.description = subheader;
        this.detail = content;
        this.position = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    @Override
    public String toString() {
        // Row span comes before column span: position 3, rowSpan 2, columnSpan 1 gives "3: 2x1".
        return String.format("%s: %sx%s", position, rowSpan, columnSpan);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, int, string must match readFromParcel; rank, subtitle, description,
        // detail and position are not written.
        dest.writeInt(columnSpan);
        dest.writeInt(rowSpan);
        dest.writeString(title);
    }

    private void readFromParcel(Parcel in) {
        columnSpan = in.readInt();
        rowSpan = in.readInt();
        title = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR field to rebuild items through the Parcel constructor.
     */
    public static final Parcelable.Creator<DemoItem> CREATOR =
            new Parcelable.Creator<DemoItem>() {
                @Override
                public DemoItem createFromParcel(Parcel in) {
                    return new DemoItem(in);
                }

                @Override
                public DemoItem[] newArray(int size) {
                    return new DemoItem[size];
                }
            };
}
