/*
 * Copies a seek bar's progress into an EditText as text whenever the progress changes.
 */
package app.fraction;

import android.widget.EditText;
import android.widget.SeekBar;

public class SeekBarTextSync2 implements SeekBar.OnSeekBarChangeListener {
    public EditText editText;
    public SeekBarTextSync watcher;


    public SeekBarTextSync2(final EditText editText, SeekBar seekBar, int progress, SeekBarTextSync watcher) {
        this.editText = editText;
        this.watcher = watcher;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The text watcher is detached while the text is set and attached again afterwards, so
        // this change made in code does not reach it.
        editText.removeTextChangedListener(watcher);
        editText.setText(String.valueOf(progress));
        editText.addTextChangedListener(watcher);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
