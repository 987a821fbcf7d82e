/*
 * Builds and parses an authority key identifier extension. For encoding, each getEncoded call
 * computes the key identifier from the AsymmetricKey given to the first constructor. An issuer
 * directory name and a serial number are added only when set, which selects one of four
 * KeyIdentifierSequence forms. The parsing constructor reads context tags 0, 1 and 2 into
 * keyIdentifier, issuerName and serialNumber, and the getters return those values. getEncoded
 * never reads keyIdentifier.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1DerSequence;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.Asn1Parameters;
import com.lorvatix.util.pki.asn1.Asn1Primitive;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnTagged;
import com.lorvatix.util.pki.asn1.AsnTaggedObject;
import com.lorvatix.util.pki.asn1.x509.AsnDirectoryName;
import com.lorvatix.util.pki.asn1.x509.GeneralName;
import com.lorvatix.util.pki.asn1.x509.GeneralNames;
import com.lorvatix.util.pki.asn1.x509.KeyIdentifier;
import com.lorvatix.util.pki.asn1.x509.KeyIdentifierSequence;
import com.lorvatix.util.pki.asn1.x509.OidConstants;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.encoding.ByteEncoder;

import java.math.BigInteger;
import java.util.Enumeration;

public class AuthorityKeyIdentifier extends Extension {
    private AsymmetricKey certificate = null;

    /**
     * Set only by parsing, as the ByteEncoder text form of the identifier octets.
     */
    private String keyIdentifier = null;

    private String issuerName = null;

    private BigInteger serialNumber = null;

    public AuthorityKeyIdentifier(AsymmetricKey cert) {
        this.certificate = cert;
        this.critical = false;
        this.oid = OidConstants.AUTHORITY_KEY_IDENTIFIER.getId();
    }

    @Override
    public boolean isCritical() {
        return this.critical;
    }

    @Override
    public String getOid() {
        return this.oid;
    }

    @Override
    public void setCritical(boolean isCritical) {
        this.critical = isCritical;
    }

    @Override
    public byte[] getEncoded() throws PKIException {
        KeyIdentifier eid = null;
        try {
            eid = CryptoUtils.createKeyIdentifier(this.certificate);
        } catch (PKIException ex) {
            throw ex;
        }

        GeneralNames directoryName = null;

        // A null or empty issuer name counts as absent, so no GeneralNames is built.
        if ((this.issuerName != null) && (!this.issuerName.equals(""))) {
            AsnDirectoryName name = new AsnDirectoryName(this.issuerName);
            GeneralName generalName = new GeneralName(name);
            directoryName = new GeneralNames(new Asn1DerSequence(generalName));
        }

        KeyIdentifierSequence extension = null;

        // Example: issuer "" and serial 5 leave directoryName null, so the second branch builds
        // KeyIdentifierSequence(eid, 5).
        if ((directoryName == null) && (this.serialNumber == null)) {
            extension = new KeyIdentifierSequence(eid);
        } else if (directoryName == null) {
            extension = new KeyIdentifierSequence(eid, this.serialNumber);
        } else if (this.serialNumber == null) {
            extension = new KeyIdentifierSequence(eid, directoryName);
        } else {
            extension = new KeyIdentifierSequence(eid, directoryName, this.serialNumber);
        }

        AsnOctetString octstring = new AsnOctetString(extension.toPrimitive());
        return octstring.getOctets();
    }

    public String getIssuerName() {
        return this.issuerName;
    }

    public BigInteger getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Needs a serial number to be set or parsed first; the result is decimal, so 255 gives "255".
     */
    public String getSerialNumberString() {
        return this.serialNumber.toString();
    }

    public String getKeyIdentifier() {
        return this.keyIdentifier;
    }

    public void setIssuerName(String name) {
        this.issuerName = name;
    }

    public void setSerialNumber(int serial) {
        this.serialNumber = new BigInteger(String.valueOf(serial));
    }

    /**
     * The string must be a decimal integer, or BigInteger throws NumberFormatException.
     */
    public void setSerialNumber(String serial) {
        this.serialNumber = new BigInteger(serial);
    }

    public void setSerialNumber(BigInteger serial) {
        this.serialNumber = serial;
    }

    public AuthorityKeyIdentifier(Asn1Sequence sequence) {
        // An empty sequence returns at once, leaving oid and all other fields null.
        if (sequence.size() == 0) {
            return;
        }
        this.oid = OidConstants.AUTHORITY_KEY_IDENTIFIER.getId();

        Enumeration sequences = sequence.getObjects();

        while (sequences.hasMoreElements()) {
            // The tag number picks which field is filled; a repeated tag overwrites the earlier
            // value.
            AsnTagged tagged = (AsnTaggedObject) sequences.nextElement();

            switch (tagged.getTagNo()) {
                case 0:
                    this.keyIdentifier = new String(ByteEncoder.encode(Asn1Parameters.getInstance(tagged, false).getOctets()));
                    break;
                case 1:
                    Asn1Primitive issuer = GeneralNames.getInstance(tagged, false).toPrimitive();
                    // The issuer general names are handed to SubjectAltNameExtension, and only its
                    // first value string is kept.
                    SubjectAltNameExtension tmp = new SubjectAltNameExtension((Asn1Sequence) issuer);

                    this.issuerName = tmp.getValueString(0);

                    break;
                case 2:
                    this.serialNumber = Asn1Identifier.getInstance(tagged, false).getValue();
                    break;
                // Any tag other than 0, 1 or 2 stops parsing with IllegalArgumentException.
                default:
                    throw new IllegalArgumentException("illegal tag");
            }
        }
    }
}
