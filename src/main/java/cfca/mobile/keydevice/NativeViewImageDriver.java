/*
 * The constructor loads the native library named by driverTag, and the two native methods return
 * JniResult holders.
 */
package cfca.mobile.keydevice;

import java.io.Serializable;

/**
 * JAVAC 驱动实现
 *  
 */
public class NativeViewImageDriver implements Serializable {

	private static final long serialVersionUID = -6582710430750774244L;

	public NativeViewImageDriver(String driverTag) {
		System.loadLibrary(driverTag);
	}
	public native JniResult getVImage();
	public native JniResult verifyVImage(String password);
}
