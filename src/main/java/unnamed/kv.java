package unnamed;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

/** Small helpers of the recharge screens. */
public class kv {
    /** Joins the backend's base address and a path under it. */
    public static String f(String baseUrl, String path) {
        return baseUrl + path;
    }

    /** A span that colours text; the spannable and its range are where the caller sets it. */
    public static ForegroundColorSpan e(int color, Spannable spannable, int start, int end, int flags) {
        return new ForegroundColorSpan(color);
    }
}
