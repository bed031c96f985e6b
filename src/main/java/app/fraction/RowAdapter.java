/*
 * Adapter that shows a list of FractionParts as rows of one TextView each, with one row per list
 * entry.
 */
package app.fraction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenteren.decimalfractionincf.R;

import java.util.ArrayList;

public class RowAdapter extends BaseAdapter {
  public Context context;
  /**
   * Stored by reference, so getCount follows later changes to the caller's list.
   */
  public ArrayList<FractionParts> rows;

  public RowAdapter(Context c, ArrayList<FractionParts> list) {
    this.context = c;
    this.rows = list;
  }

  @Override
  public int getCount() {
    return this.rows.size();
  }
  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }


  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A new row view is inflated on each call and filled with the getWhole text of the item at
    // that position.
    View row = inflater.inflate(R.layout.single_textview_row, parent, false);

    TextView text = row.findViewById(R.id.textViewRow);
    FractionParts temp = rows.get(position);
    text.setText(temp.getWhole());

    return row;
  }



}
