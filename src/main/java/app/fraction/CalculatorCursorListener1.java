/*
 * Handles clicks on the views of an expression row, using each view's id as its position, to move
 * an edit cursor. The calculator's values are split across two stacks: mainStack holds those
 * before the cursor, and backStack holds those after it with the nearest on top. Every branch
 * first pours backStack back onto mainStack, then pops down to the new position. selectedIndex is
 * -99 when nothing is selected. A click either selects a value, moves the selection left or right,
 * or ends it and draws the cursor in cursorRow.
 */
package app.fraction;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.zenteren.decimalfractionincf.CalculatorActivity1;
import com.zenteren.decimalfractionincf.R;

public class CalculatorCursorListener1 implements View.OnClickListener {

    public Context context;
    public CalculatorActivity1 calculator;
    public LinearLayout cursorRow;
    /**
     * Replaced on each click that ends a selection; its pending callbacks are removed when a new
     * selection starts.
     */
    public Handler handler;
    public Runnable clearRunnable;

    public CalculatorCursorListener1(
            Context context,
            CalculatorActivity1 calculatorActivity,
            int calculatorIndex,
            LinearLayout cursorRow,
            Handler handler,
            Runnable clearRunnable) {

        this.context = context;
        this.calculator = calculatorActivity;
        this.cursorRow = cursorRow;
        this.handler = handler;
        this.clearRunnable = clearRunnable;
    }

    @Override
    public void onClick(View v) {

        // A click on the selected value ends the selection and shows the orange cursor at the end
        if (v.getId() == calculator.selectedIndex && calculator.selectedIndex != -99) {
            while (!calculator.backStack.isEmpty()) {
                calculator.mainStack.push(calculator.backStack.pop());
            }

            for (int i = 0; i < cursorRow.getChildCount(); i++) {
                View child = cursorRow.getChildAt(i);
                child.setBackground(context.getResources().getDrawable(R.drawable.no_cursor));
            }

            // Requires cursorRow to have a child at position mainStack.size(), one past the last
            // value: with three values, the orange cursor goes on child 3.
            cursorRow.getChildAt(calculator.mainStack.size())
                    .setBackground(context.getResources().getDrawable(R.drawable.cursor_orange));

            if (!calculator.mainStack.isEmpty() && calculator.mainStack.peek().contains("\u1e5c")) {
                calculator.showDecimalHighlight();
            } else {
                calculator.clearDecimalHighlight();
            }

            // After a short delay, change the color of the cursor
            handler = new Handler();
            clearRunnable = new Runnable() {
                @Override
                public void run() {
                    // Switches to the plain cursor only if no new selection has since moved values
                    // onto backStack.
                    if (calculator.backStack.isEmpty()) {
                        cursorRow.getChildAt(calculator.mainStack.size())
                                .setBackground(context.getResources().getDrawable(R.drawable.cursor));
                    }
                }
            };

            handler.postDelayed(clearRunnable, 1000);

            calculator.selectedIndex = -99;
            return;
        }

        // Select the clicked value and move the values after it onto backStack
        if (calculator.selectedIndex == -99 && v.getId() != (calculator.expressionLayout.getChildCount() - 1)) {
            calculator.selectedIndex = v.getId();

            for (int i = 0; i < cursorRow.getChildCount(); i++) {
                View child = cursorRow.getChildAt(i);
                child.setBackground(context.getResources().getDrawable(R.drawable.no_cursor));
            }

            // Cancels the delayed cursor change queued when a selection ended, so it cannot
            // repaint the end cursor while this selection is shown; handler is null until such a
            // click has happened.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            v.setBackground(context.getResources().getDrawable(R.drawable.cursor_orange));

            while (!calculator.backStack.isEmpty()) {
                calculator.mainStack.push(calculator.backStack.pop());
            }

            // With five values and id 2, three pops leave two on mainStack. After each pop,
            // wholeNumberButton15 turns green or black depending on the new top value, so its
            // final color follows the value just before the selection.
            while (calculator.mainStack.size() != calculator.selectedIndex) {
                calculator.backStack.push(calculator.mainStack.pop());
                if (!calculator.mainStack.isEmpty() && calculator.mainStack.peek().contains("\u1e5c")) {
                    calculator.wholeNumberButton15.setTextColor((context.getResources().getColor(R.color.green)));
                } else {
                    calculator.wholeNumberButton15.setTextColor(context.getResources().getColor(R.color.black));
                }
            }
            return;
        }

        // When not disabled (active index is not -99), highlight the calculator that was clicked.
        if (calculator.selectedIndex != -99 && v.getId() < calculator.selectedIndex) {
            // Moving left clears the old highlight and marks the new value with the plain cursor
            // drawable rather than the orange one.
            cursorRow.getChildAt(calculator.selectedIndex)
                    .setBackground(context.getResources().getDrawable(R.drawable.no_cursor));

            v.setBackground(context.getResources().getDrawable(R.drawable.cursor));

            calculator.selectedIndex = v.getId();

            while (!calculator.backStack.isEmpty()) {
                calculator.mainStack.push(calculator.backStack.pop());
            }

            while (calculator.mainStack.size() != calculator.selectedIndex) {
                calculator.backStack.push(calculator.mainStack.pop());
            }
        } else if (calculator.selectedIndex != -99 && v.getId() > calculator.selectedIndex && v.getId() != (calculator.expressionLayout.getChildCount())) {
            // Moving right excludes an id equal to the expressionLayout child count, whereas the
            // selection branch excludes the last child's id.
            cursorRow.getChildAt(calculator.selectedIndex)
                    .setBackground(context.getResources().getDrawable(R.drawable.no_cursor));

            v.setBackground(context.getResources().getDrawable(R.drawable.cursor));

            calculator.selectedIndex = v.getId();

            while (calculator.backStack.size() != 0) {
                calculator.mainStack.push(calculator.backStack.pop());
            }

            while (calculator.mainStack.size() != calculator.selectedIndex) {
                calculator.backStack.push(calculator.mainStack.pop());
            }
        } else {
            for (int i = 0; i < cursorRow.getChildCount(); i++) {
                View child = cursorRow.getChildAt(i);
                child.setBackground(context.getResources().getDrawable(R.drawable.no_cursor));
            }

            // This position is read before backStack is emptied, so the plain cursor marks the old
            // split point, which is the end only if nothing was selected.
            cursorRow.getChildAt(calculator.mainStack.size())
                    .setBackground(context.getResources().getDrawable(R.drawable.cursor));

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
