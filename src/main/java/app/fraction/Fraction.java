/*
 * Holds a calculator value as decimal strings for whole part, numerator and denominator, and folds
 * each operand into it with exact BigInteger arithmetic; a minus sign in the whole part means the
 * fraction part is subtracted from it. calculate is the entry point: it records the operand's
 * display pieces, dispatches on an operator code to add, subtract, multiply, divide or power, then
 * splits the reduced improper result back into a mixed number and fills the display fields. The
 * mode field decides whether an operation combines the operand with the value (non-zero) or only
 * loads the operand (zero), so a first operand must be loaded in mode 0. Every field travels
 * through a Parcel in one fixed order shared by writeToParcel and the Parcel constructor.
 */
package app.fraction;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigInteger;

public class Fraction implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
     * one side only shifts every later read.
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

    /**
     * Android looks up this static field to rebuild instances from a Parcel; newArray returns an
     * array of nulls.
     */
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
     * The defaults describe zero as 0 0/1. These initializers run before any constructor body, so
     * a constructor that sets only some fields leaves the rest at these values.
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

    /**
     * Zero makes the next add, subtract, multiply, divide or power load its operand instead of
     * combining it with the stored value.
     */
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
     * Loads a mixed number straight into both the numeric and the text fields; the scale argument
     * is stored in precision while the scale field stays 0.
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
     * Sets only the display strings; numerator, denominator, whole and mode keep their field
     * defaults, so the instance holds zero until an operation loads a value.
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
     * Multiplies the stored value by the operand w n/d. In mode 0 it instead replaces the value
     * with the operand and sets the text fields with a slash or double-space suffix; an empty
     * numerator or denominator loads 0/1 with empty text, and an empty whole loads 0.
     */
    public void multiply(String w, String n, String d) {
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
        // Empty operand parts default to 0, 0 and 1; any other text must parse as an integer, or
        // BigInteger throws NumberFormatException.
        BigInteger operandWhole;


        if(w.equals("")) {
            operandWhole = new BigInteger("0");
        } else {
            operandWhole = new BigInteger(w);
        }

        BigInteger operandNumerator;
        if(n.equals("")) {
            operandNumerator = new BigInteger("0");
        } else {
            operandNumerator = new BigInteger(n);
        }

        BigInteger operandDenominator;
        if(d.equals("")) {
            operandDenominator = new BigInteger("1");
        } else {
            operandDenominator = new BigInteger(d);
        }

        // A whole part with a minus sign subtracts the numerator, so -1 1/2 becomes -1*2-1 = -3
        // over 2.
        BigInteger operandImproper = !w.contains("-") ? operandWhole.multiply(operandDenominator).add(operandNumerator) : operandWhole.multiply(operandDenominator).subtract(operandNumerator);

        BigInteger valueNumerator = new BigInteger(numerator);
        BigInteger valueDenominator = new BigInteger(denominator);
        BigInteger valueWhole = new BigInteger(whole);

        boolean nonNegative =  !whole.contains("-");

        // Both sides become improper fractions and are multiplied straight across. Example: stored
        // 1 1/2 times operand 2 1/3 gives 3*7 = 21 over 2*3 = 6, gcd 3, result 7/2 with whole 0.
        valueNumerator = (nonNegative ? valueWhole.multiply(valueDenominator).add(valueNumerator) : valueWhole.multiply(valueDenominator).subtract(valueNumerator)).multiply(operandImproper);
        valueDenominator = valueDenominator.multiply(operandDenominator);
        // BigInteger.gcd is never negative, so taking it before the sign fixes still reduces
        // correctly; it is zero only when numerator and denominator are both zero.
        BigInteger gcd = gcd(valueNumerator, valueDenominator);

        // These two checks move any minus sign off the denominator. A negative denominator alone
        // negates the numerator, which also turns 0 over a negative into 0 over a positive, and
        // two negatives cancel.
        if(valueNumerator.compareTo(BigInteger.ZERO) >= 0 && valueDenominator.compareTo(BigInteger.ZERO) < 0) {
            valueNumerator = valueNumerator.negate();
            valueDenominator = valueDenominator.abs();
        }

        if(valueNumerator.compareTo(BigInteger.ZERO) < 0 && valueDenominator.compareTo(BigInteger.ZERO) < 0) {
            valueNumerator = valueNumerator.abs();
            valueDenominator = valueDenominator.abs();
        }

        // The result stays an improper fraction with whole 0; calculate splits it back into a
        // mixed number.
        this.numerator = valueNumerator.divide(gcd).toString();
        this.denominator = valueDenominator.divide(gcd).toString();
        this.whole = "0";
    }

    public void setMode(int m) {
        this.mode = m;
    }

    /**
     * Raises the stored value to the integer power given by the operand's whole part; n and d are
     * read only in mode 0. In that mode it loads the operand like the other operations, but it
     * sets only the numeric fields, not the text ones.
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
        // An empty or zero exponent yields 1 (whole 0, 1/1), whatever the stored value.
        if(w.equals("") || w.equals("0")) {
            this.whole = "0";
            this.denominator = "1";
            this.numerator = "1";
            return;
        }
        // A non-integer exponent, or one outside int range, throws NumberFormatException.
        int exponent = Integer.parseInt(w);
        // The base's text form is captured here because the mode-0 multiply call in the loop below
        // overwrites the text fields; it is restored at the end.
        String baseNumeratorText = "";
        String baseDenominatorText = "";
        String baseWholeText = "";

        // Determining of input is a mixed fraction, integer, 0, or blank
        if(!numerator.equals("") && !numerator.equals(" ") && !numerator.equals("0")) {
            baseNumeratorText = numerator + "/";
            baseDenominatorText = denominator;
        }

        if(!whole.equals("") && !whole.equals("0"))
            baseWholeText = whole + "  ";

        // Converting the current value into an improper fraction
        BigInteger valueWhole = new BigInteger(whole);
        BigInteger valueNumerator = new BigInteger(numerator);
        BigInteger valueDenominator = new BigInteger(denominator);

        boolean negative = whole.contains("-") ;
        BigInteger improperNumerator = !negative ? valueWhole.multiply(valueDenominator).add(valueNumerator) : valueWhole.multiply(valueDenominator).subtract(valueNumerator);
        // The whole part has been folded into the numerator, so from here on the base is a plain
        // fraction with whole 0.
        whole = "0";

        // A negative exponent works on the reciprocal
        if(exponent < 0){
            // A negative exponent flips the fraction and is made positive, and a minus sign moves
            // from the new denominator to the new numerator. Example: -3/2 with exponent -2
            // becomes -2/3 with exponent 2.
            exponent*=-1;
            if(improperNumerator.toString().contains("-")){
                denominator = improperNumerator.toString().replaceAll("-", "");
                numerator = "-"+valueDenominator.toString();
            }else{
                denominator = improperNumerator.toString();
                numerator = valueDenominator.toString();
            }
        }else {
            denominator = valueDenominator.toString();
            numerator = improperNumerator.toString();
        }

        String baseWhole = whole;
        String baseNumerator = numerator;
        String baseDenominator = denominator;

        // After the flip the exponent is positive, so only 1 matches here. The base is then the
        // result; mode is set to 0, and the method returns before the text fields are restored.
        if(exponent == 1 || exponent == -1) {
            mode = 0;
            return;
        }

        // The first pass runs in mode 0 and so loads the base, and each later pass, with a
        // non-zero mode, multiplies by it, giving base to the power exponent. Example: -2/3
        // squared: pass 0 loads -2/3, pass 1 gives (-2)(-2) = 4 over 3*3 = 9.
        if (exponent > 0) {
            for(int i = 0; i < exponent; i++) {
                mode = i;
                multiply(baseWhole, baseNumerator, baseDenominator);
            }
        }

        // With mode back at 0, the next operation loads its operand rather than combining it with
        // this power.
        mode = 0;
        numeratorText = baseNumeratorText;
        wholeText = baseWholeText;
        denominatorText = baseDenominatorText;
    }

    /**
     * Delegates to BigInteger.gcd, which returns a non-negative result and 0 for gcd(0, 0).
     */
    public BigInteger gcd(BigInteger a, BigInteger b)
    {
        return a.gcd(b);
    }

    /**
     * Subtracts the operand from the stored value. Mode 0 only loads the operand, as in multiply.
     */
    public void subtract(String w, String n, String d) {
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
        BigInteger operandWhole;

        if(w.equals("")) {
            operandWhole = new BigInteger("0");
        } else {
            operandWhole = new BigInteger(w);
        }

        BigInteger operandNumerator;
        if (n.equals("")) {
            operandNumerator = new BigInteger("0");
        } else {
            operandNumerator = new BigInteger(n);
        }

        BigInteger operandDenominator;
        if (d.equals("")) {
            operandDenominator = new BigInteger("1");
        } else {
            operandDenominator = new BigInteger(d);
        }

        // The operand is parsed and signed just as in multiply.
        BigInteger operandImproper = !w.contains("-") ? (operandWhole.multiply(operandDenominator)).add(operandNumerator)
                : (operandWhole.multiply(operandDenominator)).subtract(operandNumerator);

        // valueNumerator starts as the stored whole part and becomes the improper numerator on the
        // next step.
        BigInteger valueNumerator = new BigInteger(whole);
        BigInteger storedNumerator = new BigInteger(numerator);
        BigInteger valueDenominator = new BigInteger(denominator);

        boolean negative = whole.contains("-");
        valueNumerator = negative ? (valueNumerator.multiply(valueDenominator)).subtract(storedNumerator) : (valueNumerator.multiply(valueDenominator)).add(storedNumerator);

        // Cross-multiplies over the product of both denominators; commonDenominator divided by one
        // side's denominator is just the other denominator. Example: stored 1/2 minus operand 1/3:
        // common 6, 3*1 - 2*1 = 1, result 1/6.
        BigInteger commonDenominator = operandDenominator.multiply(valueDenominator);
        BigInteger resultNumerator = (commonDenominator.divide(valueDenominator)).multiply(valueNumerator);
        resultNumerator = resultNumerator.subtract((commonDenominator.divide(operandDenominator)).multiply(operandImproper));

        // Reduction and sign normalisation follow multiply step for step.
        BigInteger gcd = gcd(resultNumerator, commonDenominator);
        if(resultNumerator.compareTo(BigInteger.ZERO) >= 0 && commonDenominator.compareTo(BigInteger.ZERO) < 0) {
            resultNumerator = resultNumerator.negate();
            commonDenominator = commonDenominator.abs();
        }

        if(resultNumerator.compareTo(BigInteger.ZERO) < 0 && commonDenominator.compareTo(BigInteger.ZERO) < 0) {
            resultNumerator = resultNumerator.abs();
            commonDenominator = commonDenominator.abs();
        }

        this.numerator = resultNumerator.divide(gcd).toString();
        this.denominator = commonDenominator.divide(gcd).toString();
        this.whole = "0";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adds the operand to the stored value by the same steps as subtract, with the operand's share
     * added; mode 0 only loads the operand, as in multiply.
     */
    public void add(String w, String n, String d) {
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
        BigInteger operandWhole;

        if(w.equals("")) {
            operandWhole = new BigInteger("0");
        } else {
            operandWhole = new BigInteger(w);
        }

        BigInteger operandNumerator;
        if (n.equals("")) {
            operandNumerator = new BigInteger("0");
        } else {
            operandNumerator = new BigInteger(n);
        }

        BigInteger operandDenominator;
        if (d.equals("")) {
            operandDenominator = new BigInteger("1");
        } else {
            operandDenominator = new BigInteger(d);
        }

        BigInteger operandImproper = !w.contains("-") ? (operandWhole.multiply(operandDenominator)).add(operandNumerator)
                : (operandWhole.multiply(operandDenominator)).subtract(operandNumerator);

        BigInteger valueNumerator = new BigInteger(whole);
        BigInteger storedNumerator = new BigInteger(numerator);
        BigInteger valueDenominator = new BigInteger(denominator);

        boolean negative = whole.contains("-");
        valueNumerator = negative ? (valueNumerator.multiply(valueDenominator)).subtract(storedNumerator) : (valueNumerator.multiply(valueDenominator)).add(storedNumerator);

        BigInteger commonDenominator = operandDenominator.multiply(valueDenominator);
        BigInteger resultNumerator = (commonDenominator.divide(valueDenominator)).multiply(valueNumerator);
        // Example: stored 1/2 plus 1/3: common 6, 3*1 + 2*1 = 5, result 5/6.
        resultNumerator = resultNumerator.add((commonDenominator.divide(operandDenominator)).multiply(operandImproper));

        BigInteger gcd = gcd(resultNumerator, commonDenominator);
        if(resultNumerator.compareTo(BigInteger.ZERO) >= 0 && commonDenominator.compareTo(BigInteger.ZERO) < 0) {
            resultNumerator = resultNumerator.negate();
            commonDenominator = commonDenominator.abs();
        }

        if(resultNumerator.compareTo(BigInteger.ZERO) < 0 && commonDenominator.compareTo(BigInteger.ZERO) < 0) {
            resultNumerator = resultNumerator.abs();
            commonDenominator = commonDenominator.abs();
        }

        this.numerator = resultNumerator.divide(gcd).toString();
        this.denominator = commonDenominator.divide(gcd).toString();
        this.whole = "0";
    }

    /**
     * Divides the stored value by the operand by multiplying with the operand's reciprocal; mode 0
     * only loads the operand, as in multiply.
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
        BigInteger operandWhole;


        if(w.equals("")) {
            operandWhole = new BigInteger("0");
        } else {
            operandWhole = new BigInteger(w);
        }

        BigInteger operandNumerator;
        if(n.equals("")) {
            operandNumerator = new BigInteger("0");
        } else {
            operandNumerator = new BigInteger(n);
        }

        BigInteger operandDenominator;
        if(d.equals("")) {
            operandDenominator = new BigInteger("1");
        } else {
            operandDenominator = new BigInteger(d);
        }

        BigInteger operandImproper = !w.contains("-") ? operandWhole.multiply(operandDenominator).add(operandNumerator) : operandWhole.multiply(operandDenominator).subtract(operandNumerator);

        BigInteger valueNumerator = new BigInteger(numerator);
        BigInteger valueDenominator = new BigInteger(denominator);
        BigInteger valueWhole = new BigInteger(whole);

        boolean nonNegative =  !whole.contains("-");

        // Example: stored 3/4 divided by 1 1/2: numerator 3*2 = 6, denominator 4*3 = 12, gcd 6,
        // result 1/2.
        valueNumerator = (nonNegative ? valueWhole.multiply(valueDenominator).add(valueNumerator) : valueWhole.multiply(valueDenominator).subtract(valueNumerator)).multiply(operandDenominator);
        valueDenominator = valueDenominator.multiply(operandImproper);
        // A zero operand makes the denominator zero. BigInteger division then throws
        // ArithmeticException below if the numerator is also zero; otherwise the result is ±1 over
        // 0 and the exception comes from divideAndRemainder in calculate.
        BigInteger gcd = gcd(valueNumerator, valueDenominator);

        if(valueNumerator.compareTo(BigInteger.ZERO) >= 0 && valueDenominator.compareTo(BigInteger.ZERO) < 0) {
            valueNumerator = valueNumerator.negate();
            valueDenominator = valueDenominator.abs();
        }

        if(valueNumerator.compareTo(BigInteger.ZERO) < 0 && valueDenominator.compareTo(BigInteger.ZERO) < 0) {
            valueNumerator = valueNumerator.abs();
            valueDenominator = valueDenominator.abs();
        }

        this.numerator = valueNumerator.divide(gcd).toString();
        this.denominator = valueDenominator.divide(gcd).toString();
        this.whole = "0";
    }

    /**
     * Applies operator to the stored value and the operand w n/d, then returns the result's whole,
     * numerator and denominator as a mixed number. Codes: 1 add, 2 subtract, 3 multiply, 4 divide,
     * 5 power, 7 multiply without setting a symbol. Code 0 returns three nulls and changes nothing
     * else; any other code skips the arithmetic and only reformats the stored value.
     */
    public String[] calculate(String w, String n, String d, int operator) {
        BigInteger numerator;
        BigInteger denominator;
        BigInteger[] solution = new BigInteger[3];

        // The operand's display pieces are set only for non-empty, non-zero parts; otherwise the
        // previous strings stay.
        if(!w.equals("") && !w.equals("0"))
            this.wholeWithSpace = w + " ";

        if(!n.equals("") && !n.equals("0"))
            this.numeratorSlash = n + "/";

        if(!d.equals("") && !d.equals("0"))
            this.inputText = d;

        switch (operator) {
            case 7:
                multiply(w, n, d);
                break;
            case 3:
                multiply(w, n, d);
                this.operatorSymbol = "x";
                break;
            case 4:
                divide(w, n, d);
                this.operatorSymbol = "÷";
                break;
            case 2:
                subtract(w, n, d);
                this.operatorSymbol = "−";
                break;
            case 1:
                add(w, n, d);
                this.operatorSymbol = "+";
                break;
            case 5:
                power(w, n, d);
                this.operatorSymbol = "xⁿ";
                break;
            case 0:
                return new String[3];
        }

        // Example: a mode-0 load of -1 1/2 gives -1*2-1 = -3 over 2.
        denominator = new BigInteger(this.denominator);
        // A value loaded in mode 0 keeps its whole part; the operations leave whole at "0".
        numerator = this.whole.contains("-") ? new BigInteger(this.whole).multiply(denominator).subtract(new BigInteger(this.numerator))
                : new BigInteger(this.whole).multiply(denominator).add(new BigInteger(this.numerator));

        // divideAndRemainder truncates toward zero and gives the remainder the numerator's sign.
        // -7/2 gives -3 and -1, and the remainder becomes 1, so -3 1/2; for -1/2 the quotient is
        // 0, so the remainder stays -1 and the result is 0 and -1/2.
        solution = numerator.divideAndRemainder(denominator);

        // The remainder keeps its sign only when the whole part is non-negative
        solution[1] = solution[0].compareTo(BigInteger.ZERO) >= 0 ? solution[1] : solution[1].abs();

        // Concatenating the final values into strings and formatting them
        String[] fraction = {solution[0].toString(), solution[1].toString(), denominator.toString()};

        // Display strings keep their separators: 7/2 gives "3 ", "1/" and "2". A zero whole part
        // leaves its string empty, and a zero remainder blanks both fraction strings, so a whole
        // number shows alone.
        this.wholeDisplay = (!fraction[0].equals("") && !fraction[0].equals("0")) ? fraction[0] + " " : "";
        this.fractionDisplay = (!fraction[1].equals("") && !fraction[1].equals("0") && !fraction[2].equals("")) ? fraction[1] + "/" : "";
        this.denominatorDisplay = (!fraction[2].equals("") &&  !fraction[1].equals("0")) ? fraction[2] : "";

        // The same pieces without the trailing space or slash.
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
     * Writes every field in the order the Parcel constructor reads them.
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
