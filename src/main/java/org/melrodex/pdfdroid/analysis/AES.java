/*
 * Turns text into Base64 AES-CBC ciphertext and back. There are two parallel method sets that
 * differ only in the fixed key and IV they use. jiami and thirtpartyJiami Base64-encode the text,
 * add a ';' terminator and 'i' filler in coverBase64To32, encrypt with PKCS5 padding and
 * Base64-encode the result. jiemi and thirtpartyJiemi decode the Base64 through Xmlread and
 * decrypt without removing padding. They then drop everything from the first ';' and Base64-decode
 * the rest back to text.
 */
package org.melrodex.pdfdroid.analysis;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
	
    /**
     * 解密
     * @param dat
     * @return
     * @throws Exception 
     */
	public static String Decrypt(String dat) throws Exception {
		try {
			byte[] bytRaw ="AES_KEY_PLACEHLD".getBytes();
			SecretKeySpec key = new SecretKeySpec(bytRaw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			IvParameterSpec iv = new IvParameterSpec("Aze@tmf09~SdfdsL".getBytes());

			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			byte[] encrypted1 = Xmlread.getFromBASE64Byte(dat);

			byte[] original;
			try {
				original = cipher.doFinal(encrypted1);
			} catch (Exception e) {
				System.out.println(e.toString());
				return null;
			}

			String originalString = new String(original);
			return originalString;
		} catch (Exception ex) {
			System.out.println(ex.toString());
			return null;
		}
	}    
	

	/**
	 * AES加密 AES128
	 * 
	 * @param bytsrc
	 * @return
	 * @throws Exception
	 */
	public static String Encrypt(byte[] bytsrc) throws Exception {

		// PKCS5 padding adds one full 16-byte block to the 32-byte-aligned input from
		// coverBase64To32. For example, 64 bytes in gives 80 bytes of ciphertext before Base64.
		byte[] bytRaw = "AES_KEY_PLACEHLD".getBytes();

		SecretKeySpec key = new SecretKeySpec(bytRaw, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec iv = new IvParameterSpec("Aze@tmf09~SdfdsL".getBytes());

		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		byte[] encryptedBytes = cipher.doFinal(bytsrc);

		// Base64.DEFAULT inserts line breaks and a trailing newline, and these become part of the
		// returned string.
		byte[] possword = Base64.encode(encryptedBytes, Base64.DEFAULT);
		return new String(possword);
	}
	
	
	// Base64 编码后追加 ";"，再用 "i" 补足到 32 的倍数
	private static byte[] coverBase64To32(byte[] mingwen) {
		// The ';' works as an end marker because Base64 output never contains ';'. Example: 40
		// Base64 chars plus ';' is 41, and 41 % 32 = 9, so 23 'i' are added to reach 64. A length
		// already divisible by 32 gets no filler.
		byte[] needCode = Base64.encode(mingwen, Base64.DEFAULT);
		String needstr = new String(needCode);
		needstr += ";";
		int move = needstr.length() % 32;
		System.out.println(move);
		if (move > 0) {
			int move2 = 32 - move;
			for (int i = 0; i < move2; i++) {
				needstr += "i";
			}
		}
		return needstr.getBytes();
	}
	
	/**
	 * 加密
	 * @param sSrc
	 * @return
	 */
	public static String jiami(String sSrc){
		String jssj;
		try {
			// Returns an empty string, not null, when encryption fails.
			jssj = Encrypt(coverBase64To32(transInputstreamToBytes(new ByteArrayInputStream(sSrc.getBytes()))));//aes
		} catch (Exception e) {
			e.printStackTrace();
			jssj = "";
		}
		return jssj;
	}
	/**
	 * 解密
	 * @param str
	 * @return
	 */
	public static String jiemi(String str){
		
		try {
			//将流变为字符串  
            byte[] b=transInputstreamToBytes(new ByteArrayInputStream(str.getBytes()));//转化为byte[]  
            String s=new String(b);  //转化为string s
            String string = Decrypt(s);//将string转化为明文--1
			// A null from Decrypt makes indexOf throw, and the catch returns null. The cut happens
			// only when ';' sits past index 0.
			if (string.indexOf(";") > 0) {
				string = string.substring(0, string.indexOf(";"));
			}
            String newstre = Xmlread.getFromBASE64String(string);
            return newstre;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	//第三方解密
	
	public static String thirtpartyDecrypt(String dat) throws Exception {
		// Same steps as Decrypt with its own key and IV, so ciphertext from one set does not
		// decrypt with the other.
		try {
			byte[] bytRaw ="SDK_KEY_PLACEHLD".getBytes();
			SecretKeySpec key = new SecretKeySpec(bytRaw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			IvParameterSpec iv = new IvParameterSpec("Azt@SDK2017~Sign".getBytes());

			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			byte[] encrypted1 = Xmlread.getFromBASE64Byte(dat);

			byte[] original;
			try {
				original = cipher.doFinal(encrypted1);
			} catch (Exception e) {
				System.out.println(e.toString());
				return null;
			}

			String originalString = new String(original);
			return originalString;
		} catch (Exception ex) {
			System.out.println(ex.toString());
			return null;
		}
	}    
	
	/**
	 * Mirror of Encrypt, using the key and IV of thirtpartyDecrypt.
	 */
	public static String thirtpartyEncrypt(byte[] bytsrc) throws Exception {

		byte[] bytRaw = "SDK_KEY_PLACEHLD".getBytes();

		SecretKeySpec key = new SecretKeySpec(bytRaw, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		IvParameterSpec iv = new IvParameterSpec("Azt@SDK2017~Sign".getBytes());

		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		byte[] encryptedBytes = cipher.doFinal(bytsrc);

		byte[] possword = Base64.encode(encryptedBytes, Base64.DEFAULT);
		return new String(possword);
	}
	
	public static String thirtpartyJiami(String sSrc){
		String jssj;
		try {
			jssj = thirtpartyEncrypt(coverBase64To32(transInputstreamToBytes(new ByteArrayInputStream(sSrc.getBytes()))));//aes
		} catch (Exception e) {
			e.printStackTrace();
			jssj = "";
		}
		return jssj;
	}
	
	public static String thirtpartyJiemi(String str){
		
		try {
			//将流变为字符串  
            byte[] b=transInputstreamToBytes(new ByteArrayInputStream(str.getBytes()));//转化为byte[]  
            String s=new String(b);  //转化为string s
            String string = thirtpartyDecrypt(s);//将string转化为明文--1
			// Same ';' cut as jiemi; a null from thirtpartyDecrypt also ends in the catch and a
			// null result.
			if (string.indexOf(";") > 0) {
				string = string.substring(0, string.indexOf(";"));
			}
            String newstre = Xmlread.getFromBASE64String(string);
            return newstre;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	//输入流转换
	public static byte[] transInputstreamToBytes(InputStream in) {
        // Copies the stream in 4096-byte chunks until read returns -1 or 0. An empty stream gives
        // an empty array, and an IOException gives null. The caller's stream is left open.
        byte[] bytes=null;//用来存放结果
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int read_length;
            while ((read_length = in.read(buf, 0, buf.length)) > 0) {
                outputStream.write(buf, 0, read_length);
                outputStream.flush();
            }
            bytes=outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
	}
}
