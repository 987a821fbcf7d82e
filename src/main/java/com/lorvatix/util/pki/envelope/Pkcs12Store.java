/*
 * Holds a parsed PKCS#12 (PFX) structure and exposes its certificates and private key. Callers
 * load the PFX from a stream, a file or a byte array, and loading only parses it into pfx.
 * getCertificates and getPrivateKey read certBags and privateKeyInfo, and both refuse to run
 * unless decrypted is true. All failures reach callers as a PKIException with the cause attached,
 * and reset returns the object to its freshly constructed state.
 */
package com.lorvatix.util.pki.envelope;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.Asn1Encodable;
import com.lorvatix.util.pki.asn1.Asn1Parameters;
import com.lorvatix.util.pki.asn1.Asn1Reader;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.Asn1Structure;
import com.lorvatix.util.pki.asn1.ec.EcPrivateKeyInfo;
import com.lorvatix.util.pki.asn1.pkcs.PkcsOids;
import com.lorvatix.util.pki.asn1.pkcs.pkcs12.Pfx;
import com.lorvatix.util.pki.asn1.pkcs.pkcs12.SafeBag;
import com.lorvatix.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import com.lorvatix.util.pki.asn1.pkcs.pkcs8.Pkcs8KeyData;
import com.lorvatix.util.pki.asn1.x509.Asn1Certificate;
import com.lorvatix.util.pki.certbuilder.Certificate2;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.internal.soft.SoftwareCryptoService;
import com.lorvatix.util.pki.encoding.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Vector;

public class Pkcs12Store {

    /**
     * Gate for the two getters. The load methods never change it, so loading alone does not make
     * the certificates or the key readable.
     */
    private boolean decrypted = false;

    private SoftwareCryptoService helper = new SoftwareCryptoService();

    private Pfx pfx = null;

    /**
     * Bags walked by getCertificates. The loop dereferences this array, so it must be non-null
     * whenever decrypted is true.
     */
    private SafeBag[] certBags = null;
    /**
     * Must be an Asn1Sequence, because getPrivateKey casts it and picks EC or RSA handling from
     * its element count.
     */
    private Asn1Encodable privateKeyInfo = null;
    private ContentInfo keyBagInfo = null;
    private ContentInfo certBagInfo = null;
    private byte[] rawData = null;

    private static final int ITERATION_COUNT = 2000;

    public Pkcs12Store() {
        decrypted = false;
    }

    /**
     * Re-reads the parameter's raw bytes as one DER object and casts it to a sequence. Any other
     * top-level type fails with ClassCastException, which callers wrap.
     */
    private Asn1Sequence parseContent(Asn1Parameters content) throws Exception {
        byte[] bts = content.getBytes();
        ByteArrayInputStream bis = new ByteArrayInputStream(bts);
        return (Asn1Sequence) new Asn1Reader(bis).readObject();
    }

    /**
     * Returns the first entry of getCertificates, which is the first X.509 certificate bag in bag
     * order.
     */
    public Certificate2 getCertificate() throws PKIException {
        Certificate2[] rets = getCertificates();
        if (rets != null) {
            return rets[0];
        }
        return null;
    }

    public Certificate2[] getCertificates() throws PKIException {
        try {
            if (!decrypted) {
                throw new Exception("pfx file hasn't been decrypted yet.");

            }
            Certificate2 cert = null;

            Vector vec = new Vector();
            // The output keeps the order of certBags. A single unsupported bag type aborts the
            // whole call instead of being skipped.
            for (int i = 0; i < certBags.length; i++) {
                AsnOid ci = certBags[i].getBagType();
                if (ci.equals(PkcsOids.CERT_BAG)) {
                    // The bag value is wrapped in Asn1Parameters and parsed back into a sequence
                    // before Asn1Certificate reads it.
                    Asn1Certificate x509Cert = Asn1Certificate.parse(
                            parseContent(Asn1Parameters.fromBytes(certBags[i].getValue())));


                    cert = new Certificate2(x509Cert);

                    vec.add(cert);
                } else if (ci.equals(PkcsOids.SDSI_CERT_BAG)) {
                    // SDSI certificate bags are skipped
                } else {
                    throw new Exception("not support certBag type, id=" + ci.getOidString());
                }
            }
            Certificate2[] rets = new Certificate2[vec.size()];
            vec.toArray(rets);
            return rets;
        } catch (Exception e) {
            // Every failure, including the not-decrypted check above, reaches callers as this one
            // PKIException with the original exception as its cause.
            throw new PKIException("850608", "获取P12公钥证书失败", e);
        }
    }

    public Pfx getPfx() {
        return this.pfx;
    }


    public AsymmetricKey getPrivateKey() throws PKIException {
        try {
            if (!decrypted) {
                throw new Exception("pfx file hasn't been decrypted yet.");
            }


            // The cast fails if privateKeyInfo is not a sequence, and that exception is wrapped
            // like all the others below.
            Asn1Sequence pkKeyInfo = (Asn1Sequence) this.privateKeyInfo;
            // a two-element sequence holds an EC key, anything else is read as RSA
            if (pkKeyInfo.size() != 2) {
                // A PKCS#8 PrivateKeyInfo has at least three elements (version, algorithm, key),
                // so it lands here, and its DER encoding becomes the RSA_Private key bytes.
                Pkcs8KeyData data = new Pkcs8KeyData(pkKeyInfo);
                PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(CryptoUtils.toDerBytes(pkKeyInfo));

                return new AsymmetricKey("RSA_Private", encodedKeySpec.getEncoded());
            } else {
                // Exactly two elements take this path: EcPrivateKeyInfo extracts the encoded key,
                // which is DER-encoded and labelled ECDES_Private.
                Asn1Structure asn1Structure = new EcPrivateKeyInfo(pkKeyInfo);

                return new AsymmetricKey(
                        "ECDES_Private",
                        CryptoUtils.toDerBytes(asn1Structure.getEncodedKey()));
            }
        } catch (Exception e) {
            throw new PKIException("850607", "获取P12私钥失败", e);
        }
    }

    public void setPfx(Pfx pfx) {
        this.pfx = pfx;
    }

    /**
     * Reads exactly one ASN.1 object and, on success, closes both the reader and the caller's
     * stream. Unlike loadFromBytes, it does no Base64 handling.
     */
    public void loadFromStream(InputStream is) throws PKIException {
        try {
            Asn1Reader reader = new Asn1Reader(is);
            this.pfx = Pfx.parse(reader.readObject());
            reader.close();
            is.close();
        } catch (Exception e) {

            throw new PKIException("850605",
                    "载入P12对象错误", e);
        }
    }

    /**
     * Reads the file into memory and hands it to loadFromBytes, so PEM or Base64 files are
     * accepted too. A PKIException from loadFromBytes is wrapped again with the same code.
     */
    public void loadFromFile(String filePath) throws PKIException {
        try {
            FileInputStream fis = new FileInputStream(filePath);
            byte inBytes[] = new byte[fis.available()];
            fis.read(inBytes);
            fis.close();
            loadFromBytes(inBytes);
        } catch (Exception e) {

            throw new PKIException("850605",
                    "载入P12对象错误", e);
        }
    }


    public void loadFromBytes(byte[] inData) throws PKIException {

        byte[] uData;
        // Base64 detection and decoding run outside the try block, so only the DER parse below is
        // wrapped as a PKIException.
        if ((CryptoUtils.isBase64Encoded(inData))) {
            uData = Base64Util.decode(CryptoUtils.removePemHeaders(inData));
        } else {
            uData = inData;
        }
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(uData);
            Asn1Reader reader = new Asn1Reader(bis);
            this.pfx = Pfx.parse(reader.readObject());
            reader.close();
            bis.close();
        } catch (Exception e) {

            throw new PKIException("850605",
                    "载入P12对象错误", e);
        }
    }

    /**
     * Clears every parsed field and drops decrypted back to false, so both getters throw again
     * until the state is rebuilt.
     */
    public void reset() {
        this.pfx = null;
        this.certBags = null;
        this.privateKeyInfo = null;
        this.keyBagInfo = null;
        this.certBagInfo = null;
        this.rawData = null;
        this.decrypted = false;
    }

}
