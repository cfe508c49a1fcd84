package com.welletor.common.utils.web;

import com.welletor.common.exception.BusinessException;
import com.welletor.common.json.RestResult;
import com.welletor.common.json.Result;

/**
 * Rest风格的请求的返回值工具类
 */
public class RestUtils {
    /**
     * These instances are shared and returned by reference from several methods, so callers must
     * not modify them.
     */
    public static RestResult SUCCESS = new RestResult(Result.SUCCESS, null, null);
    public static RestResult NOT_FOUND = new RestResult(Result.FAILURE, "找不到数据", null);
    public static RestResult FAILURE = new RestResult(Result.FAILURE, null, null);

    private RestUtils() {
    }

    /**
     * 判断请求是否成功
     * @param restResult 返回结果对象
     * @return 是否成功
     */
    public static boolean isSuccess(RestResult restResult) {
        // A null result counts as failure.
        return (restResult != null) && (restResult.getResult() == Result.SUCCESS);
    }

    /**
     * 返回成功的返回值，data=null
     * @return 包含成功信息的返回结果对象
     */
    public static RestResult success() {
        return SUCCESS;
    }

    /**
     * 返回成功的返回值，data为传入的参数
     * @param data 返回值
     * @return 包含成功信息的返回结果对象
     */
    public static RestResult success(Object data) {
        // Builds a new object each call so the data never lands on the shared SUCCESS instance.
        RestResult restResult = new RestResult();
        restResult.setResult(Result.SUCCESS);
        restResult.setData(data);

        return restResult;
    }

    /**
     * 根据判断条件决定返回对象
     * @param success 是否成功
     * @return 包含返回信息的返回结果对象
     */
    public static RestResult successIf(boolean success) {
        // Returns the shared constants, which carry no message or data.
        return success ? SUCCESS : FAILURE;
    }

    /**
     * 如果传入值为null，返回NOT_FOUND，否则返回包含传入值做为data的RestResult对象
     * @param data 返回值
     * @return 包含返回信息的返回结果对象
     */
    public static RestResult successWhenNotNull(Object data) {
        // Only null maps to NOT_FOUND; any non-null value, even an empty collection, is a success.
        if (data == null) {
            return NOT_FOUND;
        }

        RestResult restResult = new RestResult();
        restResult.setResult(Result.SUCCESS);
        restResult.setData(data);

        return restResult;
    }

    /**
     * 返回RestUtils.NOT_FOUND对象
     * @return Rest请求失败的返回值
     */
    public static RestResult notFound() {
        return NOT_FOUND;
    }

    /**
     * 返回包含传入信息的RestResult对象
     * @param message 失败信息
     * @return 包含自定义返回信息的失败RestResult对象
     */
    public static RestResult notFound(String message) {
        // Unlike notFound(), this builds a new failure whose message replaces the default text.
        RestResult restResult = new RestResult();
        restResult.setResult(Result.FAILURE);
        restResult.setMessage(message);
        return restResult;
    }

    /**
     * 返回RestUtils.FAILURE
     * @return Rest请求失败的返回值
     */
    public static RestResult error() {
        return FAILURE;
    }

    /** 根据异常返回包含自定义返回信息的失败RestResult对象
     * @param ex 业务异常
     * @return 包含异常信息的失败RestResult对象
     */
    public static RestResult error(BusinessException ex) {
        // A null exception message gives a failure with a null message.
        return error(ex.getMessage());
    }

    /**
     * 根据异常返回包含自定义返回信息的失败RestResult对象
     * @param ex Exception
     * @return 包含异常信息的失败RestResult对象
     */
    public static RestResult error(Exception ex) {
        // Also accepts a BusinessException passed as an Exception; the outcome is the same
        // message-only failure.
        return error(ex.getMessage());
    }

    /**
     * 返回包含传入信息的失败RestResult对象
     * @param message 返回信息
     * @return 包含自定义返回信息的失败RestResult对象
     */
    public static RestResult error(String message) {
        RestResult restResult = new RestResult();
        restResult.setResult(Result.FAILURE);
        restResult.setMessage(message);
        return restResult;
    }

    /**
     * 返回包含传入信息的RestResult对象
     * @param message 失败信息
     * @param data 返回值
     * @return 包含自定义返回信息和data的失败RestResult对象
     */
    public static RestResult error(String message, Object data) {
        // The data is kept on the failure result, unlike error(String).
        RestResult restResult = new RestResult();
        restResult.setResult(Result.FAILURE);
        restResult.setMessage(message);
        restResult.setData(data);

        return restResult;
    }

}
