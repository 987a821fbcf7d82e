/*
 * Plain result holder that pairs a status code with a retry count, a byte payload and an optional
 * CodeException. Callers set and read these through the accessors. A new instance starts with zero
 * counts and null data and error.
 */
package cfca.mobile.scap;

import cfca.mobile.exception.CodeException;

/**
 * 操作结果
 *  
 */
public class OperationResult {
    /**
     * Candidate values for statusCode. A new instance holds 0, which equals STATUS_NONE.
     */
    public static int STATUS_NONE=0;
    public static int STATUS_READY=1;
    public static int STATUS_PENDING=2;
    public static int STATUS_BUSY=3;

    private int statusCode;
    private int retryCount;
    private byte[] data;
    private CodeException error;

    public CodeException getError() {
        return error;
    }
    public int getRetryCount() {
        return retryCount;
    }
    public byte[] getData() {
        return data;
    }
    public int getStatusCode(){
        return statusCode;
    }
    public void setError(CodeException error) {
        this.error = error;
    }
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    public void setData(byte[] data) {
        this.data = data;
    }
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
  
}
