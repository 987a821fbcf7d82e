/*
 * Holds how a join request came about, namely the operator and an action type, and is parsed by
 * Gson from the join_info text of GroupJoinApprovalInfo; the type is kept as numeric text.
 */
package cn.rongcloud.rce.lib.model;

public class JoinInfo {

    private String operatorId;
    private String type;

    public String getOperatorId() {
        return operatorId;
    }

    public ActionType getType() {
        return ActionType.valueOf(Integer.parseInt(type));
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setType(ActionType type) {
        this.type = String.valueOf(type.getValue());
    }

    public enum ActionType {
        /**
         * 扫码邀请成员入群
         */
        SCANNER(0),


        /**
         * 未知类型
         */
        UNKNOWN(1);

        private int value;

        private ActionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown codes fall back to SCANNER, not to UNKNOWN: getType on "1" gives UNKNOWN, but on
         * "5" it gives SCANNER.
         */
        public static ActionType valueOf(int value) {
            for (ActionType actionType : values()) {
                if (value == actionType.getValue()) {
                    return actionType;
                }
            }

            return SCANNER;
        }
    }
}
