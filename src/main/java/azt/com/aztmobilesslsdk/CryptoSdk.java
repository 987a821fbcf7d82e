/*
 * Wraps a JNA-bound native library in Java methods for public-key and symmetric encryption,
 * digests, key pair and CSR generation, certificate issuance, signature checks and a device check.
 * Each method first copies its Java byte arrays into newly allocated native Memory blocks. It then
 * sets an IntByReference to the output block's capacity and calls one function of
 * NativeCryptoLibrary.library. On status 0 it reads back exactly the number of bytes left in that
 * reference. Several methods repeat the native call once, with a block of the reported size, when
 * the first call returns 13 or 26. generateKeyPair stores the CSR block, its length and the key
 * type in static fields that signWithCertificate reads, so generateKeyPair must succeed first.
 */
package azt.com.aztmobilesslsdk;

import android.content.Context;

import com.sun.jna.Memory;
import com.sun.jna.ptr.IntByReference;

import app.util.DeviceInfo;
import app.util.Base64Util;

import java.util.ArrayList;

public class CryptoSdk
{

	// 算法类型
	private static int algorithmType;

	// 签名密钥和向量
	private static String signKey = "PLACEHOLDER_SIGN_KEY_32_BYTES___";
	/**
	 * Key and IV blocks are sized from getBytes() on these strings in the platform default
	 * charset, so their native lengths follow the encoded byte counts.
	 */
	private static String signIv = "PLACEHOLDER_IV16";

	// 3DES密钥（不需要传向量，密钥使用规则为1234）
	private static String desKey1 = "DESKEY_1";
	/**
	 * Each of the four 3DES strings is copied into its own native block and passed in 1-2-3-4
	 * order to both the encrypt and the decrypt routine, so changing one string affects both
	 * directions.
	 */
	private static String desKey2 = "DESKEY_2";
	private static String desKey3 = "DESKEY_3";
	private static String desKey4 = "DESKEY_4";

	// CSR数据及其长度
	private static Memory output;
	/**
	 * Both are set only by a successful generateKeyPair; until then they are null, and
	 * signWithCertificate throws a NullPointerException on outputLength.getValue().
	 */
	private static IntByReference outputLength;

	/**
	 * 用于加密数据
	 * 
	 * @param publicKey
	 *            公钥
	 * @param certificate
	 *            证书内容
	 * @param data
	 *            传入明文
	 * @param dataLength
	 *            传入明文长度
	 * @param algorithm
	 *            RSA/SM2
	 * @return 返回0为加密成功，返回1代表未识别算法
	 */
	public static String[] encryptByAlgorithm(String publicKey, String certificate, byte[] data, int dataLength, String algorithm)
	{
		// Slot 0 always gets the status as decimal text; slot 1 stays null unless the status is 0.
		String[] result = new String[2];
		// Starting at 1 means that any algorithm other than the exact, case-sensitive strings RSA
		// or SM2 skips every native call and returns status 1.
		int status = 1;
		// 输入明文
		Memory domain = new Memory(dataLength);
		// 输出结果
		Memory resultData = new Memory(dataLength);
		// 接收结果长度的缓冲区
		IntByReference actualLengthBuffer = new IntByReference();
		// Output capacity starts equal to the input length. dataLength must be positive, because
		// JNA rejects a zero-size Memory, and it must not exceed data.length, or the write below
		// throws.
		actualLengthBuffer.setValue(dataLength);
		domain.write(0, data, 0, dataLength);
		if (algorithm.equals("RSA"))
		{
			// publicKey and certificate fill the two String parameters of the native signature, in
			// that order.
			status = NativeCryptoLibrary.library.g(publicKey, certificate, domain, dataLength, resultData,
					actualLengthBuffer);
		}
		else if (algorithm.equals("SM2"))
		{
			status = NativeCryptoLibrary.library.m(publicKey, certificate, domain, dataLength, resultData,
					actualLengthBuffer);
		}
		// 若缓冲区不足输出的字节长度(13)，将创建新的内存区域，并且将需要的数据存入
		if (status == 13)
		{
			// Retry sizing: for dataLength 100, if the first call returns 13 and leaves 256 in
			// actualLengthBuffer, a 256-byte block is allocated and the same call is repeated with
			// the same reference, which now holds 256.
			resultData = new Memory(actualLengthBuffer.getValue());
			if (algorithm.equals("RSA"))
			{
				status = NativeCryptoLibrary.library.g(publicKey, certificate, domain, dataLength, resultData,
						actualLengthBuffer);
			}
			else if (algorithm.equals("SM2"))
			{
				status = NativeCryptoLibrary.library.m(publicKey, certificate, domain, dataLength, resultData,
						actualLengthBuffer);
			}
		}
		// If the retry also fails, its status replaces the first one; only the last status is
		// reported.
		result[0] = "" + status;
		if (isSuccess(status))
		{
			// 获取输出结果
			byte[] temp = new byte[actualLengthBuffer.getValue()];
			// Reading the reference's value rather than the block size drops any unused tail of
			// the output block.
			resultData.read(0, temp, 0, actualLengthBuffer.getValue());
			result[1] = Base64Util.encodeToString(temp);
		}
		return result;
	}

	/**
	 * 用于解密数据
	 * 
	 * @param enData
	 *            需要解密的密文
	 * @param keyBuffer
	 *            私钥
	 * @param keyLength
	 *            私钥长度
	 * @param algorithm
	 *            RSA/SM2
	 * @return 返回0为解密成功，返回1代表未识别算法
	 */
	public static String[] decryptByAlgorithm(byte[] enData, byte[] keyBuffer, int keyLength, String algorithm)
	{
		String[] result = new String[2];
		int status = 1;
		// 输入密文
		Memory domain = new Memory(2048);
		// 输入私钥
		Memory key = new Memory(keyLength);
		// 输出结果
		Memory resultData = new Memory(keyLength * 2);
		// 获得输出结果长度缓冲区
		IntByReference actualLengthBuffer = new IntByReference();
		// Capacity is twice keyLength, e.g. 2048 bytes for a 1024-byte key; keyLength must be
		// positive and no larger than keyBuffer.length.
		actualLengthBuffer.setValue(keyLength * 2);
		// The input block is a fixed 2048 bytes, so enData longer than that makes this write
		// throw, while enData.length is what the native call receives as the input length.
		domain.write(0, enData, 0, enData.length);
		key.write(0, keyBuffer, 0, keyLength);
		if (algorithm.equals("RSA"))
		{
			status = NativeCryptoLibrary.library.j(domain, enData.length, key, keyLength, resultData,
					actualLengthBuffer);
		}
		else if (algorithm.equals("SM2"))
		{
			status = NativeCryptoLibrary.library.c(domain, enData.length, key, keyLength, resultData,
					actualLengthBuffer);
		}
		// 若缓冲区不足输出的字节长度(13)，将创建新的内存区域，并且将需要的数据存入
		if (status == 13)
		{
			// Unlike encryptByAlgorithm, the retry uses a fresh block and a fresh length reference
			// seeded with the size the first call reported, leaving the first buffers untouched.
			Memory resultData2 = new Memory(actualLengthBuffer.getValue());
			IntByReference actualLengthBuffer2 = new IntByReference();
			actualLengthBuffer2.setValue(actualLengthBuffer.getValue());
			if (algorithm.equals("RSA"))
			{
				status = NativeCryptoLibrary.library.j(domain, enData.length, key, keyLength, resultData2,
						actualLengthBuffer2);
			}
			else if (algorithm.equals("SM2"))
			{
				status = NativeCryptoLibrary.library.c(domain, enData.length, key, keyLength, resultData2, actualLengthBuffer2);
			}
			// Each branch writes its own status, so result[0] always reflects the last native call
			// made.
			result[0] = "" + status;
			if (isSuccess(status))
			{
				// 获取输出结果
				byte[] temp = new byte[actualLengthBuffer2.getValue()];
				resultData2.read(0, temp, 0, actualLengthBuffer2.getValue());
				result[1] = Base64Util.encodeToString(temp);
			}
		}
		else
		{
			result[0] = "" + status;
			if (isSuccess(status))
			{
				// 获取输出结果
				byte[] temp = new byte[actualLengthBuffer.getValue()];
				resultData.read(0, temp, 0, actualLengthBuffer.getValue());
				result[1] = Base64Util.encodeToString(temp);
			}
		}
		return result;
	}

	/**
	 * 3DES加密
	 * 
	 * @param domain
	 *            传入需要加密的内容
	 * @param domainLen
	 *            传入数据长度
	 * @return 返回0为加密成功，其他为失败，拿到错误代码在文档中进行查询
	 */
	public static String[] tripleDesEncrypt(byte[] domain, int domainLen)
	{
		String[] result = new String[2];
		int status = 1;
		// 密钥
		Memory key1 = new Memory(desKey1.getBytes().length);
		Memory key2 = new Memory(desKey2.getBytes().length);
		Memory key3 = new Memory(desKey3.getBytes().length);
		Memory key4 = new Memory(desKey4.getBytes().length);
		// 输入明文
		Memory srcData = new Memory(domainLen);
		// 输出结果，创建内存空间时需要算法自己估算一下输出结果数据的长度，例如：加密后的数据不会超过2048个字节，那么，就需要创建大一些的内存空间
		Memory rlt = new Memory(domainLen * 2);
		IntByReference rltLen = new IntByReference();
		// Capacity is twice the input, e.g. 16 bytes for an 8-byte input. No retry follows in this
		// method, so a nonzero status such as 13 is returned as is.
		rltLen.setValue(domainLen * 2);
		// getBytes() is called again for each write and yields the same bytes used to size the
		// blocks, so each key fills its block exactly.
		key1.write(0, desKey1.getBytes(), 0, desKey1.getBytes().length);
		key2.write(0, desKey2.getBytes(), 0, desKey2.getBytes().length);
		key3.write(0, desKey3.getBytes(), 0, desKey3.getBytes().length);
		key4.write(0, desKey4.getBytes(), 0, desKey4.getBytes().length);
		srcData.write(0, domain, 0, domainLen);
		status = NativeCryptoLibrary.library.i(key1, key2, key3,
				key4, srcData, domainLen, rlt, rltLen);
		// 记录返回码
		result[0] = "" + status;
		if (isSuccess(status))
		{
			// 将结果输出
			byte[] temp = new byte[rltLen.getValue()];
			rlt.read(0, temp, 0, rltLen.getValue());
			result[1] = Base64Util.encodeToString(temp);
		}
		return result;
	}

	/**
	 * 3DES解密
	 * 
	 * @param domain
	 *            输入密文
	 * @param domainLen
	 *            输入密文长度
	 * @return 返回0为解密成功，其他为失败，拿到错误代码在文档中进行查询
	 */
	public static String[] tripleDesDecrypt(byte[] domain, int domainLen)
	{
		String[] result = new String[2];
		int status = 1;
		// 密钥
		Memory key1 = new Memory(desKey1.getBytes().length);
		Memory key2 = new Memory(desKey2.getBytes().length);
		Memory key3 = new Memory(desKey3.getBytes().length);
		Memory key4 = new Memory(desKey4.getBytes().length);
		// 输入密文
		Memory srcData = new Memory(domainLen);
		// 输出结果，创建内存空间时需要算法自己估算一下输出结果数据的长度，例如：加密后的数据不会超过2048个字节，那么，就需要创建大一些的内存空间
		Memory rlt = new Memory(domainLen * 2);
		IntByReference rltLen = new IntByReference();
		rltLen.setValue(domainLen * 2);
		key1.write(0, desKey1.getBytes(), 0, desKey1.getBytes().length);
		key2.write(0, desKey2.getBytes(), 0, desKey2.getBytes().length);
		key3.write(0, desKey3.getBytes(), 0, desKey3.getBytes().length);
		key4.write(0, desKey4.getBytes(), 0, desKey4.getBytes().length);
		srcData.write(0, domain, 0, domainLen);
		// Same buffer layout as tripleDesEncrypt, but a 13 from this call triggers one retry.
		status = NativeCryptoLibrary.library.d(key1, key2, key3,
				key4, srcData, domainLen, rlt, rltLen);
		// 若缓冲区不足输出的字节长度(13)，将创建新的内存区域，并且将需要的数据存入
		if (status == 13)
		{
			// rltLen now holds the size the first call reported; the second call gets a new block
			// of that size and a new reference.
			Memory rlt2 = new Memory(rltLen.getValue());
			IntByReference rltLen2 = new IntByReference();
			rltLen2.setValue(rltLen.getValue());
			status = NativeCryptoLibrary.library.d(key1, key2, key3,
					key4, srcData, domainLen, rlt2, rltLen2);
			result[0] = "" + status;
			if (isSuccess(status))
			{
				byte[] temp = new byte[rltLen2.getValue()];
				rlt2.read(0, temp, 0, rltLen2.getValue());
				result[1] = Base64Util.encodeToString(temp);
			}
		}
		else
		{
			result[0] = "" + status;
			if (isSuccess(status))
			{
				// 将结果输出
				byte[] temp = new byte[rltLen.getValue()];
				rlt.read(0, temp, 0, rltLen.getValue());
				result[1] = Base64Util.encodeToString(temp);
			}
		}
		return result;
	}

	/**
	 * 签名算法对称加密
	 * 
	 * @param domain
	 *            传入需要加密的内容
	 * @param domainLen
	 *            传入数据长度
	 * @return 返回0为加密成功，其他为失败，拿到错误代码在文档中进行查询
	 */
	public static String[] symmetricEncrypt(byte[] domain, int domainLen)
	{
		String[] result = new String[2];
		int status = 1;
		// 密钥
		Memory key = new Memory(signKey.getBytes().length);
		// 向量
		Memory iv = new Memory(signIv.getBytes().length);
		// 输入明文
		Memory srcData = new Memory(domainLen);
		// 输出结果，创建内存空间时需要算法自己估算一下输出结果数据的长度，例如：加密后的数据不会超过2048个字节，那么，就需要创建大一些的内存空间
		Memory rlt = new Memory(domainLen * 2);
		IntByReference rltLen = new IntByReference();
		// There is no retry in this method, so the output must fit in twice domainLen bytes.
		rltLen.setValue(domainLen * 2);
		key.write(0, signKey.getBytes(), 0, signKey.getBytes().length);
		iv.write(0, signIv.getBytes(), 0, signIv.getBytes().length);
		srcData.write(0, domain, 0, domainLen);
		// The key block precedes the IV block; both come from the shared signKey and signIv, so
		// symmetricDecrypt works with the same pair.
		status = NativeCryptoLibrary.library.e(key, iv, srcData, domainLen, rlt, rltLen);
		// 记录返回码
		result[0] = "" + status;
		if (isSuccess(status))
		{
			// 将结果输出
			byte[] temp = new byte[rltLen.getValue()];
			rlt.read(0, temp, 0, rltLen.getValue());
			result[1] = Base64Util.encodeToString(temp);
		}
		return result;
	}

	/**
	 * 签名算法对称解密
	 * 
	 * @param domain
	 *            输入密文
	 * @param domainLen
	 *            输入密文长度
	 * @return 返回0为解密成功，其他为失败，拿到错误代码在文档中进行查询
	 */
	public static String[] symmetricDecrypt(byte[] domain, int domainLen)
	{
		String[] result = new String[2];
		int status = 1;
		// 密钥
		Memory key = new Memory(signKey.getBytes().length);
		// 向量
		Memory iv = new Memory(signIv.getBytes().length);
		// 输入密文
		Memory srcData = new Memory(domainLen);
		// 输出结果，创建内存空间时需要算法自己估算一下输出结果数据的长度，例如：加密后的数据不会超过2048个字节，那么，就需要创建大一些的内存空间
		Memory rlt = new Memory(domainLen * 2);
		IntByReference rltLen = new IntByReference();
		rltLen.setValue(domainLen * 2);
		key.write(0, signKey.getBytes(), 0, signKey.getBytes().length);
		iv.write(0, signIv.getBytes(), 0, signIv.getBytes().length);
		srcData.write(0, domain, 0, domainLen);
		status = NativeCryptoLibrary.library.p(key, iv, srcData, domainLen, rlt, rltLen);
		// 若缓冲区不足输出的字节长度(13)，将创建新的内存区域，并且将需要的数据存入
		if (status == 13)
		{
			// Same single retry as tripleDesDecrypt, sized from the length left in rltLen by the
			// first call.
			Memory rlt2 = new Memory(rltLen.getValue());
			IntByReference rltLen2 = new IntByReference();
			rltLen2.setValue(rltLen.getValue());
			status = NativeCryptoLibrary.library.p(key, iv, srcData, domainLen, rlt2, rltLen2);
			result[0] = "" + status;
			if (isSuccess(status))
			{
				byte[] temp = new byte[rltLen2.getValue()];
				rlt2.read(0, temp, 0, rltLen2.getValue());
				result[1] = Base64Util.encodeToString(temp);
			}
		}
		else
		{
			result[0] = "" + status;
			if (isSuccess(status))
			{
				// 将结果输出
				byte[] temp = new byte[rltLen.getValue()];
				rlt.read(0, temp, 0, rltLen.getValue());
				result[1] = Base64Util.encodeToString(temp);
			}
		}

		return result;
	}

	/**
	 * 用于解密对称加密后的数据，返回明文字符串
	 * 
	 * @param enData
	 *            传入密文
	 * @param algorithm
	 *            对称加密函数中所使用的算法
	 * @return 解密后的明文，失败时返回null
	 */
	public static String decryptToString(byte[] enData, int algorithm)
	{
		String result = null;
		Memory srcData = new Memory(enData.length);
		// Plaintext capacity is a fixed 2048 bytes with no retry, so any nonzero status, including
		// a too-small buffer, yields null.
		Memory plain = new Memory(2048);
		IntByReference plainLen = new IntByReference();
		plainLen.setValue(2048);
		srcData.write(0L, enData, 0, enData.length);
		// algorithm is passed without checks as the keyType argument.
		int status = NativeCryptoLibrary.library.a(srcData, enData.length,
				algorithm, plain, plainLen);
		if (isSuccess(status))
		{
			byte[] temp = new byte[plainLen.getValue()];
			plain.read(0L, temp, 0, plainLen.getValue());
			// The bytes become text in the platform default charset, which is UTF-8 on Android.
			result = new String(temp);
		}
		return result;
	}

	/**
	 * 摘要算法，用于生成摘要，选择不同的算法，获得不同的摘要长度
	 * 
	 * @param enData
	 *            传入明文
	 * @param enDataLength
	 *            传入明文长度
	 * @param algorithm
	 *            摘要算法类型
	 * @return 返回0为生成摘要成功，其他为失败，拿到错误代码在文档中进行查询
	 */
	public static String[] digest(byte[] enData, int enDataLength, int algorithm)
	{
		String[] result = new String[2];
		Memory srcData = new Memory(enDataLength);
		Memory Digest = new Memory(1024);
		IntByReference DigestLength = new IntByReference();
		// Digest capacity is a fixed 1024 bytes with no retry. The length the call leaves in
		// DigestLength decides how many bytes are Base64-encoded, so different algorithm values
		// give different output lengths.
		DigestLength.setValue(1024);
		srcData.write(0L, enData, 0, enDataLength);
		int status = NativeCryptoLibrary.library.b(srcData, enDataLength, algorithm,
				Digest, DigestLength);
		result[0] = "" + status;
		if (isSuccess(status))
		{
			// 结果输出
			byte[] temp = new byte[DigestLength.getValue()];
			Digest.read(0L, temp, 0, DigestLength.getValue());
			result[1] = Base64Util.encodeToString(temp);
		}
		return result;

	}

	// ------------------------------------数字证书系列的接口---------------------------------------

	// 使用generateKeyPair记录的CSR数据和算法类型签发证书，成功返回证书内容，失败返回null
	public static String signWithCertificate(String caFile, String notBeforeDate)
	{
		String result = null;
		Memory signWhoData = new Memory(2048);
		IntByReference signWhoDataLength = new IntByReference();
		signWhoDataLength.setValue(2048);
		// The CSR block, its length and the key type recorded by generateKeyPair fill the pubKey,
		// pubKeyLen and cerType parameters, and the four fixed strings fill the next four String
		// parameters in order. Output is capped at 2048 bytes with no retry.
		int status = NativeCryptoLibrary.library.l(caFile,
				notBeforeDate, output, outputLength.getValue(), algorithmType, "SJ", "CN", "EXAMPLE",
				"EXAMPLE", signWhoData, signWhoDataLength);
		if (isSuccess(status))
		{
			byte[] cert = new byte[signWhoDataLength.getValue()];
			signWhoData.read(0, cert, 0, signWhoDataLength.getValue());
			// The certificate is returned as text in the default charset; any nonzero status
			// leaves the result null.
			result = new String(cert);
		}
		return result;
	}

	/**
	 * 判断是否拥有证书，认证使用
	 * 
	 * @param context
	 *            传入上下文对象
	 * @return true为可以直接使用，false为需要下载证书
	 */
	public static boolean isDeviceAuthorized(Context context)
	{
		// 获取设备信息
		String deviceInfo = DeviceInfo.getInfo(context);
		// 校验设备信息
		int status = NativeCryptoLibrary.library.h(deviceInfo);
		// Only status 0 counts as authorized; every other code maps to false.
		return isSuccess(status);
	}

	/**
	 * 该函数使用后台返回的会话密钥来解密
	 * 
	 * @param publicKey
	 *            公钥
	 * @param data
	 *            需要解密的密文
	 * @param dataLength
	 *            需要解密的密文长度
	 * @param eType
	 *            公钥解密算法（此处未使用）
	 * @param sessionDataList
	 *            会话数据，使用其中第0项和第1项（第1项为Base64Util编码的会话密钥数据）
	 * @return list.get(0) 返回值，0为解密成功 list.get(1) 成功时得出的结果
	 */
	public static ArrayList<String> decryptWithSession(String publicKey, byte[] data, int dataLength, int eType,
			ArrayList<String> sessionDataList)
	{
		// The list holds the status text, followed by the Base64 output only on success, so
		// callers must check its size or item 0 before reading item 1.
		ArrayList<String> result = new ArrayList<String>();
		Memory key = new Memory(2048);
		Memory domain = new Memory(dataLength);
		Memory rlt = new Memory(4096);
		IntByReference rltLen = new IntByReference();
		rltLen.setValue(4096);
		// Item 1 is Base64-decoded again on every use; the decoded bytes must fit the fixed
		// 2048-byte key block, and their count is passed as the key length.
		key.write(0, Base64Util.decodeBytes(sessionDataList.get(1)), 0, Base64Util.decodeBytes(sessionDataList.get(1)).length);
		domain.write(0, data, 0, dataLength);
		// publicKey and item 0 fill the two String parameters; eType is never forwarded.
		int status = NativeCryptoLibrary.library.k(key, Base64Util.decodeBytes(sessionDataList.get(1)).length, domain, dataLength, publicKey, sessionDataList.get(0), rlt, rltLen);
		// 若缓冲区不足输出的字节长度(26)，将创建新的内存区域，并且将需要的数据存入
		if (status == 26)
		{
			// Here the retry code is 26, not 13; the second call uses a new block sized from
			// rltLen, which started at 4096.
			Memory rlt2 = new Memory(rltLen.getValue());
			IntByReference rltLen2 = new IntByReference();
			rltLen2.setValue(rltLen.getValue());
			status = NativeCryptoLibrary.library.k(key, Base64Util.decodeBytes(sessionDataList.get(1)).length, domain, dataLength, publicKey, sessionDataList.get(0), rlt2, rltLen2);
			result.add(status + "");
			if (isSuccess(status))
			{
				byte[] temp = new byte[rltLen2.getValue()];
				rlt2.read(0, temp, 0, rltLen2.getValue());
				result.add(Base64Util.encodeToString(temp));
			}
		}
		else
		{
			result.add(status + "");
			if (isSuccess(status))
			{
				// 将结果输出
				byte[] temp = new byte[rltLen.getValue()];
				rlt.read(0, temp, 0, rltLen.getValue());
				result.add(Base64Util.encodeToString(temp));
			}
		}
		return result;
	}

	/**
	 * 用于使用证书对应的公钥，将明文加密
	 * 
	 * @param publicKey
	 *            公钥
	 * @param enData
	 *            明文
	 * @param enDataLength
	 *            明文长度
	 * @param eType
	 *            加密算法类型
	 * @param sessionKeyData
	 *            签名证书的Sn，以及Session数据
	 * @return list.get(0) 返回值，0为加密成功 list.get(1) 得出的密文
	 */
	public static ArrayList<String> encryptWithSession(String publicKey, byte[] enData, int enDataLength,
			int eType, ArrayList<String> sessionKeyData)
	{
		ArrayList<String> result = new ArrayList<String>();
		Memory key = new Memory(2048);
		Memory domain = new Memory(enDataLength);
		Memory rlt = new Memory(4096);
		IntByReference rltLen = new IntByReference();
		rltLen.setValue(4096);
		key.write(0, Base64Util.decodeBytes(sessionKeyData.get(1)), 0, Base64Util.decodeBytes(sessionKeyData.get(1)).length);
		domain.write(0, enData, 0, enDataLength);
		// Unlike decryptWithSession, eType is forwarded as the algType argument.
		int status = NativeCryptoLibrary.library.o(key, Base64Util.decodeBytes(sessionKeyData.get(1)).length, domain, enDataLength, eType, publicKey, sessionKeyData.get(0), rlt, rltLen);
		// 若缓冲区不足输出的字节长度(26)，将创建新的内存区域，并且将需要的数据存入
		if (status == 26)
		{
			// The same single retry on status 26 as decryptWithSession, sized from the length left
			// in rltLen.
			Memory rlt2 = new Memory(rltLen.getValue());
			IntByReference rltLen2 = new IntByReference();
			rltLen2.setValue(rltLen.getValue());
			status = NativeCryptoLibrary.library.o(key, Base64Util.decodeBytes(sessionKeyData.get(1)).length, domain, enDataLength, eType, publicKey, sessionKeyData.get(0), rlt2, rltLen2);
			result.add(status + "");
			if (isSuccess(status))
			{
				byte[] temp = new byte[rltLen2.getValue()];
				rlt2.read(0, temp, 0, rltLen2.getValue());
				result.add(Base64Util.encodeToString(temp));
			}
		}
		else
		{
			result.add(status + "");
			if (isSuccess(status))
			{
				// 将结果输出
				byte[] temp = new byte[rltLen.getValue()];
				rlt.read(0, temp, 0, rltLen.getValue());
				result.add(Base64Util.encodeToString(temp));
			}
		}
		return result;

	}

	/**
	 * 用于生成公私钥和CSR
	 * 
	 * @param keyType
	 *            密钥类型
	 * @return 返回公钥，私钥，CSR数据，失败时返回null
	 */
	public static String[] generateKeyPair(int keyType)
	{
		Memory publicKey = new Memory(2048);
		Memory privateKey = new Memory(2048);
		Memory cSR = new Memory(2048);
		IntByReference publicKeyLength = new IntByReference();
		// All three outputs start with 2048 bytes of capacity and there is no retry. Any nonzero
		// status returns null and leaves the previously recorded CSR state unchanged.
		publicKeyLength.setValue(2048);
		IntByReference privateKeyLength = new IntByReference();
		privateKeyLength.setValue(2048);
		IntByReference cSRLength = new IntByReference();
		cSRLength.setValue(2048);
		int status = NativeCryptoLibrary.library.f(keyType, publicKey, publicKeyLength, privateKey, privateKeyLength, cSR, cSRLength);
		if (isSuccess(status))
		{
			byte[] pubKey = new byte[publicKeyLength.getValue()];
			byte[] priKey = new byte[privateKeyLength.getValue()];
			byte[] csr = new byte[cSRLength.getValue()];

			publicKey.read(0, pubKey, 0, publicKeyLength.getValue());
			privateKey.read(0, priKey, 0, privateKeyLength.getValue());
			cSR.read(0, csr, 0, cSRLength.getValue());

			String[] result = new String[3];
			// Result order is public key, private key, CSR, each decoded in the default charset.
			result[0] = new String(pubKey);
			result[1] = new String(priKey);
			result[2] = new String(csr);

			// 记录CSR数据
			outputLength = cSRLength;
			// The Memory object itself is kept, not a copy of its bytes, which keeps its native
			// block reachable for signWithCertificate; a later successful call replaces it.
			output = cSR;
			// 记录算法类型
			algorithmType = keyType;
			return result;
		}
		return null;
	}

	/**
	 * Zero is the only success code for every native call in this class.
	 */
	private static boolean isSuccess(int i)
	{
		return i == 0;
	}

	/**
	 * 验签方法
	 * 
	 * @param enData
	 *            需要验签的原文
	 * @param enDataLength
	 *            需要验签的原文长度
	 * @param signResult
	 *            签名下来的签名证书
	 * @param signResultLength
	 *            签名下来的签名证书长度
	 * @return true为验签成功，false为失败
	 */
	public static boolean verifySignature(byte[] enData, int enDataLength, byte[] signResult,
			int signResultLength)
	{
		Memory srcData = new Memory(enDataLength);
		Memory signData = new Memory(signResultLength);

		srcData.write(0, enData, 0, enDataLength);
		signData.write(0, signResult, 0, signResultLength);

		// Any nonzero status becomes false, so callers never see the specific native code.
		int status = NativeCryptoLibrary.library.n(srcData, enDataLength, signData, signResultLength);
		return isSuccess(status);
	}
}
