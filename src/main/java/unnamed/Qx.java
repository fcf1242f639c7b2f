package unnamed;

import android.view.View;

import com.app.akash_bkash.R;

/** Shows or hides a request's spinner and gives the backend's base address. */
public class Qx {
    public static String r(View spinner, int visibility) {
        spinner.setVisibility(visibility);
        return spinner.getContext().getString(R.string.base_url);
    }
}
