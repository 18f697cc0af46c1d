/*
 * Holds one ad entry, built either by parsing one comma-separated record plus a folder path or by
 * reading it back from a Parcel. The field order is shared between writeToParcel and the private
 * Parcel constructor, so an item passed between Android components through CREATOR keeps every
 * value. Getters and setters expose the fields without checks.
 */
package com.dradetor.library.adhelper.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ADItem implements Parcelable {

    private String fileName;
    private String fullPahtFileName;
    private int indexOrder;
    private int firstShow;
    private int showPercent;
    private int clickType;
    private String toDo;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order (three strings and four ints); the private Parcel
     * constructor must read them back in exactly this order, or the values land in the wrong
     * fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.fileName);
        parcel.writeString(this.fullPahtFileName);
        parcel.writeInt(this.indexOrder);
        parcel.writeInt(this.firstShow);
        parcel.writeInt(this.showPercent);
        parcel.writeInt(this.clickType);
        parcel.writeString(this.toDo);
    }

    public static final Parcelable.Creator<ADItem> CREATOR =
            new Parcelable.Creator<ADItem>() {
                @Override
                public ADItem createFromParcel(Parcel parcel) {
                    return new ADItem(parcel);
                }

                @Override
                public ADItem[] newArray(int size) {
                    return new ADItem[size];
                }
            };

    /**
     * Used only through CREATOR; it mirrors writeToParcel field for field.
     */
    private ADItem(Parcel parcel) {
        this.fileName = parcel.readString();
        this.fullPahtFileName = parcel.readString();
        this.indexOrder = parcel.readInt();
        this.firstShow = parcel.readInt();
        this.showPercent = parcel.readInt();
        this.clickType = parcel.readInt();
        this.toDo = parcel.readString();
    }

    public ADItem() {
    }

    public ADItem(String item, String folder) {
        String[] strArray = item.split(",");
        this.fileName = strArray[0];
        // Replaces the bare first part with the name plus the fixed "-640-100.png" suffix; the
        // full path is then built from this suffixed name.
        this.fileName = String.format("%s-640-100.png", strArray[0]);
        this.fullPahtFileName = String.format("%s/%s", folder, this.fileName);
        this.indexOrder = Integer.parseInt(strArray[1]);
        this.firstShow = Integer.parseInt(strArray[2]);
        this.showPercent = Integer.parseInt(strArray[3]);
        this.clickType = Integer.parseInt(strArray[4]);
        this.toDo = strArray[5];
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFullPahtFileName() {
        return fullPahtFileName;
    }

    public void setFullPahtFileName(String fullPahtFileName) {
        this.fullPahtFileName = fullPahtFileName;
    }

    public int getIndexOrder() {
        return indexOrder;
    }

    public void setIndexOrder(int indexOrder) {
        this.indexOrder = indexOrder;
    }

    public int getFirstShow() {
        return firstShow;
    }

    public void setFirstShow(int firstShow) {
        this.firstShow = firstShow;
    }

    public int getShowPercent() {
        return showPercent;
    }

    public void setShowPercent(int showPercent) {
        this.showPercent = showPercent;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public String getToDo() {
        return toDo;
    }

    public void setToDo(String toDo) {
        this.toDo = toDo;
    }
}
