// Stand-in for a view helper the code calls by its shrunk name m.b.a (not served).
package m.b.a;

import android.view.View;

public class i_2 {
    /** Sets the view's background colour. */
    public static void a(View view, int color) {
        view.setBackgroundColor(color);
    }
}
