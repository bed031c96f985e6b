/*
 * Displays the activity_main3 layout and adds no behavior beyond the standard activity setup.
 */
package com.zenteren.decimalfractionincf;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Main3Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
    }
}
