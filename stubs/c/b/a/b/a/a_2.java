package c.b.a.b.a;

/**
 * Stand-in for the licence-checking library's obfuscator. The refusing checker {@link d} stores
 * nothing, so it holds nothing.
 */
public class a_2 {
    public a_2(byte[] salt, String applicationId, String deviceId) {
    }
}
