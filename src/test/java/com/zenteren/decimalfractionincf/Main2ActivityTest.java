package com.zenteren.decimalfractionincf;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fraction.FractionRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void showsTheExpansionInRowsOfTheSavedWidth() {
        // 1/7 = 0.(142857): whole part, six digits, end marker; the period starts at index 1.
        FractionRows.setData(new long[] {0, 1, 4, 2, 8, 5, 7, -1}, 1, false);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.decimalView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView row = list.getChildAt(0).findViewById(R.id.textView2);
        assertEquals("0.142857", row.getText().toString());
    }
}
