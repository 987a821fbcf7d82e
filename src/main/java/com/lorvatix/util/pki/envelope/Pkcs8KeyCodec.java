/*
 * Encrypts and decrypts RSA private keys inside a PKCS#8-style encrypted-key structure using the
 * PBE_SHA1_3DES password scheme. encryptPrivateKey derives a key from the password through the
 * CryptoDevice, encrypts the encoded private key, and records the salt and iteration count beside
 * the ciphertext. decryptPrivateKey reads those values back and reverses the process with the same
 * password. selfTest runs this round trip on a freshly generated key.
 */
package com.lorvatix.util.pki.envelope;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.Asn1DerSequence;
import com.lorvatix.util.pki.asn1.Asn1ElementCollector;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.Asn1Parameters;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.pkcs.PkcsOids;
import com.lorvatix.util.pki.asn1.pkcs.pkcs8.Pkcs8PrivateKeyInfo;
import com.lorvatix.util.pki.asn1.x509.Asn1AlgorithmIdentifier;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.crypto.CryptoDeviceManager;
import com.lorvatix.util.pki.crypto.params.PbeParams;

public class Pkcs8KeyCodec {

    /**
     * Performs both the password-to-key step and the cipher operations.
     */
    private CryptoDevice keyFactory;


    public Pkcs8KeyCodec(CryptoDevice keyFactory) {
        this.keyFactory = keyFactory;
    }

    /**
     * Registers the JSOFT_LIB device and generates a 1024-bit RSA key. It encrypts and decrypts
     * the key with one password, then prints OK when the encoded bytes match and ERROR otherwise.
     * Any exception is only printed to stderr.
     */
    public static void selfTest(String[] args) {
        try {
            CryptoDeviceManager manager = CryptoDeviceManager.getInstance();
            manager.registerDevice("JSOFT_LIB", null);

            CryptoDevice engine = manager.getSession(
                    "JSOFT_LIB");
            AsymmetricKey pk = engine.generateKeyPairBySize(new CipherSpec("RSA"),
                    1024).getPrivateKey();

            byte[] keyBytes = pk.getEncoded();
            Pkcs8KeyCodec codec = new Pkcs8KeyCodec(engine);

            byte[] encryptedPrivateKey = codec.encryptPrivateKey(pk, "1234567".toCharArray());

            pk = codec.decryptPrivateKey(encryptedPrivateKey, "1234567".toCharArray());
            byte[] newBytes = pk.getEncoded();

            if (CryptoUtils.bytesEqual(keyBytes, newBytes)) {
                System.out.println("OK");
            } else {
                System.out.println("ERROR");
            }
        } catch (Exception e) {

            System.err.println(e.toString());
        }
    }


    public AsymmetricKey decryptPrivateKey(byte[] encryptedPrivateKey, char[] key) throws PKIException {
        // The cast requires a DER sequence; other input fails with ClassCastException, not
        // PKIException.
        Asn1Sequence obj = (Asn1Sequence) CryptoUtils.parseDer(encryptedPrivateKey);

        Pkcs8PrivateKeyInfo pkInfo = new Pkcs8PrivateKeyInfo(obj);

        Asn1AlgorithmIdentifier keyAlg = pkInfo.getAlgorithm();
        // Only this OID is supported. Any other algorithm throws, with the OID string in the
        // message.
        if (keyAlg.getOid().equals(PkcsOids.PBE_SHA1_3DES)) {
            // Parameters are read by position, salt first and iteration count second, matching
            // what encryptPrivateKey writes.
            Asn1Sequence p8Store = (Asn1Sequence) keyAlg.getParameters();
            Asn1Parameters p8Octet = (Asn1Parameters) p8Store.get(0);
            Asn1Identifier count = (Asn1Identifier) p8Store.get(1);

            byte[] pSalt = p8Octet.getBytes();
            int iteratorCount = count.getValue().intValue();
            PbeParams params = new PbeParams();
            params.setSalt(pSalt);
            params.setIterations(iteratorCount);
            CipherSpec algorithm = new CipherSpec("PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
            // The password is first turned into a PBE key using a name-only spec. The salt and
            // count are applied only through algo2 in the cipher call.
            AsymmetricKey pbeKey = keyFactory.unlockKey(algorithm, key);

            CipherSpec algo2 = new CipherSpec("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", params);
            byte[] encryptedKey = pkInfo.getPrivateKey();

            byte[] keyBytes = keyFactory.encryptBlock(algo2, pbeKey, encryptedKey);

            // The result is labelled RSA_Private regardless of which key the decrypted bytes hold.
            return new AsymmetricKey("RSA_Private", keyBytes);

        } else {
            throw new PKIException("850613",
                    "解析PKCS8加密私钥信息，加密算法不支持 : " + keyAlg.getOid().getOidString());
        }
    }

    /**
     * Only keys whose type is RSA_Private are accepted; any other type throws.
     */
    public byte[] encryptPrivateKey(AsymmetricKey prv, char[] key) throws PKIException {
        if (prv.getKeyType() == "RSA_Private") {

            byte[] prvBytes = prv.getEncoded();
            // A fresh PbeParams supplies the salt and count. Both are used for the encryption and
            // written into the output, so decryptPrivateKey can reuse them.
            PbeParams params = new PbeParams();

            byte[] push = params.getSalt();
            int iteratorCount = params.getIterations();

            CipherSpec algorithm = new CipherSpec("PBEWITHSHAAND3-KEYTRIPLEDES-CBC");
            AsymmetricKey pbeKey = keyFactory.unlockKey(algorithm, key);
            CipherSpec algo2 = new CipherSpec("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", params);
            byte[] encryptedKey = keyFactory.open(algo2, pbeKey, prvBytes);

            Asn1ElementCollector vec = new Asn1ElementList();


            AsnOctetString salt = new AsnOctetString(push);
            Asn1Identifier iteration = new Asn1Identifier(iteratorCount);

            vec.add(salt);
            vec.add(iteration);
            Asn1DerSequence seq = new Asn1DerSequence(vec);

            Asn1AlgorithmIdentifier algid = new Asn1AlgorithmIdentifier(PkcsOids.PBE_SHA1_3DES, seq);

            // Pairs the algorithm identifier with the ciphertext and returns the DER encoding,
            // which is the input format decryptPrivateKey expects.
            Pkcs8PrivateKeyInfo pkcs8Store = new Pkcs8PrivateKeyInfo(algid, encryptedKey);
            return CryptoUtils.toDerBytes(pkcs8Store);
        } else {
            throw new PKIException("850612",
                    "产生PKCS8加密私钥信息，私钥类型不支持 : " + prv.getKeyType());
        }
    }
}
