package com.garvetix.applibs.loadsir.callback;

/**
 * The content state: showing it hides every other state page and shows the wrapped view.
 */
public final class SuccessCallback extends Callback {
    @Override
    public int getLayout() {
        return 0;
    }
}
