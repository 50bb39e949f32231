package com.tortatix.pwrdsdk_lib.bean;

/**
 * The account server's answer: code 0 with the data, or an error code and message.
 */
public class BaseBean<T> {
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
}
