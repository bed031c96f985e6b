package app.fraction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenteren.decimalfractionincf.R;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    public String[] lines;
    public Context context;
    public HistoryRowListener listener;


    public HistoryAdapter(HistoryDialog d, String[] lines, HistoryRowListener listener) {
        this.lines = lines;
        context = d.getContext();
        this.listener = listener;
    }


    /**
     * Implemented by whoever opens the dialog; it receives the adapter position of a clicked row
     * together with the same lines array the adapter shows, so it can read that line itself.
     */
    public interface HistoryRowListener {
        void onRowClicked2(int position, String[] lines);
    }


    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout headLayout;
        public LinearLayout bodyLayout;
        public HistoryRowListener rowListener;

        public HistoryViewHolder(View itemView, HistoryRowListener listener) {
            super(itemView);
            headLayout = itemView.findViewById(R.id.calcLinearLayoutHead);
            bodyLayout = itemView.findViewById(R.id.calcLinearLayout);
            this.rowListener = listener;
            // Both the body layout and the row root get the listener, so a tap on either reaches
            // onClick.
            bodyLayout.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            rowListener.onRowClicked2(getAdapterPosition(), lines);
        }
    }


    @Override
    public int getItemCount() {
        if (lines.length == 0) {
            return 0;
        }
        return lines.length;
    }


    @Override
    public int getItemViewType(int i) {
        // Every row uses the same layout, so the layout id doubles as the single view type.
        return R.layout.new_user_history_row;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder historyViewHolder, int i) {
        // Bound holders are reused, so views added by an earlier bind are cleared before new ones
        // are inserted at fixed indexes.
        historyViewHolder.headLayout.removeAllViews();
        historyViewHolder.bodyLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Header.
        @SuppressLint("InflateParams") View nameLine = inflater.inflate(R.layout.whole_den_nom_view, null);
        String nodeNumPos;
        nodeNumPos = lines[i].split("\u200B")[0];
        // Spaces are stripped before splitting, and the -1 limit keeps empty trailing fields, so
        // "0;;" still yields three entries.
        nodeNumPos = nodeNumPos.replaceAll(" ", "");
        String[] frac = nodeNumPos.split(";", -1);

        // A header without any semicolon leaves the row empty, since its views were already
        // removed.
        if (frac.length == 1) {
            return;
        }


        // A proper fraction with whole part 0 hides the zero: "0;3;4" shows as 3/4.
        if (frac[0].equals("0") && !frac[1].equals("0") && !frac[2].equals("1") && !frac[1].equals("") && !frac[2].equals("")) {
            frac[0] = "";
        }

        // Exactly zero, "0;0;1", shows as a lone 0 in the whole-number slot.
        if (frac[0].equals("0") && frac[1].equals("0") && frac[2].equals("1")) {
            frac[1] = "";
            frac[2] = "";
        }

        TextView[] rootViews;

        rootViews = new TextView[]{nameLine.findViewById(R.id.wholeNumberInput), nameLine.findViewById(R.id.numeratorInput), nameLine.findViewById(R.id.denominatorInput2)};
        rootViews[0].setText(frac[0]);
        rootViews[1].setText(frac[1]);
        rootViews[2].setText(frac[2]);
        rootViews[0].setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        rootViews[1].setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        rootViews[2].setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        rootViews[0].setTypeface(Typeface.DEFAULT_BOLD);
        rootViews[1].setTypeface(Typeface.DEFAULT_BOLD);
        rootViews[2].setTypeface(Typeface.DEFAULT_BOLD);
        historyViewHolder.bodyLayout.addView(nameLine, 0);


        // Add equals sign.
        @SuppressLint("InflateParams") View equalsLine = inflater.inflate(R.layout.whole_den_nom_view, null);
        TextView equalsText = equalsLine.findViewById(R.id.wholeNumberInput);
        equalsText.setText("=");
        historyViewHolder.bodyLayout.addView(equalsLine, 1);


        // Body.
        String bodyNumsArr;
        bodyNumsArr = lines[i].split("\u200B")[1];
        bodyNumsArr = bodyNumsArr.replaceAll(" ", "");
        // Body items are comma-separated; each gets its own inflated view, placed after the header
        // at index 0 and the equals sign at index 1.
        frac = bodyNumsArr.split(",", -1);

        for (int h = 0; h < frac.length; h++) {
            frac[h] = frac[h].replaceAll(" ", "");
            String[] parts = frac[h].split(";", -1);

            @SuppressLint("InflateParams") View partsNumLine = inflater.inflate(R.layout.whole_den_nom_view, null);

            if (parts.length > 1) {
                if (parts[0].equals("0") && !parts[1].equals("0") && !parts[2].equals("1") && !parts[1].equals("") && !parts[2].equals("")) {
                    parts[0] = "";
                }
                // The marker splits the whole part; the text after it is shown in green.
                if (parts[0].contains("\u1e5c")) {
                    String[] colorSplit = parts[0].split("\u1e5c", -1);
                    if (colorSplit.length > 1) {
                        parts[0] = colorSplit[0] + "<font color='#009f00'>" + colorSplit[1] + "</font>";
                    } else {
                        parts[0] = parts[0].replaceAll("\u1e5c", "");
                    }
                }
                // An item whose fraction is 0/1 shows only its whole part, whatever that part is;
                // for example, "2;0;1" shows as 2.
                if (parts[1].equals("0") && parts[2].equals("1")) {
                    parts[1] = "";
                    parts[2] = "";
                }

                rootViews = new TextView[]{partsNumLine.findViewById(R.id.wholeNumberInput), partsNumLine.findViewById(R.id.numeratorInput), partsNumLine.findViewById(R.id.denominatorInput2)};

                // The whole part may now carry a font tag, so it is parsed as HTML; the overload
                // that takes a flag exists only from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    rootViews[0].setText(Html.fromHtml(parts[0], Html.FROM_HTML_MODE_LEGACY));
                } else {
                    // noinspection deprecation
                    rootViews[0].setText(Html.fromHtml(parts[0]));
                }

                rootViews[1].setText(parts[1]);
                rootViews[2].setText(parts[2]);
            } else {
                // Items without a semicolon go as plain text into the whole-number slot.
                rootViews = new TextView[]{partsNumLine.findViewById(R.id.wholeNumberInput), partsNumLine.findViewById(R.id.numeratorInput), partsNumLine.findViewById(R.id.denominatorInput2)};
                rootViews[0].setText(parts[0]);
            }
            historyViewHolder.bodyLayout.addView(partsNumLine, h + 2);
        }
    }


    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View newRow = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_user_history_row, viewGroup, false);
        return new HistoryViewHolder(newRow, listener);
    }

}
