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

public class SavedAdapter extends RecyclerView.Adapter<SavedAdapter.SavedViewHolder> {
    public String[] lines;
    public Context context;
    public SavedRowListener listener;

    public SavedAdapter(HistoryDialog d, String[] lines, SavedRowListener listener) {
        this.lines = lines;
        context = d.getContext();
        this.listener = listener;
    }


    /**
     * Receives the clicked row's adapter position and the lines array, so the listener can look
     * the saved line up by index.
     */
    public interface SavedRowListener {
        void onRowClicked(int position, String[] lines);
    }


    public class SavedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public LinearLayout headLayout;
        public LinearLayout bodyLayout;
        public SavedRowListener rowListener;

        public SavedViewHolder(View itemView, SavedRowListener listener) {
            super(itemView);
            headLayout = itemView.findViewById(R.id.calcLinearLayoutHead);
            bodyLayout = itemView.findViewById(R.id.calcLinearLayout);
            nameView = itemView.findViewById(R.id.user_variable_name);
            this.rowListener = listener;
            // Both the body layout and the row root forward clicks to onClick.
            bodyLayout.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            rowListener.onRowClicked(getAdapterPosition(), lines);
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
        return R.layout.new_user_saved_row;
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SavedViewHolder holder, int h) {
        // Holders are recycled, so earlier children are removed before views are inserted at fixed
        // indexes.
        holder.headLayout.removeAllViews();
        holder.bodyLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        String varName;

        // Header.
        @SuppressLint("InflateParams") View nameLine = inflater.inflate(R.layout.whole_den_nom_view, null);
        String nodeNumPos;
        varName = lines[h].split("\u200B")[0];
        // The -1 limit keeps a trailing empty body, so a line ending in the separator still has a
        // third field; its length without spaces decides below whether the equals sign and body
        // are drawn.
        int varLength = lines[h].split("\u200B",-1)[2].replaceAll(" ","").length();
        holder.nameView.setText(varName);
        nodeNumPos = lines[h].split("\u200B")[1];
        nodeNumPos = nodeNumPos.replaceAll(" ", "");
        // The -1 limit keeps empty fields, so "5;;" still yields three entries.
        String[] frac = nodeNumPos.split(";", -1);

        // A proper fraction with whole part 0 hides the zero; for example, "0;3;4" shows as 3/4.
        if (frac[0].equals("0") && !frac[1].equals("0") && !frac[2].equals("1") && !frac[1].equals("") && !frac[2].equals("")) {
            frac[0] = "";
        }

        // Unlike the history header, a 0/1 fraction is hidden whatever the whole part is: "7;0;1"
        // shows just 7.
        if (frac[1].equals("0") && frac[2].equals("1")) {
            frac[1] = "";
            frac[2] = "";
        }

        TextView[] rootViews;

        rootViews = new TextView[]{nameLine.findViewById(R.id.wholeNumberInput), nameLine.findViewById(R.id.numeratorInput), nameLine.findViewById(R.id.denominatorInput2)};

        // The marker splits the whole part; the text after it is shown in green.
        if (frac[0].contains("\u1e5c")) {
            String[] colorSplit = frac[0].split("\u1e5c", -1);
            if (colorSplit.length > 1) {
                frac[0] = colorSplit[0] + "<font color='#009f00'>" + colorSplit[1] + "</font>";
            } else {
                frac[0] = frac[0].replaceAll("\u1e5c", "");
            }
        }

        // The whole part may carry a font tag, so it is parsed as HTML; the overload that takes a
        // flag needs API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            rootViews[0].setText(Html.fromHtml(frac[0],android.text.Html.FROM_HTML_MODE_LEGACY));
        } else {
            // noinspection deprecation
            rootViews[0].setText(Html.fromHtml(frac[0]));
        }
        rootViews[1].setText(frac[1]);
        rootViews[2].setText(frac[2]);
        // The blue header colour is skipped when part of the value is green, leaving the default
        // colour on all three views.
        if (!frac[0].contains("<font color='#009f00'>")) {
            rootViews[0].setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
            rootViews[1].setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
            rootViews[2].setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        }
        rootViews[0].setTypeface(Typeface.DEFAULT_BOLD);
        rootViews[1].setTypeface(Typeface.DEFAULT_BOLD);
        rootViews[2].setTypeface(Typeface.DEFAULT_BOLD);


        holder.bodyLayout.addView(nameLine, 0);

        // A body of one character or fewer, after removing spaces, is not drawn; the row then
        // holds only the name and the header value.
        if (varLength > 1) {
            // Add equals sign.
            @SuppressLint("InflateParams") View equalsLine = inflater.inflate(R.layout.whole_den_nom_view, null);
            TextView equalsText = equalsLine.findViewById(R.id.wholeNumberInput);
            equalsText.setText("=");
            holder.bodyLayout.addView(equalsLine, 1);
            // Body.
            String bodyNumsArr;
            // Here the body has content, so the split without a limit still yields a third field.
            bodyNumsArr = lines[h].split("\u200B")[2];
            bodyNumsArr = bodyNumsArr.replaceAll(" ", "");
            frac = bodyNumsArr.split(",", -1);

            for (int i = 0; i < frac.length; i++) {
                frac[i] = frac[i].replaceAll(" ", "");
                String[] parts = frac[i].split(";", -1);

                @SuppressLint("InflateParams") View partsNumLine = inflater.inflate(R.layout.whole_den_nom_view, null);

                // Only items with at least three semicolon fields are drawn as fractions; anything
                // else goes as plain text into the whole-number slot.
                if (parts.length > 2) {
                    if (parts[0].equals("0") && !parts[1].equals("0") && !parts[2].equals("1") && !parts[1].equals("") && !parts[2].equals("")) {
                        parts[0] = "";
                    }
                    if (parts[0].contains("\u1e5c")) {
                        String[] colorSplit = parts[0].split("\u1e5c", -1);
                        if (colorSplit.length > 1) {
                            parts[0] = colorSplit[0] + "<font color='#009f00'>" + colorSplit[1] + "</font>";
                        } else {
                            parts[0] = parts[0].replaceAll("\u1e5c", "");
                        }
                    }
                    // A 0/1 fraction shows only the whole part.
                    if (parts[1].equals("0") && parts[2].equals("1")) {
                        parts[1] = "";
                        parts[2] = "";
                    }

                    rootViews = new TextView[]{partsNumLine.findViewById(R.id.wholeNumberInput), partsNumLine.findViewById(R.id.numeratorInput), partsNumLine.findViewById(R.id.denominatorInput2)};

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        rootViews[0].setText(Html.fromHtml(parts[0], Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        // noinspection deprecation
                        rootViews[0].setText(Html.fromHtml(parts[0]));
                    }
                    rootViews[1].setText(parts[1]);
                    rootViews[2].setText(parts[2]);
                } else {
                    rootViews = new TextView[]{partsNumLine.findViewById(R.id.wholeNumberInput), partsNumLine.findViewById(R.id.numeratorInput), partsNumLine.findViewById(R.id.denominatorInput2)};
                    rootViews[0].setText(parts[0]);
                }
                // Items follow the header at index 0 and the equals sign at index 1.
                holder.bodyLayout.addView(partsNumLine, i + 2);
            }
        }
    }


    @Override
    public SavedViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View newRow = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_user_saved_row, viewGroup, false);
        return new SavedViewHolder(newRow, listener);
    }

}
