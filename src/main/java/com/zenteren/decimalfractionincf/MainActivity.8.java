package com.zenteren.decimalfractionincf;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.fraction.BluetoothStateReceiver;
import app.fraction.Fraction;
import app.fraction.FractionButtonListener;
import app.fraction.FractionClickListener;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.UUID;

/**
 * MainActivity implements:
 * <ul>
 * <li>Bluetooth connection handling.</li>
 * <li>Fraction Calculations</li>
 * <li>Menu and dialog handling.</li>
 * <li>Events during user input state are captured here.</li>
 * </ul>
 */

public class MainActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {

    // Serial Port Profile UUID
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public int count, mode, fractionType, inputState2, evalCount;
    //*****GUI ELEMENTS*******
    public EditText wholeInput, numeratorInput, denominatorInput, decimalField, auxField;
    //*****GUI BUTTONS*******
    public Button addButton2, feetButton, addButtonB, add32Button, recurringButton, buttonDigit2;
    public Button functionButton, expandButton;
    public RadioGroup modeGroup;
    public RadioButton defaultRadio, decimalRadio, fractionRadio;
    public TableRow fractionRow;
    public IntentFilter receiverFilter;
    public BroadcastReceiver aclReceiver;
    public BroadcastReceiver deviceSelectedReceiver;
    //******BT STUFF*********
    public BluetoothStateReceiver bondReceiver;
    public Fraction converter = new Fraction();
    public String lastInput;
    public int operation = -1;
    public String[] scaleLabels = {"32nds", "mm", "32nds",
            "MILLIMETER", "CENTIMETER", "DECIMETER", "METER"};
    public boolean isNegative = false, isCancelled = false;
    public Long cachedLong;
    public String displayText = "";
    public String defaultResult;
    public BigInteger bigValue;
    public BluetoothSocket socket = null;
    public BluetoothDevice device2 = null;
    public SharedPreferences prefs;
    public String greenFontTag = "<font color='#009f00'>", customDecimalPref, customFractionPref;
    public boolean bumpLockEnabled, canShowStatus, hasError, fractionEvalEnabled;
    public Boolean recurringFlag;

    public InputMethodManager inputManager;

    public boolean asyncEnabled = true;
    public String historyText = "";
    public boolean approximate = false;

    @Override
    public boolean onCreateOptionsMenu(Menu xmlItems) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, xmlItems);

        xmlItems.findItem(R.id.action_check).setChecked(canShowStatus);
        xmlItems.findItem(R.id.bump_lock).setChecked(bumpLockEnabled);
        xmlItems.findItem(R.id.fracEval).setChecked(fractionEvalEnabled);
        // Checked only while a socket exists and reports itself connected.
        xmlItems.findItem(R.id.BT_activity).setChecked(socket != null && socket.isConnected());
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws for a receiver that is not registered, and that exception
            // is swallowed here.
            unregisterReceiver(deviceSelectedReceiver);
            unregisterReceiver(bondReceiver);
            unregisterReceiver(aclReceiver);
        } catch (Exception ignored) {

        }
    }

    @Override
    public Dialog onCreateDialog(int id) {

        AlertDialog.Builder builder;

        switch (id) {
            case 1:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.unlicensed)
                        .setIcon(R.drawable.thumb01)
                        .setMessage(R.string.unlicensed_message)
                        .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                            @SuppressLint("DefaultLocale")
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                startActivity(intent);
                                finish();
                            }
                        }).setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                        .setCancelable(false)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                finish();
                                return true;
                            }
                        });

                return builder.create();

            case 2:
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.premium)
                        .setMessage("Yes Upgrade me")
                        .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                            @SuppressLint("DefaultLocale")
                            public void onClick(DialogInterface dialog, int id) {
                                launchUpgrade(MainActivity.this);
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getInputManager(MainActivity.this).showSoftInput(decimalField, 1);

                    }
                })
                        .setCancelable(true)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return true;
                            }
                        });
                return builder.create();
            case 3:

                // This case never creates a dialog. It shows a Snackbar and falls through to
                // return null.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.tool_bar), R.string.premium, Snackbar.LENGTH_LONG);
                snackbar.d0(ContextCompat.getColor(getApplication(), R.color.green));
                snackbar.setAction(R.string.upgrade, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        launchUpgrade(MainActivity.this);
                    }
                });
                // show the snackbar at the top of the screen
                View snackbarView = snackbar.D();
                // The cast expects FrameLayout.LayoutParams on the Snackbar's view; any other
                // LayoutParams type throws ClassCastException here.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                snackbarView.setLayoutParams(layoutParams);
                snackbar.P();

        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                // From API 19 the share goes straight to the default SMS app when there is one.
                // Older versions offer a chooser with a subject line.
                if (Build.VERSION.SDK_INT >= 19) {
                    String packageName = Telephony.Sms.getDefaultSmsPackage(this);

                    Intent smsIntent = new Intent(Intent.ACTION_SEND);
                    smsIntent.setType("text/plain");
                    smsIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.check_out_the_app)
                            + "\n\nhttps://play.google.com/store/apps/details?id=com.zenteren.decimalfractionincf");
                    if (packageName != null) // can be null in case that there is no default, then the user would be able to choose
                        // any app that support this intent.
                        smsIntent.setPackage(packageName);

                    startActivity(smsIntent);
                } else {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

                    shareIntent.setType("text/plain");
                    String message = getString(R.string.check_out_the_app)
                            + "\n\nhttps://play.google.com/store/apps/details?id=com.zenteren.decimalfractionincf";

                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.check_this_out));
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)));
                }
                return super.onOptionsItemSelected(item);
            case R.id.action_settings_1:
                return true;
            case R.id.action_settings:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zenteren.decimalfractionincf")));

                return true;
            case R.id.item5:
                Intent about = new Intent(this, about.class);
                //clear the stack

                about.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(about);
                return true;
            case R.id.action_check:

                // Checkable menu items do not flip on their own, so the check is toggled here
                // before it is saved and copied into canShowStatus.
                item.setChecked(!item.isChecked());
                SharedPreferences.Editor e = prefs.edit();
                setTitle(defaultResult);
                e.putBoolean("showLength", item.isChecked());
                canShowStatus = item.isChecked();
                e.apply();
                return true;
            case R.id.bump_lock:
                item.setChecked(!item.isChecked());

                SharedPreferences.Editor a = prefs.edit();

                a.putBoolean("bump_checkbox", item.isChecked());
                bumpLockEnabled = item.isChecked();
                a.apply();
                //toggle bump lock for +/- buttons by removing or restoring their listeners
                if (!bumpLockEnabled) {

                    // Ints and booleans passed here are copied. These listeners keep inputState2,
                    // fractionType and isNegative as they were at the moment the lock was turned
                    // off.
                    addButton2.setOnClickListener(new FractionButtonListener("-1", wholeInput, numeratorInput, denominatorInput, inputState2, decimalField, fractionType, customDecimalPref, customFractionPref, MainActivity.this));
                    feetButton.setOnClickListener(new FractionButtonListener("-1", wholeInput, numeratorInput, denominatorInput, inputState2, decimalField, fractionType, customDecimalPref, customFractionPref, MainActivity.this));
                    add32Button.setOnClickListener(new FractionClickListener("1", wholeInput, numeratorInput, denominatorInput, inputState2, decimalField, fractionType, isNegative, customDecimalPref, customFractionPref, MainActivity.this));
                    addButtonB.setOnClickListener(new FractionClickListener("1", wholeInput, numeratorInput, denominatorInput, inputState2, decimalField, fractionType, isNegative, customDecimalPref, customFractionPref, MainActivity.this));
                } else {
                    // With the lock on, the four +/- buttons have no click listener and ignore
                    // taps.
                    addButton2.setOnClickListener(null);
                    feetButton.setOnClickListener(null);
                    add32Button.setOnClickListener(null);
                    addButtonB.setOnClickListener(null);
                }
                return true;
            case R.id.fracEval:
                item.setChecked(!item.isChecked());
                SharedPreferences.Editor b = prefs.edit();
                b.putBoolean("fractionEvaluator", item.isChecked());
                fractionEvalEnabled = item.isChecked();
                b.apply();
                if (!fractionEvalEnabled) {//hide the mode panel
                    modeGroup.setVisibility(View.GONE);

                    // Hiding the panel must not leave decimal or fraction mode selected, so the
                    // default mode is restored.
                    if (decimalRadio.isChecked() || fractionRadio.isChecked()) {

                        defaultRadio.setChecked(true);
                    }
                } else
                    modeGroup.setVisibility(View.VISIBLE);
                return true;
            case R.id.setMax:
                Intent mxActivity = new Intent(this, MaximumDecimal.class);
                Bundle max = new Bundle();
                // This extra uses the key "nominator", unlike the "numerator" key of the saved
                // instance state. The calibrate and arduino cases use the same keys.
                max.putString("whole_number", wholeInput.getText().toString());
                max.putString("nominator", numeratorInput.getText().toString());
                max.putString("denominator", denominatorInput.getText().toString());
                mxActivity.putExtras(max);
                // device2 is null when no device is connected.
                mxActivity.putExtra("device1", device2);
                startActivity(mxActivity);
                return true;

            case R.id.BT_activity:
                if (socket != null && socket.isConnected()) {
                    try {
                        socket.close();
                        socket = null;
                        // device2's name is read here, before device2 is cleared below.
                        Toast.makeText(MainActivity.this, "Disconnected" + " " + device2.getName(), Toast.LENGTH_SHORT).show();
                        device2 = null;
                        // Registered again so that the next device chosen in the system picker is
                        // received.
                        registerReceiver(deviceSelectedReceiver, new IntentFilter("android.bluetooth.devicepicker.action.DEVICE_SELECTED"));
                        expandButton.setVisibility(View.GONE);
                        item.setChecked(false);
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                } else {
                    // launch the system Bluetooth device picker
                    Intent dp = new Intent("android.bluetooth.devicepicker.action.LAUNCH");
                    dp.putExtra("android.bluetooth.devicepicker.extra.FILTER_TYPE", 3);
                    dp.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(dp);
                }

                return true;
            case R.id.calibrate:

                Intent calib = new Intent(this, adj_screen.class);
                Bundle b3 = new Bundle();
                b3.putString("whole_number", wholeInput.getText().toString());
                b3.putString("nominator", numeratorInput.getText().toString());
                b3.putString("denominator", denominatorInput.getText().toString());
                calib.putExtras(b3);
                calib.putExtra("device1", device2);
                startActivity(calib);
                return true;
            case R.id.arduino:
                Intent calib2 = new Intent(this, ArduinoSetup.class);
                Bundle b4 = new Bundle();
                b4.putString("whole_number", wholeInput.getText().toString());
                b4.putString("nominator", numeratorInput.getText().toString());
                b4.putString("denominator", denominatorInput.getText().toString());
                calib2.putExtras(b4);
                calib2.putExtra("device1", device2);
                startActivity(calib2);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            //unregister when activity paused and BT closed
            if (socket != null) {
                // Closes the link whenever the activity leaves the foreground. device2 is kept so
                // that onResume can reconnect.
                socket.close();
                expandButton.setVisibility(View.GONE);//hide button if socket(BT device) closed
                unregisterReceiver(aclReceiver);
            }
        } catch (IOException e) {
            Toast.makeText(getBaseContext(), "ERROR" + " - " + "Failed to close Bluetooth socket", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {

        super.onRestoreInstanceState(savedState);

        // Whole and numerator are restored with inputState2 at 99. State 1 is set before the
        // denominator is filled, and the cursor is left at the end of the denominator.
        denominatorInput.requestFocus();
        inputState2 = 99;
        wholeInput.setText(savedState.getString("whole_number"));
        numeratorInput.setText(savedState.getString("numerator"));
        inputState2 = 1;
        denominatorInput.setText(savedState.getString("denominator"));
        denominatorInput.setSelection(denominatorInput.getText().toString().length());

        setFractions(savedState.getParcelableArrayList("calculateArrayList"));//display the array list
        ArrayList<Fraction> history = savedState.getParcelableArrayList("userHistory");

        setHistory(history);


    }

    @Override
    public void onResume() {
        super.onResume();

        // bluetooth status for connect and disconnect actions

        receiverFilter = new IntentFilter();
        receiverFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        receiverFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(aclReceiver, receiverFilter);

        // recreate the socket when returning to the foreground
        if (device2 != null) {
            try {
                // The socket closed in onPause is not reused. Each resume makes a new RFCOMM
                // socket to device2 with the serial port UUID.
                socket = device2.createRfcommSocketToServiceRecord(sppUuid);
            } catch (IOException e0) {
                // If no socket can be made, the device is forgotten and the picker receiver is
                // registered so a new one can be chosen.
                socket = null;
                device2 = null;
                //reset menu "bluetooth connect" if Bluetooth socket null
                invalidateOptionsMenu();
                registerReceiver(deviceSelectedReceiver, new IntentFilter("android.bluetooth.devicepicker.action.DEVICE_SELECTED"));
                expandButton.setVisibility(View.GONE);
                return;
            }

            try {
                // connect() blocks until the link is up or fails.
                socket.connect();
                expandButton.setVisibility(View.VISIBLE);
                // Rebuilds the menu so the Bluetooth item's check matches the new socket.
                invalidateOptionsMenu();
                Toast.makeText(MainActivity.this, "Connected" + " " + device2.getName(), Toast.LENGTH_SHORT).show();

            } catch (IOException e2) {
                try {
                    // Registration comes before close() so the picker receiver is in place even if
                    // close() throws.
                    registerReceiver(deviceSelectedReceiver, new IntentFilter("android.bluetooth.devicepicker.action.DEVICE_SELECTED"));
                    socket.close();
                    socket = null;
                    device2 = null;
                    invalidateOptionsMenu();
                    expandButton.setVisibility(View.GONE);
                } catch (IOException e3) {
                    //closing failed; reset the connection state
                    socket = null;
                    device2 = null;
                    //reset menu "bluetooth connect" if Bluetooth socket null
                    invalidateOptionsMenu();
                    expandButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //if tmp purchase then store the value
        if (!asyncEnabled)
            outState.putBoolean("tempBought", approximate);

        // These keys must match the ones read in onRestoreInstanceState.
        outState.putParcelableArrayList("calculateArrayList", getRows());
        outState.putParcelableArrayList("userHistory", getHistoryItems());
        outState.putString("whole_number", wholeInput.getText().toString());
        outState.putString("numerator", numeratorInput.getText().toString());
        outState.putString("denominator", denominatorInput.getText().toString());
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent e) {

        try {
            // Hides the keyboard for the focused window. Returning false lets the touch go on to
            // the view's own handling.
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Error t) {

        }
        return false;
    }

    public final void calculate(int operation1) {

        // Only three input shapes go on: whole only, numerator and denominator without a whole, or
        // all three. Any other mix of empty and filled fields returns without changing anything.
        if (wholeInput.getText().toString().equals("") && numeratorInput.getText().toString().equals("") && denominatorInput.getText().toString().equals("")) return;
        if (wholeInput.getText().toString().equals("") && !numeratorInput.getText().toString().equals("") && denominatorInput.getText().toString().equals("")) return;
        if (wholeInput.getText().toString().equals("") && numeratorInput.getText().toString().equals("") && !denominatorInput.getText().toString().equals("")) return;
        if ((!wholeInput.getText().toString().equals("")) && (!numeratorInput.getText().toString().equals("")) && denominatorInput.getText().toString().equals("")) return;
        if ((!wholeInput.getText().toString().equals("")) && numeratorInput.getText().toString().equals("") && !denominatorInput.getText().toString().equals("")) return;

        int tmp = inputState2;
        // Held at 99 while the operation runs and while whole and numerator are cleared. The
        // caller's value is restored before decimalField, denominatorInput and auxField are
        // cleared, so those clears see the normal state. Keep this order.
        inputState2 = 99;

        operation = operation1;
        // Codes are 1 add, 2 subtract, 3 multiply, 4 divide and 5 power. Any other code is stored
        // in operation but calls nothing.
        switch (operation1) {
            case 1:
                converter.add2(wholeInput.getText().toString(), numeratorInput.getText().toString(), denominatorInput.getText().toString());
                break;
            case 2:
                converter.subtract2(wholeInput.getText().toString(), numeratorInput.getText().toString(), denominatorInput.getText().toString());
                break;
            case 3:
                converter.multiply2(wholeInput.getText().toString(), numeratorInput.getText().toString(), denominatorInput.getText().toString());
                break;
            case 4:
                converter.divide(wholeInput.getText().toString(), numeratorInput.getText().toString(), denominatorInput.getText().toString());
                break;
            case 5:
                converter.power(wholeInput.getText().toString(), numeratorInput.getText().toString(), denominatorInput.getText().toString());
                break;
        }

        // Advances the converter's mode after every call that passed the checks above, including
        // codes that matched no case.
        converter.setMode(converter.getMode() + 1);

        if (decimalField.hasFocus()) inputManager.showSoftInput(decimalField, 1);

        else {
            wholeInput.requestFocus();
            inputManager.showSoftInput(wholeInput, 1);
        }
        wholeInput.setText("");
        numeratorInput.setText("");
        inputState2 = tmp;
        decimalField.setText("");
        denominatorInput.setText("");
        auxField.setText("");
        recurringFlag = false;
        recurringButton.setBackgroundResource(R.drawable.recurring);
        recurringButton.setVisibility(View.INVISIBLE);
        lastInput = "";

        // Called only after every field has been emptied.
        readFieldTexts();
        isCancelled = false;
        isNegative = false;
    }


    public final Boolean showOutOfRange(String whole, String numerator, String denominator) {
        // Any part longer than 16 characters is rejected. On rejection the running result is
        // thrown away (a new Fraction, operation 0) and the inputs are cleared. A true return
        // tells the caller to stop.
        if (whole.length() > 16 || numerator.length() > 16 || denominator.length() > 16) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.value_out_of_range);
            // FROM_HTML_MODE_LEGACY exists from API 24; older devices use the one-argument form.
            // Both show the same message, with each over-long part in red.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                builder.setMessage(Html.fromHtml(getString(R.string.could_not_make_a_decimal_value) + ":" + "<br>" + "** I N/D **" + "<br>" + "I= " + ((whole.length() > 16) ? ("<font color='#ff0000'>" + whole + "</font>") : whole) + "<br>" +
                                "N= " + ((numerator.length() > 16) ? ("<font color='#ff0000'>" + numerator + "</font>") : numerator) + "<br>" +
                                "D= " + ((denominator.length() > 16) ? ("<font color='#ff0000'>" + denominator + "</font>") : denominator),
                        Html.FROM_HTML_MODE_LEGACY));
            else
                builder.setMessage(Html.fromHtml(getString(R.string.could_not_make_a_decimal_value) + ":" + "<br>" + "** I N/D **" + "<br>" + "I= " + ((whole.length() > 16) ? ("<font color='#ff0000'>" + whole + "</font>") : whole) + "<br>" +
                        "N= " + ((numerator.length() > 16) ? ("<font color='#ff0000'>" + numerator + "</font>") : numerator) + "<br>" +
                        "D= " + ((denominator.length() > 16) ? ("<font color='#ff0000'>" + denominator + "</font>") : denominator)));

            builder.setPositiveButton("OK", null);
            builder.show();

            //reset
            operation = 0;
            converter = new Fraction();
            clearInput();

            return true;
        } else
            return false;
    }


    /**
     * Euclid's algorithm on long values; the result is also left in cachedLong. It returns 0 when
     * either argument is 0. Example gcd(8, 21): 21 % 8 = 5, 8 % 5 = 3, 5 % 3 = 2, 3 % 2 = 1, 2 % 1
     * = 0, so 1 is returned.
     */
    public Long gcd(long a, long b) {
        long ret = 1L;
        // Only passes 0, 1 and 2 matter. Pass 2 is reached only with a remainder other than 0 and
        // 1, and its while loop runs until a remainder of 0 and then returns, so the loop bound is
        // never reached.
        for (int i = 0; i <= 100; i++) {
            if (i == 0) {
                if (a == 0)
                    return 0L;
                else if (b == 0)
                    return 0L;
                else if ((ret = b % a) != 0)
                    cachedLong = ret;
                else
                    return cachedLong = a;
            } else if (i == 1) {
                // A first remainder of 1 means the two numbers share no factor, so 1 is returned
                // without further steps.
                if (ret == 1)
                    return cachedLong = ret;
            } else while (ret != 0) {
                // Each step divides the previous divisor by the last remainder, with cachedLong
                // holding the newest non-zero remainder. Example gcd(12, 18): 18 % 12 = 6, then 12
                // % 6 = 0, so 6 is returned.
                ret = a % ret;
                if (ret != 0) {
                    a = cachedLong;
                    cachedLong = ret;
                }
                if (ret == 0) {
                    return cachedLong;
                }
            }
        }
        return cachedLong;
    }

}
