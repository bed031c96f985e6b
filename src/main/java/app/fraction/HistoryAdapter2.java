/*
 * Backs a list of calculation-history rows with an ArrayList of Fraction entries, each shown
 * through the user_history_row layout. The first constructor parses a newline-separated text in
 * which each line holds up to 13 comma-separated fields; the second takes a ready list and skips
 * parsing. serialize writes the entries back with their fields in the same positions that
 * loadEntries reads. getView places groups of those fields in four text views.
 */
package app.fraction;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenteren.decimalfractionincf.R;

import java.util.ArrayList;
import java.util.Arrays;

public class HistoryAdapter2 extends BaseAdapter {

    //---declaring other variables---
    public Context context;
    /**
     * Kept as given; loadEntries works from its argument, not from this field.
     */
    public String savedHistory;
    /**
     * Caps how many lines loadEntries reads. The list-based constructor leaves it at 0, so a later
     * loadEntries call on such an instance adds no entries.
     */
    public int maxEntries;

    /**
     * Parsed fields of the last loaded text, one row of 13 per line; it is null when the
     * list-based constructor is used.
     */
    public String[][] rows;
    public ArrayList<Fraction> entries;


    //build the history from a saved history string
    public HistoryAdapter2(Context context, String savedHistory, int maxEntries) {

        this.context = context;
        this.savedHistory = savedHistory;
        this.maxEntries = maxEntries;


        //loads the history if there are any
        loadEntries(savedHistory);


    }

    //use an already loaded list of entries
    public HistoryAdapter2(Context context, ArrayList<Fraction> entries){
        this.context = context;
        this.entries = entries;
    }


    public ArrayList<Fraction> getEntries() {
        return entries;
    }


    //serialize the entries, one comma-separated row per line
    public String serialize(ArrayList<Fraction> rows) {
        // Each line holds the 13 getter values, comma-separated and ending in a newline; an empty
        // list yields an empty string. No escaping is done, so a field containing a comma or
        // newline would shift the columns when reloaded.
        String savedHistory = "";

        for (int x = 0; x < rows.size(); x++) {

            savedHistory += rows.get(x).getWholeText() + "," + rows.get(x).getNumeratorText() + "," + rows.get(x).getDenominatorText() + "," + rows.get(x).getOperatorSymbol() + "," +
                    rows.get(x).getWholeWithSpace() + "," + rows.get(x).getNumeratorSlash() + "," + rows.get(x).getInputText() + "," +

                    rows.get(x).getWholeDisplay() + "," + rows.get(x).getFractionDisplay() + "," + rows.get(x).getDenominatorDisplay() + "," +
                    rows.get(x).getWholeOnly() + "," + rows.get(x).getNumeratorOnly() + "," + rows.get(x).getDenominatorOnly() + "\n";


        }
        return savedHistory;
    }

    //loads the history or entries from the saved history
    public final String loadEntries(String savedHistory) {

        //the string charArray with each prepared values
        String[] charArray = savedHistory.split("\\n");

        // Rows are sized by line count, blank lines included, and filled with empty strings,
        // because split(",") drops trailing empty fields and those cells must not stay null.
        rows = new String[charArray.length][13];

        //make an empty array
        for (String[] row :
                rows) {
            Arrays.fill(row, "");
        }

        // entries is replaced rather than appended to. The method returns the text rebuilt from
        // it, which drops blank lines and any lines past maxEntries.
        entries = new ArrayList<>();

        //put all the saved history to each entry
        for (int i = 0; i < charArray.length && i < maxEntries; i++) {

            // Blank lines are skipped but still count toward maxEntries, since i indexes lines
            // rather than added entries.
            if (!charArray[i].equals("")){

                String[] parsedString = charArray[i].split(",");
                // A line with more than 13 fields makes arraycopy throw IndexOutOfBoundsException.
                System.arraycopy(parsedString, 0, rows[i], 0, parsedString.length);

                Fraction fraction = new Fraction(
                        rows[i][0],
                        rows[i][1],
                        rows[i][2],
                        rows[i][3],
                        rows[i][4],
                        rows[i][5],
                        rows[i][6],
                        rows[i][7],
                        rows[i][8],
                        rows[i][9],
                        rows[i][10],
                        rows[i][11],
                        rows[i][12]
                );


                entries.add(fraction);
            }

        }

        //rebuild the entry string
        return serialize(entries);
    }




    public int getCount() {
        return entries.size();
    }

    public Object getItem(int position) {
        // getView reads entries by position directly, so getItem and getItemId return fixed
        // values.
        return null;
    }


    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {



        LayoutInflater myInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = myInflater.inflate(R.layout.user_history_row, parent, false);

        //the views of the row layout for each history entry
        TextView asmdTextView = rowView.findViewById(R.id.asmd_textView);
        TextView originalCalTextView = rowView.findViewById(R.id.original_calc_textView);
        TextView operatorTextView = rowView.findViewById(R.id.operator_textView);
        TextView resultTextView = rowView.findViewById(R.id.resultOfOperationTextView);

        //if there are no values in each column left align the text
        if(entries.get(position).getDenominatorText().equals("")){

            // An empty third field start-aligns the first column, on API 17 and later, where
            // setTextAlignment is available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                originalCalTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                originalCalTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            }

        }

        if( entries.get(position).getInputText().equals("")) {
            // The same rule applies to the operator column when the seventh field is empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                operatorTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            } else operatorTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }

        // The first view shows fields 0 to 2 joined, the second fields 4 to 6, the result view
        // fields 7 to 9 and the small view field 3; fields 10 to 12 are kept but not shown here.
        originalCalTextView.setText(entries.get(position).getWholeText()  +entries.get(position).getNumeratorText()  +entries.get(position).getDenominatorText());
        operatorTextView.setText(entries.get(position).getWholeWithSpace() +entries.get(position).getNumeratorSlash() + entries.get(position).getInputText());
        resultTextView.setText(entries.get(position).getWholeDisplay() + entries.get(position).getFractionDisplay()+ entries.get(position).getDenominatorDisplay());
        asmdTextView.setText(entries.get(position).getOperatorSymbol());

        return rowView;
    }
}//end of class
