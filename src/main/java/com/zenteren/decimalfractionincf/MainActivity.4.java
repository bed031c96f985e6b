package com.zenteren.decimalfractionincf;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import b.b.k.d;

/**
 * The public button fields are the ones updateButtons switches. All seven must be set before
 * updateButtons gets a known state, because every known case calls methods on each of them and a
 * null field would throw.
 */
public class MainActivity extends d implements View.OnTouchListener, View.OnClickListener {

    public Button addButton;
    public Button buttonDigit2;
    public Button buttonDigit3;
    public Button buttonDigit4;
    public Button buttonFraction;
    public Button actionButton;
    public Button buttonPower;

    public String lastInput;

    /*
        Enables the buttons allowed in the given state and colors them:
        black = enabled, blue = the one being entered, light gray = disabled.
        Unknown states leave the buttons unchanged.
     */
    public final void updateButtons(int state) {

        Button button1;
        Button button2;
        Button button3;
        Button button4;
        Button functionButton;
        Button operatorButton;
        Button equalsButton;

        // Every case below overwrites all seven colors, so these starting values are never what
        // gets shown. A new case that leaves one out would show that button in light gray whatever
        // its enabled flag says.
        int itemToColor1 = R.color.light_gray;
        int itemToColor2 = R.color.light_gray;
        int itemToColor3 = R.color.light_gray;
        int itemToColor4 = R.color.light_gray;
        int itemToColorFunction = R.color.light_gray;
        int itemToColorOperator = R.color.light_gray;
        int itemToColorEquals = R.color.light_gray;

        // State codes follow a pattern. Values 1 to 5 mark one input button as the one being
        // entered: 1 is addButton, 2 to 4 are buttonDigit2 to buttonDigit4, and 5 is buttonPower.
        // Adding 10 or 20 keeps that same button active but changes what else is offered. For
        // example, 13 enables buttonDigit3 in blue plus buttonFraction in black, while 23 enables
        // buttonDigit3 alone.
        switch (state) {

            // Every button is off and gray.
            case -2:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;
                // Only states -2, -1 and 0 reset the power button's label. Every other state keeps
                // whatever text it last had.
                buttonPower.setText("x\u207f");
                break;

            // Only actionButton is usable. It is the one button shown in black.
            case -1:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(true);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.black;
                buttonPower.setText("x\u207f");
                break;

            // All five input buttons are offered in black with none marked as active, while
            // buttonFraction and actionButton stay off.
            case 0:
                addButton.setEnabled(true);
                buttonDigit2.setEnabled(true);
                buttonDigit3.setEnabled(true);
                buttonDigit4.setEnabled(true);
                buttonPower.setEnabled(true);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.black;
                itemToColor2 = R.color.black;
                itemToColor3 = R.color.black;
                itemToColor4 = R.color.black;
                itemToColorFunction = R.color.black;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;
                buttonPower.setText("x\u207f");
                break;

            // Same as state 0 except buttonPower is disabled and grayed, and its label is left as
            // it was.
            case 6:
                addButton.setEnabled(true);
                buttonDigit2.setEnabled(true);
                buttonDigit3.setEnabled(true);
                buttonDigit4.setEnabled(true);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);


                itemToColor1 = R.color.black;
                itemToColor2 = R.color.black;
                itemToColor3 = R.color.black;
                itemToColor4 = R.color.black;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;

                break;

            // States 1 to 4 enable just the active button in blue plus actionButton in black.
            case 1:
                addButton.setEnabled(true);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(true);

                itemToColor1 = R.color.blue;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.black;


                break;

            case 2:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(true);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(true);


                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.blue;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.black;


                break;

            case 3:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(true);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(true);


                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.blue;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.black;


                break;

            case 4:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(true);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(true);


                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.blue;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.black;


                break;

            // Unlike states 1 to 4, state 5 leaves actionButton disabled and gray while
            // buttonPower is the active one.
            case 5:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(true);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);


                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.blue;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;

                break;

            // States 11 to 15 mirror 1 to 5 for the active button, but offer buttonFraction in
            // black and keep actionButton off.
            case 11:
                addButton.setEnabled(true);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(true);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.blue;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.black;
                itemToColorEquals = R.color.light_gray;
                break;

            case 12:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(true);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(true);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.blue;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.black;
                itemToColorEquals = R.color.light_gray;
                break;

            case 13:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(true);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(true);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.blue;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.black;
                itemToColorEquals = R.color.light_gray;
                break;

            case 14:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(true);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(true);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.blue;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.black;
                itemToColorEquals = R.color.light_gray;
                break;

            case 15:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(true);

                buttonFraction.setEnabled(true);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.blue;
                itemToColorOperator = R.color.black;
                itemToColorEquals = R.color.light_gray;

                break;

            // States 21 to 25 leave only the active button enabled. Both buttonFraction and
            // actionButton are off and gray.
            case 21:
                addButton.setEnabled(true);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.blue;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;

                break;

            case 22:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(true);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.blue;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;

                break;

            case 23:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(true);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.blue;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;

                break;

            case 24:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(true);
                buttonPower.setEnabled(false);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.blue;
                itemToColorFunction = R.color.light_gray;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;

                break;

            case 25:
                addButton.setEnabled(false);
                buttonDigit2.setEnabled(false);
                buttonDigit3.setEnabled(false);
                buttonDigit4.setEnabled(false);
                buttonPower.setEnabled(true);

                buttonFraction.setEnabled(false);
                actionButton.setEnabled(false);

                itemToColor1 = R.color.light_gray;
                itemToColor2 = R.color.light_gray;
                itemToColor3 = R.color.light_gray;
                itemToColor4 = R.color.light_gray;
                itemToColorFunction = R.color.blue;
                itemToColorOperator = R.color.light_gray;
                itemToColorEquals = R.color.light_gray;

                break;

            default:
                return;

        }

        // The aliases tie each color variable to its button: itemToColor1 to 4 go to addButton and
        // buttonDigit2 to buttonDigit4, itemToColorFunction to buttonPower, itemToColorOperator to
        // buttonFraction, and itemToColorEquals to actionButton.
        button1 = addButton;
        button2 = buttonDigit2;
        button3 = buttonDigit3;
        button4 = buttonDigit4;
        functionButton = buttonPower;
        operatorButton = buttonFraction;
        equalsButton = actionButton;

        // Both ColorStateList.valueOf and the int overload give the text one color for every view
        // state, so a disabled button does not gray out by itself. The gray comes only from the
        // colors chosen in the switch, so each case must keep its colors in step with its
        // setEnabled calls.
        equalsButton.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(getApplication(), itemToColorEquals)));
        functionButton.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(getApplication(), itemToColorFunction)));
        operatorButton.setTextColor(ContextCompat.getColor(getApplication(), itemToColorOperator));
        button4.setTextColor(ContextCompat.getColor(getApplication(), itemToColor4));
        button3.setTextColor(ContextCompat.getColor(getApplication(), itemToColor3));
        button2.setTextColor(ContextCompat.getColor(getApplication(), itemToColor2));
        button1.setTextColor(ContextCompat.getColor(getApplication(), itemToColor1));
    }
}
