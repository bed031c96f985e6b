package c.b.a.b.a;

/**
 * Stand-in for the licence-checking library's callback: a = refused, b = allowed,
 * c = the check could not run.
 */
public interface e {
    void a(int reason);

    void b(int reason);

    void c(int reason);
}
