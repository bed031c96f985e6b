/*
 * Lists formatted rows in a RecyclerView, using the font size and character count that
 * MaximumDecimal saves in the same "deci_user_conditions" preferences. The rows are built once in
 * onCreate by FractionRows.formatRows from the character count. They are then handed, with the
 * font size, to ResultAdapter.
 */
package com.zenteren.decimalfractionincf;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fraction.FractionRows;
import app.fraction.ParcelableItem;
import app.fraction.ResultAdapter;

import java.util.ArrayList;

public class Main2Activity extends AppCompatActivity {
    public ArrayList<ParcelableItem> fractionList;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        RecyclerView decimalRecyclerView = findViewById(R.id.decimalView);
        prefs = getSharedPreferences("deci_user_conditions", MODE_PRIVATE);
        // Defaults 18 and 34 match the ones MaximumDecimal loads, so both screens agree before any
        // settings are applied.
        int fontSize = prefs.getInt("font_Size", 18);

        fractionList = FractionRows.formatRows(prefs.getInt("characters", 34));

        ResultAdapter resultAdapter = new ResultAdapter(this, fractionList, fontSize);
        decimalRecyclerView.setAdapter(resultAdapter);
        decimalRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
