package app.core.common.util;

import android.os.Bundle;

public class BundleUtils {

    /**
     * Extras that make a started MainActivity handle this drawer item as if it was tapped.
     */
    public static Bundle drawerArgs(int drawerItemId) {
        Bundle bundle = new Bundle();
        bundle.putInt("drawer_selection", drawerItemId);
        return bundle;
    }
}
