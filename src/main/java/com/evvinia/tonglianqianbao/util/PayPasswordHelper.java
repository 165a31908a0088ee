/*
 * Holds the listener type through which password dialogs and flows report their outcome.
 */
package com.evvinia.tonglianqianbao.util;

public class PayPasswordHelper {

    /** Told the outcome of a pay-password step: entered, newly set, or reset. */
    public interface PayPasswordListener {
        /**
         * InputUtil passes the checked PIN and its key here.
         */
        void onPasswordEntered(String password, String pwdToken);

        void onPasswordSetSuccess();

        void onPasswordResetSuccess();
    }
}
