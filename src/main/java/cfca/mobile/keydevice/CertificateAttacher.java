/*
 * Declares a single operation that attaches a certificate to a key device and fails with a
 * CodeException.
 */
package cfca.mobile.keydevice;

import android.content.Context;

import cfca.mobile.exception.CodeException;
import cfca.mobile.scap.CFCACertificate;

/**
 * 对密钥设备下证书操作
 */
public interface CertificateAttacher {
	void attachCertificate(Context context, CFCACertificate cert)throws CodeException;
}
