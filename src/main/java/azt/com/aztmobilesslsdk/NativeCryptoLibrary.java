/*
 * Declares the JNA binding to the native library AZTMobileSSL, which CryptoSdk reaches through the
 * single static library instance. Each Java method maps by name to the exported function of the
 * same name. Pointer stands for native buffers, IntByReference for in/out lengths, String for C
 * strings and int for codes and sizes, and every function returns an int status.
 */
package azt.com.aztmobilesslsdk;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

// 本地库的JNA映射，方法名对应库中导出的函数名
interface NativeCryptoLibrary extends Library
{
	/**
	 * Native.load runs when the interface is first initialized; if the library cannot be found or
	 * linked, JNA throws and no CryptoSdk method can complete.
	 */
	NativeCryptoLibrary library = Native.load("AZTMobileSSL",
			NativeCryptoLibrary.class);

	// --------------------------SM2加解密-----------------------------
	int m(String pubKey, String pubKeyLen, Pointer domain, int domainLen,
			Pointer rlt, IntByReference rltLen);

	/**
	 * Input and key are passed as pointer-plus-length pairs, and rltLen carries capacity in and
	 * written length out, which is how CryptoSdk reads it.
	 */
	int c(Pointer domain, int domainLen, Pointer key, int keyLen,
			Pointer rlt, IntByReference rltLen);

	// ----------------------------RSA加解密---------------------------------
	int g(String pubKey, String pubKeyLen, Pointer domain, int domainLen,
			Pointer rlt, IntByReference rltLen);

	int j(Pointer domain, int domainLen, Pointer key, int keyLen,
			Pointer rlt, IntByReference rltLen);

	// --------------------------解密与摘要---------------------------------
	int a(Pointer domain, int domainLen, int keyType, Pointer rlt,
			IntByReference rltLen);

	int b(Pointer domain, int domainLen, int digestType, Pointer digest,
			IntByReference digestLen);

	// --------------------------证书相关---------------------------------
	int l(String cerFile, String startTime, Pointer pubKey,
			int pubKeyLen, int cerType, String c, String o, String st,
			String l, Pointer outCertificate, IntByReference outCertificateLen);

	/**
	 * The only declaration without an output buffer besides h; its int status is the whole result.
	 */
	int n(Pointer domain, int domainLen, Pointer certificate,
			int certificateLen);

	// --------------------------设备相关---------------------------------
	int h(String deviceInfo);

	// --------------------------会话密钥相关---------------------------------
	int o(Pointer certSn, int certSnLen, Pointer domain, int domainLen,
			int algType, String certFilePath, String certStorePassword,
			Pointer rlt, IntByReference rltLen);

	// 使用已有会话密钥
	int k(Pointer certSn, int certSnLen, Pointer domain, int domainLen,
			String certFilePath, String certStorePassword, Pointer rlt,
			IntByReference rltLen);

	// --------------------------3DES---------------------------------
	int i(Pointer key1, Pointer key2, Pointer key3, Pointer key4,
			Pointer domain, int domainLen, Pointer rlt, IntByReference rltLen);

	/**
	 * Same parameter order as i, so CryptoSdk builds the four key blocks identically for both.
	 */
	int d(Pointer key1, Pointer key2, Pointer key3, Pointer key4,
			Pointer domain, int domainLen, Pointer rlt, IntByReference rltLen);

	// --------------------------签名对称---------------------------------
	int e(Pointer key, Pointer vi, Pointer domain, int domainLen,
			Pointer rlt, IntByReference rltLen);

	/**
	 * Same parameter order as e, so key and IV go in the same positions for both directions.
	 */
	int p(Pointer key, Pointer vi, Pointer domain, int domainLen,
			Pointer rlt, IntByReference rltLen);

	// --------------------------获取公私钥---------------------------------

	int f(int type, Pointer publicKey, IntByReference publicKeyLength,
			Pointer prvateKey, IntByReference privateKeyLength, Pointer csr, IntByReference csrLength);

}
