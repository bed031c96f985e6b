package c.b.a.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the licence checker of the store's licence-checking library, which no registry
 * serves. It asks no server and always refuses: every check answers through the callback's
 * refusal, {@link e#a(int)}, on the main thread, as the real check answers asynchronously.
 */
public class d {
    /** The reason passed with the refusal. */
    public static final int REFUSED = 0;

    public d(Context context, l policy, String encodedPublicKey) {
    }

    /** Starts a check; the answer is always a refusal. */
    public void f(final e callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(REFUSED);
            }
        });
    }
}
