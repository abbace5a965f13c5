package com.lanlatra.basic.bean;

/**
 * The backend's reply: a code (200 when the request succeeded), a message and the data.
 */
public class BaseResponse<T> {
    public static final int CODE_OK = 200;

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /** A reply with the same code and message, carrying data instead. */
    public <R> BaseResponse<R> withData(R data) {
        BaseResponse<R> response = new BaseResponse<>();
        response.code = code;
        response.msg = msg;
        response.data = data;
        return response;
    }
}
