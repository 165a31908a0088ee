/*
 * Single checked error type for the network layer, carrying a numeric code next to the message so
 * callbacks can tell timeouts, empty URLs, bad status codes and signature failures apart.
 */
package com.tl.tlbandlib.module.network.error;

public class ApiException extends Exception{
    //CODE_GENERIC https通信标记值
    public static final int CODE_GENERIC = 1000;
    public static final int CODE_TIMEOUT = 1001;
    public static final int CODE_EMPTY_URL = 1002;
    public static final int CODE_BAD_RESPONSE = 1003;
    public static final int CODE_RESERVED = 1004;
    public static final int CODE_SIGNATURE_INVALID = 1005;

    /**
     * Overwritten by every constructor; the 0 default is never seen from outside.
     */
    private Integer code = 0;

    public ApiException(int code,String msg){
        super(msg);
        this.code = code;
    }

    /**
     * Keeps only the wrapped exception's message, not the exception itself, and always tags it
     * CODE_GENERIC.
     */
    public ApiException(Exception e){
        super(e.getMessage());
        this.code = CODE_GENERIC;
    }

    public ApiException(int code){
        this(code,"unknow network exception");
    }

    /**
     * Returns this so a code can be changed inline on a newly created exception.
     */
    public ApiException setCode(Integer code) {
        this.code = code;
        return this;
    }

    public int getCode() {
        return code;
    }
}
