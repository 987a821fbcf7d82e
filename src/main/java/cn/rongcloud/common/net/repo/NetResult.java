/*
 * Describes the JSON body Gson fills for every meeting-server answer. RetrofitClient also builds
 * one locally, with REQUEST_ERROR_CODE, when no body arrives.
 */
package cn.rongcloud.common.net.repo;

/**
 * Body of every meeting-server answer: code 10000 means success, msg explains a failure and data
 * carries the result.
 */
public class NetResult<T> {
    public static final int SUCCESS_CODE = 10000;

    private int code;
    private String msg;
    private T data;

    /**
     * Gson uses this no-argument constructor to create the object before setting its fields from
     * the JSON.
     */
    public NetResult() {
    }

    /**
     * Used for locally made failures. In that case data stays null.
     */
    public NetResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }
}
