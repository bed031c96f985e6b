package c.b.a.b.a;

import android.content.Context;

/**
 * Stand-in for the licence-checking library's policy. The refusing checker {@link d} consults no
 * policy, so it holds nothing.
 */
public class l {
    public l(Context context, a_2 obfuscator) {
    }
}
