/*
 * Supplies a RecyclerView with one row per ParcelableItem, inflating a layout for each view holder
 * and binding each item's text, read as HTML, into its TextView at a fixed size.
 */
package app.fraction;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenteren.decimalfractionincf.R;

import java.util.List;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {

    public List<ParcelableItem> items;
    public int textSize;

    /**
     * The context argument is not stored; the given list itself is kept and read on each bind.
     */
    public ResultAdapter(Context context, List<ParcelableItem> items, int textSize) {
        this.items = items;
        this.textSize = textSize;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ParcelableItem item = items.get(position);
        // Markup in the text is rendered as styled text; the size is set on every bind because
        // recycled holders are reused for other positions.
        holder.itemText.setText(Html.fromHtml(item.getText()));
        holder.itemText.setTextSize(this.textSize);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.linear_layout_view, parent , false);

        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView itemText;

        public ViewHolder(View itemView) {
            super(itemView);

            itemText = itemView.findViewById(R.id.textView2);
        }
    }
}
