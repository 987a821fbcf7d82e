/*
 * getOperation gives the lowercase word to send, "open" or "close". name() would give
 * "OPERATION_OPEN" instead, which does not match.
 */
package cn.rongcloud.sealmeetinglib.common;

/**
 * What the host asks of a member's device: switch it on or off.
 */
public enum OperationType {
    OPERATION_OPEN("open"),
    OPERATION_CLOSE("close");

    private final String operation;

    OperationType(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }
}
