/*
 * Builds a two-way mapping between eight signature algorithm names and their ASN.1 object
 * identifiers when the class loads. oidByName turns a name such as "SHA256withECDSA" into its
 * AsnOid, and namesByOid turns an AsnOid back into its name.
 */
package com.lorvatix.util.pki;

import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.ec.EcdsaOids;
import com.lorvatix.util.pki.asn1.signature.DigestSignatureOids;

import java.util.Hashtable;

public class SignatureAlgorithms {
    public static final String SIG_SHA1_RSA = "SHA1withRSAEncryption";
    public static final String SIG_SHA256_RSA = "SHA256withRSAEncryption";
    public static final String SIG_MD2_RSA = "MD2withRSAEncryption";
    public static final String SIG_MD5_RSA = "MD5withRSAEncryption";
    public static final String SIG_SHA1_ECDSA = "SHA1withECDSA";
    public static final String SIG_SHA1_DSA = "SHA1withDSA";
    public static final String SIG_SHA256_ECDSA = "SHA256withECDSA";
    public static final String SIG_SCH_ECDSA = "SCHwithECDSA";

    /**
     * Public and mutable, so entries added at runtime are seen by every user. Hashtable
     * synchronizes each call and throws NullPointerException on a null key or value.
     */
    public static final Hashtable<String, AsnOid> oidByName = new Hashtable<>();
    /**
     * Lookups match keys through AsnOid's equals and hashCode, since Hashtable compares keys that
     * way.
     */
    public static final Hashtable<AsnOid, String> namesByOid = new Hashtable<>();

    static {
        // Each OID is read into a local once and used for both maps, so the two tables are exact
        // inverses for these eight pairs.
        AsnOid oid1 = DigestSignatureOids.SHA1_WITH_RSA;
        oidByName.put(SIG_SHA1_RSA, oid1);
        AsnOid oid2 = DigestSignatureOids.SHA256_WITH_RSA;
        oidByName.put(SIG_SHA256_RSA, oid2);
        AsnOid oid3 = DigestSignatureOids.MD2_WITH_RSA;
        oidByName.put(SIG_MD2_RSA, oid3);
        AsnOid oid4 = DigestSignatureOids.MD5_WITH_RSA;
        oidByName.put(SIG_MD5_RSA, oid4);
        AsnOid oid5 = EcdsaOids.SHA1_WITH_ECDSA;
        oidByName.put(SIG_SHA1_ECDSA, oid5);
        AsnOid oid6 = EcdsaOids.SHA256_WITH_ECDSA;
        oidByName.put(SIG_SHA256_ECDSA, oid6);
        AsnOid oid7 = EcdsaOids.SCH_WITH_ECDSA;
        oidByName.put(SIG_SCH_ECDSA, oid7);
        AsnOid oid8 = DigestSignatureOids.SHA1_WITH_DSA;
        oidByName.put(SIG_SHA1_DSA, oid8);

        // If two of these constants were equal OIDs, the later put would replace the earlier name
        // here.
        namesByOid.put(oid1, SIG_SHA1_RSA);
        namesByOid.put(oid2, SIG_SHA256_RSA);
        namesByOid.put(oid3, SIG_MD2_RSA);
        namesByOid.put(oid4, SIG_MD5_RSA);
        namesByOid.put(oid5, SIG_SHA1_ECDSA);
        namesByOid.put(oid6, SIG_SHA256_ECDSA);
        namesByOid.put(oid7, SIG_SCH_ECDSA);
        namesByOid.put(oid8, SIG_SHA1_DSA);
    }
}
