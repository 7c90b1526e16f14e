/*
 * Carries an error message and an integer code to ResponseCallback.onError; the code stays 0 when
 * only a message is given.
 */
package com.mirovio.f2b.c;

/**
 * API异常
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = -4288949856787183416L;
    //错误消息
    private String message;
    //错误码
    private int code = 0;

    public ApiException(String message) {
        this.message = message;
    }

    public ApiException(String message, int code) {
        this.message = message;
        this.code = code;
    }

    /**
     * Returns the field set here, as the constructors pass no message to Exception.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
