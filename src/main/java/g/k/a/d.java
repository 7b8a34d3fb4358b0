package g.k.a;

/**
 * Smallest form of the helper GameActivity checks for non-null when a painting closes.
 */
public class d {
    public static Object a() {
        return d.class;
    }
}
