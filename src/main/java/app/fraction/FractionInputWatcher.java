package app.fraction;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zenteren.decimalfractionincf.CalculatorActivity1;

public class FractionInputWatcher implements TextWatcher {
    public EditText editText;
    // Where the last edit put its text, and how many characters it put there.
    public int changeStart, changeCount;

    public FractionInputWatcher(Context context, CalculatorActivity1 calculatorActivity, EditText editText) {
        this.editText = editText;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }


    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        changeStart = i;
        changeCount = i2;
    }


    @Override
    public void afterTextChanged(Editable editable) {
        String editableString = editable.toString();

        // Accepted partial inputs include "", "-12", "3.", "3.25", "3 ", "3 1", "3 1/", "3 1/4",
        // "3/" and "3/-4". A form with a leading space, such as " 1", also passes.
        if (editableString.matches("")) return;
        if (editableString.matches("^-?\\d*$")) return;
        if (editableString.matches("^-?\\d+[\\.]\\d*$")) return;
        if (editableString.matches("^-?\\d+ $")) return;
        if (editableString.matches("^-?\\d* \\d+$")) return;
        if (editableString.matches("^-?\\d* \\d+/$")) return;
        if (editableString.matches("^-?\\d* \\d+/\\d*$")) return;
        if (editableString.matches("^-?\\d+/$")) return;
        if (editableString.matches("^-?\\d+/-?\\d*$")) return;

        // Not a valid partial number or fraction: drop the characters just typed, wherever the
        // cursor was, or the last character when the edit only deleted text. Each delete re-enters
        // this watcher as a deleting edit.
        if (changeCount > 0) editable.delete(changeStart, changeStart + changeCount);
        else editable.delete(editableString.length() - 1, editableString.length());
    }
}
