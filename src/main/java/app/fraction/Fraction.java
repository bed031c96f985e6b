package app.fraction;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigInteger;

/**
 * Holds a value as whole, numerator and denominator strings, plus display pieces for the last
 * operand and result. Numeric fields are parsed with BigInteger, so they must hold integer
 * strings. mode 0 means the next operation only loads its operand; any other mode combines the
 * operand with the stored value.
 */
public class Fraction implements Parcelable {

    /**
     * Must read fields in exactly the order writeToParcel writes them; any mismatch shifts every
     * later field.
     */
    public Fraction(Parcel in) {
        numerator = in.readString();
        denominator = in.readString();
        whole = in.readString();
        numeratorText = in.readString();
        denominatorText = in.readString();
        wholeText = in.readString();
        numeratorSlash = in.readString();
        inputText = in.readString();
        wholeWithSpace = in.readString();
        wholeDisplay = in.readString();
        fractionDisplay = in.readString();
        denominatorDisplay = in.readString();
        wholeOnly = in.readString();
        numeratorOnly = in.readString();
        denominatorOnly = in.readString();
        operatorSymbol = in.readString();
        mode = in.readInt();
        stepCount = in.readInt();
        note = in.readString();
        scale = in.readInt();
        precision = in.readInt();
    }

    public static final Creator<Fraction> CREATOR = new Creator<Fraction>() {
        @Override
        public Fraction createFromParcel(Parcel in) {
            return new Fraction(in);
        }

        @Override
        public Fraction[] newArray(int size) {
            return new Fraction[size];
        }
    };

    public String getNumeratorText() {
        return numeratorText;
    }

    public String getWholeText() {
        return wholeText;
    }

    /**
     * Defaults give the value 0 0/1.
     */
    public String numerator = "0";
    public String denominator = "1";
    public String whole = "0";
    public String numeratorText = "0";
    public String denominatorText = "1";
    public String wholeText = "0";
    public String numeratorSlash = "";
    public String inputText = "";
    public String wholeWithSpace = "";
    public String wholeDisplay = "";
    public String fractionDisplay = "";
    public String denominatorDisplay = "";
    public String wholeOnly = "";
    public String numeratorOnly = "";
    public String denominatorOnly = "";
    public String operatorSymbol = "";

    public int mode = 0;
    public int stepCount = 0;
    public String note = "";
    public int scale = 0;
    public int precision = 0;

    public Fraction() {
        super();
        numerator = "0";
        denominator = "1";
        whole = "0";
        mode = 0;
        note = "";
    }

    /**
     * The scale argument is stored in precision; scale keeps 0.
     */
    public Fraction(String w, String n, String d, int mode, int scale) {
        super();
        this.whole = w;
        this.wholeText = w;
        this.numerator = n;
        this.numeratorText = n;
        this.denominator = d;
        this.denominatorText = d;
        this.mode = mode;
        note = "";
        this.precision = scale;
    }

    /**
     * Sets only the text fields. The numeric value keeps its defaults and mode stays 0.
     */
    public Fraction(String whole, String numerator, String denominator, String operatorSymbol, String wholeWithSpace, String numeratorSlash, String inputText, String wholeDisplay, String fractionDisplay, String denominatorDisplay, String wholeOnly, String numeratorOnly, String denominatorOnly) {
        this.numeratorText = numerator;
        this.denominatorText = denominator;
        this.wholeText = whole;
        this.operatorSymbol = operatorSymbol;
        this.wholeWithSpace = wholeWithSpace;
        this.numeratorSlash = numeratorSlash;
        this.inputText = inputText;
        this.wholeDisplay = wholeDisplay;
        this.fractionDisplay = fractionDisplay;
        this.denominatorDisplay = denominatorDisplay;
        this.wholeOnly = wholeOnly;
        this.numeratorOnly = numeratorOnly;
        this.denominatorOnly = denominatorOnly;
    }

    public String getWhole() {

        return this.whole;
    }

    public String getWholeWithSpace() {
        return wholeWithSpace;
    }

    /**
     * In mode 0 the operand is stored as given, with display text such as "3/" and "2  ". Empty
     * parts become 0 and 0/1 with empty text.
     */
    public void multiply2(String w, String n, String d) {
        if (mode == 0){
            if(!n.equals("") && !d.equals("")) {
                this.numerator = n;
                this.numeratorText = n + "/";
                this.denominator = d;
                this.denominatorText = d;
            } else {
                this.numerator = "0";
                this.numeratorText = "";
                this.denominator = "1";
                this.denominatorText = "";
            }

            if(!w.equals("")) {
                this.whole = w;
                this.wholeText = w + "  ";
            } else {
                this.whole = "0";
                this.wholeText = "";
            }

            return;
        }
        BigInteger number2;


        if(w.equals("")) {
            number2 = new BigInteger("0");
        } else {
            number2 = new BigInteger(w);
        }

        BigInteger number1;
        if(n.equals("")) {
            number1 = new BigInteger("0");
        } else {
            number1 = new BigInteger(n);
        }

        BigInteger number3;
        if(d.equals("")) {
            number3 = new BigInteger("1");
        } else {
            number3 = new BigInteger(d);
        }

        // Improper numerator of the operand. A whole containing '-' subtracts the numerator, so
        // "-2 1/4" gives -8 - 1 = -9, i.e. -9/4.
        BigInteger finalNumerator2 = !w.contains("-") ? number2.multiply(number3).add(number1) : number2.multiply(number3).subtract(number1);

        BigInteger n4 = new BigInteger(numerator);
        BigInteger d4 = new BigInteger(denominator);
        BigInteger w4 = new BigInteger(whole);

        boolean subtract4 =  !whole.contains("-");

        // The stored value is converted the same way and multiplied, e.g. 2/3 times 3/4 gives
        // 6/12.
        n4 = (subtract4 ? w4.multiply(d4).add(n4) : w4.multiply(d4).subtract(n4)).multiply(finalNumerator2);
        d4 = d4.multiply(number3);
        // BigInteger.gcd is never negative, so dividing by it after the sign fixes below does not
        // flip signs. 6/12 reduces by 6 to 1/2.
        BigInteger gcd = gcd(n4, d4);

        // These two branches keep the sign on the numerator and the denominator positive.
        if(n4.compareTo(BigInteger.ZERO) >= 0 && d4.compareTo(BigInteger.ZERO) < 0) {
            n4 = n4.negate();
            d4 = d4.abs();
        }

        if(n4.compareTo(BigInteger.ZERO) < 0 && d4.compareTo(BigInteger.ZERO) < 0) {
            n4 = n4.abs();
            d4 = d4.abs();
        }

        // The result is left improper with whole "0". Only calculate splits it into a mixed
        // number.
        this.numerator = n4.divide(gcd).toString();
        this.denominator = d4.divide(gcd).toString();
        this.whole = "0";
    }

    public void setMode(int m) {
        this.mode = m;
    }

    /**
     * Only w is read as the exponent; n and d are used only in mode 0. An empty or "0" exponent
     * makes the value 1/1.
     */
    public void power(String w, String n, String d) {
        if (mode ==0){
            if(!n.equals("") && !d.equals("")) {
                this.numerator = n;
                this.denominator = d;
            } else {
                this.numerator = "0";
                this.denominator = "1";
            }

            if(!w.equals("")) {
                this.whole = w;
            } else {
                this.whole = "0";
            }

            return;
        }
        if(w.equals("") || w.equals("0")) {
            this.whole = "0";
            this.denominator = "1";
            this.numerator = "1";
            return;
        }
        // Integer.parseInt throws NumberFormatException on a non-integer exponent.
        int finalNumerator2 = Integer.parseInt(w);
        String n1 = "";
        String d1 = "";
        String ww = "";

        // Determining of input is a mixed fraction, integer, 0, or blank
        if(!numerator.equals("") && !numerator.equals(" ") && !numerator.equals("0")) {
            n1 = numerator + "/";
            d1 = denominator;
        }

        if(!whole.equals("") && !whole.equals("0"))
            ww = whole + "  ";

        // Converting the current value into an improper fraction
        BigInteger number2 = new BigInteger(whole);
        BigInteger number1 = new BigInteger(numerator);
        BigInteger number3 = new BigInteger(denominator);

        boolean subtract3 = whole.contains("-") ;
        BigInteger finalNumerator = !subtract3 ? number2.multiply(number3).add(number1) : number2.multiply(number3).subtract(number1);
        whole = "0";

        // A negative exponent works on the reciprocal
        if(finalNumerator2 < 0){
            finalNumerator2*=-1;
            if(finalNumerator.toString().contains("-")){
                denominator = finalNumerator.toString().replaceAll("-", "");
                numerator = "-"+number3.toString();
            }else{
                denominator = finalNumerator.toString();
                numerator = number3.toString();
            }
        }else {
            denominator = number3.toString();
            numerator = finalNumerator.toString();
        }

        String wh = whole;
        String n2 = numerator;
        String d2 = denominator;

        // An exponent of magnitude 1 leaves the (possibly inverted) base as the result.
        if(finalNumerator2 == 1 || finalNumerator2 == -1) {
            mode = 0;
            return;
        }

        if (finalNumerator2 > 0) {
            // The first pass runs in mode 0 and only loads the base; each later pass multiplies by
            // it. For 2/3 and exponent 3 this gives 2/3, 4/9, 8/27.
            for(int i = 0; i < finalNumerator2; i++) {
                mode = i;
                multiply2(wh, n2, d2);
            }
        }

        // Restores mode 0 and the base's display text that the loading pass overwrote.
        mode = 0;
        numeratorText = n1;
        wholeText = ww;
        denominatorText = d1;
    }

    public BigInteger gcd(BigInteger a, BigInteger b)
    {
        BigInteger g = a.gcd(b);

        return g;
    }

    /**
     * Subtracts the operand from the stored value. Mode 0 only loads the operand, as in multiply2.
     */
    public void subtract2(String w, String n, String d) {
        if (mode ==0){
            if(!n.equals("") && !d.equals("")) {
                this.numerator = n;
                this.numeratorText = n + "/";
                this.denominator = d;
                this.denominatorText = d;
            } else {
                this.numerator = "0";
                this.numeratorText = "";
                this.denominator = "1";
                this.denominatorText = "";
            }

            if(!w.equals("")) {
                this.whole = w;
                this.wholeText = w + "  ";
            } else {
                this.whole = "0";
                this.wholeText = "";
            }

            return;
        }
        BigInteger number2;

        if(w.equals("")) {
            number2 = new BigInteger("0");
        } else {
            number2 = new BigInteger(w);
        }

        BigInteger number1;
        if (n.equals("")) {
            number1 = new BigInteger("0");
        } else {
            number1 = new BigInteger(n);
        }

        BigInteger number3;
        if (d.equals("")) {
            number3 = new BigInteger("1");
        } else {
            number3 = new BigInteger(d);
        }

        BigInteger finalNumerator2 = !w.contains("-") ? (number2.multiply(number3)).add(number1)
                : (number2.multiply(number3)).subtract(number1);

        BigInteger n4 = new BigInteger(whole);
        BigInteger n5 = new BigInteger(numerator);
        BigInteger d4 = new BigInteger(denominator);

        boolean subtract1a = whole.contains("-");
        n4 = subtract1a ? (n4.multiply(d4)).subtract(n5) : (n4.multiply(d4)).add(n5);

        // Common denominator is the product of both denominators. For 1/2 − 1/3: D = 6, and the
        // numerator is 3·1 − 2·1 = 1, giving 1/6.
        BigInteger denominator2 = new BigInteger((number3.multiply(d4)).toString());
        BigInteger finalNumerator2a = (denominator2.divide(d4)).multiply(n4);
        BigInteger finalNumerator3 = finalNumerator2a.subtract((denominator2.divide(number3)).multiply(finalNumerator2));

        denominator2 = new BigInteger(denominator2.toString());
        finalNumerator2a = finalNumerator3;

        // If both numerator and denominator are zero, the gcd is zero and the division below
        // throws ArithmeticException.
        BigInteger gcd = gcd(finalNumerator2a, denominator2);
        if((finalNumerator2a).compareTo(BigInteger.ZERO) >= 0 && (denominator2).compareTo(BigInteger.ZERO) < 0) {
            finalNumerator2a = (finalNumerator2a).negate();
            denominator2 = (denominator2).abs();
        }

        if((finalNumerator2a).compareTo(BigInteger.ZERO) < 0 && (denominator2).compareTo(BigInteger.ZERO) < 0) {
            finalNumerator2a = (finalNumerator2a).abs();
            denominator2 = (denominator2).abs();
        }

        this.numerator = finalNumerator2a.divide(gcd).toString();
        this.denominator = denominator2.divide(gcd).toString();
        this.whole = "0";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adds the operand to the stored value by the same cross-multiplication: 1/2 + 1/3 gives 5/6.
     */
    public void add2(String w, String n, String d) {
        if (mode ==0){
            if(!n.equals("") && !d.equals("")) {
                this.numerator = n;
                this.numeratorText = n + "/";
                this.denominator = d;
                this.denominatorText = d;
            } else {
                this.numerator = "0";
                this.numeratorText = "";
                this.denominator = "1";
                this.denominatorText = "";
            }

            if(!w.equals("")) {
                this.whole = w;
                this.wholeText = w + "  ";
            } else {
                this.whole = "0";
                this.wholeText = "";
            }

            return;
        }
        BigInteger number2;

        if(w.equals("")) {
            number2 = new BigInteger("0");
        } else {
            number2 = new BigInteger(w);
        }

        BigInteger number1;
        if (n.equals("")) {
            number1 = new BigInteger("0");
        } else {
            number1 = new BigInteger(n);
        }

        BigInteger number3;
        if (d.equals("")) {
            number3 = new BigInteger("1");
        } else {
            number3 = new BigInteger(d);
        }

        BigInteger finalNumerator2 = !w.contains("-") ? (number2.multiply(number3)).add(number1)
                : (number2.multiply(number3)).subtract(number1);

        BigInteger n4 = new BigInteger(whole);
        BigInteger n5 = new BigInteger(numerator);
        BigInteger d4 = new BigInteger(denominator);

        boolean subtract1a = whole.contains("-");
        n4 = subtract1a ? (n4.multiply(d4)).subtract(n5) : (n4.multiply(d4)).add(n5);

        BigInteger denominator2 = new BigInteger((number3.multiply(d4)).toString());
        BigInteger finalNumerator2a = (denominator2.divide(d4)).multiply(n4);
        BigInteger finalNumerator3 = finalNumerator2a.add((denominator2.divide(number3)).multiply(finalNumerator2));

        denominator2 = new BigInteger(denominator2.toString());
        finalNumerator2a = finalNumerator3;

        BigInteger gcd = gcd(finalNumerator2a, denominator2);
        if((finalNumerator2a).compareTo(BigInteger.ZERO) >= 0 && (denominator2).compareTo(BigInteger.ZERO) < 0) {
            finalNumerator2a = (finalNumerator2a).negate();
            denominator2 = (denominator2).abs();
        }

        if((finalNumerator2a).compareTo(BigInteger.ZERO) < 0 && (denominator2).compareTo(BigInteger.ZERO) < 0) {
            finalNumerator2a = (finalNumerator2a).abs();
            denominator2 = (denominator2).abs();
        }

        this.numerator = finalNumerator2a.divide(gcd).toString();
        this.denominator = denominator2.divide(gcd).toString();
        this.whole = "0";
    }

    /**
     * Divides the stored value by the operand. Mode 0 only loads the operand.
     */
    public void divide(String w, String n, String d) {
        if (mode ==0){
            if(!n.equals("") && !d.equals("")) {
                this.numerator = n;
                this.numeratorText = n + "/";
                this.denominator = d;
                this.denominatorText = d;
            } else {
                this.numerator = "0";
                this.numeratorText = "";
                this.denominator = "1";
                this.denominatorText = "";
            }

            if(!w.equals("")) {
                this.whole = w;
                this.wholeText = w + "  ";
            } else {
                this.whole = "0";
                this.wholeText = "";
            }

            return;
        }
        BigInteger number2;


        if(w.equals("")) {
            number2 = new BigInteger("0");
        } else {
            number2 = new BigInteger(w);
        }

        BigInteger number1;
        if(n.equals("")) {
            number1 = new BigInteger("0");
        } else {
            number1 = new BigInteger(n);
        }

        BigInteger number3;
        if(d.equals("")) {
            number3 = new BigInteger("1");
        } else {
            number3 = new BigInteger(d);
        }

        BigInteger finalNumerator2 = !w.contains("-") ? number2.multiply(number3).add(number1) : number2.multiply(number3).subtract(number1);

        BigInteger n4 = new BigInteger(numerator);
        BigInteger d4 = new BigInteger(denominator);
        BigInteger w4 = new BigInteger(whole);

        boolean subtract4 =  !whole.contains("-");

        // Multiplies by the operand's reciprocal. For 3/4 ÷ 1 1/2, the numerator is 3·2 = 6 and
        // the denominator is 4·3 = 12, reducing to 1/2.
        n4 = (subtract4 ? w4.multiply(d4).add(n4) : w4.multiply(d4).subtract(n4)).multiply(number3);
        // A zero operand leaves a zero denominator, and calculate then throws ArithmeticException
        // from divideAndRemainder.
        d4 = d4.multiply(finalNumerator2);
        BigInteger gcd = gcd(n4, d4);

        if(n4.compareTo(BigInteger.ZERO) >= 0 && d4.compareTo(BigInteger.ZERO) < 0) {
            n4 = n4.negate();
            d4 = d4.abs();
        }

        if(n4.compareTo(BigInteger.ZERO) < 0 && d4.compareTo(BigInteger.ZERO) < 0) {
            n4 = n4.abs();
            d4 = d4.abs();
        }

        this.numerator = n4.divide(gcd).toString();
        this.denominator = d4.divide(gcd).toString();
        this.whole = "0";
    }

    /**
     * Applies the operator code to the stored value and returns {whole, numerator, denominator}.
     * Codes 7 and 3 both multiply, and only 3 sets a symbol. Code 0 returns three nulls without
     * computing. Any other code leaves the value unchanged and only splits it.
     */
    public String[] calculate(String w, String n, String d, int operator) {
        BigInteger numerator;
        BigInteger denominator;
        BigInteger[] solution = new BigInteger[3];

        // Operand display pieces are updated only when the part is non-empty and non-zero;
        // otherwise earlier text stays.
        if(!w.equals("") && !w.equals("0"))
            this.wholeWithSpace = w + " ";

        if(!n.equals("") && !n.equals("0"))
            this.numeratorSlash = n + "/";

        if(!d.equals("") && !d.equals("0"))
            this.inputText = d;

        switch (operator) {
            case 7:
                multiply2(w, n, d);
                break;
            case 3:
                multiply2(w, n, d);
                this.operatorSymbol = "x";
                break;
            case 4:
                divide(w, n, d);
                this.operatorSymbol = "÷";
                break;
            case 2:
                subtract2(w, n, d);
                this.operatorSymbol = "−";
                break;
            case 1:
                add2(w, n, d);
                this.operatorSymbol = "+";
                break;
            case 5:
                power(w, n, d);
                this.operatorSymbol = "xⁿ";
                break;
            case 0:
                return new String[3];
        }

        denominator = new BigInteger(this.denominator);
        // A value loaded in mode 0 keeps its whole part; the operations leave whole at "0".
        numerator = this.whole.contains("-") ? new BigInteger(this.whole).multiply(denominator).subtract(new BigInteger(this.numerator))
                : new BigInteger(this.whole).multiply(denominator).add(new BigInteger(this.numerator));

        // divideAndRemainder truncates toward zero, and the remainder takes the numerator's sign.
        // -7/4 gives quotient -1 and remainder -3.
        solution = numerator.divideAndRemainder(denominator);

        // The remainder keeps its sign only when the whole part is non-negative
        solution[1] = solution[0].compareTo(BigInteger.ZERO) >= 0 ? solution[1] : solution[1].abs();

        // Concatenating the final values into strings and formatting them
        String[] fraction = {solution[0].toString(), solution[1].toString(), denominator.toString()};

        // For 7/4 the display pieces are "1 ", "3/" and "4". For 8/4 they are "2 ", "" and "",
        // since a zero remainder hides the fraction.
        this.wholeDisplay = (!fraction[0].equals("") && !fraction[0].equals("0")) ? fraction[0] + " " : "";
        this.fractionDisplay = (!fraction[1].equals("") && !fraction[1].equals("0") && !fraction[2].equals("")) ? fraction[1] + "/" : "";
        this.denominatorDisplay = (!fraction[2].equals("") &&  !fraction[1].equals("0")) ? fraction[2] : "";

        this.wholeOnly = (!fraction[0].equals("") && !fraction[0].equals("0")) ? fraction[0] : "";
        this.numeratorOnly = (!fraction[1].equals("") && !fraction[1].equals("0") && !fraction[2].equals("")) ? fraction[1] : "";
        this.denominatorOnly = (!fraction[2].equals("") &&  !fraction[1].equals("0")) ? fraction[2] : "";

        return fraction;
    }

    public String getDenominatorDisplay() {
        return denominatorDisplay;
    }

    public String getDenominatorOnly() {
        return denominatorOnly;
    }

    public String getFractionDisplay() {

        return fractionDisplay;
    }

    public String getNumeratorOnly() {
        return numeratorOnly;
    }

    public String getWholeDisplay() {
        return wholeDisplay;
    }

    public String getWholeOnly() {
        return wholeOnly;
    }

    public int getMode() {
        return mode;
    }

    public String getDenominator() {
        return denominator;
    }

    public String getInputText() {
        return inputText;
    }

    public String getNumerator() {
        return numerator;
    }

    /**
     * The order of writes here must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(numerator);
        dest.writeString(denominator);
        dest.writeString(whole);
        dest.writeString(numeratorText);
        dest.writeString(denominatorText);
        dest.writeString(wholeText);
        dest.writeString(numeratorSlash);
        dest.writeString(inputText);
        dest.writeString(wholeWithSpace);
        dest.writeString(wholeDisplay);
        dest.writeString(fractionDisplay);
        dest.writeString(denominatorDisplay);
        dest.writeString(wholeOnly);
        dest.writeString(numeratorOnly);
        dest.writeString(denominatorOnly);
        dest.writeString(operatorSymbol);
        dest.writeInt(mode);
        dest.writeInt(stepCount);
        dest.writeString(note);
        dest.writeInt(scale);
        dest.writeInt(precision);
    }

    public String getNumeratorSlash() {
        return numeratorSlash;
    }

    public String getOperatorSymbol() {
        return operatorSymbol;
    }

    public String getDenominatorText() {
        return denominatorText;
    }
}
