/*
 * Mutable holder for a request's outcome: a Result flag, a message and a payload of any type. The
 * no-argument constructor plus setters allows population property by property, while the
 * three-argument constructor sets all three at once.
 */
package com.welletor.common.json;

/**
 * Rest风格请求的返回值: 结果, 信息和数据
 */
public class RestResult {
    private Result result;

    private String message;

    private Object data;

    public RestResult() {
    }

    public RestResult(Result result, String message, Object data) {
        this.result = result;
        this.message = message;
        this.data = data;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
