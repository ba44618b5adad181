/*
 * Concrete crash-recovery screen that routes mouse clicks from method_25402 into the shared
 * onClick handler.
 */
package com.zalsavik.legacy;

import java.nio.file.Path;

public final class RecoveredScreen extends RecoveredCore {

    public RecoveredScreen(Throwable error, Path report) {
        super(error, report);
    }

    @Override
    public boolean method_25402(double x, double y, int button) {
        return onClick(x, y, button);
    }
}
