/*
 * Implements CryptoDevice in software on top of the JCA/JCE engines of the BC provider: it
 * generates key pairs and symmetric keys and computes digests, HMACs, signatures and random bytes.
 * It also encrypts and decrypts byte arrays and whole files. Most operations read the mechanism
 * name from their CipherSpec and reject names outside their own fixed list with a PKIException
 * carrying a numeric code. They wrap any provider failure in a PKIException with the same code.
 * Keys travel as AsymmetricKey objects holding a type tag and encoded bytes, which CryptoUtils
 * turns back into JCA keys. The private helpers cipherBytes and cipherFile share the same mode,
 * PBE and CBC parameter selection, and the class keeps no state between calls.
 */
package com.lorvatix.util.pki.internal.soft;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.crypto.KeyPairHolder;
import com.lorvatix.util.pki.crypto.params.CbcParams;
import com.lorvatix.util.pki.crypto.params.PbeParams;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Has no instance fields, so every call creates its own engine instances.
 */
public class SoftwareCryptoService implements CryptoDevice {

    /**
     * Name of the Bouncy Castle provider; the methods pass the literal "BC" directly. If it is not
     * registered with java.security.Security, each getInstance call throws
     * NoSuchProviderException, which surfaces as a PKIException.
     */
    public static final String PROVIDER_NAME = "BC";

    public SoftwareCryptoService() {
    }

    @Override
    public boolean isSupported(CipherSpec algorithm) throws PKIException {
        throw new UnsupportedOperationException("Method destroyKeyPair() not yet implemented in JSOFT_LIB.");
    }

    @Override
    public KeyPairHolder generateKeyPair(CipherSpec algorithm, int algorithmKeyLength, int timeOut)
            throws PKIException {
        // The timeOut argument is not used; only the requested key length is passed on.
        return this.generateKeyPairBySize(algorithm, algorithmKeyLength);
    }

    @Override
    public KeyPairHolder generateKeyPairBySize(CipherSpec algorithm, int size) throws PKIException {
        String algName = algorithm.getAlgorithm();
        if (algName.equals("RSA") || algName.equals("DSA")
                || algName.equals("EC")) {
            try {
                // size is the key length in bits for RSA and DSA and the field size for EC, e.g.
                // 2048 for RSA or 256 for EC. A size the provider rejects makes initialize throw,
                // which is reported under code 850201.
                KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algName, "BC");
                SecureRandom sr = new SecureRandom();
                keyGen.initialize(size, sr);
                KeyPair key = keyGen.generateKeyPair();
                PublicKey pk = key.getPublic();
                PrivateKey prk = key.getPrivate();
                // The public key encodes as X.509 SubjectPublicKeyInfo and the private key as
                // PKCS#8, the standard JCA getEncoded forms.
                byte[] pkenc = pk.getEncoded();
                byte[] prkenc = prk.getEncoded();
                AsymmetricKey pub;
                AsymmetricKey pri;
                // These tag strings label the encoded bytes; cipherBytes and toCipherKey match
                // exactly RSA_Public and RSA_Private, so those spellings must stay in step. EC
                // pairs get the ECDES_ tags as written.
                if (algorithm.getAlgorithm().equals("RSA")) {
                    pub = new AsymmetricKey("RSA_Public", pkenc);
                    pri = new AsymmetricKey("RSA_Private", prkenc);
                } else if (algorithm.getAlgorithm().equals("DSA")) {
                    pub = new AsymmetricKey("DSA_Public", pkenc);
                    pri = new AsymmetricKey("DSA_Private", prkenc);
                } else {
                    pub = new AsymmetricKey("ECDES_Public", pkenc);
                    pri = new AsymmetricKey("ECDES_Private", prkenc);
                }

                return new KeyPairHolder(pub, pri);
            } catch (Exception e) {
                throw new PKIException("850201", "产生非对称密钥对失败", e);
            }
        } else {
            throw new PKIException("850201", "产生非对称密钥对失败 本操作不支持此种机制类型 " + algName);
        }
    }

    @Override
    public boolean verifySignature(byte[] signature, byte[] digest, byte[] rawData) throws PKIException {
        throw new UnsupportedOperationException("Method createCertObject() not yet implemented in JSOFT_LIB.");
    }

    @Override
    public byte[] encrypt(CipherSpec algorithm, byte[] data) throws PKIException {
        String algName = algorithm.getAlgorithm();
        // Despite the method name, this computes an unkeyed message digest of data, and only these
        // four names pass, e.g. SHA256 yields 32 bytes.
        if (!algName.equals("MD2") && !algName.equals("MD5") && !algName.equals("SHA1") && !algName.equals("SHA256")) {
            throw new PKIException("850202", "文摘操作失败 本操作不支持此种机制类型 " + algName);
        } else {
            try {
                MessageDigest md = MessageDigest.getInstance(algName, "BC");
                md.update(data);
                return md.digest();
            } catch (Exception e) {
                throw new PKIException("850202", "文摘操作失败", e);
            }
        }
    }

    @Override
    public byte[] decrypt(CipherSpec algorithm, AsymmetricKey keyE, byte[] encryptedData) throws PKIException {
        throw new UnsupportedOperationException("Method transKeyToLMKEnc() not yet implemented in JSOFT_LIB.");
    }

    @Override
    public byte[] pad(byte[] bytes) throws PKIException {
        throw new UnsupportedOperationException("Method getCertObject() not yet implemented in JSOFT_LIB.");
    }

    @Override
    public AsymmetricKey unlockKey(CipherSpec algorithm, char[] passwd) throws PKIException {
        String algName = algorithm.getAlgorithm();
        if (!algName.equals("PBEWithMD5AndDES") && !algName.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC")
                && !algName.equals("PBEWITHSHAAND3-KEYTRIPLEDES-CBC") && !algName.equals("PBEWITHSHAAND40BITRC4")
                && !algName.equals("PBEWITHSHAAND128BITRC4") && !algName.equals("PBEWithMD5AndRC2")
                && !algName.equals("PBEWithSHA1AndRC2") && !algName.equals("PBEWithSHA1AndDES")) {
            throw new PKIException("850202", "产生PBE密钥失败 本操作不支持此种机制类型 " + algName);
        } else {
            try {
                // No key derivation happens here: the password chars become bytes in the platform
                // default charset and are stored raw, tagged with the mechanism name. Salt and
                // iteration count are applied later by cipherBytes or cipherFile from the
                // PbeParams of the CipherSpec. A non-ASCII password can therefore give different
                // bytes under different default charsets.
                String mypwd = new String(passwd);
                byte[] pwbytes = mypwd.getBytes();
                if (algName.equals("PBEWithMD5AndDES")) {
                    return new AsymmetricKey("PBEWithMD5AndDES", pwbytes);
                } else if (algName.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC")) {
                    return new AsymmetricKey("PBEWITHSHAAND2-KEYTRIPLEDES-CBC", pwbytes);
                } else if (algName.equals("PBEWITHSHAAND3-KEYTRIPLEDES-CBC")) {
                    return new AsymmetricKey("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", pwbytes);
                } else if (algName.equals("PBEWITHSHAAND40BITRC4")) {
                    return new AsymmetricKey("PBEWITHSHAAND40BITRC4", pwbytes);
                } else if (algName.equals("PBEWITHSHAAND128BITRC4")) {
                    return new AsymmetricKey("PBEWITHSHAAND128BITRC4", pwbytes);
                } else if (algName.equals("PBEWithMD5AndRC2")) {
                    return new AsymmetricKey("PBEWithMD5AndRC2", pwbytes);
                } else {
                    // After the list check only PBEWithSHA1AndRC2 or PBEWithSHA1AndDES can reach
                    // here, so the ternary covers both.
                    return algName.equals("PBEWithSHA1AndRC2")
                            ? new AsymmetricKey("PBEWithSHA1AndRC2", pwbytes) : new AsymmetricKey("PBEWithSHA1AndDES", pwbytes);
                }
            } catch (Exception e) {
                throw new PKIException("850202", "产生PBE密钥失败", e);
            }
        }
    }

    @Override
    public boolean verifyMac(CipherSpec algorithm, AsymmetricKey macKeyE, byte[] rawData, byte[] mac)
            throws PKIException {
        String algName = algorithm.getAlgorithm();
        if (!algName.equals("HMac-MD2") && !algName.equals("HMac-MD5") && !algName.equals("HMac-SHA1")) {
            throw new PKIException("850204", "验证MAC操作失败 本操作不支持此种机制类型 " + algName);
        } else {
            try {
                // Recomputes the HMAC through unwrap and compares it with the supplied mac; a
                // PKIException from unwrap, code 850203, is rewrapped here under 850204.
                return CryptoUtils.macEquals(this.unwrap(algorithm, macKeyE, rawData), mac);
            } catch (Exception e) {
                throw new PKIException("850204", "验证MAC操作失败", e);
            }
        }
    }

    @Override
    public byte[] hashStream(CipherSpec algorithm, InputStream dataStream, int bufSize) throws PKIException {
        String algName = algorithm.getAlgorithm();
        if (!algName.equals("MD2") && !algName.equals("MD5") && !algName.equals("SHA1") && !algName.equals("SHA256")) {
            throw new PKIException("850202", "文摘操作失败 本操作不支持此种机制类型 " + algName);
        } else {
            try {
                // A non-positive bufSize falls back to a 1 MiB buffer, e.g. bufSize 0 gives
                // 1048576 bytes.
                int bufferSize = bufSize <= 0 ? 1048576 : bufSize;
                MessageDigest md = MessageDigest.getInstance(algName, "BC");
                byte[] temp = new byte[bufferSize];

                int size;
                // Reading stops as soon as read returns 0 or -1.
                while ((size = dataStream.read(temp)) > 0) {
                    md.update(temp, 0, size);
                }

                byte[] digest = md.digest();
                // The stream is closed only after the digest succeeds; if reading throws, it stays
                // open for the caller.
                dataStream.close();
                return digest;
            } catch (Exception e) {
                throw new PKIException("850202", "文摘操作失败", e);
            }
        }
    }

    @Override
    public byte[] encryptBlock(CipherSpec alg, AsymmetricKey key, byte[] data) throws PKIException {
        try {
            // Passes false, so the cipher runs in decrypt mode; open is the encrypt counterpart.
            // Failures are reported under code 850201.
            return this.cipherBytes(alg, key, false, data);
        } catch (Exception e) {
            throw new PKIException("850201", "解密操作失败", e);
        }
    }

    @Override
    public byte[] open(CipherSpec alg, AsymmetricKey key, byte[] data) throws PKIException {
        try {
            // Passes true, so the cipher runs in encrypt mode; failures are reported under code
            // 850200.
            return this.cipherBytes(alg, key, true, data);
        } catch (Exception e) {
            throw new PKIException("850200", "加密操作失败", e);
        }
    }

    @Override
    public byte[] encryptStream(CipherSpec algorithm, AsymmetricKey macKeyE, InputStream dataStream)
        throws PKIException {
        String algName = algorithm.getAlgorithm();
        if (!algName.equals("HMac-MD2") && !algName.equals("HMac-MD5") && !algName.equals("HMac-SHA1")) {
            throw new PKIException("850203", "MAC操作失败 本操作不支持此种机制类型 " + algName);
        } else {
            try {
                // Computes an HMAC over the whole stream in 1024-byte chunks and returns it. The
                // stream is left open, so closing it stays with the caller.
                Mac mc = Mac.getInstance(algorithm.getAlgorithm(), "BC");
                mc.init(CryptoUtils.toMacKey(macKeyE));
                byte[] temp = new byte[1024];

                int size;
                while ((size = dataStream.read(temp)) > 0) {
                    mc.update(temp, 0, size);
                }

                return mc.doFinal();
            } catch (Exception e) {
                throw new PKIException("850203", "MAC操作失败", e);
            }
        }
    }

    @Override
    public boolean verifyData(CipherSpec algorithm, AsymmetricKey publicKeyE, byte[] rawData, byte[] signature)
            throws PKIException {
        String algName = algorithm.getAlgorithm();
        if (!algName.equals("MD2withRSAEncryption") && !algName.equals("MD5withRSAEncryption")
                && !algName.equals("SHA1withRSAEncryption") && !algName.equals("SHA256withRSAEncryption")
                && !algName.equals("SHA1withDSA") && !algName.equals("SHA1withECDSA")
                && !algName.equals("SHA256withECDSA")) {
            throw new PKIException("850206", "验证签名操作失败 本操作不支持此种机制类型 " + algName);
        } else {
            try {
                // The named algorithm hashes rawData itself, so callers pass the original data,
                // not a precomputed digest.
                Signature sig = Signature.getInstance(algorithm.getAlgorithm(), "BC");
                sig.initVerify(CryptoUtils.toPublicKey(publicKeyE));
                sig.update(rawData);
                return sig.verify(signature);
            } catch (Exception e) {
                throw new PKIException("850206", "验证签名操作失败", e);
            }
        }
    }

    @Override
    public boolean verifyDataStream(CipherSpec algorithm, AsymmetricKey publicKeyE, InputStream dataStream,
            byte[] signature) throws PKIException {
        String algName = algorithm.getAlgorithm();
        if (!algName.equals("MD2withRSAEncryption") && !algName.equals("MD5withRSAEncryption")
                && !algName.equals("SHA1withRSAEncryption") && !algName.equals("SHA256withRSAEncryption")
                && !algName.equals("SHA1withDSA") && !algName.equals("SHA1withECDSA")
                && !algName.equals("SHA256withECDSA")) {
            throw new PKIException("850206", "验证签名操作失败 本操作不支持此种机制类型 " + algName);
        } else {
            try {
                Signature sig = Signature.getInstance(algorithm.getAlgorithm(), "BC");
                sig.initVerify(CryptoUtils.toPublicKey(publicKeyE));
                byte[] temp = new byte[1024];

                int size;
                // The stream is read to its end in 1024-byte chunks and closed before the
                // signature is checked.
                while ((size = dataStream.read(temp)) > 0) {
                    sig.update(temp, 0, size);
                }

                dataStream.close();
                return sig.verify(signature);
            } catch (Exception e) {
                throw new PKIException("850206", "验证签名操作失败", e);
            }
        }
    }

    @Override
    public void importKeyEntry(CipherSpec alg, AsymmetricKey pin, String filePath, String destFile, int bufSize)
            throws PKIException {
        try {
            // Decrypts the file at filePath into destFile (is_wrap false), using pin as the
            // symmetric or PBE key; errors get code 850201.
            this.cipherFile(alg, pin, false, filePath, destFile, bufSize);
        } catch (Exception e) {
            throw new PKIException("850201", "解密操作失败", e);
        }
    }

    @Override
    public void importKeyPair(CipherSpec alg, AsymmetricKey pin, String filePath, String destFile, int bufSize)
            throws PKIException {
        try {
            // Encrypts the file at filePath into destFile (is_wrap true); errors get code 850200.
            this.cipherFile(alg, pin, true, filePath, destFile, bufSize);
        } catch (Exception e) {
            throw new PKIException("850200", "加密操作失败", e);
        }
    }

    @Override
    public byte[] seal(CipherSpec algorithm, AsymmetricKey keyE, byte[] plainText) throws PKIException {
        throw new UnsupportedOperationException("Method lmkTotransKeyEnc() not yet implemented in JSOFT_LIB.");
    }

    @Override
    public AsymmetricKey generateKey(CipherSpec algorithm, int size) throws PKIException {
        String algName = algorithm.getAlgorithm();
        if (!algName.equals("DES") && !algName.equals("DESede") && !algName.equals("RC2") && !algName.equals("RC4")
                && !algName.equals("CAST5") && !algName.equals("IDEA") && !algName.equals("AES")) {
            throw new PKIException("850200", "产生对称密钥操作失败 本操作不支持此种机制类型 " + algName);
        } else {
            try {
                // size is the key length in bits, e.g. 128 or 256 for AES. The result reuses
                // AsymmetricKey as a holder, tagged with the algorithm name the provider reports.
                KeyGenerator keyGen = KeyGenerator.getInstance(algorithm.getAlgorithm(), "BC");
                keyGen.init(size);
                SecretKey key = keyGen.generateKey();
                return new AsymmetricKey(key.getAlgorithm(), key.getEncoded());
            } catch (Exception e) {
                throw new PKIException("850200", "产生对称密钥操作失败", e);
            }
        }
    }

    @Override
    public AsymmetricKey exportPublicKey(AsymmetricKey keyE) throws PKIException {
        throw new UnsupportedOperationException("Method getKeyInfo() not yet implemented in JSOFT_LIB.");
    }

    @Override
    public byte[] decryptStream(CipherSpec algorithm, AsymmetricKey privateKeyE, InputStream dataStream)
        throws PKIException {
        String algName = algorithm.getAlgorithm();
        if (!algName.equals("MD2withRSAEncryption") && !algName.equals("MD5withRSAEncryption")
                && !algName.equals("SHA1withRSAEncryption") && !algName.equals("SHA256withRSAEncryption")
                && !algName.equals("SHA1withDSA") && !algName.equals("SHA1withECDSA")
                && !algName.equals("SHA256withECDSA")) {
            throw new PKIException("850205", "签名操作失败 本操作不支持此种机制类型 " + algName);
        } else {
            try {
                // Signs rather than decrypts: the stream feeds the named signature engine in
                // 1024-byte chunks and is closed only after sign succeeds.
                Signature sig = Signature.getInstance(algName, "BC");
                sig.initSign(CryptoUtils.toPrivateKey(privateKeyE));
                byte[] temp = new byte[1024];

                int size;
                while ((size = dataStream.read(temp)) > 0) {
                    sig.update(temp, 0, size);
                }

                byte[] buff = sig.sign();
                dataStream.close();
                return buff;
            } catch (Exception e) {
                throw new PKIException("850205", "签名操作失败", e);
            }
        }
    }

    @Override
    public boolean verifyStreamSignature(CipherSpec algorithm, AsymmetricKey macKeyE, InputStream signature,
            byte[] mac) throws PKIException {
        String algName = algorithm.getAlgorithm();
        if (!algName.equals("HMac-MD2") && !algName.equals("HMac-MD5") && !algName.equals("HMac-SHA1")) {
            throw new PKIException("850204", "验证MAC操作失败 本操作不支持此种机制类型 " + algName);
        } else {
            try {
                // The signature parameter is the data stream being authenticated; its HMAC comes
                // from encryptStream and is compared with mac.
                return CryptoUtils.macEquals(this.encryptStream(algorithm, macKeyE, signature), mac);
            } catch (Exception e) {
                throw new PKIException("850204", "验证MAC操作失败", e);
            }
        }
    }

    @Override
    public byte[] generateRandom(CipherSpec algorithm, int size) throws PKIException {
        String algName = algorithm.getAlgorithm();
        if (!algorithm.getAlgorithm().equals("Random")) {
            throw new PKIException("850203", "产生随机数失败 本操作不支持此种机制类型 " + algName);
        } else {
            // A negative size throws NegativeArraySizeException, which is not wrapped because it
            // sits outside any try block; size 0 returns an empty array.
            SecureRandom sr = new SecureRandom();
            byte[] buff = new byte[size];
            sr.nextBytes(buff);
            return buff;
        }
    }

    @Override
    public byte[] unwrap(CipherSpec algorithm, AsymmetricKey macKeyE, byte[] rawData) throws PKIException {
        String algName = algorithm.getAlgorithm();
        if (!algName.equals("HMac-MD2") && !algName.equals("HMac-MD5") && !algName.equals("HMac-SHA1")) {
            throw new PKIException("850203", "MAC操作失败 本操作不支持此种机制类型 " + algName);
        } else {
            try {
                // Computes an HMAC of rawData in one call with the key converted by
                // CryptoUtils.toMacKey; verifyMac relies on this result.
                Mac m = Mac.getInstance(algorithm.getAlgorithm(), "BC");
                m.init(CryptoUtils.toMacKey(macKeyE));
                m.update(rawData);
                return m.doFinal();
            } catch (Exception e) {
                throw new PKIException("850203", "MAC操作失败", e);
            }
        }
    }

    @Override
    public boolean verifyHash(byte[] digest1, byte[] digest2) throws PKIException {
        throw new UnsupportedOperationException("Method destroyCertObject() not yet implemented in JSOFT_LIB.");
    }

    @Override
    public byte[] sign(CipherSpec algorithm, AsymmetricKey privateKeyE, byte[] digest) throws PKIException {
        String algName = algorithm.getAlgorithm();
        if (!algName.equals("MD2withRSAEncryption") && !algName.equals("MD5withRSAEncryption")
                && !algName.equals("SHA1withRSAEncryption") && !algName.equals("SHA256withRSAEncryption")
                && !algName.equals("SHA1withDSA") && !algName.equals("SHA1withECDSA")
                && !algName.equals("SHA256withECDSA")) {
            throw new PKIException("850205", "签名操作失败 本操作不支持此种机制类型 " + algName);
        } else {
            try {
                Signature sig = Signature.getInstance(algName, "BC");
                sig.initSign(CryptoUtils.toPrivateKey(privateKeyE));
                // The digest argument goes through update, so the engine hashes it again; e.g.
                // SHA256withRSAEncryption signs the SHA-256 of these bytes, which matches what
                // verifyData does with rawData.
                sig.update(digest);
                return sig.sign();
            } catch (Exception e) {
                throw new PKIException("850205", "签名操作失败", e);
            }
        }
    }

    @Override
    public byte[] deriveSecret(CipherSpec algorithm, AsymmetricKey keyE1, AsymmetricKey keyE2,
            byte[] swapkeyE) throws PKIException {
        throw new UnsupportedOperationException("Method keyDiv() not yet implemented in JSOFT_LIB.");
    }

    /**
     * Streams sourceFile through a Cipher into destFile, encrypting when is_wrap is true and
     * decrypting otherwise. The key is always converted with toSecretKey, so unlike cipherBytes
     * this path does not take RSA keys.
     */
    private void cipherFile(CipherSpec alg, AsymmetricKey key, boolean is_wrap, String sourceFile,
            String destFile, int bufSize) throws Exception {
        String algName = alg.getAlgorithm();
        Cipher cipher = Cipher.getInstance(algName, "BC");
        // 1 = Cipher.ENCRYPT_MODE, 2 = Cipher.DECRYPT_MODE
        int mode = is_wrap ? 1 : 2;
        IvParameterSpec iv;
        // PBE is tested before CBC because names such as PBEWITHSHAAND3-KEYTRIPLEDES-CBC contain
        // both, so the PBE branch wins and takes salt and iteration count from PbeParams. A
        // parameter object of the other type causes a ClassCastException, which the caller wraps.
        if (algName.indexOf("PBE") != -1) {
            PbeParams pbeParam = (PbeParams) alg.getParameter();
            if (pbeParam == null) {
                throw new PKIException("PBE参数为空");
            }

            PBEParameterSpec pbeSpec = new PBEParameterSpec(pbeParam.getSalt(), pbeParam.getIterationCount());
            cipher.init(mode, CryptoUtils.toSecretKey(key), pbeSpec);
        } else if (algName.indexOf("CBC") != -1) {
            CbcParams cbcparam = (CbcParams) alg.getParameter();
            if (cbcparam == null) {
                throw new PKIException("CBC参数为空");
            }

            iv = new IvParameterSpec(cbcparam.getIv());
            cipher.init(mode, CryptoUtils.toSecretKey(key), iv);
        } else {
            cipher.init(mode, CryptoUtils.toSecretKey(key));
        }

        // A non-positive bufSize again falls back to 1048576 bytes, used both for the copy array
        // and for the buffered streams.
        int bufferSize = bufSize <= 0 ? 1048576 : bufSize;
        byte[] temp = new byte[bufferSize];
        FileOutputStream fileOutputStream;
        CipherOutputStream cipherOutputStream;
        CipherInputStream cipherInputStream;
        BufferedOutputStream bos;
        BufferedInputStream bin;
        int length;
        // Encryption wraps the output side: closing bos flushes its buffer and closes the
        // CipherOutputStream, which runs doFinal and writes the last padded block. Until bos is
        // closed the output file is incomplete.
        if (is_wrap) {
            fileOutputStream = new FileOutputStream(destFile);
            cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);
            bos = new BufferedOutputStream(cipherOutputStream, bufferSize);
            bin = new BufferedInputStream(new FileInputStream(sourceFile), bufferSize);

            while ((length = bin.read(temp)) > 0) {
                bos.write(temp, 0, length);
            }

            bos.close();
            bin.close();
        } else {
            // Decryption wraps the input side. CipherInputStream runs doFinal when the source file
            // reaches its end, and the plain text is copied out through a buffered file stream.
            fileOutputStream = new FileOutputStream(destFile);
            bos = new BufferedOutputStream(fileOutputStream, bufferSize);
            cipherInputStream = new CipherInputStream(new FileInputStream(sourceFile), cipher);
            bin = new BufferedInputStream(cipherInputStream, bufferSize);

            while ((length = bin.read(temp)) > 0) {
                bos.write(temp, 0, length);
            }

            bos.close();
            bin.close();
        }
    }

    /**
     * Processes the whole array in one doFinal, in encrypt mode when enc is true and decrypt mode
     * otherwise, choosing key conversion and parameters from the mechanism name.
     */
    private byte[] cipherBytes(CipherSpec alg, AsymmetricKey key, boolean enc, byte[] plain_biny) throws Exception {
        String algName = alg.getAlgorithm();
        int type;
        // The modulus size is checked only for RSA/ECB/PKCS1PADDING, matched in any letter case.
        // keySize stays -1 when the key type is neither RSA tag, so such keys pass this check.
        if (algName.equalsIgnoreCase("RSA/ECB/PKCS1PADDING")) {
            int keySize = -1;
            if (key.getKeyType().equals("RSA_Public")) {
                RSAPublicKey pub = (RSAPublicKey) CryptoUtils.toPublicKey(key);
                keySize = pub.getModulus().bitLength();
            } else if (key.getKeyType().equals("RSA_Private")) {
                RSAPrivateKey priv = (RSAPrivateKey) CryptoUtils.toPrivateKey(key);
                keySize = priv.getModulus().bitLength();
            }

            // RSA keys longer than 2048 bits are not processed here
            if (keySize > 2048) {
                throw new PKIException("RSA密钥长度超过2048位");
            }
        }

        Cipher cipher = Cipher.getInstance(algName, "BC");
        // 1 = Cipher.ENCRYPT_MODE, 2 = Cipher.DECRYPT_MODE
        type = enc ? 1 : 2;
        IvParameterSpec iv;
        // Same order as in cipherFile: a name containing PBE takes the PBE branch even if it also
        // contains CBC.
        if (algName.indexOf("PBE") != -1) {
            PbeParams pbeParam = (PbeParams) alg.getParameter();
            if (pbeParam == null) {
                throw new PKIException("PBE参数为空");
            }

            PBEParameterSpec pbeSpec = new PBEParameterSpec(pbeParam.getSalt(), pbeParam.getIterationCount());
            cipher.init(type, CryptoUtils.toSecretKey(key), pbeSpec);
        } else if (algName.indexOf("CBC") != -1) {
            CbcParams cbcparam = (CbcParams) alg.getParameter();
            if (cbcparam == null) {
                throw new PKIException("CBC参数为空");
            }

            iv = new IvParameterSpec(cbcparam.getIv());
            cipher.init(type, CryptoUtils.toSecretKey(key), iv);
        } else {
            // Without PBE or CBC parameters the key goes through toCipherKey, so RSA public or
            // private keys work here, e.g. for RSA/ECB/PKCS1PADDING. Any other tag is treated as a
            // secret key.
            cipher.init(type, this.toCipherKey(key));
        }

        // The input goes through one call; with RSA PKCS#1 v1.5 it must fit the modulus less 11
        // bytes, e.g. at most 245 bytes for a 2048-bit key.
        return cipher.doFinal(plain_biny);
    }

    /**
     * Maps the RSA_Public and RSA_Private tags to JCA public and private keys; any other tag, a
     * null tag included, is converted as a secret key.
     */
    private Key toCipherKey(AsymmetricKey key) throws Exception {
        if ("RSA_Public".equals(key.getKeyType())) {
            return CryptoUtils.toPublicKey(key);
        } else if ("RSA_Private".equals(key.getKeyType())) {
            return CryptoUtils.toPrivateKey(key);
        }
        return CryptoUtils.toSecretKey(key);
    }

}
