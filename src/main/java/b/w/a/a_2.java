package b.w.a;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract, so a concrete subclass must implement u() as well as any abstract members inherited
 * from RecyclerView.g.
 */
abstract public class a_2 extends RecyclerView.g<b_2> {

    public abstract boolean u();

    public class a_3 {

        public void a(boolean state) {
            throw new NullPointerException();
        }
    }
}
