/*
 * Runs a fraction calculator screen whose keys build an expression in mainStack, one string per
 * entry ("whole;numerator;denominator;") or per operator or bracket, each mirrored by a child view
 * of expressionLayout after a blank view at index 0. On "=" the entries, with backStack first
 * moved onto mainStack, are checked with regular expressions and rewritten so decimals become
 * fractions and a leading minus becomes the token #. toPostfixTokens then orders them and
 * evaluatePostfix reduces them with BigInteger fraction arithmetic. restoreStackEntry shows the
 * result, and the result and expression are added to the stored history. Each edit keeps the stack
 * and the views in step, popping or pushing both together.
 */
package com.zenteren.decimalfractionincf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;

import app.fraction.BoxInput;
import app.fraction.CalculatorCursorListener1;
import app.fraction.CircleAreaCalculator;
import app.fraction.CylinderInput;
import app.fraction.FractionSolver;
import app.fraction.HistoryAdapter;
import app.fraction.HistoryDialog;
import app.fraction.HypotenuseInputDialog;
import app.fraction.RadiusInputDialog;
import app.fraction.RectangleAreaCalculator;
import app.fraction.SavedAdapter;
import app.fraction.SphereInput;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import c.b.a.b.a.e;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Random;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is also the click listener for the keys, the drawer's item listener and the row
 * listener of the history and saved-results adapters, so all of those callbacks land in this class
 * and share its stacks.
 */
public class CalculatorActivity1 extends AppCompatActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener, HistoryAdapter.HistoryRowListener, SavedAdapter.SavedRowListener {

    // Salt for the license obfuscator; replace with your own random bytes.
    public static final byte[] obfuscationSalt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0};

    public c.b.a.b.a.d licenseChecker;
    /**
     * A LicenseCallback; doCheck hands it to licenseChecker.f, and its three methods set the three
     * flags below, with a and c also asking for dialog 1.
     */
    public e licenseCallback;
    public Handler handler;
    public AlertDialog currentDialog;
    /**
     * Written together by LicenseCallback's methods, each of which gives its own combination of
     * the three values.
     */
    public boolean licenseRetryFlag;
    public boolean licenseErrorFlag;
    public boolean licenseValidFlag;
    public Stack<String> mainStack = new Stack<>();
    /**
     * Entries that follow mainStack's top, kept so that popping them one at a time onto mainStack
     * rebuilds the expression in order; saving state, "=", the long-press copy and the save checks
     * all do this merge first.
     */
    public Stack<String> backStack = new Stack<>();
    public String pendingInput;
    public String pendingInput2;
    /**
     * Last answer as "w;n;d;" with ⁻ signs, e.g. "2;1;4;"; set by restoreStackEntry (after "=" or
     * a unit conversion) or from launch extras, and empty until then.
     */
    public String historyResult = "";
    /**
     * Expression behind historyResult, entries and tokens joined by commas with – for subtraction,
     * e.g. ";1;2;,+,;1;3;"; a drawer dialog clears it.
     */
    public String historyExpression = "";
    /**
     * The "deci_user_conditions" preferences: the menu options, the unit mode, saved results under
     * "theirSavedResults" and history under "theirHistoryResults".
     */
    public SharedPreferences settings;
    /**
     * Field separator inside entries; stored lines and many regular expressions below write ';'
     * literally, so this value and those texts must agree.
     */
    public String separator = ";";
    /**
     * Launch extras; the three are loaded as one entry only when all three are present and the
     * activity is not being recreated.
     */
    public String initialWholeNumber;
    public String initialNumerator;
    public String initialDenominator;
    /**
     * Read from the "device1" extra and put back into each intent that returns to MainActivity.
     */
    public BluetoothDevice connectedDevice;

    /**
     * Column keys: onClick passes a key's own label to enterInput with field 0 (whole), 1
     * (numerator) or 2 (denominator), so the label text is exactly the character typed.
     */
    public Button wholeNumberButton1;
    public Button wholeNumberButton2;
    public Button wholeNumberButton3;
    public Button wholeNumberButton4;
    public Button wholeNumberButton5;
    public Button wholeNumberButton6;
    public Button wholeNumberButton7;
    public Button wholeNumberButton8;
    public Button wholeNumberButton9;
    public Button wholeNumberButton10;
    public Button wholeNumberButton11;
    public Button wholeNumberButton12;
    public Button wholeNumberButton15;
    public Button numeratorButton1;
    public Button numeratorButton2;
    public Button numeratorButton3;
    public Button numeratorButton4;
    public Button numeratorButton5;
    public Button numeratorButton6;
    public Button numeratorButton7;
    public Button numeratorButton8;
    public Button numeratorButton9;
    public Button numeratorButton10;
    public Button numeratorButton11;
    /**
     * Sits with the numerator keys but acts as numerator backspace: its id func12 leads to
     * deleteLastChar(1).
     */
    public Button functionButton12;
    public Button denominatorButton1;
    public Button denominatorButton2;
    public Button denominatorButton3;
    public Button denominatorButton4;
    public Button denominatorButton5;
    public Button denominatorButton6;
    public Button denominatorButton7;
    public Button denominatorButton8;
    public Button denominatorButton9;
    public Button denominatorButton10;
    public Button denominatorButton11;
    /**
     * Its id func13 leads to deleteLastChar(2), the denominator backspace.
     */
    public Button denominatorBackspaceButton;
    public Button functionButton1;
    public Button functionButton2;
    public Button functionButton3;
    public Button functionButton4;
    /**
     * A click removes the last whole entry; a long press clears everything (listener set in
     * onCreate).
     */
    public Button clearButton;
    public Button functionButton6;
    public Button functionButton7;
    public Button functionButton8;
    public Button functionButton9;
    /**
     * A click evaluates or hands a single entry to MainActivity; a long press re-enters the last
     * result or expression.
     */
    public Button calculateButton;
    /**
     * Its id func11 leads to deleteLastChar(0), the whole-number backspace.
     */
    public Button wholeBackspaceButton;
    public Button functionButton14;
    /**
     * A click opens history or the save dialog depending on the stack; a long press offers to wipe
     * stored lists.
     */
    public Button memoryButton;
    /**
     * Shows the current unit; only a long press is handled, through showUnitPicker.
     */
    public Button convertButton;
    /**
     * A click pushes the entry ";22;7;", a long press ";355;113;", each only where a new entry may
     * start.
     */
    public Button piButton;
    /**
     * Scrolled to its right end after each added view so the newest entry stays in sight.
     */
    public HorizontalScrollView expressionScrollView;
    /**
     * Child 0 is a blank view; child k shows the k-th entry from the left and carries view id k
     * while renumberViews keeps ids in step.
     */
    public LinearLayout expressionLayout;
    public DrawerLayout drawerLayout;
    public AppBarConfiguration appBarConfig;

    /**
     * When true, answers are split by toMixedNumber into whole part and proper fraction, e.g. 7/3
     * as 2 1/3; when false they stay improper with whole part "0".
     */
    public boolean mixedFractionMode;
    /**
     * Switches long toasts and the key wobble animations used by the error paths.
     */
    public boolean animateErrors;
    /**
     * When true, a long press on an entry evaluates the expression and then opens its text with a
     * view intent instead of copying it.
     */
    public boolean openInChrome;

    /**
     * 0 means the stored lists are still in the older format; the migration at the end of onCreate
     * sets it to 1.
     */
    public int customVersion;
    /**
     * Index into unitLabels for the convert key, stored under "measurementDiplayMode".
     */
    public int measurementMode;
    /**
     * -99 means no entry is selected, so views are removed and re-added at the end; any other
     * value is a child index that removeLastDisplayView and the minus handling in enterInput use
     * instead.
     */
    public int selectedIndex = -99;
    public Context context = this;
    /**
     * Wraps the repeating digits of a decimal when its text goes through Html.fromHtml, so those
     * digits show green.
     */
    public String highlightOpenTag = "<font color='#009f00'>";
    public String highlightCloseTag = "</font>";

    /**
     * Index 0 is inches and 1 centimetres; the chosen list position is stored as the unit mode and
     * also picks the conversion factor in showUnitPicker.
     */
    public String[] unitLabels =
            new String[]{
                    "➟ in",
                    "➟ cm"};

    /**
     * Passed, with handler, to each CalculatorCursorListener1 that addDisplayView creates.
     */
    public Runnable delayedRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Wired but made invisible straight away; nothing in this class makes it visible again.
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar snackbar = Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG);
                snackbar.setAction("Action", null);
                snackbar.show();
            }
        });
        fab.setVisibility(View.INVISIBLE);

        drawerLayout = findViewById(R.id.drawer_layout);

        NavigationView navigationView = findViewById(R.id.nav_view);
        // With drawerLayout as the openable layout, these three destinations show the drawer icon
        // in the toolbar rather than an up arrow.
        AppBarConfiguration.Builder appBarBuilder =
                new AppBarConfiguration.Builder(
                        R.id.nav_home,
                        R.id.circum_circle, R.id.area_circle);
        appBarBuilder.setOpenableLayout(drawerLayout);
        appBarConfig = appBarBuilder.build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfig);
        NavigationUI.setupWithNavController(navigationView, navController);

        // Set after setupWithNavController, this listener takes the place of the one that call
        // installed, so drawer taps reach onNavigationItemSelected instead of navigating.
        navigationView.setNavigationItemSelectedListener(this);

        // The same file is reopened by the save dialog, the clear dialog and the history writer,
        // so all of them see one set of keys.
        settings = getSharedPreferences("deci_user_conditions", Context.MODE_PRIVATE);
        settings.getBoolean("accepted", false);

        // Defaults: mixed fractions on, animations on, view intent off, format version 0, unit 0;
        // the keys are read with this exact spelling, which onOptionsItemSelected and
        // showUnitPicker also use.
        mixedFractionMode = settings.getBoolean("toMixedFraction", true);
        animateErrors = settings.getBoolean("animateErrors", true);
        openInChrome = settings.getBoolean("toChorme", false);
        customVersion = settings.getInt("customVersion", 0);
        measurementMode = settings.getInt("measurementDiplayMode", 0);
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        new Handler();
        licenseCallback = new LicenseCallback();
        licenseChecker = new c.b.a.b.a.d(this, new c.b.a.b.a.l(this,
                new c.b.a.b.a.a_2(obfuscationSalt, getPackageName(), deviceId)),
                "YOUR_BASE64_PUBLIC_KEY");
        doCheck();

        // Found before any addDisplayView call, since that method adds children to
        // expressionLayout and scrolls expressionScrollView.
        expressionScrollView = findViewById(R.id.calcScroll);
        expressionLayout = findViewById(R.id.calcLinearLayout);

        // Each key set up with setOnClickListener(this) arrives in onClick, which switches on the
        // view id; an id with no case there reaches the default branch and throws.
        wholeNumberButton1 = findViewById(R.id.int1);
        wholeNumberButton1.setOnClickListener(this);
        wholeNumberButton2 = findViewById(R.id.int2);
        wholeNumberButton2.setOnClickListener(this);
        wholeNumberButton3 = findViewById(R.id.int3);
        wholeNumberButton3.setOnClickListener(this);
        wholeNumberButton4 = findViewById(R.id.int4);
        wholeNumberButton4.setOnClickListener(this);
        wholeNumberButton5 = findViewById(R.id.int5);
        wholeNumberButton5.setOnClickListener(this);
        wholeNumberButton6 = findViewById(R.id.int6);
        wholeNumberButton6.setOnClickListener(this);
        wholeNumberButton7 = findViewById(R.id.int7);
        wholeNumberButton7.setOnClickListener(this);
        wholeNumberButton8 = findViewById(R.id.int8);
        wholeNumberButton8.setOnClickListener(this);
        wholeNumberButton9 = findViewById(R.id.int9);
        wholeNumberButton9.setOnClickListener(this);
        wholeNumberButton10 = findViewById(R.id.int10);
        wholeNumberButton10.setOnClickListener(this);
        wholeNumberButton11 = findViewById(R.id.int11);
        wholeNumberButton11.setOnClickListener(this);
        wholeNumberButton12 = findViewById(R.id.int12);
        wholeNumberButton12.setOnClickListener(this);
        wholeNumberButton15 = findViewById(R.id.int15);
        wholeNumberButton15.setOnClickListener(this);
        numeratorButton1 = findViewById(R.id.num1);
        numeratorButton1.setOnClickListener(this);
        numeratorButton2 = findViewById(R.id.num2);
        numeratorButton2.setOnClickListener(this);
        numeratorButton3 = findViewById(R.id.num3);
        numeratorButton3.setOnClickListener(this);
        numeratorButton4 = findViewById(R.id.num4);
        numeratorButton4.setOnClickListener(this);
        numeratorButton5 = findViewById(R.id.num5);
        numeratorButton5.setOnClickListener(this);
        numeratorButton6 = findViewById(R.id.num6);
        numeratorButton6.setOnClickListener(this);
        numeratorButton7 = findViewById(R.id.num7);
        numeratorButton7.setOnClickListener(this);
        numeratorButton8 = findViewById(R.id.num8);
        numeratorButton8.setOnClickListener(this);
        numeratorButton9 = findViewById(R.id.num9);
        numeratorButton9.setOnClickListener(this);
        numeratorButton10 = findViewById(R.id.num10);
        numeratorButton10.setOnClickListener(this);
        numeratorButton11 = findViewById(R.id.num11);
        numeratorButton11.setOnClickListener(this);
        functionButton12 = findViewById(R.id.func12);
        functionButton12.setOnClickListener(this);
        denominatorButton1 = findViewById(R.id.den1);
        denominatorButton1.setOnClickListener(this);
        denominatorButton2 = findViewById(R.id.den2);
        denominatorButton2.setOnClickListener(this);
        denominatorButton3 = findViewById(R.id.den3);
        denominatorButton3.setOnClickListener(this);
        denominatorButton4 = findViewById(R.id.den4);
        denominatorButton4.setOnClickListener(this);
        denominatorButton5 = findViewById(R.id.den5);
        denominatorButton5.setOnClickListener(this);
        denominatorButton6 = findViewById(R.id.den6);
        denominatorButton6.setOnClickListener(this);
        denominatorButton7 = findViewById(R.id.den7);
        denominatorButton7.setOnClickListener(this);
        denominatorButton8 = findViewById(R.id.den8);
        denominatorButton8.setOnClickListener(this);
        denominatorButton9 = findViewById(R.id.den9);
        denominatorButton9.setOnClickListener(this);
        denominatorButton10 = findViewById(R.id.den10);
        denominatorButton10.setOnClickListener(this);
        denominatorButton11 = findViewById(R.id.den11);
        denominatorButton11.setOnClickListener(this);
        denominatorBackspaceButton = findViewById(R.id.func13);
        denominatorBackspaceButton.setOnClickListener(this);
        functionButton1 = findViewById(R.id.func1);
        functionButton1.setOnClickListener(this);
        functionButton2 = findViewById(R.id.func2);
        functionButton2.setOnClickListener(this);
        functionButton3 = findViewById(R.id.func3);
        functionButton3.setOnClickListener(this);
        functionButton4 = findViewById(R.id.func4);
        functionButton4.setOnClickListener(this);
        clearButton = findViewById(R.id.func5);
        clearButton.setOnClickListener(this);
        // Long press wipes both stacks and every view, drops the selection and the decimal
        // highlight, then puts the blank child 0 back.
        clearButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mainStack = new Stack<>();
                backStack = new Stack<>();
                pendingInput = "";
                pendingInput2 = "";
                expressionLayout.removeAllViews();
                // The three blank arguments ask addDisplayView only for the blank view, created
                // here because the layout was just emptied.
                addDisplayView("", -99, -99);
                selectedIndex = -99;
                clearDecimalHighlight();
                // Returning false lets the ordinary click follow; with the stack now empty and
                // child 0 present, that click changes nothing.
                return false;
            }
        });
        functionButton6 = findViewById(R.id.func6);
        functionButton6.setOnClickListener(this);
        functionButton7 = findViewById(R.id.func7);
        functionButton7.setOnClickListener(this);
        calculateButton = findViewById(R.id.func10);
        calculateButton.setOnClickListener(this);
        // Four cases, tried in order: nothing entered, no stored result yet, a place where a new
        // entry may start, or one finished entry.
        calculateButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With nothing entered, the last expression is loaded again; any ASCII '-' in it
                // becomes the – operator.
                if ((mainStack.isEmpty()) && (backStack.isEmpty())) {
                    selectedIndex = -99;
                    String answer = historyExpression.replaceAll("-", "\u2013");
                    loadExpression(answer, false);
                } else if (historyResult.matches("")) {
                    return true;
                } else if (((!backStack.isEmpty()) && (mainStack.isEmpty())) || (mainStack.peek().matches("[+×–÷()]"))) {

                    // '-' becomes the entry sign ⁻ and a zero fraction is dropped, so "2;0;1;" is
                    // typed as "2;;;".
                    String answer = historyResult.replaceAll("-", "\u207b");
                    answer = answer.replaceAll(";0;1", ";;");

                    // The -1 limit keeps empty trailing fields, so "2;;;" still yields values[1]
                    // and values[2] as empty strings instead of an array of length one.
                    String[] values = answer.split(separator, -1);
                    addDisplayView("", -99, -99);
                    // Splitting on "" yields one string per character; each goes through
                    // enterInput, so the usual typing rules apply to the re-entered digits.
                    String[] wNumA = values[0].replaceAll(" ", "").split("");
                    String[] nominatorA = values[1].replaceAll(" ", "").split("");
                    String[] denominatorA = values[2].replaceAll(" ", "").split("");

                    // A whole part of exactly "0" is not typed; with an empty numerator the single
                    // "0" is typed and the press ends, so a zero result enters as 0.
                    if (!values[0].matches("^0$")) {
                        for (int i = 0; i < wNumA.length; i++) {
                            if (!wNumA[i].equals("") && !wNumA[i].equals(" "))
                                enterInput(wNumA[i], 0);
                        }
                    } else {
                        if ((values[0].matches("^0$")) && (values[1].matches(""))) {
                            enterInput(wNumA[0], 0);
                            return true;
                        }
                    }

                    // A numerator of exactly "0" means a whole result, so no fraction is typed;
                    // otherwise numerator and then denominator digits follow.
                    if (!values[1].matches("^0$")) {
                        for (int i = 0; i < nominatorA.length; i++) {
                            if (!nominatorA[i].equals("") && !nominatorA[i].equals(" "))
                                enterInput(nominatorA[i], 1);
                        }
                        for (int i = 0; i < denominatorA.length; i++) {
                            if (!denominatorA[i].equals("") && !denominatorA[i].equals(" "))
                                enterInput(denominatorA[i], 2);
                        }
                    }

                } else if ((!historyExpression.equals("")) && (mainStack.size() == 1) && (backStack.size() == 0)) {

                    selectedIndex = -99;

                    // Stacks and views are emptied by hand, so loadExpression is called with
                    // append true and skips its own reset.
                    while (!mainStack.isEmpty()) {mainStack.pop();}
                    while (!backStack.isEmpty()) {backStack.pop();}
                    expressionLayout.removeAllViews();
                    // The first entry typed puts the blank child 0 back, because addDisplayView
                    // adds it whenever the layout is empty.
                    loadExpression(historyExpression, true);

                }

                // Returning true consumes the press so the click handler does not also run "=".
                return true;
            }
        });
        wholeBackspaceButton = findViewById(R.id.func11);
        wholeBackspaceButton.setOnClickListener(this);
        functionButton14 = findViewById(R.id.func14);
        functionButton14.setOnClickListener(this);
        memoryButton = findViewById(R.id.memory_button);
        memoryButton.setOnClickListener(this);
        // Long press offers to wipe saved results, history or both; a box left unchecked leaves
        // its key untouched.
        memoryButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(CalculatorActivity1.this);
                View clearHistoryDialog = layoutInflaterAndroid.inflate(R.layout.clear_saved_and_or_history, null);
                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(CalculatorActivity1.this);
                alertDialogBuilderUserInput.setView(clearHistoryDialog);

                final CheckBox clearSaved = clearHistoryDialog.findViewById(R.id.clearSavedCB);
                final CheckBox clearHistory = clearHistoryDialog.findViewById(R.id.clearHistoryCB);

                alertDialogBuilderUserInput.setTitle(R.string.select_item_to_clear).setCancelable(true)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        SharedPreferences settings2 = getSharedPreferences("deci_user_conditions", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor2 = settings2.edit();
                                        // Wiping writes an empty string rather than removing the
                                        // key, which readers treat as an empty list.
                                        if (clearSaved.isChecked()) {editor2.putString("theirSavedResults", "");}
                                        if (clearHistory.isChecked()) {editor2.putString("theirHistoryResults", "");}
                                        editor2.commit();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {}
                                });
                final AlertDialog alertDialogUserInput = alertDialogBuilderUserInput.create();

                alertDialogUserInput.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                alertDialogUserInput.show();

                return true;
            }
        });
        final int unit = measurementMode;
        convertButton = findViewById(R.id.convertButton);
        // The label shows the unit without its arrow, e.g. "in" for mode 0.
        convertButton.setText(unitLabels[unit].replaceAll("➟ ", ""));
        convertButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Returning false lets a click follow, but the convert key has no click listener
                // here, so only the picker opens.
                showUnitPicker();

                return false;
            }
        });
        piButton = findViewById(R.id.piButton);
        piButton.setOnClickListener(this);
        piButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A new entry may start only on an empty stack or after +, ×, –, ÷ or a bracket;
                // after ^ or a finished entry the press does nothing.
                if ((mainStack.empty()) || (mainStack.peek().matches("[+×–÷)(]"))) {
                    String numerator = "355";
                    String denominator = "113";
                    // Splitting and rejoining with separator leaves ";355;113;" unchanged, a
                    // field-by-field round trip through joinParts.
                    String[] result = (";" + numerator + ";" + denominator + ";").split(separator, -1);
                    mainStack.push(joinParts(result));
                    addDisplayView(joinParts(result), 2, mainStack.size());

                    // Entries after the cursor need their view ids renumbered once a view is
                    // inserted before them.
                    if (!backStack.isEmpty()) {renumberViews(mainStack.size());}
                }
                return false;
            }
        });

        toolbar.setTitle(getString(R.string.title_activity_calculator));
        // The blank view goes in first so that entry views start at child index 1.
        addDisplayView("", -99, -99);

        // Values handed over by another screen, e.g. MainActivity after its own calculation.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            initialWholeNumber = extras.getString("whole_number");
            initialNumerator = extras.getString("nominator");
            initialDenominator = extras.getString("denominator");
            // Read with getParcelable from the same extras; it is only carried along and sent
            // back.
            connectedDevice = getIntent().getExtras().getParcelable("device1");
            // Defaults keep the current empty strings when the sender did not include history.
            historyResult = extras.getString("historyAnswer", historyResult);
            historyExpression = extras.getString("historyString", historyExpression);
            // ASCII minus from the sender becomes ⁻, the sign used inside entries: "-3" becomes
            // "⁻3".
            // On recreation the saved stack below takes the place of the launch value.
            if ((initialWholeNumber != null) && (initialNumerator != null) && (initialDenominator != null) && savedInstanceState == null) {
                String initialWholeNumber2 = initialWholeNumber.replaceAll("-", "\u207b");
                String initialNumerator2 = initialNumerator.replaceAll("-", "\u207b");
                String initialDenominator2 = initialDenominator.replaceAll("-", "\u207b");
                // The three parts are joined into one comma-free token "w;n;d" that loadExpression
                // splits on separator; a whole of exactly "0" loads as 0 without its fraction.
                loadExpression(initialWholeNumber2 + separator
                        + initialNumerator2 + separator
                        + initialDenominator2, false);

            }
        }

        // On recreation the saved stack is rebuilt together with a view per entry.
        if (savedInstanceState != null) {
            // Popping into reStackTemp reverses the order, so popping it back yields entries
            // bottom first and re-pushes them in their old order.
            Stack<String> reStackTemp = new Stack<>();
            mainStack = (Stack<String>) savedInstanceState.getSerializable("stack");
            while (!mainStack.isEmpty()) {
                reStackTemp.push(mainStack.pop());
            }
            // Positions count from 1 because child 0 is the blank view, and each view is added at
            // the position its entry takes.
            int ii = 1;
            while (!reStackTemp.isEmpty()) {
                addDisplayView(reStackTemp.peek(), ii, ii);
                mainStack.push(reStackTemp.pop());
                ii++;
            }

            // The saved history pair replaces anything read from the launch extras above.
            historyResult = savedInstanceState.getString("historyAnswer");
            historyExpression = savedInstanceState.getString("historyString");

        }

        // Migrates saved results and history from the older storage format.
        if (customVersion == 0) {
            SharedPreferences.Editor editor = settings.edit();
            if (settings.contains("results")) {

                String[] previousSavedCalculation = settings.getString("results", "").split("\n");
                String newSavedCalculation = "";
                // Each converted line goes in front of what was built so far, so the new list runs
                // in the reverse order of the old one.
                for (int i = 0; i < previousSavedCalculation.length; i++) {
                    if (!previousSavedCalculation[i].matches("")) {
                        // A non-empty old line needs at least four zero-width-space separated
                        // parts, since temp[3] is read unconditionally.
                        String[] temp = previousSavedCalculation[i].split("\\u200B", -1);
                        newSavedCalculation = ""
                                + temp[0] + "\u200b"
                                + temp[1] + ";"
                                + temp[2] + ";"
                                + temp[3] + ";" + "\u200b"
                                + (i < previousSavedCalculation.length ? "" + "\n" : "") + newSavedCalculation;
                    }
                }

                // The newline left after the last converted line is cut so no blank line is
                // stored.
                newSavedCalculation = newSavedCalculation.replaceAll("\n$", "");
                editor.putString("theirSavedResults", newSavedCalculation);
                editor.remove("results");
            }

            if (settings.contains("userHistoryString")) {

                // "xⁿ" is replaced before "x" so powers become ^ rather than ×ⁿ; "-" before digits
                // becomes the entry sign ⁻, and the minus sign U+2212 between commas becomes the –
                // operator.
                String[] previousHistoryCalculation = settings.getString("userHistoryString", "").replaceAll(" ", "").replaceAll("/", "").replaceAll("xⁿ", "\\^").replaceAll("x", "×").replaceAll("-(\\d+)", "⁻$1").replaceAll(",\u2212,", ",–,").split("\n");
                String newHistoryCalculation = "";
                for (int i = 0; i < previousHistoryCalculation.length; i++) {
                    if (!previousHistoryCalculation[i].matches("")) {
                        // Fields 7–9 become the result; fields 0–2 and 4–6 become two entries with
                        // field 3 between them as the operator, e.g. "1;2;3;,+,4;5;6;".
                        String[] temp = previousHistoryCalculation[i].split(",", -1);
                        newHistoryCalculation = ""
                                + temp[7] + ";"
                                + temp[8] + ";"
                                + temp[9] + ";" + "\u200b"
                                + temp[0] + ";"
                                + temp[1] + ";"
                                + temp[2] + ";"
                                + "," + temp[3] + "," + temp[4] + ";"
                                + temp[5] + ";"
                                + temp[6] + ";" + "\n"
                                + "" + newHistoryCalculation + "";
                    }
                }
                newHistoryCalculation = newHistoryCalculation.replaceAll("\n$", "");
                editor.putString("theirHistoryResults", newHistoryCalculation);
                editor.remove("userHistoryString");
            }
            // Writing version 1 stops the migration from running again on later launches.
            editor.putInt("customVersion", 1);
            editor.apply();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // NavigationUI handles up and drawer opening first; the default behaviour runs only when
        // it returns false.
        return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment), appBarConfig) || super.onSupportNavigateUp();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        // Moving backStack onto mainStack first means "stack" holds the whole expression in order
        // and "backStack" is saved empty; it also leaves the running activity with no split.
        while (!backStack.isEmpty()) {mainStack.push(backStack.pop());}
        savedInstanceState.putSerializable("stack", mainStack);
        savedInstanceState.putSerializable("backStack", backStack);
        savedInstanceState.putString("historyAnswer", historyResult);
        savedInstanceState.putString("historyString", historyExpression);
        savedInstanceState.putInt("selectedView", selectedIndex);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calc_menu, menu);

        // Check marks reflect the option fields loaded in onCreate.
        menu.findItem(R.id.mixed_frac).setChecked(mixedFractionMode);
        menu.findItem(R.id.animate_errors).setChecked(animateErrors);
        menu.findItem(R.id.to_chrome).setChecked(openInChrome);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.mixed_frac) {
            // Check marks in an options menu do not toggle themselves, so the new state is set on
            // the item, then stored and copied to the field.
            item.setChecked(!item.isChecked());
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("toMixedFraction", item.isChecked());
            mixedFractionMode = item.isChecked();
            editor.apply();

            // Only this item returns at once; the other two are handled and then also passed to
            // the default handler.
            return true;
        }
        if (id == R.id.animate_errors) {
            item.setChecked(!item.isChecked());
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("animateErrors", item.isChecked());
            animateErrors = item.isChecked();
            editor.apply();
        }
        if (id == R.id.to_chrome) {
            item.setChecked(!item.isChecked());
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("toChorme", item.isChecked());
            openInChrome = item.isChecked();
            editor.apply();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onBackPressed() {

        // Back shows an exit prompt instead of calling super, so the activity ends only through
        // the Snackbar action.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.func10), "Exit App?", Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(ContextCompat.getColor(getApplication(), R.color.green));
        snackbar.setAction("Exit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        snackbar.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // A drawer item is refused while the expression ends in a finished entry, since a value
        // could not follow it without an operator.
        if (!mainStack.isEmpty() && !mainStack.peek().matches("[–×+÷()^]")) {
            showMessage(getString(R.string.missing_operator), true);
            expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleFunctionButtons();}}, 1000L);
        } else {
            // Each item builds its class with this activity as both context and callback target.
            if (itemId == R.id.circum_circle) {
                new RadiusInputDialog(context, this);
            } else if (itemId == R.id.area_circle) {
                new CircleAreaCalculator(context, this);
            } else if (itemId == R.id.area_sphere) {
                new FractionSolver(context, this);
            } else if (itemId == R.id.hypoth) {
                new HypotenuseInputDialog(context, this);
            } else if (itemId == R.id.area_rectangle) {
                new RectangleAreaCalculator(context, this);
            } else if (itemId == R.id.volume_cylinder) {
                new CylinderInput(context, this);
            } else if (itemId == R.id.volume_rectangle) {
                new BoxInput(context, this);
            } else if (itemId == R.id.volume_sphere) {
                new SphereInput(context, this);
            }
            // Clearing historyExpression means a later long press on "=" with nothing entered
            // loads nothing and just vibrates.
            historyExpression = "";
        }
        // The drawer closes whether or not a dialog opened.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        // Returning false leaves the tapped item unmarked in the drawer.
        return false;
    }

    @Override
    public void onClick(View v) {

        // A key's column, not its label, picks the field: 0 whole, 1 numerator, 2 denominator; the
        // function keys always send field 0.
        switch (v.getId()) {
            case R.id.int1:
                enterInput(wholeNumberButton1.getText().toString(), 0);
                break;
            case R.id.int2:
                enterInput(wholeNumberButton2.getText().toString(), 0);
                break;
            case R.id.int3:
                enterInput(wholeNumberButton3.getText().toString(), 0);
                break;
            case R.id.int4:
                enterInput(wholeNumberButton4.getText().toString(), 0);
                break;
            case R.id.int5:
                enterInput(wholeNumberButton5.getText().toString(), 0);
                break;
            case R.id.int6:
                enterInput(wholeNumberButton6.getText().toString(), 0);
                break;
            case R.id.int7:
                enterInput(wholeNumberButton7.getText().toString(), 0);
                break;
            case R.id.int8:
                enterInput(wholeNumberButton8.getText().toString(), 0);
                break;
            case R.id.int9:
                enterInput(wholeNumberButton9.getText().toString(), 0);
                break;
            case R.id.int10:
                enterInput(wholeNumberButton10.getText().toString(), 0);
                break;
            case R.id.int11:
                enterInput(wholeNumberButton11.getText().toString(), 0);
                break;
            case R.id.int12:
                enterInput(wholeNumberButton12.getText().toString(), 0);
                break;
            case R.id.int15:
                enterInput(wholeNumberButton15.getText().toString(), 0);
                break;
            case R.id.num1:
                enterInput(numeratorButton1.getText().toString(), 1);
                break;
            case R.id.num2:
                enterInput(numeratorButton2.getText().toString(), 1);
                break;
            case R.id.num3:
                enterInput(numeratorButton3.getText().toString(), 1);
                break;
            case R.id.num4:
                enterInput(numeratorButton4.getText().toString(), 1);
                break;
            case R.id.num5:
                enterInput(numeratorButton5.getText().toString(), 1);
                break;
            case R.id.num6:
                enterInput(numeratorButton6.getText().toString(), 1);
                break;
            case R.id.num7:
                enterInput(numeratorButton7.getText().toString(), 1);
                break;
            case R.id.num8:
                enterInput(numeratorButton8.getText().toString(), 1);
                break;
            case R.id.num9:
                enterInput(numeratorButton9.getText().toString(), 1);
                break;
            case R.id.num10:
                enterInput(numeratorButton10.getText().toString(), 1);
                break;
            case R.id.num11:
                enterInput(numeratorButton11.getText().toString(), 1);
                break;
            case R.id.den1:
                enterInput(denominatorButton1.getText().toString(), 2);
                break;
            case R.id.den2:
                enterInput(denominatorButton2.getText().toString(), 2);
                break;
            case R.id.den3:
                enterInput(denominatorButton3.getText().toString(), 2);
                break;
            case R.id.den4:
                enterInput(denominatorButton4.getText().toString(), 2);
                break;
            case R.id.den5:
                enterInput(denominatorButton5.getText().toString(), 2);
                break;
            case R.id.den6:
                enterInput(denominatorButton6.getText().toString(), 2);
                break;
            case R.id.den7:
                enterInput(denominatorButton7.getText().toString(), 2);
                break;
            case R.id.den8:
                enterInput(denominatorButton8.getText().toString(), 2);
                break;
            case R.id.den9:
                enterInput(denominatorButton9.getText().toString(), 2);
                break;
            case R.id.den10:
                enterInput(denominatorButton10.getText().toString(), 2);
                break;
            case R.id.den11:
                enterInput(denominatorButton11.getText().toString(), 2);
                break;
            case R.id.func1:
                enterInput(functionButton1.getText().toString(), 0);
                break;
            case R.id.func2:
                enterInput(functionButton2.getText().toString(), 0);
                break;
            case R.id.func3:
                enterInput(functionButton3.getText().toString(), 0);
                break;
            case R.id.func4:
                enterInput(functionButton4.getText().toString(), 0);
                break;
            case R.id.func5:
                // func5 removes the last whole entry (not one character) together with its view.
                if (!mainStack.isEmpty()) {
                    mainStack.pop();
                    removeLastDisplayView(true);
                    if (!mainStack.isEmpty() && mainStack.peek().contains("\u1e5c")) {
                        showDecimalHighlight();
                    } else {
                        clearDecimalHighlight();
                    }
                } else if (expressionLayout.getChildCount() == 0) {
                    addDisplayView("", -99, -99);
                }
                break;
            case R.id.func6:
                enterInput(functionButton6.getText().toString(), 0);
                break;
            case R.id.func7:
                enterInput(functionButton7.getText().toString(), 0);
                break;
            case R.id.func8:
                enterInput(functionButton8.getText().toString(), 0);
                break;
            case R.id.func9:
                enterInput(functionButton9.getText().toString(), 0);
                break;
            case R.id.func10: {
                // A single result goes back to the main screen.
                if (!mainStack.isEmpty() && mainStack.size() == 1 && backStack.size() == 0) {
                    selectedIndex = -99;
                    // A one-slot array, because resolveDecimalMarkers and decimalsToFractions both
                    // work on arrays.
                    String[] current = {mainStack.peek()};
                    String[] answer;
                    // A decimal, marked or not, is first made a reduced fraction: "1.5;;;" becomes
                    // "1;5;10;", i.e. 15/10, and multiplying by 1 reduces it to 1 1/2 in mixed
                    // mode or 0 3/2 otherwise.
                    if (current[0].matches("\u207b?\\d+[.]\\d*[\u1e5c]?\\d*;;;")) {
                        resolveDecimalMarkers(current);
                        // A repeating decimal too long to convert leaves the error text in place
                        // of the entry, so nothing is sent.
                        if (current[0].equals("clear error1")) {return;}
                        current[0] = current[0].replaceAll("\u207b", "-");
                        String[] fraction = decimalsToFractions(current)[0].split(separator, -1);
                        answer = multiplyFractions(fraction[0], fraction[1], fraction[2], "1", "", "", mixedFractionMode);
                    } else if (!current[0].matches("\u207b?\\d+[.]\\d*;;;")) {
                        // Integers and fractions are sent as typed.
                        answer = mainStack.peek().split(separator, -1);
                    } else {
                        current[0] = current[0].replaceAll("\u207b", "-");
                        String[] fraction = decimalsToFractions(current)[0].split(separator, -1);
                        answer = multiplyFractions(fraction[0], fraction[1], fraction[2], "1", "", "", mixedFractionMode);
                    }
                    // commit writes synchronously, so the value is stored before MainActivity
                    // starts.
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("whichScreen", 0);
                    editor.commit();
                    Intent intent = new Intent(this, MainActivity.class);
                    // If MainActivity is already in the task, the activities above it, this one
                    // included, are closed and it receives the new intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    // The entry sign ⁻ goes back to ASCII '-', the reverse of the conversion done
                    // when values arrive in onCreate.
                    bundle.putString("whole_number", answer[0].replaceAll(" ", "").replaceAll("\u207b", "-"));
                    bundle.putString("nominator", answer[1].replaceAll(" ", "").replaceAll("\u207b", "-"));
                    bundle.putString("denominator", answer[2].replaceAll(" ", "").replaceAll("\u207b", "-"));
                    // The history pair travels with the answer; onCreate reads it back from the
                    // same keys when this screen is launched again.
                    bundle.putString("historyAnswer", historyResult);
                    bundle.putString("historyString", historyExpression);
                    intent.putExtras(bundle);
                    intent.putExtra("device1", connectedDevice);
                    startActivity(intent);
                    return;
                }
                // With nothing entered, "=" just returns to MainActivity without values.
                if (mainStack.size() + backStack.size() == 0) {
                    selectedIndex = -99;
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("whichScreen", 0);
                    editor.commit();
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("device1", connectedDevice);
                    startActivity(intent);
                    return;
                }

                // Clones let every rejection below put both stacks back exactly as they were,
                // cursor split included.
                Stack<String> savedMainStack = (Stack<String>) mainStack.clone();
                Stack<String> savedBackStack = (Stack<String>) backStack.clone();
                // Popping backStack onto mainStack puts the expression in reading order for the
                // checks and the evaluation.
                while (!backStack.isEmpty()) {mainStack.push(backStack.pop());}
                final String[] replacedCharacters = mainStack.toArray(new String[0]);
                stripSpaces(replacedCharacters);
                // History is captured before marker resolution, so it keeps repeating decimals as
                // typed.
                String history = Arrays.toString(replacedCharacters);
                resolveDecimalMarkers(replacedCharacters);
                // A repeating decimal too long to convert stops the calculation with both stacks
                // restored.
                if (Arrays.asList(replacedCharacters).contains("clear error1")) {
                    mainStack = (Stack<String>) savedMainStack.clone();
                    backStack = (Stack<String>) savedBackStack.clone();
                    return;
                }
                // Example: stack "⁻;3;4;", "–", "2;;;" gives ";⁻3;4;,-,2;;;": spaces and brackets
                // go, – becomes '-', and a lone ⁻ whole moves onto the numerator.
                String inputString = Arrays.toString(replacedCharacters);
                inputString = inputString.replaceAll(" ", "").replaceAll(",,", ",").replaceAll("–", "-").replaceAll("[\\[|\\]]", "")
                        .replaceAll("-;;;", "-1;;;,×").replaceAll("\u207b;(\\d+;\\d+;)", ";⁻$1")
                        .replaceAll("", "");

                // Each check below restores both stacks, selects backStack's size if there was a
                // split, shows a message and one second later wobbles the keys to use; this one
                // catches ÷ followed by a zero whole, e.g. "1;;;,÷,0;;;".
                if (inputString.matches("^.+÷,⁻?[0]+\\.?[0]*;.+$")) {
                    showMessage(getString(R.string.division_by_zero), true);
                    mainStack = (Stack<String>) savedMainStack.clone();
                    backStack = (Stack<String>) savedBackStack.clone();
                    if (backStack.size() != 0) {selectedIndex = backStack.size();}
                    expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleWholeButtons();}}, 1000L);
                    return;

                } else if (countMatches(inputString, Pattern.compile("\u207b?\\d*;\u207b?\\d*;\u207b?\\d*;,\u207b?\\d*;\u207b?\\d*;\u207b?\\d*;")) > 0) {
                    showMessage(getString(R.string.missing_operator), true);
                    mainStack = (Stack<String>) savedMainStack.clone();
                    backStack = (Stack<String>) savedBackStack.clone();
                    if (backStack.size() != 0) {selectedIndex = backStack.size();}
                    expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleFunctionButtons();}}, 1000L);
                    return;

                } else if (Pattern.compile(",?\u207b?\\d*;\u207b?\\d+;\u207b?;").matcher(inputString).find()) {
                    showMessage(getString(R.string.missing_denominator), true);
                    mainStack = (Stack<String>) savedMainStack.clone();
                    backStack = (Stack<String>) savedBackStack.clone();
                    if (backStack.size() != 0) {selectedIndex = backStack.size();}
                    vibrate(50);
                    expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleDenominatorButtons();}}, 1000L);
                    return;

                } else if (Pattern.compile("\u207b?\\d*;\u207b?;\u207b?\\d+;").matcher(inputString).find()) {
                    showMessage(getString(R.string.missing_numerator), true);
                    mainStack = (Stack<String>) savedMainStack.clone();
                    backStack = (Stack<String>) savedBackStack.clone();
                    if (backStack.size() != 0) {selectedIndex = backStack.size();}

                    expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleNumeratorButtons();}}, 1000L);
                    return;

                } else if ((Pattern.compile("\u207b\\d*;\u207b\\d*;\u207b?\\d*;").matcher(inputString).find())) {

                    showMessage(getString(R.string.mixed_number_error), true);
                    mainStack = (Stack<String>) savedMainStack.clone();
                    backStack = (Stack<String>) savedBackStack.clone();
                    if (backStack.size() != 0) {selectedIndex = backStack.size();}
                    expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleMiscButtons();}}, 1000L);
                    return;

                } else if ((Pattern.compile("\u207b\\d*;\u207b?\\d*;\u207b\\d+;").matcher(inputString).find())) {

                    showMessage(getString(R.string.mixed_number_error), true);
                    mainStack = (Stack<String>) savedMainStack.clone();
                    backStack = (Stack<String>) savedBackStack.clone();
                    if (backStack.size() != 0) {selectedIndex = backStack.size();}

                    expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleMiscButtons();}}, 1000L);
                    return;

                } else if ((Pattern.compile("\u207b\\d*;\u207b?\\d*;\u207b\\d+;").matcher(inputString).find())) {

                    showMessage(getString(R.string.mixed_number_error), true);
                    mainStack = (Stack<String>) savedMainStack.clone();
                    backStack = (Stack<String>) savedBackStack.clone();
                    if (backStack.size() != 0) {selectedIndex = backStack.size();}

                    expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleMiscButtons();}}, 1000L);

                    return;

                } else if ((Pattern.compile("\u207b\\d*;\u207b\\d*;\u207b?\\d*;").matcher(inputString).find())) {

                    showMessage(getString(R.string.mixed_number_error), true);
                    mainStack = (Stack<String>) savedMainStack.clone();
                    backStack = (Stack<String>) savedBackStack.clone();
                    if (backStack.size() != 0) {selectedIndex = backStack.size();}

                    expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleMiscButtons();}}, 1000L);
                    return;

                } else if (countMatches(inputString, Pattern.compile("\\(")) != countMatches(inputString, Pattern.compile("\\)"))) {

                    if (countMatches(inputString, Pattern.compile("\\(")) > countMatches(inputString, Pattern.compile("\\)"))) {

                        showMessage(getString(R.string.missing_bracket_error), true);
                        expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleBracketButtons();}}, 1000L);
                        mainStack = (Stack<String>) savedMainStack.clone();
                        backStack = (Stack<String>) savedBackStack.clone();
                        if (backStack.size() != 0) {selectedIndex = backStack.size();}
                        return;
                    } else {
                        showMessage(getString(R.string.missing_bracket_error_b), true);
                        expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleBracketButtons();}}, 1000L);
                        mainStack = (Stack<String>) savedMainStack.clone();
                        backStack = (Stack<String>) savedBackStack.clone();
                        if (backStack.size() != 0) {selectedIndex = backStack.size();}
                        return;

                    }

                } else if (Pattern.compile(",[-+×÷^(]$").matcher(inputString).find()) {
                    showMessage(getString(R.string.missing_end_operand), true);
                    mainStack = (Stack<String>) savedMainStack.clone();
                    backStack = (Stack<String>) savedBackStack.clone();
                    if (backStack.size() != 0) {selectedIndex = backStack.size();}
                    expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleAllButtons();}}, 1000L);
                    return;

                } else if (countMatches(inputString, Pattern.compile("\u207b?\\d*[.]?\\d*[\u1e5c]?\\d*;\u207b?\\d*;\u207b?\\d*;?\u207b?\\d*")) <= countMatches(inputString, Pattern.compile("[+÷\\-×\\^]"))) {

                    showMessage(getString(R.string.missing_operand_error), true);
                    mainStack = (Stack<String>) savedMainStack.clone();
                    backStack = (Stack<String>) savedBackStack.clone();
                    if (backStack.size() != 0) {selectedIndex = backStack.size();}
                    expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleAllButtons();}}, 1000L);
                    return;

                } else if (Pattern.compile("\u207b?\\d*[.]?\\d*[\u1e5c]?\\d*;\u207b?\\d*;\u207b?\\d*;,\u207b?\\d*[.]?\\d*[\u1e5c]?\\d*;\u207b?\\d*;\u207b?\\d*;").matcher(inputString).find()) {

                    showMessage(getString(R.string.missing_operator), true);
                    mainStack = (Stack<String>) savedMainStack.clone();
                    backStack = (Stack<String>) savedBackStack.clone();
                    if (backStack.size() != 0) {selectedIndex = backStack.size();}
                    expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleFunctionButtons();}}, 1000L);
                    return;
                }

                // All checks passed, so the selection is dropped before the result replaces the
                // expression.
                selectedIndex = -99;
                // Example: "[1;;;, –, 2;;;]" becomes "1;;;,–,2;;;"; subtraction is stored as –,
                // the entry sign ⁻ is kept.
                historyExpression = (history.replaceAll(" ", "").replaceAll("–", "-").replaceAll("[\\[|\\]]", "")).replaceAll("-", "\u2013");

                String StringUserDataSaves = settings.getString("theirHistoryResults", "");
                String fractionStr;
                try {
                    // calculateExpression also replaces stacks and views with the answer through
                    // restoreStackEntry, so the expression is off the screen once it returns.
                    fractionStr = calculateExpression(inputString);
                } catch (ArithmeticException e) {
                    // A divisor that is zero only once evaluated, such as ÷ (1 – 1), or an
                    // exponent that is not a whole number; the latter names itself.
                    showMessage(getString(R.string.exponent_not_whole).equals(e.getMessage()) ? e.getMessage() : getString(R.string.division_by_zero), true);
                    mainStack = (Stack<String>) savedMainStack.clone();
                    backStack = (Stack<String>) savedBackStack.clone();
                    if (backStack.size() != 0) {selectedIndex = backStack.size();}
                    expressionLayout.postDelayed(new Runnable() {@Override public void run() {wobbleWholeButtons();}}, 1000L);
                    return;
                }

                SharedPreferences.Editor editor = settings.edit();
                String HN = fractionStr + "\u200b" + historyExpression;
                // mergeHistory puts the new line first and keeps older lines after it.
                String UserDataSaves = mergeHistory(HN, StringUserDataSaves);
                editor.putString("theirHistoryResults", UserDataSaves);
                editor.apply();

                break;
            }
            case R.id.func11:
                deleteLastChar(0);
                break;
            case R.id.func12:
                deleteLastChar(1);
                break;
            case R.id.func13:
                deleteLastChar(2);
                break;
            case R.id.func14:
                enterInput(functionButton14.getText().toString(), 0);
                break;
            case R.id.memory_button:
                // With nothing entered or after an operator or bracket, history opens; one
                // finished entry with nothing after it opens the save dialog; otherwise the key
                // does nothing.
                if (mainStack.empty() || (mainStack.peek().matches("[+×–÷)^(]"))) {
                    AlertDialog dialog = new HistoryDialog(this, this).create();
                    currentDialog = dialog;
                    dialog.show();
                } else {
                    if (mainStack.size() == 1 && backStack.size() == 0) {
                        showSaveResultDialog();
                    }
                }

                break;
            case R.id.piButton:

                // Same rule as the long press in onCreate: a new entry may start only on an empty
                // stack or after +, ×, –, ÷ or a bracket.
                if ((mainStack.empty()) || (mainStack.peek().matches("[+×–÷)(]"))) {
                    String[] values = ";22;7;".split(separator, -1);
                    mainStack.push(joinParts(values));
                    addDisplayView(joinParts(values), 2, mainStack.size());

                    if (!backStack.isEmpty()) {renumberViews(mainStack.size());}
                }
                break;
            default:
                // A view wired to this listener without a case here ends up in this branch and
                // throws.
                throw new IllegalStateException("Unexpected value: " + v.getId());
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Ids for the showDialog calls; LicenseCallback requests id 1.
        final int LICENSED_DIALOG = 1;
        final int DO_NOT_LICENSED_DIALOG = 2;
        final int FOR_PREMIUM = 3;
        Dialog result = null;
        switch (id) {
            // Not cancelable: the positive button opens the store listing for this package and
            // finishes, the negative one finishes, and any key, back included, finishes.
            case LICENSED_DIALOG:
                result = new AlertDialog.Builder(this)
                        .setTitle(R.string.unlicensed)
                        .setIcon(R.drawable.thumb01)
                        .setMessage(R.string.unlicensed_message)
                        .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + getPackageName()));
                                startActivity(marketIntent);
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
                        })
                        .create();
                break;
            case DO_NOT_LICENSED_DIALOG:
                // The buttons only close the dialog, and the key listener consumes every key, back
                // included, so back does not close it.
                result = new AlertDialog.Builder(this)
                        .setTitle(R.string.premium)
                        .setMessage("Yes Upgrade me")
                        .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setCancelable(true)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return true;
                            }
                        })
                        .create();
                break;
            case FOR_PREMIUM:
                // This id shows a Snackbar pinned to the top instead of building a dialog, so
                // result stays null.
                Snackbar snackbar2 = Snackbar
                        .make(findViewById(R.id.tool_bar), R.string.premium, Snackbar.LENGTH_LONG);
                snackbar2.setActionTextColor(ContextCompat.getColor(getApplication(), R.color.green));
                snackbar2.setAction(R.string.upgrade, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                View snackbarView2 = snackbar2.getView();
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) snackbarView2.getLayoutParams();
                params2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                snackbarView2.setLayoutParams(params2);
                snackbar2.show();
                break;
        }
        return (result);
    }

    @Override
    public void onRowClicked(int position, final String[] array) {

        // currentDialog must hold the history dialog the memory key opened, since it is dismissed
        // before anything else.
        currentDialog.dismiss();

        Log.i("btbtbtbtbtbt", "Hello :" + position);
        selectedIndex = -99;

        // A row is typed in as a new entry when the expression ends in an operator or bracket, or
        // when the row's third part is blank; otherwise the row's third part is loaded as an
        // expression.
        if (((!mainStack.isEmpty()) && (mainStack.peek().matches("[+×–÷()]"))) || ((array[position].split("\\u200B", -1)[2].replaceAll(" ", "").length() == 0))) {

            // The row is split on zero-width spaces; its second part is the value typed in here.
            String[] history = array[position].split("\\u200B");
            String item = history[1];
            item = item.replaceAll("-", "\u207b");
            // '-' becomes ⁻ and a zero fraction is dropped, so "3;0;1;" is typed as "3;;;".
            item = item.replaceAll(";0;1", ";;");
            String[] value = item.split(separator, -1);

            // Makes sure the blank child 0 exists, or moves the cursor to it when it does, before
            // the digits are typed.
            addDisplayView("", -99, -99);

            String[] wNumA = value[0].replaceAll(" ", "").split("");
            String[] nominatorA = value[1].replaceAll(" ", "").split("");
            String[] denominatorA = value[2].replaceAll(" ", "").split("");
            // Whole digits are typed unless the whole part is exactly "0"; "0" with an empty
            // numerator types a single 0 and stops.
            if (!value[0].matches("0")) {
                for (int i = 0; i < wNumA.length; i++) {
                    if (!wNumA[i].equals("") && !wNumA[i].equals(" "))
                        enterInput(wNumA[i], 0);
                }
            } else {
                if ((value[0].matches("0")) && (value[1].matches(""))) {
                    enterInput(wNumA[0], 0);
                    return;
                }
            }

            // A numerator of exactly "0" means no fraction is typed.
            if (!value[1].matches("^0$")) {
                for (int i = 0; i < nominatorA.length; i++) {
                    if (!nominatorA[i].equals("") && !nominatorA[i].equals(" "))
                        enterInput(nominatorA[i], 1);
                }
                for (int i = 0; i < denominatorA.length; i++) {
                    if (!denominatorA[i].equals("") && !denominatorA[i].equals(" "))
                        enterInput(denominatorA[i], 2);
                }
            }

            return;

        }

        String[] history = array[position].split("\\u200B");
        // Subtraction in the stored expression becomes the – operator before loading.
        String item = history[2].replaceAll("-", "\u2013");

        // loadExpression refuses, with a vibration, when more than one entry is already on the
        // stacks.
        loadExpression(item, false);

    }

    @Override
    public void onRowClicked2(int position, String[] array) {

        currentDialog.dismiss();
        Log.i("tvtvtvtvtv", "Hello :" + position);
        selectedIndex = -99;

        // Only after an operator or bracket is the row typed in as an entry; otherwise it is
        // loaded as an expression.
        if (((!mainStack.isEmpty()) && (mainStack.peek().matches("[+×–÷()]")))) {

            // array[position] itself is split on separator into whole, numerator and denominator,
            // with '-' turned into ⁻ and a zero fraction dropped.
            String item = array[position].replaceAll("-", "\u207b");
            item = item.replaceAll(";0;1", ";;");
            String[] value = item.split(separator, -1);

            addDisplayView("", -99, -99);

            String[] wNumA = value[0].replaceAll(" ", "").split("");
            String[] nominatorA = value[1].replaceAll(" ", "").split("");
            String[] denominatorA = value[2].replaceAll(" ", "").split("");
            if (!value[0].matches("0")) {
                for (int i = 0; i < wNumA.length; i++) {
                    if (!wNumA[i].equals("") && !wNumA[i].equals(" "))
                        enterInput(wNumA[i], 0);
                }
            } else {
                if ((value[0].matches("0")) && (value[1].matches(""))) {
                    enterInput(wNumA[0], 0);
                    return;
                }
            }

            if (!value[1].matches("^0$")) {
                for (int i = 0; i < nominatorA.length; i++) {
                    if (!nominatorA[i].equals("") && !nominatorA[i].equals(" "))
                        enterInput(nominatorA[i], 1);
                }
                for (int i = 0; i < denominatorA.length; i++) {
                    if (!denominatorA[i].equals("") && !denominatorA[i].equals(" "))
                        enterInput(denominatorA[i], 2);
                }
            }

            return;

        }

        // The row's second zero-width-space part is loaded, with subtraction as –.
        String item = array[position].split("\\u200B")[1].replaceAll("-", "\u2013");

        loadExpression(item, false);

    }

    public void loadExpression(String expression, Boolean append) {
        // Refused with a vibration: a replacing load while more than one entry is present, or an
        // expression that is "" or ";;".
        if (!append && !mainStack.isEmpty() && mainStack.size() + backStack.size() > 1 || expression.equals(";;") || expression.equals("")) {
            vibrate(50);
            return;
        }
        // A replacing load starts from empty stacks and a fresh blank child 0.
        if (!append) {
            mainStack = new Stack<>();
            backStack = new Stack<>();
            expressionLayout.removeAllViews();
            addDisplayView("", -99, -99);
        }
        // Tokens are comma-separated; the -1 limit keeps an empty last token.
        String[] tokens = expression.replaceAll(" ", "").split(",", -1);
        for (int i = 0; i < tokens.length; i++) {
            // Tokens longer than one character are entries; single characters are operators or
            // brackets typed at field 0.
            if (tokens[i].length() > 1) {
                String[] values = tokens[i].split(separator, -1);
                // Spaces and stray ^ signs are removed from each field before typing.
                String whole = values[0].replaceAll("[\\s\\^]", "");
                String numerator = values[1].replaceAll("[\\s\\^]", "");
                String denominator = values[2].replaceAll("[\\s\\^]", "");
                enterDigits(whole, 0);
                // A whole of exactly "0" skips the fraction, so "0;3;4" loads as 0.
                if (!whole.matches("^0$")) {
                    enterDigits(numerator, 1);
                    enterDigits(denominator, 2);
                }
            } else {
                enterInput(tokens[i], 0);
            }
        }
    }

    public final void enterDigits(String digits, int pos) {
        for (int i = 0; i < digits.length(); i++) {
            // The check looks at the whole string, not at single characters, so an empty string
            // types nothing.
            if (!digits.equals("") && !digits.equals(" ")) {
                enterInput(String.valueOf(digits.charAt(i)), pos);
            }
        }
    }

    public final void appendNumeral(String value, int pos, String[] parts) {
        // The -1 limit keeps all four fields, so list[pos] exists even when the field is empty.
        String[] list = mainStack.pop().split(separator, -1);
        // The view goes before the push: removeLastDisplayView removes child mainStack.size()+1
        // under a selection, which is the popped entry's slot only while the stack is one shorter.
        removeLastDisplayView(false);
        list[pos] = list[pos] + value;
        mainStack.push(joinParts(list));
        // The new view takes the same position, mainStack.size(), that the removed one had.
        addDisplayView(joinParts(list), pos, mainStack.size());
        // Entries after the cursor need their view ids renumbered after the insert.
        if (!backStack.isEmpty()) { renumberViews(mainStack.size()); }
    }

    /**
     * Same pop, edit, push and redraw as appendNumeral; e.g. top "1;3;;" with "2" at field 1
     * becomes "1;32;;".
     */
    public final void appendDigit(String value, int pos, String[] parts) {
        String[] list = mainStack.pop().split(separator, -1);
        removeLastDisplayView(false);
        list[pos] = list[pos] + value;
        String item = joinParts(list);
        mainStack.push(item);
        addDisplayView(item, pos, mainStack.size());
        if (!backStack.isEmpty()) { renumberViews(mainStack.size()); }
    }

    public void clearDecimalHighlight() {
        // The decimal key (wholeNumberButton15) is black while the top entry has no repeat marker
        // and green, through showDecimalHighlight, while it has one.
        wholeNumberButton15.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Same pattern for the decimal point: "12;;;" with "." becomes "12.;;;".
     */
    public final void appendDecimalPoint(String value, int pos, String[] parts) {
        String[] list = mainStack.pop().split(separator, -1);
        removeLastDisplayView(false);
        list[pos] = list[pos] + value;
        mainStack.push(joinParts(list));
        addDisplayView(joinParts(list), pos, mainStack.size());
        if (!backStack.isEmpty()) { renumberViews(mainStack.size()); }
    }

    /**
     * Replaces the top entry with a fresh one; enterInput uses it so a lone "0;;;" followed by "7"
     * becomes "7;;;" rather than "07;;;".
     */
    public final void reenterInput(String value, int pos) {
        mainStack.pop();
        removeLastDisplayView(false);
        enterInput(value, pos);
    }

    /**
     * A point typed where a new entry starts becomes "0.;;;", shown as "0.".
     */
    public final void pushDecimalZero(String value, int pos) {
        mainStack.push("0.;;;");
        addDisplayView("0.", pos, mainStack.size());
        if (!backStack.isEmpty()) { renumberViews(mainStack.size()); }
    }

    /**
     * The display text "0." lacks the marker, so callers turn the key green themselves.
     */
    public final void pushDecimalMarker(String value, int pos) {
        mainStack.push("0.\u1e5c;;;");
        addDisplayView("0.", pos, mainStack.size());
        if (!backStack.isEmpty()) { renumberViews(mainStack.size()); }
    }

    /**
     * Replaces a lone minus entry: "⁻;;;" followed by "." becomes "⁻0.;;;".
     */
    public final void pushNegativeDecimal(String value, int pos) {
        mainStack.pop();
        removeLastDisplayView(false);
        mainStack.push("\u207b0.;;;");
        addDisplayView("\u207b0.", pos, mainStack.size());
        if (!backStack.isEmpty()) { renumberViews(mainStack.size()); }
    }

    /**
     * Pushes an operator or bracket token as typed, with its own view.
     */
    public final void pushToken(String value, int pos) {
        mainStack.push(value);
        addDisplayView(value, pos, mainStack.size());
        if (!backStack.isEmpty()) { renumberViews(mainStack.size()); }
    }

    /**
     * Replaces the top entry with one holding only value in field pos.
     */
    public final void replaceLastWithParts(String value, int pos) {
        mainStack.pop();
        removeLastDisplayView(false);
        mainStack.push(buildPartsString(value, pos));
        addDisplayView(mainStack.peek(), pos, mainStack.size());
        if (!backStack.isEmpty()) { renumberViews(mainStack.size()); }
    }

    /**
     * Starts a new entry holding value in field pos, e.g. "5" at field 2 gives ";;5;".
     */
    public final void pushParts(String value, int pos) {
        mainStack.push(buildPartsString(value, pos));
        addDisplayView(mainStack.peek(), pos, mainStack.size());
        if (!backStack.isEmpty()) { renumberViews(mainStack.size()); }
    }

    public void showDecimalHighlight() {
        wholeNumberButton15.setTextColor(getResources().getColor(R.color.green));
    }

    /**
     * First key on an empty stack: 0 may start the whole part but not a numerator or denominator.
     */
    public final void pushInputToken(String value, int pos) {
        boolean isRestrictedZero = value.matches("[0]") && (pos == 1 || pos == 2);
        if (isRestrictedZero) {
            vibrate(50);
            return;
        }
        String newItem = buildPartsString(value, pos);
        mainStack.push(newItem);
        addDisplayView(newItem, pos, mainStack.size());
        if (!backStack.isEmpty()) { renumberViews(mainStack.size()); }
    }

    /**
     * Example: value "5" at pos 1 gives ";5;;"; pos 0 gives "5;;;"; a pos outside 0–3 gives ";;;".
     */
    public final String buildPartsString(String value, int posBackward) {
        String result = "";
        for (int i = 0; i < 4; i++) {
            if (i == posBackward) {
                result = result + value + (i == 3 ? "" : separator);
            } else {
                result = result + (i == 3 ? "" : separator);
            }
        }
        return result;
    }

    /**
     * Joins with separator between items, not after the last: {"", "22", "7", ""} becomes
     * ";22;7;".
     */
    public final String joinParts(String[] arr) {
        String joined = "";
        for (int ix = 0; ix < arr.length; ix++) {
            String separatorStr = ix == arr.length - 1 ? "" : separator;
            joined = joined + arr[ix] + separatorStr;
        }
        return joined;
    }

    public final void showMessage(String message, boolean vibrateToo) {
        int duration = Toast.LENGTH_SHORT;
        // With animations on, error toasts stay longer.
        if (animateErrors) {
            duration = Toast.LENGTH_LONG;
        }
        Toast toast = Toast.makeText(this, message, duration);
        // Shown near the top, 275 pixels down, so it does not cover the keys.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 275);
        toast.show();

        if (vibrateToo) {
            vibrate(50);
        }
    }

    /**
     * getSystemService may return null, in which case nothing vibrates.
     */
    public final void vibrate(int milliseconds) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(milliseconds);
        }
    }

    /**
     * Picks one of the three wobble animations, 0 to 2.
     */
    public final int randomWobbleIndex() {
        return new Random().nextInt(3);
    }

    /**
     * Used for errors about operands, where any number key could help.
     */
    public final void wobbleAllButtons() {
        wobbleWholeButtons();
        wobbleNumeratorButtons();
        wobbleDenominatorButtons();

    }

    /**
     * Animates functionButton6 and functionButton7, the func6 and func7 keys, for unbalanced
     * brackets.
     */
    public final void wobbleBracketButtons() {
        if (animateErrors) {
            int[] wobble = new int[3];
            wobble[0] = R.anim.wobble_a;
            wobble[1] = R.anim.wobble_b;
            wobble[2] = R.anim.wobble_c;

            functionButton6.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            functionButton7.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
        }
    }

    /**
     * Each of the first ten whole-number keys gets its own random wobble.
     */
    public final void wobbleWholeButtons() {
        if (animateErrors) {
            int[] wobble = new int[3];
            wobble[0] = R.anim.wobble_a;
            wobble[1] = R.anim.wobble_b;
            wobble[2] = R.anim.wobble_c;

            wholeNumberButton1.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            wholeNumberButton2.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            wholeNumberButton3.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            wholeNumberButton4.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            wholeNumberButton5.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            wholeNumberButton6.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            wholeNumberButton7.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            wholeNumberButton8.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            wholeNumberButton9.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            wholeNumberButton10.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
        }
    }

    public final void wobbleNumeratorButtons() {
        if (animateErrors) {
            int[] wobble = new int[3];
            wobble[0] = R.anim.wobble_a;
            wobble[1] = R.anim.wobble_b;
            wobble[2] = R.anim.wobble_c;

            numeratorButton1.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            numeratorButton2.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            numeratorButton3.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            numeratorButton4.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            numeratorButton5.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            numeratorButton6.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            numeratorButton7.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            numeratorButton8.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            numeratorButton9.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            numeratorButton10.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
        }
    }

    public final void wobbleDenominatorButtons() {
        if (animateErrors) {
            int[] wobble = new int[3];
            wobble[0] = R.anim.wobble_a;
            wobble[1] = R.anim.wobble_b;
            wobble[2] = R.anim.wobble_c;

            denominatorButton1.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            denominatorButton2.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            denominatorButton3.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            denominatorButton4.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            denominatorButton5.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            denominatorButton6.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            denominatorButton7.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            denominatorButton8.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            denominatorButton9.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            denominatorButton10.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
        }
    }

    /**
     * Used for the sign errors; animates the last key of each column.
     */
    public final void wobbleMiscButtons() {
        if (animateErrors) {
            int[] wobble = new int[3];
            wobble[0] = R.anim.wobble_a;
            wobble[1] = R.anim.wobble_b;
            wobble[2] = R.anim.wobble_c;

            wholeNumberButton12.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            numeratorButton11.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            denominatorButton11.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
        }
    }

    /**
     * Used for errors that ask for an operator.
     */
    public final void wobbleFunctionButtons() {

        if (animateErrors) {
            int[] wobble = new int[3];
            wobble[0] = R.anim.wobble_a;
            wobble[1] = R.anim.wobble_b;
            wobble[2] = R.anim.wobble_c;
            functionButton14.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            functionButton1.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            functionButton2.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            functionButton3.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            functionButton4.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            functionButton6.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
            functionButton7.startAnimation(AnimationUtils.loadAnimation(this, wobble[randomWobbleIndex()]));
        }
    }

    /**
     * entry is an entry "w;n;d;" or a one-character token. newPositionNo is both the view id and the
     * child index, and it is 1-based because child 0 is the placeholder.
     */
    public final void addDisplayView(String entry, int fieldIndex, int newPositionNo) {

        // Three blank arguments request only the blank view at child 0.
        if ((entry.equals("")) && (fieldIndex == -99) && (newPositionNo == -99)) {
            // The blank view is created once with id 0; its five spaces give it width, and later
            // calls only move the cursor background onto it.
            if (expressionLayout.getChildCount() == 0) {
                LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.whole_den_nom, null);
                view.setId(0);

                TextView placeholderText = view.findViewById(R.id.wholeNumberInput);
                placeholderText.setText("     ");

                // The listener receives selectedIndex as an int value, so later changes to the
                // field do not reach listeners created earlier.
                view.setOnClickListener(new CalculatorCursorListener1(context, this, selectedIndex, expressionLayout, handler, delayedRunnable));
                view.setBackground(getResources().getDrawable(R.drawable.cursor));

                expressionLayout.addView(view, 0);
            } else {
                View c = expressionLayout.getChildAt(0);
                if (c != null) {c.setBackground(getResources().getDrawable(R.drawable.cursor));}
            }

            return;
        }

        // The -1 limit keeps empty fields; a token such as "+" yields a single field.
        String[] fields = entry.split(separator, -1);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.whole_den_nom, null);
        // The id equals the position, matching the child index it is added at.
        view.setId(newPositionNo);

        view.setOnClickListener(new CalculatorCursorListener1(context, this, selectedIndex, expressionLayout, handler, delayedRunnable));
        // Long press copies the expression, or opens it in the browser.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press moves backStack onto mainStack first, so afterwards the whole
                // expression sits on mainStack with no split.
                while (backStack.size() != 0) {
                    mainStack.push(backStack.pop());
                }
                final String[] replacedCharacters = mainStack.toArray(new String[0]);
                stripSpaces(replacedCharacters);
                resolveDecimalMarkers(replacedCharacters);
                // A repeating decimal too long to convert ends the long press without copying.
                if (Arrays.asList(replacedCharacters).contains("clear error1")) {return true;}
                String expressionText = Arrays.toString(replacedCharacters);
                // Turns entries into plain text: "1;2;3;,+,4;;;" becomes "1 2/3+4"; negative parts
                // before ^ are bracketed, and ⁻ becomes '-'.
                expressionText = expressionText.replaceAll(" ", "").replaceAll("–", "-").replaceAll("[\\[|\\]]", "")
                        .replaceAll("/", "÷")
                        .replaceAll("(,?)(;)⁻(\\d*;\\d*;)(,\\^)", "$1-($2$3)$4")
                        .replaceAll("(,?)(;\\d*;)⁻(\\d*;)(,\\^)", "$1-($2$3)$4")
                        .replaceAll("(,?)(;)⁻(\\d*;)⁻(\\d*;)(,\\^)", "$1($2$3$4)$5")
                        .replaceAll("(⁻?)(\\d*[.]?\\d*;⁻?\\d*;⁻?\\d*;)(,\\^)", "$1($2)$3")
                        .replaceAll("([)],)([(])", "$1×,$2")
                        .replaceAll("(,);(⁻?\\d+);(⁻?\\d+);⁻?\\d*", "$1$2/$3")
                        .replaceAll("(⁻?\\d*);(⁻?\\d+);(⁻?\\d+);⁻?\\d*", "$1 $2/$3")
                        .replaceAll("(⁻?\\d+);(⁻?\\d*);(⁻?\\d*);⁻?\\d*", "$1")
                        .replaceAll("(⁻?\\d*);(⁻?\\d*);(⁻?\\d*);⁻?\\d*", "$1")
                        .replaceAll("([(]) +(⁻?\\d+/⁻?\\d+)", "$1$2")
                        .replaceAll(",", "")
                        .replaceAll("⁻", "-").replaceAll("\\(-\\)×", "-").replaceAll("-0 ", "-")
                        .replaceAll("-\\(0 ", "-\\(").replaceAll("- ", "-");

                // With the option on, the text is opened rather than copied.
                if (openInChrome) {

                    String plusSymbol = "%2B";
                    // '+' is written as %2B so the text keeps it when parsed as a URI.
                    String encoded = expressionText.replaceAll("[+]", plusSymbol);

                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(encoded));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        // The first click evaluates the expression, leaving one answer entry; the
                        // second then takes that single entry to MainActivity.
                        calculateButton.performClick();
                        calculateButton.performClick();
                        // The intent starts 2.5 seconds later; when no app can open the text, the
                        // error is only printed.
                        expressionLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Text that no installed app opens is dropped.
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 2500L);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Without the option, the text goes to the clipboard with a short notice.
                    showMessage(getString(R.string.copt_clipboard), false);

                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Fraction Text", expressionText);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                }

                return true;
            }
        });

        // Adds the blank child 0 if the layout is still empty, so the new view lands at its
        // position after it.
        if (expressionLayout.getChildCount() == 0) {
            LayoutInflater placeholderInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View placeholder = placeholderInflater.inflate(R.layout.whole_den_nom, null);
            placeholder.setId(0);

            TextView placeholderText = placeholder.findViewById(R.id.wholeNumberInput);
            placeholderText.setText("     ");

            placeholder.setOnClickListener(new CalculatorCursorListener1(context, this, selectedIndex, expressionLayout, handler, delayedRunnable));
            expressionLayout.addView(placeholder, 0);

        }

        // With a selection at this position, or entries after the cursor, the new view is marked
        // orange; the others are cleared first, and the new view is not a child yet, so the reset
        // skips it.
        if ((selectedIndex == newPositionNo) || (!backStack.isEmpty())) {
            view.setBackground(getResources().getDrawable(R.drawable.cursor_orange));
            for (int ok = 0; ok < expressionLayout.getChildCount(); ok++) {
                expressionLayout.getChildAt(ok).setBackground(getResources().getDrawable(R.drawable.no_cursor));
            }
        } else {
            // Otherwise only the newest view carries the cursor background.
            for (int ok = 0; ok < expressionLayout.getChildCount(); ok++) {
                expressionLayout.getChildAt(ok).setBackground(getResources().getDrawable(R.drawable.no_cursor));
            }
            view.setBackground(getResources().getDrawable(R.drawable.cursor));
        }

        TextView wholeView = view.findViewById(R.id.wholeNumberInput);
        TextView numeratorView = view.findViewById(R.id.numeratorInput);
        TextView denominatorView = view.findViewById(R.id.denominatorInput2);
        if (fields[0].contains("\u1e5c")) {
            String[] parts = fields[0].split("\u1e5c", -1);
            if (parts.length > 1) {
                fields[0] = parts[0] + highlightOpenTag + parts[1] + highlightCloseTag;
            } else {
                fields[0] = fields[0].replaceAll("\u1e5c", "");
            }
            showDecimalHighlight();
        } else {
            clearDecimalHighlight();
        }
        // Html.fromHtml with a mode flag exists from API 24; older systems use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            wholeView.setText(Html.fromHtml(fields[0], Html.FROM_HTML_MODE_LEGACY));
        } else {
            wholeView.setText(Html.fromHtml(fields[0]));
        }

        // Tokens have a single field, so only the whole-number text is set for them.
        if (fields.length > 2) {
            numeratorView.setText(fields[1]);
            denominatorView.setText(fields[2]);
        }

        if (expressionLayout == null) {
            mainStack.pop();
        } else {
            // Scrolling waits 100 ms so the new child is laid out before the view scrolls to its
            // right end.
            expressionLayout.addView(view, newPositionNo);
            expressionScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expressionScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            }, 100L);
        }

    }

    public final void renumberViews(int iniIndex) {

        // The counts differ by one whenever the blank child 0 is present, so ids are then reset to
        // child indices after each insert.
        int fractionPartsA = mainStack.size() + backStack.size();
        int fractionPartsB = expressionLayout.getChildCount();
        int rangeStart = 0;
        if (fractionPartsA != fractionPartsB) {
            for (int index = rangeStart; index < expressionLayout.getChildCount(); index++) {
                View c = expressionLayout.getChildAt(index);
                c.setId(index);
            }
        }
    }

    public final void deleteLastChar(int fieldIndex) {
        // Backspace on an integer or fraction entry removes the last character of the given field;
        // on a token nothing is removed.
        boolean isValidDigitsBackspace = !mainStack.isEmpty() && mainStack.peek().matches("^\u207b?\\d*;\u207b?\\d*;\u207b?\\d*;");
        if (isValidDigitsBackspace) {
            String[] list = mainStack.pop().split(separator, -1);
            // replaceFirst(".$", "") drops one character; an empty field stays empty.
            list[fieldIndex] = list[fieldIndex].replaceFirst(".$", "");
            String item = joinParts(list);
            // "12;3;4;" with field 0 becomes "1;3;4;" and is redrawn; "5;;;" becomes ";;;", so the
            // entry and its view are removed.
            if (!item.matches(";;;")) {
                removeLastDisplayView(false);
                mainStack.push(item);
                addDisplayView(item, fieldIndex, mainStack.size());
            } else {
                removeLastDisplayView(true);
            }
        } else {
            // A decimal entry, with or without the repeat marker, loses its last character
            // instead.
            boolean isValidMainStackBackspace = !mainStack.isEmpty() && mainStack.peek().matches("^\u207b?\\d+[.]?\\d*[\u1e5c]?\\d*;;;");
            if (isValidMainStackBackspace) {
                String[] list = mainStack.pop().split(separator, -1);
                list[fieldIndex] = list[fieldIndex].replaceFirst(".$", "");
                boolean isDecimalPoint = list[fieldIndex].matches("^\u207b?\\d+[.]\\d*[\u1e5c]$");
                if (isDecimalPoint) {
                    list[fieldIndex] = list[fieldIndex].replaceFirst(".$", "");
                }
                boolean isEmptyParts = joinParts(list).matches(";;;");
                if (!isEmptyParts) {
                    removeLastDisplayView(false);
                    mainStack.push(joinParts(list));
                    addDisplayView(joinParts(list), fieldIndex, mainStack.size());
                    if (!backStack.isEmpty()) {
                        renumberViews(mainStack.size());
                    }
                } else {
                    // An entry emptied this way loses its view only under a selection.
                    if (selectedIndex != -99) { removeLastDisplayView(true); }
                }
            }
        }
        // When only one child is left it is dropped; with an empty stack the blank child 0 is
        // created again.
        if (expressionLayout.getChildCount() == 1) {
            expressionLayout.removeViewAt(expressionLayout.getChildCount() - 1);
            if (!mainStack.isEmpty()) {
                for (int ok = 0; ok < expressionLayout.getChildCount(); ok++) {
                    expressionLayout.getChildAt(ok).setBackground(context.getResources().getDrawable(R.drawable.no_cursor));
                }
                expressionLayout.getChildAt(mainStack.size()).setBackground(context.getResources().getDrawable(R.drawable.cursor));
            } else {
                addDisplayView("", -99, -99);
            }
        }
    }

    public final void removeLastDisplayView(boolean isTheLastView) {

        // Without a selection the last child goes, and the cursor moves to child mainStack.size(),
        // the last remaining entry, or to the blank child 0 when the stack is empty.
        if (selectedIndex == -99) {
            expressionLayout.removeViewAt(expressionLayout.getChildCount() - 1);
            if (mainStack.isEmpty()) {
                addDisplayView("", -99, -99);
            } else {
                for (int ok = 0; ok < expressionLayout.getChildCount(); ok++) {
                    expressionLayout.getChildAt(ok).setBackground(context.getResources().getDrawable(R.drawable.no_cursor));
                }
                expressionLayout.getChildAt(mainStack.size()).setBackground(context.getResources().getDrawable(R.drawable.cursor));
            }

        } else {
            // Under a selection the popped entry's view is child mainStack.size()+1, so the stack
            // must already be one shorter here.
            expressionLayout.removeViewAt(mainStack.size() + 1);
            // When an entry is removed for good, ids are renumbered and the view left of the
            // cursor gets the orange mark.
            if (isTheLastView) {
                renumberViews(selectedIndex);

                for (int ok = 0; ok < expressionLayout.getChildCount(); ok++) {
                    expressionLayout.getChildAt(ok).setBackground(getResources().getDrawable(R.drawable.no_cursor));

                }
                expressionLayout.getChildAt(mainStack.size()).setBackground(getResources().getDrawable(R.drawable.cursor_orange));
            }

        }

    }

    public final void enterInput(String inputValue, int backPosition) {

        String[] listCurrentItem = new String[0];
        String[] list = new String[0];

        // A closing bracket cannot start the expression.
        if (mainStack.isEmpty() && inputValue.matches("[)]")) {
            vibrate(50);
            return;
        }

        // listCurrentItem is the top entry's fields and list the whole stack, bottom first; both
        // stay empty arrays on an empty stack.
        if (!mainStack.isEmpty()) {
            listCurrentItem = mainStack.peek().split(separator, -1);
            list = mainStack.toArray(new String[0]);
        }

        // A digit after a lone "0" replaces it, so leading zeros do not pile up.
        if (mainStack.size() == 1 && mainStack.peek().matches("0;;;") && inputValue.matches("[0-9]")) {
            reenterInput(inputValue, backPosition);
            return;
        }

        // A minus typed into an empty numerator or denominator turns the whole number into a bracketed factor.
        if (!mainStack.isEmpty() && listCurrentItem.length > 1 && backPosition >= 1 && listCurrentItem[backPosition].equals("")
                && (listCurrentItem[0].matches("\u207b?\\d") || listCurrentItem[0].matches("\u207b")) && inputValue.matches("\u207b")) {
            // Example: top "2;;;" and ⁻ in the numerator: the entry is retyped as "2", then "("
            // follows, then the field's old digits, and the ⁻ itself is handled below as a new
            // entry ";⁻;;" after "(".
            if (listCurrentItem[0].matches("\u207b?\\d*")) {
                mainStack.pop();
                if (selectedIndex == -99) {
                    expressionLayout.removeViewAt(expressionLayout.getChildCount() - 1);
                } else {
                    expressionLayout.removeViewAt(selectedIndex);
                }

                // Splitting on "(?!^)" gives one string per character, e.g. "⁻3" into "⁻" and "3".
                String[] wDigits = listCurrentItem[0].split("(?!^)", -1);
                for (int x = 0; x < wDigits.length; x++) {
                    if (!wDigits[x].matches(" ")) {enterInput(wDigits[x], 0);}
                }

                enterInput("(", 0);
                if (backPosition == 1) {
                    enterDigits(listCurrentItem[1], 1);
                } else {
                    enterDigits(listCurrentItem[2], 2);
                }
                // listCurrentItem now describes the new top, so the checks below see the bracket
                // instead of the old entry.
                listCurrentItem = mainStack.peek().split(separator, -1);
            }

            if (!backStack.isEmpty()) {renumberViews(mainStack.size());}

        }

        // An empty stack with "(" skips all checks and goes straight to pushToken at the end.
        if (!mainStack.isEmpty() || !inputValue.matches("[(]")) {

            if (mainStack.isEmpty() && inputValue.matches("[\u1e5c]")) {
                pushDecimalMarker(inputValue, backPosition);
                showDecimalHighlight();
                return;
            }

            // A point as first key starts "0.".
            if (mainStack.isEmpty() && inputValue.matches("[.]")) {
                pushDecimalZero(inputValue, backPosition);
                return;
            }

            // Any other non-operator first key starts an entry through pushInputToken.
            if (mainStack.isEmpty() && !inputValue.matches("[+–×÷^]")) {
                pushInputToken(inputValue, backPosition);
                return;
            }

            // An operator cannot start the expression.
            if (mainStack.isEmpty() && (inputValue.matches("[+–×÷^]") || backPosition == 2 && inputValue.matches("0"))) {
                vibrate(50);
                return;
            }

            // The item under the top is ^, so the top entry is an exponent and takes no numerator
            // or denominator.
            if (mainStack.size() >= 2 && backPosition > 0 && list.length >= 2 && list[list.length - 2].matches("[\\^]")) {
                vibrate(50);
                return;
            }

            // An exponent takes neither a decimal point nor a repeat marker.
            if (mainStack.size() >= 2 && backPosition == 0 && (inputValue.matches("\u1e5c") || inputValue.matches("[.]")) && list[list.length - 2].matches("[\\^]")) {
                vibrate(50);
                return;
            }

            // A denominator may not start with 0, even after a minus.
            if (!mainStack.isEmpty() && listCurrentItem.length > 1 && listCurrentItem[2].matches("\u207b?") && inputValue.matches("0") && backPosition == 2) {
                vibrate(50);
                return;
            }

            // A decimal entry takes no numerator or denominator.
            if (backPosition > 0 && listCurrentItem[0].matches("\u207b?\\d+[.]\\d*[\u1e5c]?\\d*")) {
                vibrate(50);
                return;
            }

            // After an operator or bracket, a new entry cannot start with 0 in the denominator.
            if (!mainStack.isEmpty() && backPosition == 2 && listCurrentItem[0].matches("[+×–÷^()]") && inputValue.matches("0")) {
                vibrate(50);
                return;
            }

            // With a repeat marker present, digits in the whole field are repeating digits
            // appended after it.
            if (!mainStack.isEmpty() && backPosition == 0 && inputValue.matches("[0-9]") && listCurrentItem.length > 1 && listCurrentItem[0].matches("\u207b?\\d+[.]\\d*[\u1e5c]\\d*")) {
                appendDigit(inputValue, backPosition, listCurrentItem);
                return;
            }

            if (!mainStack.isEmpty() && (backPosition == 0) && (inputValue.matches("\u1e5c")) && (listCurrentItem.length > 1) && (listCurrentItem[0].matches("\u207b?\\d+[.]\\d*"))) {
                appendDigit(inputValue, backPosition, listCurrentItem);
                showDecimalHighlight();
                return;
            }

            if (!mainStack.isEmpty() && (backPosition == 0) && (inputValue.matches("\u1e5c")) && (listCurrentItem.length > 1) && (listCurrentItem[0].matches("\u207b?\\d*")) && (listCurrentItem[1].matches("")) && (listCurrentItem[2].matches(""))) {
                if (!listCurrentItem[0].matches("\u207b?\\d+")) {
                    appendDigit("0", backPosition, listCurrentItem);
                }

                appendDigit(".", backPosition, listCurrentItem);

                appendDigit(inputValue, backPosition, listCurrentItem);
                showDecimalHighlight();
                return;
            }

            if (!mainStack.isEmpty() && (backPosition == 0) && (inputValue.matches("\u1e5c")) && (listCurrentItem.length > 1) && (listCurrentItem[0].matches("\u207b?\\d+[.]\\d+[\u1e5c]")) && (listCurrentItem[1].matches("")) && (listCurrentItem[2].matches(""))) {

                String[] topEntry = mainStack.pop().split(separator, -1);
                removeLastDisplayView(false);
                topEntry[backPosition] = topEntry[backPosition].replaceAll("\u1e5c", "");
                mainStack.push(joinParts(topEntry));
                addDisplayView(joinParts(topEntry), backPosition, mainStack.size());
                clearDecimalHighlight();
                if (backStack.isEmpty()) {
                    return;
                }
                renumberViews(mainStack.size());
                return;
            }

            if (!mainStack.isEmpty() && (backPosition == 0) && (inputValue.matches("\u1e5c")) && (listCurrentItem.length > 1) && (listCurrentItem[0].matches("\u207b?\\d+[.][\u1e5c]")) && (listCurrentItem[1].matches("")) && (listCurrentItem[2].matches(""))) {

                String[] topEntry = mainStack.pop().split(separator, -1);
                removeLastDisplayView(false);
                topEntry[backPosition] = topEntry[backPosition].replaceAll("[.]\u1e5c", "");
                mainStack.push(joinParts(topEntry));
                addDisplayView(joinParts(topEntry), backPosition, mainStack.size());
                clearDecimalHighlight();
                if (backStack.isEmpty()) {
                    return;
                }
                renumberViews(mainStack.size());
                return;
            }

            // An operator, ^ or bracket is refused while the top entry's fraction is half done,
            // e.g. "1;2;;" followed by "+".
            if (!mainStack.isEmpty() && backPosition == 0 && inputValue.matches("[+×–÷^()]") && listCurrentItem.length > 1 && (listCurrentItem[1].matches("\u207b") || listCurrentItem[2].matches("\u207b") || listCurrentItem[1].matches("\u207b?") && listCurrentItem[2].matches("\u207b?\\d+") || listCurrentItem[2].matches("\u207b?") && listCurrentItem[1].matches("\u207b?\\d+"))) {
                vibrate(50);
                return;
            }

            // A decimal point is refused once the entry has a numerator or denominator, or a minus
            // in one.
            if ((inputValue.matches("[.]")) && (!mainStack.isEmpty()) && (listCurrentItem.length > 1) && ((listCurrentItem[1].matches("\u207b?\\d+")) || (listCurrentItem[2].matches("\u207b?\\d+")) || listCurrentItem[1].matches("\u207b") || listCurrentItem[2].matches("\u207b"))) {
                showMessage("User input error", true);
                vibrate(50);
                return;
            }

            // A minus in the whole field is refused when the numerator or denominator already
            // starts with ⁻.
            if ((inputValue.matches("[\u207b]")) && (backPosition == 0) && (!mainStack.isEmpty()) && listCurrentItem.length > 1 && ((listCurrentItem[1].matches("\u207b\\d*")) || (listCurrentItem[2].matches("\u207b\\d*")))) {
                showMessage("User input error", true);
                vibrate(50);
                return;
            }

            // A lone minus followed by "." becomes "⁻0.".
            if ((backPosition == 0) && (listCurrentItem.length > backPosition) && listCurrentItem[backPosition].matches("\u207b") && inputValue.matches("[.]")) {
                pushNegativeDecimal(inputValue, backPosition);
                return;
            }

            // An integer whole part followed by "." becomes a decimal, e.g. "12" to "12.".
            if ((backPosition == 0 && listCurrentItem.length > backPosition && listCurrentItem[backPosition].matches("\u207b?\\d+")) && inputValue.matches("[.]")) {
                appendDecimalPoint(inputValue, backPosition, listCurrentItem);
                return;
            }

            // Appends for a digit after a decimal, a digit after a lone minus in any field, or a
            // minus into an empty field, e.g. "12;;;" with ⁻ at field 1 gives "12;⁻;;".
            if (((backPosition == 0 && listCurrentItem.length > backPosition && listCurrentItem[backPosition].matches("\u207b?\\d+[.]\\d*")) && inputValue.matches("[\\d]")) || (listCurrentItem.length > backPosition && listCurrentItem[backPosition].matches("\u207b") && inputValue.matches("\\d")) || (listCurrentItem.length > backPosition && listCurrentItem[backPosition].matches("") && inputValue.matches("\u207b"))) {
                appendNumeral(inputValue, backPosition, listCurrentItem);
                return;
            }

            // A digit extends a field that is empty or holds only a sign and digits, e.g. "1;;;"
            // with "2" at field 0 gives "12;;;".
            if ((listCurrentItem.length > backPosition) && listCurrentItem[backPosition].matches("^\u207b?\\d*") && inputValue.matches("\\d")) {
                appendDigit(inputValue, backPosition, listCurrentItem);
                return;
            }

            // Reached for number-like keys or for keys after an operator or "("; operators and
            // brackets after a finished entry skip this block and are pushed at the end.
            if ((!inputValue.matches("[\\^]") || listCurrentItem.length <= 1)
                    && (mainStack.isEmpty() || listCurrentItem[0].matches("[+×–÷^(]") || inputValue.matches("[\u207b\\d.\u1e5c]"))) {

                if ((!mainStack.isEmpty()) && (listCurrentItem[0].matches("[+×–÷()]")) && (inputValue.matches("[.]"))) {
                    pushDecimalZero(inputValue, backPosition);
                    return;
                }

                if ((!mainStack.isEmpty()) && (listCurrentItem[0].matches("[+×–÷()]")) && (inputValue.matches("[\u1e5c]"))) {
                    pushDecimalMarker(inputValue, backPosition);
                    showDecimalHighlight();
                    return;
                }

                // A lone minus (or empty whole) with empty fraction becomes "⁻0." for a point
                // typed in any field.
                if ((!mainStack.isEmpty()) && (listCurrentItem[0].matches("\u207b?")) && (listCurrentItem[1].matches("")) && (listCurrentItem[2].matches("")) && (inputValue.matches("[.]"))) {
                    pushNegativeDecimal(inputValue, backPosition);
                    return;
                }

                if ((!mainStack.isEmpty()) && (listCurrentItem[0].matches("\u207b?\\d+")) && (listCurrentItem[1].matches("")) && (listCurrentItem[2].matches("")) && (inputValue.matches("[.]"))) {
                    replaceLastWithParts(inputValue, backPosition);
                    return;
                }

                // After an operator or bracket, a digit or minus starts a new entry in the chosen
                // field, e.g. "3" at field 1 after "+" gives ";3;;".
                if ((listCurrentItem[0].matches("[+–×÷()]")) && (inputValue.matches("[\u207b\\d]"))) {
                    pushParts(inputValue, backPosition);
                    return;
                }

                // The remaining keys are ignored, except that after ^ a digit or minus in the
                // whole field starts the exponent; "(" after an operator or "(" falls through and
                // is pushed.
                if ((mainStack.isEmpty() || !listCurrentItem[0].matches("[+–×÷^(]") || !inputValue.matches("[(]"))
                        && (mainStack.isEmpty() || !listCurrentItem[0].matches("[)]") || !inputValue.matches("[)]"))) {
                    if (mainStack.isEmpty() || !listCurrentItem[0].matches("[\\^]") || !inputValue.matches("[\u207b0-9]") || backPosition != 0) {
                        return;
                    }
                    pushParts(inputValue, backPosition);
                    return;
                }
            }
        }

        // Tokens reach here: an operator after an entry, "(" at the start or after an operator,
        // ")" after an entry, or ^ after an entry or ")".
        pushToken(inputValue, backPosition);
    }

    // Shunting-yard conversion of the token list to postfix order.
    public final String[] toPostfixTokens(String[] tokens) {
        // Operators wait on this stack; output tokens are joined into result with commas.
        Stack<String> operators = new Stack<>();
        String result = "";

        for (int i = 0; i < tokens.length; i++) {
            // An entry has at least three ';' fields and a signed whole number in one of the first
            // three; calculateExpression has turned ⁻ into ASCII '-' and decimals into fractions
            // beforehand, and entries go straight to the output.
            if (tokens[i].split(separator, -1).length > 2 && (tokens[i].split(separator, -1)[0].replaceAll(" ", "").matches("^-?\\d+") || tokens[i].split(separator, -1)[1].replaceAll(" ", "").matches("^-?\\d+") || tokens[i].split(separator, -1)[2].replaceAll(" ", "").matches("^-?\\d+"))) {
                result = result + (result.length() == 0 ? "" : ",") + tokens[i].replaceAll(" ", "");

            } else if ((tokens[i].replaceAll(" ", "").matches("[#×÷+-^]")) && (!operators.empty() && operators.peek().matches("[#×÷+-^]"))) {

                String currentSign = tokens[i].replaceAll(" ", "");

                // The first pass pops at most one operator; further passes continue while
                // hasHigherPrecedence still holds for the new top.
                while (true) {

                    // + or - pops any of ×, ÷, +, -, ^, #; × or ÷ pops ×, ÷, ^, #; # pops # or ^;
                    // ^ pops only ^.
                    if ((tokens[i].replaceAll(" ", "").matches("[+-]")) && (operators.peek().matches("[×÷+-^#]"))) {
                        result = result + (result.length() == 0 ? "" : ",") + operators.pop();
                    } else if ((tokens[i].replaceAll(" ", "").matches("[×÷]")) && (operators.peek().matches("[×÷^#]"))) {
                        result = result + (result.length() == 0 ? "" : ",") + operators.pop();
                    } else if ((tokens[i].replaceAll(" ", "").matches("#")) && (operators.peek().matches("[#^]"))) {
                        result = result + (result.length() == 0 ? "" : ",") + operators.pop();
                    } else if (((tokens[i].replaceAll(" ", "").matches("[\\^]")) && (operators.peek().matches("[\\^]")))) {

                        result = result + (result.length() == 0 ? "" : ",") + operators.pop();
                    }

                    // Example 1 × 2 + 3: when + arrives, × is output first, giving the postfix
                    // 1;;;,2;;;,×,3;;;,+.
                    if (!operators.empty() && hasHigherPrecedence(currentSign, operators)) {continue;}
                    operators.push(tokens[i]);

                    break;
                }

            } else if (tokens[i].matches("[-×÷+(#^]")) {
                // "(" and operators arriving on an empty stack, or above "(", are pushed without
                // popping.
                operators.push(tokens[i]);

            } else if (tokens[i].matches("[)]")) {
                // Pops to output until "(", which is dropped; brackets must balance, which onClick
                // checks before evaluation.
                while (true) {
                    String topOperator = operators.pop();

                    if (topOperator.equals("(")) {
                        break;
                    } else {
                        result = result + (result.length() == 0 ? "" : ",") + topOperator.replaceAll(" ", "");

                    }
                }

            }

        }
        // Operators still waiting are appended top first.
        if (!operators.isEmpty()) {

            String remaining = "";

            while (!operators.empty()) {
                remaining = remaining + (remaining.length() > 0 ? "," : "") + operators.pop();

            }

            remaining = Arrays.toString(remaining.split(",")).replaceAll("[\\[|\\]]", "").replaceAll(" ", "");
            result = result + "," + remaining;
        }

        // # becomes "-1;;;" followed by ×: "2;;;,2;;;,^,#" becomes "2;;;,2;;;,^,-1;;;,×", so ⁻2^2
        // evaluates to -4.
        return result.replaceAll("#", "-1;;;,×").split(",");

    }

    public final String evaluatePostfix(String[] postfix) {
        // Holds operand strings "w;n;d" with ASCII minus signs.
        Stack<String> evaluation = new Stack<>();

        for (int i = 0; i < postfix.length; i++) {
            String result;

            // A token containing ';' is an operand; one-character tokens are operators.
            if (postfix[i].replaceAll(" ", "").split(separator, -1).length > 1) {
                result = postfix[i].replaceAll(" ", "");
            } else {

                // a is the right operand (popped first) and b the left one, so 7,2,– means 7 – 2.
                String[] a = evaluation.pop().replaceAll(" ", "").split(separator, -1);
                String[] b = evaluation.pop().replaceAll(" ", "").split(separator, -1);
                String temp;

                switch (postfix[i].replaceAll(" ", "")) {
                    case "+":
                        temp = Arrays.toString(addFractions(b[0], b[1], b[2], a[0], a[1], a[2], mixedFractionMode));
                        break;
                    case "-":
                        temp = Arrays.toString(subtractFractions(b[0], b[1], b[2], a[0], a[1], a[2], mixedFractionMode));
                        break;
                    case "×":
                        temp = Arrays.toString(multiplyFractions(b[0], b[1], b[2], a[0], a[1], a[2], mixedFractionMode));
                        break;
                    case "÷":
                        // A divisor whose whole part and numerator are empty or zero is refused,
                        // e.g. "0;0;1" from (1 – 1).
                        if (a[0].matches("-?0*") && a[1].matches("-?0*")) {throw new ArithmeticException();}
                        temp = Arrays.toString(divideFractions(b[0], b[1], b[2], a[0], a[1], a[2], mixedFractionMode));
                        break;
                    // The exponent is a whole integer, or a bracketed expression whose value must
                    // be whole; it is read in mixed form, so (1 + 1) counts as 2 in either mode.
                    // Example: (2/3)^3 starts with b = 2/3 and multiplies by a = 2/3 twice, giving
                    // 4/9 and then 8/27.
                    case "^": {
                        String[] exponent = multiplyFractions(a[0], a[1], a[2], "1", "", "", true);
                        if (!exponent[1].equals("0")) {throw new ArithmeticException(getString(R.string.exponent_not_whole));}
                        int nRepetition = Integer.parseInt(exponent[0]);
                        a[0] = b[0];
                        a[1] = b[1];
                        a[2] = b[2];

                        if (nRepetition == 1) {
                            // Exponent 1 leaves the base unchanged.
                            temp = b[0] + separator + b[1] + separator + b[2];
                        } else if (nRepetition == 0) {
                            // Exponent 0 gives 1 whatever the base.
                            temp = "1" + separator + "" + separator + "";
                        } else {
                            // A negative exponent raises the reciprocal.
                            if (nRepetition < 0) {
                                // Multiplying by 0 1/1 without rounding yields the base as an
                                // improper fraction; swapping its numerator and denominator gives
                                // the reciprocal, e.g. 2/3 becomes 3/2.
                                String[] inverted = multiplyFractions(b[0], b[1], b[2], "0", "1", "1", false);
                                b[0] = inverted[0];
                                b[1] = inverted[2];
                                b[2] = inverted[1];
                                a[0] = b[0];
                                a[1] = b[1];
                                a[2] = b[2];

                                // For exponent -1 the reciprocal is the answer, mixed when
                                // mixedFractionMode is on, e.g. 3/2 as 1 1/2; continue skips the
                                // common push below since it pushed already.
                                if (nRepetition == -1) {
                                    if (mixedFractionMode) {
                                        b = toMixedNumber(b[1], b[2]);
                                    }
                                    evaluation.push(b[0] + separator + b[1] + separator + b[2]);
                                    continue;
                                }
                                // The count is made positive for the loop: (2/3)^-2 squares 3/2,
                                // giving 9/4, i.e. 2 1/4 in mixed mode.
                                nRepetition *= -1;
                            }

                            temp = "";

                            // n – 1 multiplications of the running product b by the base a; each
                            // product is flattened from "[x, y, z]" to "x;y;z" before the next
                            // round.
                            for (int j = 0; j < (nRepetition - 1); j++) {

                                temp = Arrays.toString(multiplyFractions(b[0], b[1], b[2], a[0], a[1], a[2], mixedFractionMode)).replaceAll(",", separator).replaceAll("[\\[|\\]]", "").replaceAll(" ", "");
                                String[] fraComponents = temp.split(separator, -1);

                                b[0] = fraComponents[0];
                                b[1] = fraComponents[1];
                                b[2] = fraComponents[2];

                            }
                        }
                        break;
                    }
                    default:
                        continue;
                }

                // Arrays.toString gives "[0, 5, 6]"; commas become ';' and brackets and spaces go,
                // leaving "0;5;6".
                result = temp.replaceAll(",", separator).replaceAll("[\\[|\\]]", "");
                result = result.replaceAll(" ", "");

            }

            evaluation.push(result);
        }
        "".replaceAll(" ", "").split(",");
        // The top of the stack is the answer; restoreStackEntry also puts it on screen and into
        // historyResult.
        return restoreStackEntry(evaluation);

    }

    public final String mergeHistory(String currentSavedEntry, String histSavedEntry) {

        // A zero fraction is stored in short form: "3;0;1;" becomes "3;;;".
        String newSavedCalculation = currentSavedEntry.replaceAll(";0;1;", ";;;");
        StringBuilder sb = new StringBuilder(newSavedCalculation);
        String[] userHistoryString = histSavedEntry.split("\n");
        // At most 49 older lines are kept, so history never exceeds 50 lines, newest first.
        int historyLength = 49;
        if (userHistoryString.length < 49) {historyLength = userHistoryString.length;}

        for (int i = 0; i < historyLength; i++) {

            // An older line equal to the new one after the same shortening is dropped, so that
            // pair shows once, at the top; blank lines are dropped as well.
            if (userHistoryString[i].replaceAll(";0;1;", ";;;").equals(newSavedCalculation)) {
                continue;
            } else if (userHistoryString[i].equals("")) {
                continue;
            } else {
                sb.append("\n").append(userHistoryString[i]);
            }

        }
        return sb.toString();

    }

    public final String calculateExpression(String expression) {

        // Commas separate tokens; "),(" and an entry next to a bracket gain ×, a lone "⁻;;;"
        // becomes #, ⁻ becomes '-', a minus opening an entry at the start or after an operator or
        // bracket becomes "#," before the unsigned entry, and negative numerator plus negative
        // denominator lose both signs. Example: "⁻2;;;,^,2;;;" becomes "#,2;;;,^,2;;;". Decimal
        // entries then become fractions before postfix conversion.
        String[] replacedCharacters = toPostfixTokens(decimalsToFractions(expression.replaceAll("\\),\\(", "\\),×,\\(").replaceAll("⁻;;;", "#")
                .replaceAll("\u207b(\\d*)", "-$1")
                .replaceAll("(-?\\d*[.]\\d*;-?\\d*;-?\\d*;-?\\d*,)([(],)", "$1×,$2")
                .replaceAll("([)],)(-?\\d*[.]\\d*;-?\\d*-?;\\d*;-?\\d*,?)", "$1×,$2")
                .replaceAll("(-?\\d*[.]?\\d*;-?\\d*;-?\\d*;-?\\d*)(,\\()", "$1,×$2")
                .replaceAll("(-?\\d*[.]?\\d*;-?\\d*;-?\\d*;-?\\d*,\\))(,\\()", "$1,×$2")
                .replaceAll("(,\\),)(-?\\d*[.]?\\d*;-?\\d*;-?\\d*;-?\\d*)", "$1×,$2")
                .replaceAll("(,\\),)(\\(,-?\\d*[.]?\\d*;-?\\d*;-?\\d*;-?\\d*)", "$1×,$2")
                .replaceAll("([+×-÷)(],?)-(\\d+;\\d*;\\d*;)", "$1#,$2")
                .replaceAll("^-(\\d*;\\d*;\\d*;)", "#,$1")
                .replaceAll("(,?)(;)-(\\d+;\\d+;)", "$1#,$2$3")
                .replaceAll("(,?)(;\\d+;)-(\\d+;)", "$1#,$2$3")
                .replaceAll("(,?)(;)-(\\d+;)-(\\d+;)", "$1$2$3$4")
                .replaceAll("(\\(,?)-(;\\d+;\\d+;)", "$1#,$2")
                .replaceAll("^-(\\d+[.]\\d*;;;,?)", "#,$1")
                .replaceAll("([+×-÷],)-(\\d+[.]\\d*;;;,?)", "$1,#,$2")
                .replaceAll(",,", ",").split(",")));

        // Spaces are removed in place so evaluatePostfix's string matches work on clean tokens.
        stripSpaces(replacedCharacters);
        return evaluatePostfix(replacedCharacters);
    }

    public final String restoreStackEntry(Stack<String> tempStack) {

        // On an empty stack nothing changes and the old historyResult is returned.
        if (!tempStack.empty()) {
            // ASCII '-' becomes the entry sign ⁻, since enterInput types signs as ⁻.
            String triggeredValue = tempStack.pop().replaceAll("-", "\u207b").replaceAll("[\\[|\\]]", "").replaceAll(" ", "");
            // The expression is replaced by the answer: both stacks and all views are cleared, and
            // the digits are typed back through enterInput.
            mainStack = new Stack<>();
            backStack = new Stack<>();
            String[] fields = triggeredValue.split(separator, -1);
            expressionLayout.removeAllViews();
            addDisplayView("", -99, -99);
            String[] wholeChars = fields[0].replaceAll(" ", "").split("");
            String[] numeratorChars = fields[1].replaceAll(" ", "").split("");
            String[] denominatorChars = fields[2].replaceAll(" ", "").split("");
            // The answer is stored with a trailing separator, e.g. "2;1;4;" for 2 1/4.
            historyResult = (fields[0].replaceAll(" ", "") + ";" + fields[1].replaceAll(" ", "") + ";" + fields[2].replaceAll(" ", "") + ";");

            // A whole part of exactly "0" is not typed, so 0 5/6 shows as 5/6.
            if (!fields[0].matches("^0$")) {
                for (int i = 0; i < wholeChars.length; i++) {
                    if (!wholeChars[i].equals("") && !wholeChars[i].equals(" "))
                        enterInput(wholeChars[i], 0);
                }

            } else {
                // A zero answer "0;0;1" types "0" so the screen is not left empty.
                if ((fields[0].matches("^0$")) && (fields[1].matches("^0$"))) {
                    enterInput(fields[0], 0);
                }

            }

            // A numerator "0" means a whole answer, so "5;0;1" is shown as 5.
            if (!fields[1].matches("^0$")) {

                for (int i = 0; i < numeratorChars.length; i++) {
                    if (!numeratorChars[i].equals("") && !numeratorChars[i].equals(" "))
                        enterInput(numeratorChars[i], 1);
                }

                for (int i = 0; i < denominatorChars.length; i++) {
                    if (!denominatorChars[i].equals("") && !denominatorChars[i].equals(" ")) {
                        enterInput(denominatorChars[i], 2);
                    }
                }

            }
        }
        return historyResult;
    }

    public final String[] resolveDecimalMarkers(String[] input) {

        // Works in place on the caller's array; an entry too long to convert becomes the text
        // "clear error1", which callers test for.
        for (int i = 0; i < input.length; i++) {
            if (input[i].contains("\u1e5c")) {
                input[i] = normalizeDecimalEntry(input[i]);
            }
        }
        return input;

    }

    public String[] decimalsToFractions(String[] input) {

        // A new array is returned; the input array stays as it was.
        String[] poofArray = new String[input.length];

        for (int i = 0; i < input.length; i++) {
            // Only entries with an ASCII '-' and empty fraction fields are converted, e.g.
            // "1.5;;;" to "1;5;10;".
            if (input[i].matches("-?\\d+[.]\\d*;;;")) {
                poofArray[i] = decimalToFraction(input[i]);
            } else {
                poofArray[i] = input[i];
            }
        }
        return poofArray;

    }

    public final String decimalToFraction(String input) {

        String finalResults[];
        finalResults = input.replaceAll(" ", "").split(separator, -1);
        // The whole field is split at the point into integer digits and decimal digits.
        String[] decimalsToFrac = finalResults[0].split("[.]", -1);
        StringBuilder decVal = new StringBuilder();
        decVal.append("1");
        finalResults[0] = decimalsToFrac[0];
        finalResults[1] = decimalsToFrac[1];
        for (int s = 0; s < decimalsToFrac[1].length(); s++) {
            decVal.append("0");
        }
        // The denominator is 1 followed by one zero per decimal digit; "-0.25;;;" gives
        // "-0;25;100;", which stays negative because the arithmetic tests the text for '-'.
        finalResults[2] = decVal.toString();

        finalResults[3] = finalResults[3];

        return finalResults[0] + separator + finalResults[1] + separator + finalResults[2] + separator + finalResults[3];

    }

    public final int countMatches(String inputString, Pattern pattern) {

        Matcher m = pattern.matcher(inputString);
        int count = 0;

        // Counts non-overlapping matches from left to right.
        while (m.find()) {
            count++;
        }
        return count;
    }

    public BigInteger greatestCommonDivisor(BigInteger numerator, BigInteger denominator) {
        // gcd is never negative and is zero only when both inputs are; dividing by a zero gcd
        // throws ArithmeticException, which "=" reports.
        return numerator.gcd(denominator);
    }

    // Converts a decimal with a repeating part (marked by \u1e5c) into a fraction entry.
    public final String normalizeDecimalEntry(String input) {

        String[] parts = input.split(separator, -1);
        String[] decimalParts = parts[0].split("[.]");
        // repeatParts[0] is the non-repeating decimal part ("1") and repeatParts[1] what follows
        // the marker ("6").
        String[] repeatParts = decimalParts[1].split("\u1e5c", -1);
        String repeating = repeatParts[1];
        String whole = parts[0];
        decimalParts[1] = repeatParts[0];

        if (whole.matches("")) {
            parts[1] = "0";
            parts[2] = "1";
            parts[0] = "0";
            return parts[0] + ";" + parts[1] + ";" + parts[2] + ";";
        }

        // The patterns are built from the typed digits themselves, so (\d+) captures just the
        // repeating digits after the integer and non-repeating parts.
        Pattern fullPrefix = Pattern.compile(decimalParts[0] + "[.|,]" + decimalParts[1]);
        Pattern intPrefix = Pattern.compile(decimalParts[0] + "[.|,]");
        Pattern digitsGroup = Pattern.compile("(\\d+)");

        String cleaned = whole.replaceAll("\u1e5c", "");
        if (!cleaned.matches("" + fullPrefix + digitsGroup) && !cleaned.matches("" + intPrefix + digitsGroup)
                && !cleaned.matches("" + fullPrefix + digitsGroup + "\u1e5c")) {
            // A marker with no repeating digits after it leaves a plain decimal entry.
            return cleaned + ";;;";
        }

        // Here "6"; when the prefix with non-repeating digits does not fit, the shorter integer
        // prefix is used.
        String repeatDigits = cleaned.replaceAll(!cleaned.matches("" + fullPrefix + digitsGroup)
                && !cleaned.matches("" + fullPrefix + digitsGroup + "\u1e5c") ? "" + intPrefix + digitsGroup : "" + fullPrefix + digitsGroup,
                "$1").replaceAll("\u1e5c", "");

        if (repeatDigits.matches("0+$") && decimalParts[1].matches("\\d+")) {
            parts[0] = "";
            parts[1] = String.format("%s", decimalParts[0]);
            parts[2] = "1";
        }
        if (repeatDigits.matches("0+$") && decimalParts[1].matches("")) {
            parts[0] = "";
            parts[1] = String.format("%s", decimalParts[0]);
            parts[2] = "1";
            return parts[0] + ";" + parts[1] + ";" + parts[2] + ";";
        }

        if (decimalParts[0] == null) {
            decimalParts[0] = "";
        }
        if (decimalParts[1] == null) {
            decimalParts[1] = "";
        }

        // d is the count of non-repeating digits and r the count of repeating ones.
        int decimalLength = decimalParts[1].length();
        int repeatLength = repeatDigits.length();
        long totalLength = decimalLength + repeatLength;
        String intPart = decimalParts[0];
        String fracPart = decimalParts[1];
        String numeratorDigits;
        if (!decimalParts[1].equals("")) {
            numeratorDigits = fracPart + repeatDigits;
        } else {
            numeratorDigits = repeatDigits;
        }
        String minusSign = "\u207b";
        // The sign is taken from the integer text, since ⁻ is removed before any parsing.
        Boolean keepMinus = intPart.contains("\u207b");
        BigInteger.valueOf(Long.valueOf(intPart.replaceAll("\u207b", "")));
        // The non-repeating digits as a number, here 1.
        BigInteger nonRepeating = !decimalParts[1].equals("") ? BigInteger.valueOf(Long.valueOf(fracPart)) : BigInteger.ONE;
        BigInteger fullNumerator;
        // The non-repeating and repeating digits together must fit in a long, at most 19 digits. A
        // longer run shows R.string.maxInputNotMet and returns the text "clear error1" in place of
        // an entry, on which every caller stops.
        try {
            fullNumerator = BigInteger.valueOf(Long.valueOf(numeratorDigits));
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, R.string.maxInputNotMet, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 275);
            toast.show();
            return "clear error1";
        }
        if (!decimalParts[0].equals("") && !decimalParts[1].equals("")) {
            BigInteger.valueOf(Long.parseLong(decimalParts[0]));
        }

        BigInteger numerator = BigInteger.valueOf(Long.valueOf(numeratorDigits));
        BigInteger denominator = BigInteger.ONE;
        if (decimalLength == 0) {
            for (; totalLength > 0L; totalLength--) {
                denominator = denominator.multiply(BigInteger.TEN);
            }
            denominator = denominator.subtract(BigInteger.ONE);
        } else {
            numerator = denominator;
        }
        if (decimalLength >= 1) {
            String nines = "";
            for (; repeatLength != 0; repeatLength--) {
                nines = nines + "9";
            }
            denominator = BigInteger.valueOf(Long.valueOf(nines));
            for (; decimalLength != 0; decimalLength--) {
                denominator = denominator.multiply(BigInteger.TEN);
            }
            numerator = fullNumerator.subtract(nonRepeating);
        }

        // 15/90 reduces to 1/6 and 3/9 to 1/3.
        BigInteger gcd = numerator.gcd(denominator);
        if (gcd == null) {
            return "return error3";
        }
        BigInteger reducedNumerator = numerator.divide(gcd);
        BigInteger reducedDenominator = denominator.divide(gcd);
        int compareTo = reducedNumerator.compareTo(reducedDenominator);
        if (compareTo != 0 && compareTo != 1) {
            parts[0] = String.format("%s", decimalParts[0].equals("0") ? "" : decimalParts[0]);
            parts[1] = "0";
            parts[2] = "1";
            parts[2] = reducedDenominator.toString();
            BigInteger improperNumerator = BigInteger.valueOf(Long.parseLong(decimalParts[0].replaceAll("\u207b", ""))
                    * Long.parseLong(parts[2])).add(reducedNumerator);
            if (decimalParts[0].equals("0")) {
                parts[0] = "";
                parts[1] = improperNumerator.toString();
            }
            int numeratorSign = reducedNumerator.compareTo(BigInteger.ZERO);
            int denominatorSign = reducedDenominator.compareTo(BigInteger.ZERO);
            if (numeratorSign != 0 && denominatorSign != 0) {
                parts[1] = reducedNumerator.toString();
                parts[2] = reducedDenominator.toString();
                if (parts[0].matches("") && keepMinus) {
                    parts[1] = "\u207b" + parts[1];
                }
            } else {
                parts[1] = "0";
                parts[2] = "1";
            }
            return parts[0] + ";" + parts[1] + ";" + parts[2] + ";";
        }

        Boolean isNegative = whole.contains("\u207b");
        BigInteger quotient = reducedNumerator.divide(reducedDenominator);
        BigInteger wholeValue = quotient.add(BigInteger.valueOf(Long.parseLong(decimalParts[0].replaceAll("\u207b", ""))));
        parts[0] = (!isNegative ? "" : minusSign) + wholeValue.toString();
        parts[1] = "";
        parts[2] = "";
        return parts[0] + ";" + parts[1] + ";" + parts[2] + ";";
    }

    public final void showSaveResultDialog() {
        AlertDialog.Builder alertDialogBuilderUserInput;
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(this);
        View nameDialogView = layoutInflaterAndroid.inflate(R.layout.get_name_layout, null);
        alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(nameDialogView);
        LinearLayout valueRow = nameDialogView.findViewById(R.id.calcLinearLayout);
        final EditText saveVariableName = nameDialogView.findViewById(R.id.variableName);

        SharedPreferences settings1 = getSharedPreferences("deci_user_conditions", Context.MODE_PRIVATE);
        String savedResultsText = settings1.getString("theirSavedResults", "");
        String savedLines[] = savedResultsText.replaceAll(" ", "").split("\n");
        // Splitting an empty string gives one empty line, so that case is tested apart; otherwise
        // the hint is R.string.result plus the line count plus one.
        if ((savedLines.length == 1) && (savedLines[0].equals(""))) {
            saveVariableName.setHint(getResources().getString(R.string.result) + " 1");
        } else {
            saveVariableName.setHint(getResources().getString(R.string.result) + " " + (savedLines.length + 1));
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.whole_den_nom_view, null);

        String dialogDisplayAnswer;
        String dialogDisplayExpression;

        // historyResult is shortened the way answers are typed back ("3;0;1;" to "3;;;", "0;5;6;"
        // to ";5;6;") so it can equal the entry on screen.
        if (mainStack.peek().equals(historyResult.replaceAll(";0;1;", ";;;").replaceAll("^0(;⁻?\\d*;⁻?\\d*;⁻?\\d*)", "$1"))) {
            dialogDisplayAnswer = historyResult;
            dialogDisplayExpression = historyExpression;
        } else {
            dialogDisplayAnswer = mainStack.peek();
            dialogDisplayExpression = "";
        }

        String answerFields[] = dialogDisplayAnswer.replaceAll(" ", "").split(separator, -1);
        // A token such as ")" has no fields, so no dialog opens.
        if (answerFields.length == 1) {
            return;
        }
        // A leading 0 before a proper fraction is hidden.
        if ((answerFields[0].equals("0")) && (!((answerFields[1].equals("0")))) && (!((answerFields[2].equals("1")))) && (!answerFields[1].equals("")) && (!answerFields[2].equals(""))) {
            answerFields[0] = "";
        }
        // A zero fraction 0/1 is hidden, leaving the whole number.
        if ((answerFields[1].equals("0") && (answerFields[2].equals("1")))) {

            answerFields[1] = "";
            answerFields[2] = "";
        }

        TextView[] textViews = {(TextView) view.findViewById(R.id.wholeNumberInput), (TextView) view.findViewById(R.id.numeratorInput), (TextView) view.findViewById(R.id.denominatorInput2)};

        if (answerFields[0].contains("\u1e5c")) {
            String[] parts = answerFields[0].split("\u1e5c", -1);
            if (parts.length > 1) {
                answerFields[0] = parts[0] + highlightOpenTag + parts[1] + highlightCloseTag;
            } else {
                answerFields[0] = answerFields[0].replaceAll("\u1e5c", "");
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textViews[0].setText(Html.fromHtml(answerFields[0], Html.FROM_HTML_MODE_LEGACY));
        } else {
            textViews[0].setText(Html.fromHtml(answerFields[0]));
        }

        textViews[1].setText(answerFields[1]);
        textViews[2].setText(answerFields[2]);
        // Plain values are shown in blue; a marked decimal keeps its green digits.
        if (!answerFields[0].contains("<font color='#009f00'>")) {
            textViews[0].setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
            textViews[1].setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
            textViews[2].setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        }

        textViews[0].setTypeface(Typeface.DEFAULT_BOLD);
        textViews[1].setTypeface(Typeface.DEFAULT_BOLD);
        textViews[2].setTypeface(Typeface.DEFAULT_BOLD);

        // The value goes first, then "=" at index 1, then the expression tokens from index 2 on.
        valueRow.addView(view, 0);

        if (!dialogDisplayExpression.matches("")) {
            View equalsView = inflater.inflate(R.layout.whole_den_nom_view, null);

            TextView expressionView = equalsView.findViewById(R.id.wholeNumberInput);
            expressionView.setText("=");
            valueRow.addView(equalsView, 1);

            String[] expressionTokens = dialogDisplayExpression.replaceAll(" ", "").split(",", -1);

            for (int i = 0; i < expressionTokens.length; i++) {

                String[] fields = expressionTokens[i].replaceAll(" ", "").split(";", -1);

                View viewEntry = inflater.inflate(R.layout.whole_den_nom_view, null);
                // Entries get three fields; single tokens only set the whole-number text.
                if (fields.length > 1) {

                    if ((fields[0].equals("0")) && (!((fields[1].equals("0")))) && (!((fields[2].equals("1")))) && (!fields[1].equals("")) && (!fields[2].equals(""))) {
                        fields[0] = "";
                    }

                    if (fields[0].contains("\u1e5c")) {
                        String[] parts = fields[0].split("\u1e5c", -1);
                        if (parts.length > 1) {
                            fields[0] = parts[0] + highlightOpenTag + parts[1] + highlightCloseTag;
                        } else {
                            fields[0] = fields[0].replaceAll("\u1e5c", "");
                        }
                    }

                    if ((fields[1].equals("0") && (fields[2].equals("1")))) {
                        fields[1] = "";
                        fields[2] = "";
                    }

                    TextView savedCalcDisplay = viewEntry.findViewById(R.id.wholeNumberInput);
                    TextView numeratorDisplay = viewEntry.findViewById(R.id.numeratorInput);
                    TextView denominatorDisplay = viewEntry.findViewById(R.id.denominatorInput2);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        savedCalcDisplay.setText(Html.fromHtml(fields[0], Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        savedCalcDisplay.setText(Html.fromHtml(fields[0]));
                    }
                    numeratorDisplay.setText(fields[1]);
                    denominatorDisplay.setText(fields[2]);

                } else {
                    TextView savedCalcDisplay = viewEntry.findViewById(R.id.wholeNumberInput);

                    savedCalcDisplay.setText(fields[0]);
                }

                valueRow.addView(viewEntry, i + 2);

            }

        }

        alertDialogBuilderUserInput.setTitle(R.string.enter_name_of_calculation).setCancelable(true)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                String listOfFraction;
                                String userInputVariableValue;
                                // An empty name falls back to the suggested hint.
                                if (saveVariableName.getText().toString().equals("")) {
                                    userInputVariableValue = saveVariableName.getHint().toString();
                                } else {
                                    userInputVariableValue = saveVariableName.getText().toString();
                                }
                                SharedPreferences settings1 = getSharedPreferences("deci_user_conditions", Context.MODE_PRIVATE);
                                String savedResultsText = settings1.getString("theirSavedResults", "");
                                // A stored value of only spaces counts as empty.
                                savedResultsText = savedResultsText.replaceAll("^ *$", "");

                                // The same test as when the dialog was built, so the stored line
                                // matches what was shown.
                                if (mainStack.peek().equals(historyResult.replaceAll(";0;1;", ";;;").replaceAll("^0(;⁻?\\d*;⁻?\\d*;⁻?\\d*)", "$1"))) {
                                    listOfFraction = userInputVariableValue + "\u200b" + historyResult + "\u200b" + historyExpression + "\n"
                                            + savedResultsText;
                                } else {
                                    // A plain entry is saved with an empty expression part.
                                    listOfFraction = userInputVariableValue + "\u200b" + mainStack.peek() + "\u200b" + "\n"
                                            + savedResultsText;
                                }

                                SharedPreferences.Editor editor = settings1.edit();
                                editor.putString("theirSavedResults", listOfFraction);
                                editor.apply();

                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                            }
                        });
        AlertDialog alertDialogUserInput = alertDialogBuilderUserInput.create();

        alertDialogUserInput.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        alertDialogUserInput.show();
    }

    public final String[] stripSpaces(String[] parts) {

        // Changes the caller's array in place and returns the same array.
        for (int i = 0; i < parts.length; i++) {parts[i] = parts[i].replaceAll(" ", "");}

        return parts;

    }

    /**
     * True when the operator on top of operators must be output before currentSign is pushed. From
     * low to high the levels are + and -, then × and ÷, then # (unary minus), then ^. Equal levels
     * also pop, so every operator groups left to right, ^ included: 2^3^2 is (2^3)^2 = 64. operators
     * must not be empty.
     */
    public final boolean hasHigherPrecedence(String currentSign, Stack<String> operators) {
        if (currentSign.matches("[+-]")) {
            if ((operators.peek().matches("[×÷+-^#]"))) {
                return true;
            }
        } else if (currentSign.matches("[×÷]")) {
            if ((operators.peek().matches("[×÷^#]"))) {
                return true;
            }
        } else if (currentSign.matches("[#]")) {
            if ((operators.peek().matches("[#^]"))) {
                return true;
            }
        } else if (currentSign.matches("[\\^]")) {
            if ((operators.peek().matches("[\\^]"))) {
                return true;
            }
        }

        return false;
    }

    /**
     * A and B are made improper fractions and put over dA·dB, then reduced: 1/2 + 1/3 gives 3·1 +
     * 2·1 = 5 over 6; shouldRound passes the result to toMixedNumber, otherwise the whole part is
     * "0".
     */
    public String[] addFractions(String wholeTextA, String numeratorTextA, String denominatorTextA, String wholeTextB, String numeratorTextB, String denominatorTextB, Boolean shouldRound) {
        // A missing numerator or denominator makes A's fraction 0/1 and an empty whole counts as
        // 0; B's parts default one by one (whole 0, numerator 0, denominator 1).
        if (numeratorTextA.equals("") || denominatorTextA.equals("")) {
            denominatorTextA = "1";
            numeratorTextA = "0";
        }
        if (wholeTextA.equals("")) {
            wholeTextA = "0";
        }
        BigInteger wholeB;
        if (wholeTextB.equals("")) {wholeB = new BigInteger("0");} else {wholeB = new BigInteger(wholeTextB);}
        BigInteger numeratorB;
        if (numeratorTextB.equals("")) {numeratorB = new BigInteger("0");} else {numeratorB = new BigInteger(numeratorTextB);}
        BigInteger denominatorB;
        if (denominatorTextB.equals("")) {denominatorB = new BigInteger("1");} else {denominatorB = new BigInteger(denominatorTextB);}
        // A '-' in the whole text makes the fraction count against it: "-2;1;4" is -2·4 – 1 = -9
        // quarters, and "-0;5;10" is -5 tenths even though -0 is 0.
        BigInteger improperB = !wholeTextB.contains("-") ? wholeB.multiply(denominatorB).add(numeratorB)
                : wholeB.multiply(denominatorB).subtract(numeratorB);
        BigInteger wholeA = new BigInteger(wholeTextA);
        BigInteger numeratorA = new BigInteger(numeratorTextA);
        BigInteger denominatorA = new BigInteger(denominatorTextA);
        BigInteger improperA = !wholeTextA.contains("-") ? wholeA.multiply(denominatorA).add(numeratorA)
                : wholeA.multiply(denominatorA).subtract(numeratorA);
        BigInteger commonDenominator = denominatorB.multiply(denominatorA);
        BigInteger numerator = commonDenominator.divide(denominatorA).multiply(improperA)
                .add(commonDenominator.divide(denominatorB).multiply(improperB));
        // gcd ignores signs, so taking it before the sign step still reduces correctly.
        BigInteger gcd = greatestCommonDivisor(numerator, commonDenominator);
        // Signs are moved so the denominator ends up positive.
        if (numerator.compareTo(BigInteger.ZERO) >= 0 && commonDenominator.compareTo(BigInteger.ZERO) < 0) {
            numerator = numerator.negate();
            commonDenominator = commonDenominator.abs();
        }
        if (numerator.compareTo(BigInteger.ZERO) < 0 && commonDenominator.compareTo(BigInteger.ZERO) < 0) {
            numerator = numerator.abs();
            commonDenominator = commonDenominator.abs();
        }
        String reducedNumerator = numerator.divide(gcd).toString();
        String reducedDenominator = commonDenominator.divide(gcd).toString();
        if (shouldRound) {
            return toMixedNumber(reducedNumerator, reducedDenominator);
        }
        return new String[]{"0", reducedNumerator, reducedDenominator};
    }

    /**
     * A ÷ B is impA·dB over dA·impB: 1/2 ÷ 3/4 gives 4/6, reduced to 2/3; evaluatePostfix refuses
     * zero divisors before calling.
     */
    public String[] divideFractions(String wholeTextA, String numeratorTextA, String denominatorTextA, String wholeTextB, String numeratorTextB, String denominatorTextB, Boolean shouldRound) {
        if (numeratorTextA.equals("") || denominatorTextA.equals("")) {
            denominatorTextA = "1";
            numeratorTextA = "0";
        }
        if (wholeTextA.equals("")) {
            wholeTextA = "0";
        }
        BigInteger wholeB;
        if (wholeTextB.equals("")) {wholeB = new BigInteger("0");} else {wholeB = new BigInteger(wholeTextB);}
        BigInteger numeratorB;
        if (numeratorTextB.equals("")) {numeratorB = new BigInteger("0");} else {numeratorB = new BigInteger(numeratorTextB);}
        BigInteger denominatorB;
        if (denominatorTextB.equals("")) {denominatorB = new BigInteger("1");} else {denominatorB = new BigInteger(denominatorTextB);}
        BigInteger improperB = !wholeTextB.contains("-") ? wholeB.multiply(denominatorB).add(numeratorB)
                : wholeB.multiply(denominatorB).subtract(numeratorB);
        BigInteger numeratorA = new BigInteger(numeratorTextA);
        BigInteger denominatorA = new BigInteger(denominatorTextA);
        BigInteger wholeA = new BigInteger(wholeTextA);
        BigInteger numerator = (!wholeTextA.contains("-") ? wholeA.multiply(denominatorA).add(numeratorA)
                : wholeA.multiply(denominatorA).subtract(numeratorA)).multiply(denominatorB);
        // A negative divisor makes this negative; the sign step below moves the sign to the
        // numerator.
        BigInteger denominator = denominatorA.multiply(improperB);
        BigInteger gcd = greatestCommonDivisor(numerator, denominator);
        if (numerator.compareTo(BigInteger.ZERO) >= 0 && denominator.compareTo(BigInteger.ZERO) < 0) {
            numerator = numerator.negate();
            denominator = denominator.abs();
        }
        if (numerator.compareTo(BigInteger.ZERO) < 0 && denominator.compareTo(BigInteger.ZERO) < 0) {
            numerator = numerator.abs();
            denominator = denominator.abs();
        }
        String reducedNumerator = numerator.divide(gcd).toString();
        String reducedDenominator = denominator.divide(gcd).toString();
        if (shouldRound) {
            return toMixedNumber(reducedNumerator, reducedDenominator);
        }
        return new String[]{"0", reducedNumerator, reducedDenominator};
    }

    /**
     * Like addFractions but subtracts: 1/2 – 1/3 gives (3 – 2)/6 = 1/6.
     */
    public String[] subtractFractions(String wholeTextA, String numeratorTextA, String denominatorTextA, String wholeTextB, String numeratorTextB, String denominatorTextB, Boolean shouldRound) {
        if (numeratorTextA.equals("") || denominatorTextA.equals("")) {
            denominatorTextA = "1";
            numeratorTextA = "0";
        }
        if (wholeTextA.equals("")) {
            wholeTextA = "0";
        }
        BigInteger wholeB;
        if (wholeTextB.equals("")) {wholeB = new BigInteger("0");} else {wholeB = new BigInteger(wholeTextB);}
        BigInteger numeratorB;
        if (numeratorTextB.equals("")) {numeratorB = new BigInteger("0");} else {numeratorB = new BigInteger(numeratorTextB);}
        BigInteger denominatorB;
        if (denominatorTextB.equals("")) {denominatorB = new BigInteger("1");} else {denominatorB = new BigInteger(denominatorTextB);}
        BigInteger improperB = !wholeTextB.contains("-") ? wholeB.multiply(denominatorB).add(numeratorB)
                : wholeB.multiply(denominatorB).subtract(numeratorB);
        BigInteger wholeA = new BigInteger(wholeTextA);
        BigInteger numeratorA = new BigInteger(numeratorTextA);
        BigInteger denominatorA = new BigInteger(denominatorTextA);
        BigInteger improperA = !wholeTextA.contains("-") ? wholeA.multiply(denominatorA).add(numeratorA)
                : wholeA.multiply(denominatorA).subtract(numeratorA);
        BigInteger commonDenominator = denominatorB.multiply(denominatorA);
        BigInteger numerator = commonDenominator.divide(denominatorA).multiply(improperA)
                .subtract(commonDenominator.divide(denominatorB).multiply(improperB));
        BigInteger gcd = greatestCommonDivisor(numerator, commonDenominator);
        if (numerator.compareTo(BigInteger.ZERO) >= 0 && commonDenominator.compareTo(BigInteger.ZERO) < 0) {
            numerator = numerator.negate();
            commonDenominator = commonDenominator.abs();
        }
        if (numerator.compareTo(BigInteger.ZERO) < 0 && commonDenominator.compareTo(BigInteger.ZERO) < 0) {
            numerator = numerator.abs();
            commonDenominator = commonDenominator.abs();
        }
        String reducedNumerator = numerator.divide(gcd).toString();
        String reducedDenominator = commonDenominator.divide(gcd).toString();
        if (shouldRound) {
            return toMixedNumber(reducedNumerator, reducedDenominator);
        }
        return new String[]{"0", reducedNumerator, reducedDenominator};
    }

    /**
     * Both arguments must be integer text with a non-zero denominator.
     */
    public String[] toMixedNumber(String numerator, String denominator) {
        BigInteger numeratorValue = new BigInteger(numerator);
        BigInteger denominatorValue = new BigInteger(denominator);

        // Division truncates toward zero: -9/4 gives quotient -2 and remainder -1.
        BigInteger[] quotientAndRemainder = numeratorValue.divideAndRemainder(denominatorValue);
        // The denominator is made positive unless the quotient is 0.
        BigInteger mixedDenominator = quotientAndRemainder[0].compareTo(BigInteger.ONE) >= 0 || quotientAndRemainder[0].compareTo(BigInteger.ZERO) < 0
                ? denominatorValue.abs() : denominatorValue;

        String mixedNumberArrays[] = new String[3];
        mixedNumberArrays[0] = quotientAndRemainder[0].toString();
        // With a negative quotient the remainder is shown positive, so -9/4 becomes "-2","1","4";
        // with quotient 0 the sign stays on it, so -1/4 becomes "0","-1","4".
        mixedNumberArrays[1] = (quotientAndRemainder[0].compareTo(BigInteger.ZERO) >= 0 ? quotientAndRemainder[1] : quotientAndRemainder[1].abs()).toString();
        mixedNumberArrays[2] = mixedDenominator.toString();
        return mixedNumberArrays;
    }

    /**
     * Changes the unit mode; with exactly one finished entry on screen it also converts that
     * value.
     */
    public final void showUnitPicker() {
        AlertDialog.Builder screenUnitBuilder;
        final int unit;
        final SharedPreferences.Editor editor = settings.edit();

        // Exactly one item, nothing after the cursor, and not ")".
        if (!mainStack.isEmpty() && mainStack.size() <= 1 && backStack.size() <= 0 && (mainStack.size() != 1 || !mainStack.peek().equals(")"))) {

            // A decimal entry is made a fraction first, as "=" does for a single entry.
            String[] entry = {mainStack.peek()};
            // A decimal entry is made a fraction first, as "=" does for a single entry.
            resolveDecimalMarkers(entry);
            if (entry[0].equals("clear error1")) {return;}
            entry[0] = entry[0].replaceAll("\u207b", "-");
            String fractionValue = decimalsToFractions(entry)[0];
            final String fields[] = fractionValue.replaceAll(" ", "").split(separator, -1);
            // A lone token such as "(" has no fields to convert.
            if (fields.length <= 1) {return;}
            // A half-typed fraction is refused with a toast.
            if ((!fields[1].equals("")) && (fields[2].equals(""))) {
                Toast.makeText(this, R.string.missing_denominator, Toast.LENGTH_SHORT).show();
                return;
            } else if ((fields[1].equals("")) && (!fields[2].equals(""))) {
                Toast.makeText(this, R.string.missing_numerator, Toast.LENGTH_SHORT).show();
                return;
            }

            screenUnitBuilder = new AlertDialog.Builder(this);
            screenUnitBuilder.setTitle(R.string.measurement_unit);
            // The stored mode is preselected in the list.
            unit = settings.getInt("measurementDiplayMode", 0);

            screenUnitBuilder.setSingleChoiceItems(unitLabels, unit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Picking the current unit closes the dialog without converting.
                    if (which == measurementMode) {
                        dialog.dismiss();
                        return;
                    }

                    String wholeText = fields[0];
                    String numeratorText = fields[1];
                    String denominatorText = fields[2];

                    // Empty fields get defaults so multiplyFractions receives numbers.
                    if (wholeText.equals("")) {
                        wholeText = "0";
                    }
                    if (numeratorText.equals("")) {
                        numeratorText = "0";
                    }
                    if (denominatorText.equals("")) {
                        denominatorText = "1";
                    }

                    String[] converted;

                    // Factors 50/127 and 2 27/50 convert between centimetres and inches.
                    switch (which) {
                        case (0):
                            // To inches: ×50/127, so 127 cm becomes 50.
                            converted = multiplyFractions(wholeText, numeratorText, denominatorText, "", "50", "127", true);
                            break;
                        case (1):
                            // To centimetres: ×2 27/50, i.e. 127/50, so 10 in becomes 25 2/5.
                            converted = multiplyFractions(wholeText, numeratorText, denominatorText, "2", "27", "50", true);
                            if (measurementMode == 4) {
                                dialog.dismiss();
                                return;
                            }
                            break;
                        default:
                            throw new IllegalStateException("Unexpected value: " + which);
                    }

                    // Stored here, written by the commit after the redraw.
                    editor.putInt("measurementDiplayMode", which);

                    // The entry is replaced by the converted value with a trailing separator so it
                    // has the usual four fields.
                    mainStack.pop();

                    mainStack.push(converted[0] + separator + converted[1] + separator + converted[2] + separator);

                    // restoreStackEntry pops that value, redraws it and also sets historyResult to
                    // it.
                    restoreStackEntry(mainStack);
                    editor.commit();
                    dialog.dismiss();
                    // The field is read back from settings so the label and toast show the stored
                    // value.
                    measurementMode = settings.getInt("measurementDiplayMode", 0);
                    convertButton.setText(unitLabels[measurementMode].replaceAll("➟ ", ""));
                    Toast.makeText(CalculatorActivity1.this, "Unit " + unitLabels[measurementMode], Toast.LENGTH_SHORT).show();
                }
            });
            screenUnitBuilder.setCancelable(true);
            screenUnitBuilder.create().show();
            return;
        }

        // Without a single entry, only the unit setting changes.
        screenUnitBuilder = new AlertDialog.Builder(this);
        screenUnitBuilder.setTitle(R.string.measurement_unit);
        unit = settings.getInt("measurementDiplayMode", 0);

        screenUnitBuilder.setSingleChoiceItems(unitLabels, unit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == measurementMode) {
                    dialog.dismiss();
                    return;
                }

                editor.putInt("measurementDiplayMode", which);
                editor.apply();
                dialog.dismiss();
                measurementMode = settings.getInt("measurementDiplayMode", 0);
                convertButton.setText(unitLabels[measurementMode].replaceAll("➟ ", ""));
                Toast.makeText(CalculatorActivity1.this, "Unit " + unitLabels[measurementMode], Toast.LENGTH_SHORT).show();
            }
        });
        screenUnitBuilder.setCancelable(true);
        screenUnitBuilder.create().show();
    }

    /**
     * (impA·impB)/(dA·dB): 3/2 × 3/2 gives 9/4, or 2 1/4 when shouldRound is true; callers
     * multiply by 1 to reduce or convert one value.
     */
    public String[] multiplyFractions(String wholeTextA, String numeratorTextA, String denominatorTextA, String wholeTextB, String numeratorTextB, String denominatorTextB, Boolean shouldRound) {
        // Same defaults as addFractions: a missing numerator or denominator makes A's fraction
        // 0/1.
        if (numeratorTextA.equals("") || denominatorTextA.equals("")) {
            denominatorTextA = "1";
            numeratorTextA = "0";
        }
        if (wholeTextA.equals("")) {
            wholeTextA = "0";
        }
        BigInteger wholeB;
        if (wholeTextB.equals("")) {wholeB = new BigInteger("0");} else {wholeB = new BigInteger(wholeTextB);}
        BigInteger numeratorB;
        if (numeratorTextB.equals("")) {numeratorB = new BigInteger("0");} else {numeratorB = new BigInteger(numeratorTextB);}
        BigInteger denominatorB;
        if (denominatorTextB.equals("")) {denominatorB = new BigInteger("1");} else {denominatorB = new BigInteger(denominatorTextB);}
        // B's whole part may be empty: 0 50/127 and 2 27/50 are the unit factors showUnitPicker
        // passes.
        BigInteger improperB = !wholeTextB.contains("-") ? wholeB.multiply(denominatorB).add(numeratorB)
                : wholeB.multiply(denominatorB).subtract(numeratorB);
        BigInteger numeratorA = new BigInteger(numeratorTextA);
        BigInteger denominatorA = new BigInteger(denominatorTextA);
        BigInteger wholeA = new BigInteger(wholeTextA);
        BigInteger numerator = (!wholeTextA.contains("-") ? wholeA.multiply(denominatorA).add(numeratorA)
                : wholeA.multiply(denominatorA).subtract(numeratorA)).multiply(improperB);
        BigInteger denominator = denominatorA.multiply(denominatorB);
        BigInteger greatestCommonDivisor = greatestCommonDivisor(numerator, denominator);

        // The sign steps leave the denominator positive.
        if (numerator.compareTo(BigInteger.ZERO) >= 0 && (denominator.compareTo(BigInteger.ZERO) < 0)) {
            numerator = numerator.negate();
            denominator = denominator.abs();
        }

        if (numerator.compareTo(BigInteger.ZERO) < 0 && (denominator.compareTo(BigInteger.ZERO) < 0)) {
            numerator = numerator.abs();
            denominator = denominator.abs();
        }

        String reducedNumerator = numerator.divide(greatestCommonDivisor).toString();
        String reducedDenominator = denominator.divide(greatestCommonDivisor).toString();
        if (shouldRound) {
            return toMixedNumber(reducedNumerator, reducedDenominator);
        }
        return new String[]{"0", reducedNumerator, reducedDenominator};
    }

    /**
     * Hands licenseCallback to licenseChecker.f; onCreate calls it.
     */
    public final void doCheck() {
        setProgressBarIndeterminateVisibility(true);
        licenseChecker.f(licenseCallback);
    }

    /**
     * Each method returns at once while the activity is finishing, otherwise sets the three flags;
     * a and c also request dialog 1, whose buttons and keys all end the activity.
     */
    public class LicenseCallback implements e {

        @Override
        public void a(int reason) {
            if (isFinishing()) {
                return;
            }
            // a: valid, no retry, and dialog 1 is shown.
            licenseRetryFlag = false;
            licenseErrorFlag = false;
            licenseValidFlag = true;
            showDialog(1);
        }

        @Override
        public void b(int reason) {
            if (isFinishing()) {
                return;
            }
            // b: valid with retry set, and no dialog.
            licenseRetryFlag = true;
            licenseErrorFlag = false;
            licenseValidFlag = true;
        }

        @Override
        public void c(int reason) {
            if (isFinishing()) {
                return;
            }
            // c: not valid with retry set, and dialog 1 is shown.
            licenseRetryFlag = true;
            licenseErrorFlag = false;
            licenseValidFlag = false;
            showDialog(1);
        }
    }

}
