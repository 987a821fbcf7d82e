/*
 * Holds the outcome of a signing call: a code string, a message string and a nested SignDetail.
 * The SignDetail carries key, certificate and name/type/value strings. Every field starts null and
 * is filled through setters, and nothing here reads or checks the code.
 */
package azt.com.bean;

public class SignResult {

    private String code;
    private String msg;
    private SignDetail detail;

    public String getCode() {
        return code;
    }

    public SignDetail getDetail() {
        return detail;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDetail(SignDetail detail) {
        this.detail = detail;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Being a static nested class, a SignDetail can be created and filled without an enclosing
     * SignResult.
     */
    public static class SignDetail {
        private String keyId;
        private String certData;
        private String certAlgm;

        public String getKeyId() {
            return keyId;
        }

        public String getCertData() {
            return certData;
        }

        public String getCertAlgm() {
            return certAlgm;
        }

        private String name;
        private String type;
        private String value;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setType(String type) {
          this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }


}
