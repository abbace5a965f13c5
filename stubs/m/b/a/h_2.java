// Stand-in for a colour helper the code calls by its shrunk name m.b.a (not served).
package m.b.a;

public class h_2 {
    /** The colour with its alpha replaced (0-255). */
    public static int a(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
