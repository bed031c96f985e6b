package app.fraction;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zenteren.decimalfractionincf.CalculatorActivity;
import com.zenteren.decimalfractionincf.R;

/**
 * This class defines the behavior of the cursor
 */
public class CalculatorCursorListener implements View.OnClickListener {

    public Context context;
    public CalculatorActivity calculator;
    public LinearLayout cursorRow;

    public CalculatorCursorListener(
            Context context,
            CalculatorActivity calculatorActivity,
            int calculatorIndex,
            LinearLayout cursorRow) {

        this.context = context;
        this.calculator = calculatorActivity;
        this.cursorRow = cursorRow;
    }

    @Override
    public void onClick(View v) {

        // Unless a new value is being selected, show the cursor at the end of the expression
        if (v.getId() == calculator.activeIndex || calculator.activeIndex != -99) {
            // valueStack holds the values before the cursor, and pendingStack holds those after it
            // with the nearest on top. Popping everything back restores the full expression in
            // order.
            while (!calculator.pendingStack.isEmpty()) {
                calculator.valueStack.push(calculator.pendingStack.pop());
            }

            // When clicked, show the cursor for a second
            for (int i = 0; i < cursorRow.getChildCount(); i++) {
                View child = cursorRow.getChildAt(i);
                child.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }

            // After the flush, valueStack.size() is the slot after the last value. cursorRow
            // therefore needs one more child than there are values.
            cursorRow.getChildAt(calculator.valueStack.size())
                    .setBackgroundColor(context.getResources().getColor(R.color.lighter_blue));

            // After a short delay, change the color of the cursor
            cursorRow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cursorRow.getChildAt(calculator.valueStack.size())
                            .setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            }, 1000);

            // -99 means no value is selected.
            calculator.activeIndex = -99;
            return;
        }

        // Highlight the clicked value and move the values after it onto pendingStack
        if (calculator.activeIndex == -99 && v.getId() != calculator.calcLayout.getChildCount() - 1) {
            calculator.activeIndex = v.getId();

            v.setBackgroundColor(context.getResources().getColor(R.color.lighter_blue));

            while (!calculator.pendingStack.isEmpty()) {
                calculator.valueStack.push(calculator.pendingStack.pop());
            }

            // View ids are used as positions. With five values, clicking id 2 leaves two on
            // valueStack and moves three to pendingStack, with the value at index 2 on top.
            while (calculator.valueStack.size() != calculator.activeIndex) {
                calculator.pendingStack.push(calculator.valueStack.pop());
            }
            return;
        }

        // When not disabled (active index is not -99), highlight the calculator that was clicked.
        if (calculator.activeIndex != -99 && v.getId() < calculator.activeIndex) {
            cursorRow.getChildAt(v.getId())
                    .setBackgroundColor(context.getResources().getColor(R.color.transparent));

            v.setBackgroundColor(context.getResources().getColor(R.color.lighter_blue));

            calculator.activeIndex = v.getId();

            while (!calculator.pendingStack.isEmpty()) {
                calculator.valueStack.push(calculator.pendingStack.pop());
            }

            while (calculator.valueStack.size() != calculator.activeIndex) {
                calculator.pendingStack.push(calculator.valueStack.pop());
            }
        } else if (calculator.activeIndex != -99 && v.getId() > calculator.activeIndex && v.getId() != calculator.calcLayout.getChildCount() - 1) {
            cursorRow.getChildAt(calculator.activeIndex)
                    .setBackgroundColor(context.getResources().getColor(R.color.transparent));

            v.setBackgroundColor(context.getResources().getColor(R.color.lighter_blue));

            calculator.activeIndex = v.getId();

            while (calculator.pendingStack.size() != 0) {
                calculator.valueStack.push(calculator.pendingStack.pop());
            }
        } else {
                /*
                 * If clicked on one of the non-input values, hide the cursor, and send all values from pendingStack
                 * back to valueStack, then send all values still on pendingStack to valueStack.
                 */
            for (int i = 0; i < cursorRow.getChildCount(); i++) {
                View child = cursorRow.getChildAt(i);
                child.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }

            calculator.activeIndex = -99;

            while (!calculator.pendingStack.isEmpty()) {
                calculator.valueStack.push(calculator.pendingStack.pop());
            }

            while (calculator.pendingStack.size() != 0) {
                calculator.valueStack.push(calculator.pendingStack.pop());
            }
        }
    }
}
