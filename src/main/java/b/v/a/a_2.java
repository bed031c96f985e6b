package b.v.a;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Every member is abstract, so a concrete subclass must supply all fifteen. a, g and l take a
 * container and a position; i, m and o each take a DataSetObserver.
 */
abstract public class a_2 {
    public abstract void a(ViewGroup container, int position, Object object);

    public abstract void b(ViewGroup container);

    public abstract int c();

    public abstract int d(Object object);

    public abstract CharSequence e(int position);

    public abstract float f(int position);

    public abstract Object g(ViewGroup container, int position);

    public abstract boolean h(View view, Object object);

    public abstract void i(DataSetObserver observer);

    public abstract void j(Parcelable state, ClassLoader loader);

    public abstract Parcelable k();

    public abstract void l(ViewGroup container, int position, Object object);

    public abstract void m(DataSetObserver observer);

    public abstract void n(ViewGroup container);

    public abstract void o(DataSetObserver observer);
}
