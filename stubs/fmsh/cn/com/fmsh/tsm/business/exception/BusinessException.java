// Stand-in for the FMSH NFC SDK's business exception (the SDK can't be had); it carries one error of the stand-in.
package cn.com.fmsh.tsm.business.exception;

public class BusinessException extends Exception {
    public enum ErrorMessage { USER_EXISTS, USER_NOT_FOUND, NOT_LOGGED_IN, NO_CARD_APP, ORDER_NOT_FOUND }

    private final ErrorMessage errorMsg;

    public BusinessException(ErrorMessage errorMsg) {
        super(errorMsg.name());
        this.errorMsg = errorMsg;
    }

    public ErrorMessage getErrorMsg() {
        return errorMsg;
    }
}
