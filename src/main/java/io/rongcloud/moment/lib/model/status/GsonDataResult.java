/*
 * Adds a typed data payload to GsonBaseResult. Because T is erased at runtime, Gson needs a
 * TypeToken or ParameterizedType to fill data with the real type.
 */
package io.rongcloud.moment.lib.model.status;

/**
 * @Described: 统一返回解析对象示例
 */
public class GsonDataResult<T> extends GsonBaseResult {
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    private T data;
}
