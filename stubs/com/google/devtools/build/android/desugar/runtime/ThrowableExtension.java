package com.google.devtools.build.android.desugar.runtime;

/**
 * Stands in for the desugar runtime's ThrowableExtension (the helper that desugared catch blocks
 * call). Only printStackTrace(Throwable) is used: it prints the throwable, its cause chain and any
 * suppressed throwables to standard error, as Throwable.printStackTrace does.
 */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
