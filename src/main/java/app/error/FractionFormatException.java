/*
 * Checked exception whose only content is the message given to its constructor.
 */
package app.error;

public class FractionFormatException extends Exception {

    public FractionFormatException(String message) {
        super(message);
    }

}
