/*
 * Wraps a single text string so it can be sent through a Parcel and read back by its CREATOR.
 */
package app.fraction;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableItem implements Parcelable {

    public String text;

    /**
     * Reads the one string written by writeToParcel, so both must stay in step if fields are
     * added.
     */
    public ParcelableItem(Parcel in) {
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Creator<ParcelableItem> CREATOR = new Creator<ParcelableItem>() {
        @Override
        public ParcelableItem createFromParcel(Parcel in) {
            return new ParcelableItem(in);
        }

        @Override
        public ParcelableItem[] newArray(int size) {
            return new ParcelableItem[size];
        }
    };

    public ParcelableItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
