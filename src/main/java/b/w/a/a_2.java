package b.w.a;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentViewHolder;

/**
 * Abstract, so a concrete subclass must implement u() as well as any abstract members inherited
 * from RecyclerView.Adapter.
 */
abstract public class a_2 extends RecyclerView.Adapter<FragmentViewHolder> {

    public abstract boolean u();

    public class a_3 {

        public void a(boolean state) {
            throw new NullPointerException();
        }
    }
}
