package com.zenteren.decimalfractionincf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.bluetooth.BluetoothPeer;
import app.bluetooth.BluetoothService;
import app.fraction.Fraction;
import java.util.UUID;

/**
 * Activity that converts between a decimal field and a whole-plus-fraction entry, and can connect
 * to a Bluetooth peer through BluetoothService.
 */
public class MainActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {

    // UI references
    public EditText decimalField, wholeInput, numeratorInput, denominatorInput,
            auxField;
    public TextView numeratorView, denominatorView, statusView;
    public SeekBar seekBar;
    public Button actionButton, recurringButton;

    // Context, System services
    public InputMethodManager inputManager;
    public Context appContext;

    // Bluetooth stuff
    private final static int REQUEST_CON_BT = 51;
    private final static int REQUEST_ON_BT = 50;
    /**
     * Standard Serial Port Profile UUID, for RFCOMM links to serial-style devices.
     */
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public BroadcastReceiver aclReceiver;
    public BluetoothService bluetoothService;
    public BluetoothPeer device;
    public int operation = -1, inputState2;
    public boolean asyncEnabled = true, isLive = true,
            isNegative = false, isCancelled = false;
    public String lastInput, displayText = "";
    public Fraction converter = new Fraction();
    public Boolean recurringFlag;

    /**
     * Picks the button state from the current operation and which of the four input fields are
     * empty. At most one branch of the main chain runs, and some field combinations call
     * updateButtons not at all.
     */
    public final void advanceStage() {

        // This is a separate if, so the chain below is still evaluated afterwards for operation 5.
        if ((operation == 5) && !decimalField.getText().toString().equals("") &&
                wholeInput.getText().toString().equals("") && numeratorInput
                .getText().toString().equals("") && denominatorInput.getText()
                .toString().equals("")) {
            updateButtons(15);
        }
        if ((operation == -1) && !decimalField.getText().toString().equals("") &&
                !wholeInput.getText().toString().equals("") && numeratorInput
                .getText().toString().equals("") && denominatorInput.getText()
                .toString().equals("")) {
            updateButtons(0);

        } else if ((operation == -1) && !decimalField.getText().toString().equals("") &&
                !wholeInput.getText().toString().equals("") &&
                numeratorInput.getText().toString().equals("") && !denominatorInput
                .getText()
                .toString().equals("")) {

            updateButtons(-2);

        }
        else if ((operation == -1) && !decimalField.getText().toString().equals("") &&
                !wholeInput.getText().toString().equals("") && !numeratorInput
                .getText()
                .toString().equals("") && denominatorInput
                .getText().toString().equals("")) {

            updateButtons(-2);
        }

        // Nothing entered yet, or the fraction is incomplete
        else if ((operation == -1) && decimalField.getText().toString().equals("") &&
                wholeInput.getText().toString().equals("") && (numeratorInput
                .getText()
                .toString().equals("") || denominatorInput
                .getText().toString().equals(""))) {
            // Catches every case with decimal and whole empty where either fraction field is
            // empty. This covers all fields empty too, which passes -1 unchanged.
            updateButtons(operation);
        }

        else if ((operation == -1) && !decimalField.getText().toString().equals("") &&
                wholeInput.getText().toString().equals("") && !numeratorInput
                .getText()
                .toString().equals("") && !denominatorInput
                .getText().toString().equals("")) {
            updateButtons(0);
        }

        else if ((operation == -1) && decimalField.getText().toString().equals("") &&
                wholeInput.getText().toString().equals("") && numeratorInput
                .getText()
                .toString().equals("")
                && !denominatorInput
                .getText().toString().equals("")) {
            updateButtons(-2);
        }

        else if ((operation == -1) && decimalField.getText().toString().equals("") &&
                wholeInput.getText().toString().equals("") && !numeratorInput
                .getText()
                .toString().equals("")
                && denominatorInput
                .getText().toString().equals("")) {
            updateButtons(-2);
        }

        // All fields filled
        else if ((operation == -1) && !decimalField.getText().toString().equals("") &&
                !wholeInput.getText().toString().equals("") && !numeratorInput
                .getText()
                .toString().equals("") && !denominatorInput
                .getText().toString().equals("")) {
            updateButtons(0);
        }

        // Operation chosen, decimal and whole filled
        else if ((operation != -1) && !decimalField.getText().toString().equals("") &&
                !wholeInput.getText().toString().equals("") && numeratorInput
                .getText()
                .toString().equals("") && denominatorInput
                .getText().toString().equals("")) {

            // With an operation chosen, a filled decimal adds 10 and a half-filled fraction adds
            // 20. For example, operation 3 gives 13 here and 23 below.
            updateButtons(operation + 10);
        }

        // Operation chosen, only the numerator filled
        else if ((operation != -1) && decimalField.getText().toString().equals("")
                && wholeInput.getText().toString()
                .equals("") && !numeratorInput.getText().toString().equals("") &&
                denominatorInput.getText().toString().equals(""))

        {
            updateButtons(operation + 20);
        }

        // Operation chosen, only the denominator filled
        else if ((operation != -1) && decimalField.getText().toString().equals("")
                && wholeInput.getText().toString()
                .equals("") && numeratorInput.getText().toString().equals("") &&
                !denominatorInput.getText().toString().equals(""))

        {
            updateButtons(operation + 20);
        }

        else if ((operation != -1) && !decimalField.getText().toString().equals("")
                && wholeInput.getText().toString()
                .equals("") && !numeratorInput.getText().toString().equals("") &&
                !denominatorInput.getText().toString().equals(""))

        {
            updateButtons(operation + 10);
        }

        else if ((operation != -1) && !decimalField.getText().toString().equals("")
                && !wholeInput.getText().toString()
                .equals("") && !numeratorInput.getText().toString().equals("") &&
                !denominatorInput.getText().toString().equals(""))

        {
            updateButtons(operation + 10);
        }
        else {
            // The remaining combinations fall through to here. Operation 0 always gives 0, and
            // operations 1 to 4 pass through unchanged only when every field is empty.
            if (operation == 0) {
                updateButtons(0);
            }

            // Operation chosen with every field empty
            if ((operation == 1) && decimalField.getText().toString().equals("") &&
                    wholeInput.getText().toString().equals("") && numeratorInput.getText
                    ().toString().equals("")
                    && denominatorInput.getText().toString().equals(""))

            {

                updateButtons(operation + 0);
            }

            else if ((operation == 2) && decimalField.getText().toString().equals("") &&
                    wholeInput.getText().toString().equals("") && numeratorInput.getText
                    ().toString().equals("")
                    && denominatorInput.getText().toString().equals(""))

            {

                updateButtons(operation + 0);
            }
            else if ((operation == 3) && decimalField.getText().toString().equals("") &&
                    wholeInput.getText().toString().equals("") && numeratorInput.getText
                    ().toString().equals("")
                    && denominatorInput.getText().toString().equals(""))

            {

                updateButtons(operation + 0);
            }
            else if ((operation == 4) && decimalField.getText().toString().equals("") &&
                    wholeInput.getText().toString().equals("") && numeratorInput.getText
                    ().toString().equals("")
                    && denominatorInput.getText().toString().equals(""))

            {

                updateButtons(operation + 0);
            }
        }
    }

    /**
     * Resets all fields, views and the converter, then moves focus back to an entry field and
     * re-runs validation and display.
     */
    public final void clearInput() {

        decimalField.setCursorVisible(true);
        wholeInput.setCursorVisible(true);
        numeratorInput.setCursorVisible(true);
        denominatorInput.setCursorVisible(true);
        auxField.setCursorVisible(true);

        if (decimalField.hasFocus()) {

            // Keeps the decimal field as the target and reopens its soft keyboard. inputState2 0
            // records that this field was chosen.
            decimalField.requestFocus();
            inputManager.showSoftInput(decimalField, InputMethodManager
                    .SHOW_IMPLICIT);
            inputState2 = 0;
        } else

        {

            // isLive decides whether entry restarts in the numerator or the whole-number field.
            if (isLive) {
                numeratorInput.requestFocus();
                inputManager.showSoftInput(numeratorInput,
                        InputMethodManager.SHOW_IMPLICIT);

                // The signed flag lets the keyboard offer a minus sign. Without asyncEnabled only
                // unsigned digits can be typed.
                if (asyncEnabled) {
                    numeratorInput.setInputType(InputType
                            .TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {

                    numeratorInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            } else {
                wholeInput.requestFocus();
                inputManager.showSoftInput(wholeInput, InputMethodManager.SHOW_IMPLICIT);

                if (asyncEnabled) {
                    wholeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType
                            .TYPE_NUMBER_FLAG_SIGNED);
                } else {

                    wholeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
            inputState2 = 1;
        }

        // Saves the state chosen above, because 99 is held only while the fields and views are
        // reset.
        int oldInputState = inputState2;

        operation = -1;
        // A fresh Fraction, so no value from the last conversion carries over.
        converter = new Fraction();
        inputState2 = 99;
        numeratorInput.setText("");
        denominatorInput.setText("");
        wholeInput.setText("");
        auxField.setText("");

        seekBar.setProgress(0);
        // The preview shows 0 over 1 after a reset.
        denominatorView.setText("1");
        numeratorView.setText("0");
        denominatorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));
        numeratorView.setTextColor(ContextCompat.getColor(getApplication(), R.color.black));

        // clear the screen 
        decimalField.setText("");
        // Operation is -1 by now, so the buttons return to their no-operation state.
        updateButtons(operation);

        // Re-enable the action button
        actionButton.setEnabled(true);

        // Disable recurring decimals
        recurringFlag = false;
        recurringButton.setBackgroundResource(R.drawable.recurring);

        // Hide the recurring button
        recurringButton.setVisibility(View.INVISIBLE);
        lastInput = "";

        // Restored before readFieldTexts and validateInputs, so they see 0 when the decimal field
        // had focus and 1 otherwise, not 99.
        inputState2 = oldInputState;
        readFieldTexts();
        isCancelled = false;
        isNegative = false;
        validateInputs();
        updateDisplay();
    }

    public final void onEmptyState() {

    }

    /**
     * bluetoothService and device must be assigned before this is called. The spinner is shown
     * before the connect call starts.
     */
    public final void connectDevice() {

        setProgressBarIndeterminateVisibility(true);
        bluetoothService.connect(device);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK ends here with a toast, whatever the request code.
        if (resultCode != RESULT_OK) {
            Toast.makeText(MainActivity.this, "BT Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(MainActivity.this, "Hello bt", Toast.LENGTH_SHORT).show();
        // REQUEST_ON_BT (50) and REQUEST_CON_BT (51) tell the two kinds of request apart. Any
        // other code leaves after the greeting toast.
        switch (requestCode) {
            case REQUEST_ON_BT:
                Toast.makeText(appContext,
                        resultCode == RESULT_OK ? "BT turned on" :
                                "BT failed", Toast.LENGTH_SHORT).show();
                return;
            case REQUEST_CON_BT:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(MainActivity.this, "Hello bt", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "dead " + resultCode, Toast.LENGTH_SHORT)
                            .show();
                }
                return;

        }
    }

    @Override
    public void onClick(View view) {

    }
}
