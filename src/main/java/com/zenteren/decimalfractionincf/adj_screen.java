/*
 * A settings screen that lets the user calibrate a seek bar's thumb position with nudge buttons
 * and pick one of twelve fraction types, or a custom value, from three radio groups. onCreate
 * restores the saved thumb offset, fraction type and custom fraction from the
 * "deci_user_conditions" preferences, checks the matching radio button, and wires the buttons.
 * onCheckedChanged keeps exactly one group checked by clearing the other two while the listening
 * flag is down. Submit writes the choices back to preferences and returns to MainActivity, passing
 * along the whole number, nominator, denominator and device that came in through the intent.
 */
package com.zenteren.decimalfractionincf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;

/**
 * Radio changes arrive through onCheckedChanged; the buttons use anonymous listeners set up in
 * onCreate.
 */
public class adj_screen extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    public Button submitButton;
    public Button moveLeftButton;
    public Button moveRightButton;
    public RadioGroup fractionGroup01, fractionGroup02, customGroup;
    public RadioButton fractionButton0, fractionButton1, fractionButton2, fractionButton3, fractionButton4, fractionButton5,
            fractionButton6, fractionButton7, fractionButton8, fractionButton9,
    fractionButton10, fractionButton11;
    public EditText customFractionInput;

    public AudioManager mAudioManager;

    /**
     * fractionType encodes the selection as 0–5 for fractionGroup01, 6–10 for fractionGroup02 and
     * 11 for the custom group; thumbOffset is the pixel offset handed to the seek bar's
     * setThumbOffset.
     */
    public Integer fractionType, thumbOffset;
    public String customFraction;
    /**
     * Received from the launching intent and only passed back to MainActivity on submit, never
     * read here.
     */
    public String wholeNumber, nominator, denominator;

    /**
     * Guards onCheckedChanged. It starts false so the programmatic checks in onCreate don't fire
     * selection logic, and it is dropped while one group clears the others.
     */
    public Boolean listening = false;

    public SeekBar thumbSeekBar;

    public SharedPreferences preferences;

    public InputMethodManager inputMethodManager;
    /**
     * Parcelable from the "device1" extra, returned unchanged to MainActivity on submit.
     */
    public BluetoothDevice device;

    @Override
        public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calibrate_layout);

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        TextView lowerLimitTextView = findViewById(R.id.low2);
        TextView higherLimitTextView = findViewById(R.id.high2);
        TextView fontTestingTextView = findViewById(R.id.textView2);

        submitButton = findViewById(R.id.buttonSubmit);
        moveLeftButton = findViewById(R.id.move_left2);
        moveRightButton = findViewById(R.id.move_right2);
        thumbSeekBar = findViewById(R.id.seekBar2);
        thumbSeekBar.setMax(1000);

        fractionGroup01 = findViewById(R.id.radioGroup01);
        fractionGroup02 = findViewById(R.id.radioGroup02);
        customGroup = findViewById(R.id.radioGroup04);

        fractionButton0 = findViewById(R.id.radioButton02);
        fractionButton1 = findViewById(R.id.radioButton22);
        fractionButton2 = findViewById(R.id.radioButton32);
        fractionButton3 = findViewById(R.id.radioButton42);
        fractionButton4 = findViewById(R.id.radioButton52);
        fractionButton5 = findViewById(R.id.radioButton62);
        fractionButton6 = findViewById(R.id.radioButton72);
        fractionButton7 = findViewById(R.id.radioButton82);
        fractionButton8 = findViewById(R.id.radioButton92);
        fractionButton9 = findViewById(R.id.radioButton102);
        fractionButton10 = findViewById(R.id.radioButton11);
        fractionButton11 = findViewById(R.id.radioButton122);

        customFractionInput = findViewById(R.id.customFractionInput2);

        ConstraintLayout svView = findViewById(R.id.svView);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        preferences = getSharedPreferences("deci_user_conditions", MODE_PRIVATE);
        // Defaults of 11 pixels, type 3 and custom "3" apply when no value has been saved yet.
        thumbOffset = preferences.getInt("thumb", 11);
        fractionType = preferences.getInt("fractionType", 3);
        customFraction = preferences.getString("customFraction", "3");
        String customDecimal = preferences.getString("customDecimal", "0125");

        fractionGroup01.setOnCheckedChangeListener(this);
        fractionGroup02.setOnCheckedChangeListener(this);
        customGroup.setOnCheckedChangeListener(this);

        // The custom field is pre-filled from preferences, so submit stores the old value again if
        // the user doesn't edit it.
        customFractionInput.setText(customFraction);
        thumbSeekBar.setThumbOffset(thumbOffset);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            wholeNumber = extras.getString("whole_number");
            nominator = extras.getString("nominator");
            denominator = extras.getString("denominator");
            // Only read when extras exist; otherwise these four fields stay null and null strings
            // are put into the result bundle.
            device = getIntent().getExtras().getParcelable("device1");
        }

        // Records "newinstall" as 1 each time this screen opens.
        SharedPreferences.Editor edit2 = preferences.edit();
        edit2.putInt("newinstall", 1);
        edit2.apply();

        // Consuming every touch stops the user from dragging the thumb, so it can only be moved
        // with the left and right buttons.
        thumbSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // highlight existing prefs
            switch (fractionType) {
                case 0:
                    fractionButton0.setChecked(true);
                    fractionGroup02.clearCheck();
                    customGroup.clearCheck();
                    break;
                case 1:
                    fractionButton1.setChecked(true);
                    fractionGroup02.clearCheck();
                    customGroup.clearCheck();
                    break;
                case 2:
                    fractionButton2.setChecked(true);
                    fractionGroup02.clearCheck();
                    customGroup.clearCheck();
                    break;
                case 3:
                    fractionButton3.setChecked(true);
                    fractionGroup02.clearCheck();
                    customGroup.clearCheck();
                    break;
                case 4:
                    fractionButton4.setChecked(true);
                    fractionGroup02.clearCheck();
                    customGroup.clearCheck();
                    break;
                case 5:
                    fractionButton5.setChecked(true);
                    fractionGroup02.clearCheck();
                    customGroup.clearCheck();
                    break;
                case 6:
                    fractionButton6.setChecked(true);
                    fractionGroup01.clearCheck();
                    customGroup.clearCheck();
                    break;
                case 7:
                    fractionButton7.setChecked(true);
                    fractionGroup01.clearCheck();
                    customGroup.clearCheck();
                    break;
                case 8:
                    fractionButton8.setChecked(true);
                    fractionGroup01.clearCheck();
                    customGroup.clearCheck();
                    break;
                case 9:
                    fractionButton9.setChecked(true);
                    fractionGroup01.clearCheck();
                    customGroup.clearCheck();
                    break;
                case 10:
                    fractionButton10.setChecked(true);
                    fractionGroup01.clearCheck();
                    customGroup.clearCheck();
                    break;
                // Type 11 is the custom button, so both fixed-fraction groups are cleared instead
                // of customGroup.
                case 11:
                    fractionButton11.setChecked(true);
                    fractionGroup01.clearCheck();
                    fractionGroup02.clearCheck();
                    break;
            }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        DecimalFormat df = new DecimalFormat("#0.000");
        String ydpheightString = df.format(metrics.heightPixels / metrics.ydpi);
        String screenInchesString = df.format(screenInches);
        String xdpwidthString = df.format(metrics.widthPixels / metrics.xdpi);

        String deviceModel = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        String deviceType = Build.PRODUCT;

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = preferences.edit();

                // Saves thumbOffset as last nudged, even if the user changed nothing.
                editor.putInt("thumb", thumbOffset);
                editor.putInt("fractionType", fractionType);

                // An empty entry or one of only zeros (for example "000") is stored as the default
                // "3"; anything else, such as "16", is stored verbatim.
                if (customFractionInput.getText().toString().equals("") ||
                        customFractionInput.getText().toString().matches("0+"))
                {
                    editor.putString("customFraction", "3");
                }
                else
                {
                    editor.putString("customFraction", customFractionInput.getText().toString());
                }
                editor.apply();

                Intent i = new Intent(adj_screen.this, MainActivity.class);
                // CLEAR_TOP brings back an existing MainActivity instance instead of stacking a
                // new one on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle b = new Bundle();
                b.putString("whole_number", wholeNumber);
                b.putString("nominator", nominator);
                b.putString("denominator", denominator);
                i.putExtras(b);
                i.putExtra("device1", device);
                startActivity(i);
            }
        });

        moveLeftButton.setOnClickListener(new View.OnClickListener() {  // move bar --> left
            @Override
            public void onClick(View v) {
                // The seek bar is given the new value before the field is incremented, so both end
                // up equal. With 11 saved, one tap draws the thumb at 12 and leaves thumbOffset at
                // 12.
                getThumbSeekBar(adj_screen.this).setThumbOffset(thumbOffset + 1);
                thumbOffset += + 1;
            }
        });
        // Returning true consumes the long press, so the single-step click doesn't also fire
        // afterwards; a long press moves by 33 pixels instead of 1.
        moveLeftButton.setOnLongClickListener(new View.OnLongClickListener() {  // move bar left fast
            @Override
            public boolean onLongClick(View v) {
                getThumbSeekBar(adj_screen.this).setThumbOffset(thumbOffset + 33);
                thumbOffset += +33;
                return true;
            }
        });

        moveRightButton.setOnClickListener(new View.OnClickListener() {  // move the bar right
            @Override
            public void onClick(View v) {
                // Lowers the offset by one, the opposite of the left button. From 11 the offset
                // becomes 10.
                getThumbSeekBar(adj_screen.this).setThumbOffset(thumbOffset - 1);
                thumbOffset = thumbOffset - 1;
            }
        });
        moveRightButton.setOnLongClickListener(new View.OnLongClickListener() {  // move the bar right fast
            @Override
            public boolean onLongClick(View v) {
                // With 11 saved, a long press gives −22; no lower bound is enforced.
                getThumbSeekBar(adj_screen.this).setThumbOffset(thumbOffset - 33);
                thumbOffset = thumbOffset - 33;
                return true;
            }
        });

        // point cursor at custom_fraction_input and retain entry just in case its needed, but not display keybd
        listening = true;
        // Puts the cursor at the end of the restored text so typing appends to it.
        customFractionInput.setSelection(customFractionInput.getText().toString().length());

        try {
            // The window has no token yet in onCreate, so the keyboard is kept hidden through its
            // soft input mode.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Error e) {
            // keyboard could not be hidden; ignore
        }
    }   // end OnCreate()

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Moving focus to the scroll view takes it off the custom input. The first group's child
        // index is used directly as fractionType (0–5).
        if (group == fractionGroup01) {
            if (listening) {
                findViewById(R.id.scrollViewSV).requestFocus();
                fractionType = group.indexOfChild(group.findViewById(checkedId));
                // clearCheck on the other groups fires this same callback for them. With listening
                // false those calls do nothing, so they cannot overwrite the fractionType just
                // set.
                listening = false;
                fractionGroup02.clearCheck();
                customGroup.clearCheck();
                try {
                    // Hides any keyboard that the custom input had opened.
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                } catch (Error e) {
                    // keyboard could not be hidden; ignore
                }
                listening = true;
            } // listening
        } // group == fractionGroup01
        else if (group == fractionGroup02) {
            if (listening) {
                findViewById(R.id.scrollViewSV).requestFocus();
                // The second group's child index is shifted by 6, so its third button (index 2)
                // gives fractionType 8.
                fractionType = group.indexOfChild(group.findViewById(checkedId)) + 6;
                listening = false;
                fractionGroup01.clearCheck();
                customGroup.clearCheck();
                try {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                } catch (Error e) {
                    // keyboard could not be hidden; ignore
                }
                listening = true;
            } // listening
        } // group == fractionGroup02
        else if (group == customGroup) {
            if (listening) {
                // The custom group always maps to 11, whichever child id was checked.
                fractionType = 11;  // use custom fraction
                listening = false;
                fractionGroup01.clearCheck();
                fractionGroup02.clearCheck();
                // Listening is restored before the focus and keyboard calls, which don't change
                // any radio state.
                listening = true;
                // automatically make input active when custom button pressed
                customFractionInput.requestFocus();
                customFractionInput.setSelection(customFractionInput.getText().toString().length());
                try {
                    // SHOW_IMPLICIT only requests the keyboard, so the system may decline to show
                    // it.
                    inputMethodManager.showSoftInput(customFractionInput, InputMethodManager.SHOW_IMPLICIT);
                } catch (Error e) {
                    // keyboard could not be shown; ignore
                }
            } // listening
        } // group == customGroup
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the system stream, not media, and show the volume UI. Returning true
        // consumes the key; other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up/Home button returns to MainActivity without saving preferences or passing the
        // intent extras, unlike submit.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                Intent i = new Intent(adj_screen.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static accessor used by the move-button listeners to reach the seek bar of the given
     * instance.
     */
    public static SeekBar getThumbSeekBar(adj_screen activity) {
        return activity.thumbSeekBar;
    }
    /**
     * Static accessor returning the custom fraction input field of the given instance.
     */
    public static EditText getCustomFractionInput(adj_screen activity) {
        return activity.customFractionInput;
    }
}
