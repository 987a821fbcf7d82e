/*
 * Checked exception that pairs a string error code with the usual message and cause, so callers
 * can branch on getCode instead of parsing text. Every constructor sets the code, and the other
 * three also pass a message, a cause or both to Exception.
 */
package cfca.mobile.exception;

public class CodeException extends Exception{
	public static String ERROR_CODE_1  ="-1";
	public static String ERROR_CODE_2  ="-2";
	public static String ERROR_CODE_3  ="-3";
	public static String ERROR_CODE_4  ="-4";
	public static String ERROR_CODE_5  ="-5";	
    public static String ERROR_CODE_6  ="-6";
    /** 无效参数 */
    public static String ERROR_CODE_7  ="-7";
    public static String ERROR_CODE_8  ="-8";
    public static String ERROR_CODE_9  ="-9";
    public static String ERROR_CODE_10  ="-10";
    public static String ERROR_CODE_11  ="-11";
    /** JAVA层其他异常 */
    public static String ERROR_CODE_12  ="-12";
	private static final long serialVersionUID = -4250114006581270822L;
	/**
	 * The one-argument constructor leaves both the message and the cause null, so only this code
	 * describes the failure.
	 */
	private String code;

	public CodeException(String code){
		this.code=code;
	}
	public String getCode(){
		return code;
	}
	public CodeException(String code,String message){
		super(message);
		this.code=code;
	}
	public CodeException(String code,Throwable cause){
		super(cause);
		this.code=code;
	}
	public CodeException(String code,String message, Throwable cause){
		super(message,cause);
		this.code=code;
	}
}
