/*
 * Checks that Main2Activity lists a decimal expansion, handed over through FractionRows.setData,
 * in rows as wide as the saved character count and drawn at the saved font size. The digits and
 * the preferences are set before the activity is built, because it reads them when it starts. The
 * list is measured and laid out by hand so that its rows exist to inspect.
 */
package com.zenteren.decimalfractionincf;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fraction.FractionRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void showsTheExpansionInRowsOfTheSavedWidthAndSize() {
        // 1/7 = 0.(142857): whole part, six digits, end marker; the period starts at index 1.
        FractionRows.setData(new long[] {0, 1, 4, 2, 8, 5, 7, -1}, 1, false);
        RuntimeEnvironment.getApplication().getSharedPreferences("deci_user_conditions", 0).edit()
                .putInt("font_Size", 22).putInt("characters", 5).apply();
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.decimalView);
        list.measure(0, 0);
        // With a width of five, the first row holds "0.142" and the rest of "0.142857" fills a
        // second row.
        list.layout(0, 0, 1000, 2000);
        TextView row = list.getChildAt(0).findViewById(R.id.textView2);
        assertEquals("0.142", row.getText().toString());
        // The pixel size is divided by scaledDensity so it can be compared in sp.
        assertEquals(22f, row.getTextSize() / row.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
