// Stand-in for the outside ofa framework's com.bocsoft.ofa.imageloader.core.assist.FailReason (written from its callers).
package com.bocsoft.ofa.imageloader.core.assist;

/** Why an image could not be shown; the cause's text when printed. */
public class FailReason {

    private final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return String.valueOf(cause);
    }
}
