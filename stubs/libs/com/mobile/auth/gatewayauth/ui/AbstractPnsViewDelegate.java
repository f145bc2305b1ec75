// Stand-in for the Aliyun one-click number auth SDK (com.mobile.auth.gatewayauth.ui): the app's hook into a custom view of the auth page.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    /** Called with the custom layout when the auth page shows it; the stand-in never shows that page. */
    public abstract void onViewCreated(View view);

    /** No auth page is shown, so no custom view exists to search. */
    public View findViewById(int id) {
        return null;
    }
}
