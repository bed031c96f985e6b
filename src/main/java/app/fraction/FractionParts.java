/*
 * Carries a value split into whole, numerator, denominator and an extra string, and lets it pass
 * through a Parcel as four strings.
 */
package app.fraction;

import android.os.Parcel;
import android.os.Parcelable;

public class FractionParts implements Parcelable {

    public String whole = "";
    public String numerator = "";
    public String denominator = "";
    public String extra = "";

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one order
     * without the other shuffles the fields.
     */
    public FractionParts(Parcel in) {
        whole = in.readString();
        numerator = in.readString();
        denominator = in.readString();
        extra = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(whole);
        dest.writeString(numerator);
        dest.writeString(denominator);
        dest.writeString(extra);
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<FractionParts> CREATOR = new Creator<FractionParts>() {
        @Override
        public FractionParts createFromParcel(Parcel in) {
            return new FractionParts(in);
        }

        @Override
        public FractionParts[] newArray(int size) {
            return new FractionParts[size];
        }
    };

    /**
     * The empty-string field defaults are overwritten by both constructors.
     */
    public FractionParts(String whole, String numerator, String denominator, String extra) {
        this.whole = whole;
        this.numerator = numerator;
        this.denominator = denominator;
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getWhole() {
        return whole;
    }

    public String getDenominator() {
        return denominator;
    }

    public String getNumerator() {
        return numerator;
    }
}
