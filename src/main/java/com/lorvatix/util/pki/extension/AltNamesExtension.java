/*
 * Builds and parses an alternative-names extension whose entries are AltName objects, each pairing
 * an OID with one general name. Entries come from addEntry or from a decoded sequence passed to
 * the second constructor. getEncoded turns them, in insertion order, into AltNameEntry items
 * inside an AltNameSequence and returns the octets of an octet string wrapped around it. Each
 * entry's type code decides how its value string is encoded. Parsing sets the type from the tag
 * number, so the type codes and the tags line up.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnIa5String;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.AsnTagged;
import com.lorvatix.util.pki.asn1.x509.AltNameEntry;
import com.lorvatix.util.pki.asn1.x509.AltNameSequence;
import com.lorvatix.util.pki.asn1.x509.AsnDirectoryName;
import com.lorvatix.util.pki.asn1.x509.GeneralName;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

import java.util.Vector;

/**
 * Alternative names holding OID-labelled general names; URI (6), directory (4), RFC822 (1), DNS (2)
 * and IP (7) types are encoded.
 */
public class AltNamesExtension extends Extension {
    public static final int URI_TYPE = 6;//6数据类型 URL地址

    public static final int DIRECTORY_NAME_TYPE = 4;//4数据类型 目录名

    /**
     * Raw Vector of AltName objects, kept in the order they were added or parsed.
     */
    private Vector entries = null;

    public AltNamesExtension() {
        this.oid = OidConstants.ALT_NAMES.getId();
        this.critical = false;
        this.entries = new Vector();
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
        Vector vector = new Vector();

        for (int i = 0; i < this.entries.size(); i++) {
            AltName alt = (AltName) this.entries.get(i);
            AsnOid altOid = new AsnOid(alt.getOid());
            AltNameEntry altContentSequence = new AltNameEntry();
            GeneralName name = null;

            // URI, RFC822 and DNS values all become IA5 strings built from the value's bytes in
            // the platform default charset, tagged with the type code itself.
            if (alt.getType() == URI_TYPE || alt.getType() == AltName.RFC822_TYPE || alt.getType() == AltName.DNS_TYPE) {
                AsnIa5String alias = new AsnIa5String(alt.getValue().getBytes());
                name = new GeneralName(alias, alt.getType());
            } else if (alt.getType() == DIRECTORY_NAME_TYPE) {
                AsnDirectoryName dirName = new AsnDirectoryName(alt.getValue());
                name = new GeneralName(dirName);
            } else if (alt.getType() == AltName.IP_TYPE) {
                // The IP address value string is stored as its 4 or 16 binary address octets.
                try {
                    name = new GeneralName(new AsnOctetString(java.net.InetAddress.getByName(alt.getValue()).getAddress()), AltName.IP_TYPE);
                } catch (java.net.UnknownHostException e) {
                    // An unresolvable address is rethrown unchecked as IllegalArgumentException,
                    // not as PKIException.
                    throw new IllegalArgumentException(e);
                }
            }

            altContentSequence.setOid(altOid);
            altContentSequence.setName(name);
            vector.add(altContentSequence);
        }

        AltNameSequence extension = new AltNameSequence(vector);

        AsnOctetString octstring = new AsnOctetString(extension.toPrimitive());
        return octstring.getOctets();
    }

    public void addEntry(AltName name) {
        this.entries.add(name);
    }

    public AltName[] getEntries() {
        // Sizing the array to the vector lets toArray fill and return that same array; an empty
        // extension yields a zero-length array.
        AltName[] names = new AltName[this.entries.size()];

        names = (AltName[]) this.entries.toArray(names);

        return names;
    }

    /**
     * Each group holds an OID followed by a tagged general name; the type is read back from the
     * name's tag.
     */
    public AltNamesExtension(Asn1Sequence sequence) {
        // critical is not read from the sequence and keeps its default false.
        this.oid = OidConstants.ALT_NAMES.getId();
        this.entries = new Vector();

        int size = sequence.size();

        for (int i = 0; i < size; i++) {
            Asn1Sequence group = (Asn1Sequence) sequence.getObjectAt(i);
            AsnOid oid = (AsnOid) group.getObjectAt(0);
            AltName name = new AltName();

            name.setOid(oid.getId());
            name.setValue(GeneralName.getNameString((AsnTagged) group.getObjectAt(1)));
            // The tag number becomes the type, so a DNS name tagged 2 comes back with type 2,
            // matching AltName.DNS_TYPE.
            name.setType(((AsnTagged) group.getObjectAt(1)).getTagNo());
            this.entries.add(name);
        }
    }
}
