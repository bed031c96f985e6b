/*
 * Builds the content of a two-tab dialog showing the saved results and the calculation history
 * stored in the activity's shared preferences. buildViews runs once from the constructor, so the
 * lists show the stored text as it was at construction time; the caller still creates and shows
 * the dialog. The selected tab is read from the same preferences and written back to them, so the
 * dialog reopens on the tab last chosen. The activity receives row clicks from both lists.
 */
package app.fraction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenteren.decimalfractionincf.CalculatorActivity1;
import com.zenteren.decimalfractionincf.R;
import com.google.android.material.tabs.TabLayout;

public class HistoryDialog extends AlertDialog.Builder {
    /**
     * 0 means the saved list is visible, and any other value means the history list is.
     */
    public int selectedTab;
    public String[] historyLines;
    public String[] savedLines;
    public String historyText = "";
    public String savedText = "";
    public CalculatorActivity1 activity;
    public Context context;

    public HistoryDialog(@NonNull Context context, CalculatorActivity1 activity) {
        super(context);
        this.activity = activity;
        this.context = context;
        buildViews();
    }

    public final void buildViews() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.new_custom_alert_with_two_listviews, null);

        SharedPreferences dif2_prefs = activity.getSharedPreferences("deci_user_conditions", Context.MODE_PRIVATE);

        selectedTab = dif2_prefs.getInt("alertTabNum", 0);
        historyText = dif2_prefs.getString("theirHistoryResults", "");
        savedText = dif2_prefs.getString("theirSavedResults", "");

        // A final newline with trailing spaces is dropped before splitting by line, so "a\nb\n"
        // gives two lines; empty text gives one empty line, which the checks below treat as no
        // data.
        historyLines = historyText.replaceAll("\n *$", "").split("\n");
        savedLines = savedText.replaceAll("\n *$", "").split("\n");

        TabLayout tabLayout = layout.findViewById(R.id.tabLayout);
        final RecyclerView savedList = layout.findViewById(R.id.saved_listview);
        final RecyclerView historyList = layout.findViewById(R.id.history_listview);

        // Each list gets an adapter when its first line is not empty; otherwise it stays empty.
        // The activity is the row listener for both adapters.
        if (historyLines.length >= 1 && !historyLines[0].equals("")) {
            HistoryAdapter historyAdapter = new HistoryAdapter(this, historyLines, activity);
            historyList.setLayoutManager(new LinearLayoutManager(context));
            historyList.setAdapter(historyAdapter);
        }

        if (savedLines.length >= 1 && !savedLines[0].equals("")) {
            SavedAdapter savedAdapter = new SavedAdapter(this, savedLines, activity);
            savedList.setLayoutManager(new LinearLayoutManager(context));
            savedList.setAdapter(savedAdapter);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) { // Selected
                // Each tab switch swaps which list is visible and stores the position at once with
                // apply, which writes asynchronously.
                selectedTab = tabLayout.getSelectedTabPosition();
                if (selectedTab == 0) {
                    if (historyList != null) historyList.setVisibility(View.GONE);
                    if (savedList != null) savedList.setVisibility(View.VISIBLE);
                } else {
                    if (savedList != null) savedList.setVisibility(View.GONE);
                    if (historyList != null) historyList.setVisibility(View.VISIBLE);
                }
                SharedPreferences.Editor editor = dif2_prefs.edit();
                editor.putInt("alertTabNum", selectedTab);
                editor.apply();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // Selecting a tab that is already selected fires onTabReselected rather than
        // onTabSelected, so the visibility is also set directly below rather than left to the
        // listener.
        TabLayout.Tab tab = tabLayout.getTabAt(selectedTab);
        tab.select();

        if (selectedTab == 0) {
            historyList.setVisibility(View.GONE);
            savedList.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            savedList.setVisibility(View.GONE);
        }

        // setView attaches the layout to this builder; it is shown only when the caller creates
        // the dialog.
        setView(layout);
    }
}
