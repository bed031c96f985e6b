package app.fraction;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zenteren.decimalfractionincf.CalculatorActivity1;

public class FractionInputWatcher implements TextWatcher {
    public EditText editText;

    public FractionInputWatcher(Context context, CalculatorActivity1 calculatorActivity, EditText editText) {
        this.editText = editText;
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }


    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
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

        // Not a valid partial number or fraction: drop the last typed character.
        editText.setText(editText.getText().toString().replaceAll(".$", ""));
        // The removed character is the text's last one, not necessarily the one just typed.
        // setText leaves the cursor at the start, so it is moved to the end.
        editText.setSelection(editText.getText().toString().length());
    }
}
