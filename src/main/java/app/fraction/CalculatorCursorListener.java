package app.fraction;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zenteren.decimalfractionincf.CalculatorActivity1;
import com.zenteren.decimalfractionincf.R;

/**
 * This class defines the behavior of the cursor
 */
public class CalculatorCursorListener implements View.OnClickListener {

    public Context context;
    public CalculatorActivity1 calculator;
    public LinearLayout cursorRow;

    public CalculatorCursorListener(
            Context context,
            CalculatorActivity1 calculatorActivity,
            int calculatorIndex,
            LinearLayout cursorRow) {

        this.context = context;
        this.calculator = calculatorActivity;
        this.cursorRow = cursorRow;
    }

    @Override
    public void onClick(View v) {

        // A click on the selected value ends the selection and shows the cursor at the end
        if (v.getId() == calculator.selectedIndex && calculator.selectedIndex != -99) {
            // mainStack holds the values before the cursor, and backStack holds those after it
            // with the nearest on top. Popping everything back restores the full expression in
            // order.
            while (!calculator.backStack.isEmpty()) {
                calculator.mainStack.push(calculator.backStack.pop());
            }

            // When clicked, show the cursor for a second
            for (int i = 0; i < cursorRow.getChildCount(); i++) {
                View child = cursorRow.getChildAt(i);
                child.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }

            // After the flush, mainStack.size() is the slot after the last value. cursorRow
            // therefore needs one more child than there are values.
            cursorRow.getChildAt(calculator.mainStack.size())
                    .setBackgroundColor(context.getResources().getColor(R.color.lighter_blue));

            // After a short delay, change the color of the cursor
            cursorRow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cursorRow.getChildAt(calculator.mainStack.size())
                            .setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            }, 1000);

            // -99 means no value is selected.
            calculator.selectedIndex = -99;
            return;
        }

        // Highlight the clicked value and move the values after it onto backStack
        if (calculator.selectedIndex == -99 && v.getId() != calculator.expressionLayout.getChildCount() - 1) {
            calculator.selectedIndex = v.getId();

            v.setBackgroundColor(context.getResources().getColor(R.color.lighter_blue));

            while (!calculator.backStack.isEmpty()) {
                calculator.mainStack.push(calculator.backStack.pop());
            }

            // View ids are used as positions. With five values, clicking id 2 leaves two on
            // mainStack and moves three to backStack, with the value at index 2 on top.
            while (calculator.mainStack.size() != calculator.selectedIndex) {
                calculator.backStack.push(calculator.mainStack.pop());
            }
            return;
        }

        // When not disabled (active index is not -99), highlight the calculator that was clicked.
        if (calculator.selectedIndex != -99 && v.getId() < calculator.selectedIndex) {
            cursorRow.getChildAt(calculator.selectedIndex)
                    .setBackgroundColor(context.getResources().getColor(R.color.transparent));

            v.setBackgroundColor(context.getResources().getColor(R.color.lighter_blue));

            calculator.selectedIndex = v.getId();

            while (!calculator.backStack.isEmpty()) {
                calculator.mainStack.push(calculator.backStack.pop());
            }

            while (calculator.mainStack.size() != calculator.selectedIndex) {
                calculator.backStack.push(calculator.mainStack.pop());
            }
        } else if (calculator.selectedIndex != -99 && v.getId() > calculator.selectedIndex && v.getId() != calculator.expressionLayout.getChildCount() - 1) {
            cursorRow.getChildAt(calculator.selectedIndex)
                    .setBackgroundColor(context.getResources().getColor(R.color.transparent));

            v.setBackgroundColor(context.getResources().getColor(R.color.lighter_blue));

            calculator.selectedIndex = v.getId();

            while (calculator.backStack.size() != 0) {
                calculator.mainStack.push(calculator.backStack.pop());
            }

            while (calculator.mainStack.size() != calculator.selectedIndex) {
                calculator.backStack.push(calculator.mainStack.pop());
            }
        } else {
                /*
                 * If clicked on one of the non-input values, hide the cursor, and send all values from backStack
                 * back to mainStack, then send all values still on backStack to mainStack.
                 */
            for (int i = 0; i < cursorRow.getChildCount(); i++) {
                View child = cursorRow.getChildAt(i);
                child.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }

            calculator.selectedIndex = -99;

            while (!calculator.backStack.isEmpty()) {
                calculator.mainStack.push(calculator.backStack.pop());
            }

            while (calculator.backStack.size() != 0) {
                calculator.mainStack.push(calculator.backStack.pop());
            }
        }
    }
}
