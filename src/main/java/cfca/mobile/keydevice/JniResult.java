/*
 * Mutable holder for results returned by native calls. The caller fills it through the setters and
 * reads it back through the getters. Unset fields keep their defaults: zero, null or false.
 */
package cfca.mobile.keydevice;

import android.content.Context;

import java.util.List;

/**
 * JavaC操作返回值
 *  
 */
public class JniResult {
	private Context context;
	private int status=0;
	private long handle=0;
	private byte[] output=null;
	private List<byte[]> outputList=null;
	/**
	 * Defaults to false, so a result whose setSuccess is never called reads as failed.
	 */
	private boolean success=false; 
	private String message=null;
	
	public boolean isSuccess() {
		return success;
	}
	public  byte[] getOutput() {
		return output;
	}
	public Context getContext() {
		return context;
	}
	public long getHandle() {
		return handle;
	}
	public List<byte[]> getOutputList() {
		return outputList;
	}
	public String getMessage() {
		return message;
	}
	public int getStatus() {
		return status;
	}

	/**
	 * Ignores this instance's state and returns a new holder with all defaults.
	 */
	public JniResult createResult(){
		return new JniResult();
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public void setOutput(byte[] output) {
		this.output = output;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public void setHandle(long handle) {
		this.handle = handle;
	}
	public void setOutputList(List<byte[]> outputList) {
		this.outputList = outputList;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setStatus(int status) {
		this.status = status;
	}	 
}
