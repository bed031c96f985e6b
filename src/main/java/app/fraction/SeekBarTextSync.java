/*
 * Keeps a SeekBar in step with an EditText: after each edit, the text is parsed as a whole number
 * and set as the bar's progress.
 */
package app.fraction;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

public class SeekBarTextSync implements TextWatcher {

    public EditText editText;
    public SeekBar seekBar;
    public int progress;

    public SeekBarTextSync(SeekBar seekBar, EditText editText, int progress, SeekBarTextSync2 listener) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        String textFromEditText = s.toString();
        // Empty text gives 0; other non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        this.progress = textFromEditText.equals("") ? 0 : Integer.parseInt(textFromEditText);
        // The listener is removed while the progress is set so that this change does not call it,
        // then a new SeekBarTextSync2 is attached.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar.setProgress(this.progress);
        seekBar.setOnSeekBarChangeListener(new SeekBarTextSync2(editText, seekBar, progress, this));
    }
}
