/*
 * Opens each screen that MainActivity's options menu reaches, works its controls under
 * Robolectric, and checks the preferences it writes and the MainActivity it starts on return.
 * Every test begins with 2 3/8 typed into MainActivity. open asserts that the menu's intent
 * targets the expected screen and carries the three parts as extras, then builds the screen from
 * that intent. back asserts that the screen's next started intent names MainActivity and that the
 * rebuilt activity shows 2.375, the decimal of 2 3/8, so the input survives the round trip.
 * Preferences are read through MainActivity's prefs, the store the screens' saved values are
 * checked in.
 */
package com.zenteren.decimalfractionincf;

import static com.zenteren.decimalfractionincf.Screen.click;
import static com.zenteren.decimalfractionincf.Screen.idle;
import static com.zenteren.decimalfractionincf.Screen.menu;
import static com.zenteren.decimalfractionincf.Screen.text;
import static com.zenteren.decimalfractionincf.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The screens that MainActivity's menu opens, and what MainActivity makes of their settings. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        activity = Screen.start().get();
        prefs = activity.prefs;
        // Typed key by key through Screen.type, so each change reaches the field's listeners
        // before the next.
        type(activity.wholeInput, "2");
        type(activity.numeratorInput, "3");
        type(activity.denominatorInput, "8");
    }

    /** Picks the menu item and starts the screen it asks for. */
    private <T extends Activity> T open(int item, Class<T> screen) {
        menu(activity, item);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("whole_number"));
        assertEquals("3", intent.getStringExtra("nominator"));
        assertEquals("8", intent.getStringExtra("denominator"));
        // Built from the recorded intent, because Robolectric only records a started activity and
        // does not run it.
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return opened;
    }

    /** The MainActivity that a screen's return starts, with the extras it hands back. */
    private MainActivity back(Activity screen) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        assertEquals("2.375", main.decimalField.getText().toString());
        return main;
    }

    @Test
    public void shareAndRateSendTheirIntents() {
        menu(activity, R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.check_out_the_app)));
        // The action_settings item starts a store URI that carries the app's package name rather
        // than opening settings.
        menu(activity, R.id.action_settings);
        assertEquals("market://details?id=com.zenteren.decimalfractionincf",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void maximumDecimalSavesTheLimitsThatTheConverterUses() {
        MaximumDecimal screen = open(R.id.setMax, MaximumDecimal.class);
        // These two fields are stored as maxDecimal and maxRepeatingCheck.
        screen.maxInput.setText("5000");
        screen.maxDisplay.setText("20");
        screen.lengthSwitch.setChecked(true);
        // One press each of plusFont and plusChar moves the saved values to 19 and 35, and
        // fontTxtView's text grows to the 35-character count.
        click(screen, R.id.plusFont);
        click(screen, R.id.plusChar);
        assertEquals(35, text(screen, R.id.fontTxtView).length());
        click(screen, R.id.maxViewButton);
        assertEquals(5000, prefs.getInt("maxDecimal", 0));
        assertEquals(20, prefs.getInt("maxRepeatingCheck", 0));
        assertEquals(19, prefs.getInt("font_Size", 0));
        assertEquals(35, prefs.getInt("characters", 0));

        MainActivity main = back(screen);
        // clearInput empties the three parts before the new fraction is typed.
        main.clearInput();
        type(main.numeratorInput, "1");
        type(main.denominatorInput, "97");
        // The period of 1/97 is 96 digits, longer than the saved limit of 20, and the status line
        // shows that limit as "> 20".
        assertEquals("  .## > 20     \u1e5d = 1", text(main, R.id.statusView));
    }

    @Test
    public void maximumDecimalSavesDefaultsForEmptyFields() {
        MaximumDecimal screen = open(R.id.setMax, MaximumDecimal.class);
        // An empty field saves the default of 100000.
        screen.maxDisplay.setText("");
        click(screen, R.id.maxViewButton);
        assertEquals(100000, prefs.getInt("maxRepeatingCheck", 0));
    }

    @Test
    public void calibrationSetsTheStepAndTheThumb() {
        adj_screen screen = open(R.id.calibrate, adj_screen.class);
        // radioButton22 with one move_left2 press saves fractionType 1 and a thumb offset of 12.
        click(screen, R.id.radioButton22);
        click(screen, R.id.move_left2);
        click(screen, R.id.buttonSubmit);
        assertEquals(1, prefs.getInt("fractionType", -1));
        assertEquals(12, prefs.getInt("thumb", 0));

        MainActivity main = back(screen);
        assertEquals(12, main.seekBar.getThumbOffset());
        // With the saved step, add32Button turns 2 3/8 into 2 1/2; the numerator and denominator
        // are read separately and joined for the check.
        click(main, R.id.add32Button);
        assertEquals("2", text(main, R.id.wholeInput));
        assertEquals("1/2", text(main, R.id.numeratorInput) + "/" + text(main, R.id.denominatorInput));
    }

    @Test
    public void calibrationShowsTheSavedCustomDecimalChoice() {
        adj_screen screen = open(R.id.calibrate, adj_screen.class);
        click(screen, R.id.radioButton11);
        click(screen, R.id.buttonSubmit);
        assertEquals(10, prefs.getInt("fractionType", -1));
        // Reopening must show radioButton11 checked, so the screen reads fractionType back when it
        // starts.
        adj_screen reopened = open(R.id.calibrate, adj_screen.class);
        assertTrue(((RadioButton) reopened.findViewById(R.id.radioButton11)).isChecked());
    }

    @Test
    public void calibrationStoresAnEmptyCustomStepAsThree() {
        adj_screen screen = open(R.id.calibrate, adj_screen.class);
        click(screen, R.id.radioButton122);
        ((EditText) screen.findViewById(R.id.customFractionInput2)).setText("000");
        click(screen, R.id.buttonSubmit);
        assertEquals(11, prefs.getInt("fractionType", -1));
        assertEquals("3", prefs.getString("customFraction", ""));
    }

    @Test
    public void arduinoSetupRefusesCrossedLimitsThenSaves() {
        ArduinoSetup screen = open(R.id.arduino, ArduinoSetup.class);
        // An empty delay turns that field red, and no activity is started.
        screen.delayEditText.setText("");
        click(screen, R.id.SubmitButton);
        assertEquals(ContextCompat.getColor(screen, R.color.red), screen.delayEditText.getCurrentTextColor());
        assertTrue(shadowOf(screen).getNextStartedActivity() == null);
        screen.delayEditText.setText("0");
        // A positive limit of 2 below a negative limit of 3 is refused; reading with a default of
        // 200 shows nothing else was stored.
        screen.maxPosEditText.setText("2");
        screen.maxNegEditText.setText("3");
        click(screen, R.id.SubmitButton);
        assertEquals(ContextCompat.getColor(screen, R.color.red), screen.maxPosEditText.getCurrentTextColor());
        assertTrue(shadowOf(screen).getNextStartedActivity() == null);
        assertEquals(200, prefs.getInt("maxPosEditTextInt", 200));

        // Once the negative limit is 0 the save goes through; the 2 shown is stored as 400, which
        // is 200 per unit and fits 300 showing as 1.5 below.
        screen.maxNegEditText.setText("0");
        ((Switch) screen.findViewById(R.id.switch2)).setChecked(false);
        click(screen, R.id.SubmitButton);
        assertEquals(400, prefs.getInt("maxPosEditTextInt", 0));
        assertEquals(false, prefs.getBoolean("bumpSendSwitchBool", true));
        back(screen);
    }

    @Test
    public void arduinoSetupShowsLimitsWithADotInAnyLocale() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, yet the screen must show a dot; the
        // finally block restores the default so later tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            prefs.edit().putInt("maxPosEditTextInt", 300).apply();
            ArduinoSetup screen = open(R.id.arduino, ArduinoSetup.class);
            assertEquals("1.5", screen.maxPosEditText.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aboutShowsAndSpeaksTheVersionThenGoesBack() {
        menu(activity, R.id.item5);
        about screen = Robolectric.buildActivity(about.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Version= 1.0", text(screen, R.id.about_textView3));
        ShadowTextToSpeech speech = shadowOf(screen.textToSpeech);
        // The init callback is called by hand with SUCCESS, and the screen then speaks the same
        // version text it shows.
        speech.getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        assertEquals("Version= 1.0", speech.getLastSpokenText());
        screen.advancedMethod(null);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void main3ActivityShowsItsLayout() {
        // Built with no intent; the check is only that the content view exists.
        Main3Activity screen = Robolectric.buildActivity(Main3Activity.class).setup().get();
        assertTrue(screen.findViewById(android.R.id.content) != null);
    }
}
