/*
 * Holds an ordered list of OID strings for the extended key usage extension and encodes them as a
 * DER sequence of OIDs. The no-arg constructor starts with an empty, non-critical list, and
 * addValue and addAllValues append to it. getEncoded turns every string into an AsnOid only when
 * it is called. The Asn1Sequence constructor rebuilds the list from a parsed sequence.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.x509.ExtensionKeyOids;
import com.lorvatix.util.pki.asn1.x509.OidConstants;
import com.lorvatix.util.pki.asn1.x509.StringSequence;

import java.util.Vector;

public class StringListExtension extends Extension{

	/**
	 * Ready-made purpose OID strings to pass to addValue.
	 */
	public static final String SERVER_AUTH_OID = ExtensionKeyOids.SERVER_AUTH.getId();
	public static final String CLIENT_AUTH_OID = ExtensionKeyOids.CLIENT_AUTH.getId();
	public static final String CODE_SIGNING_OID = ExtensionKeyOids.CODE_SIGNING.getId();
	public static final String EMAIL_PROTECTION_OID = ExtensionKeyOids.EMAIL_PROTECTION.getId();
	public static final String TIME_STAMPING_OID = ExtensionKeyOids.TIME_STAMPING.getId();
	public static final String IPSEC_END_SYSTEM_OID = ExtensionKeyOids.IPSEC_END_SYSTEM.getId();
	public static final String IPSEC_TUNNEL_OID = ExtensionKeyOids.IPSEC_TUNNEL.getId();
	public static final String IPSEC_USER_OID = ExtensionKeyOids.IPSEC_USER.getId();
	public static final String OCSP_SIGNING_OID = ExtensionKeyOids.OCSP_SIGNING.getId();
	public static final String SMARTCARD_LOGON_OID = ExtensionKeyOids.SMARTCARD_LOGON.getId();
	public static final String ANY_EXTENDED_KEY_USAGE_OID = ExtensionKeyOids.ANY_EXTENDED_KEY_USAGE.getId();
	public static final String IPSEC_IKE_OID = ExtensionKeyOids.IPSEC_IKE.getId();

	/**
	 * Strings in insertion order. getValues hands out this same Vector, so changes made through it
	 * show up in getEncoded.
	 */
	private Vector values = null;

	public StringListExtension() {
		this.critical = false;
		this.oid = OidConstants.EXTENDED_KEY_USAGE.getId();
		values = new Vector();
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
	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	@Override
	public byte[] getEncoded() {
		// An empty list encodes as an empty sequence. The strings become AsnOid objects only here,
		// not when they are added.
		int len = values.size();

		String v = null;

		Vector seq = new Vector();

		for (int i = 0; i < len; i++) {

			v = (String) values.get(i);

			seq.add(new AsnOid(v));
		}

		StringSequence sq = new StringSequence(seq);

		// Returns the DER of the bare OID sequence.
		return sq.toAsn1Object().getEncoded();
	}

	public void addValue(String oid) {
		values.add(oid);
	}
	
	
	
	public String getValue(int index) {
		return (String)values.get(index);
	}
		

	public Vector getValues() {
		return values;
	}
	
	public int size() {
		return values.size();
	}

	/**
	 * Each element is cast to String, so a non-String element throws ClassCastException partway
	 * through. The elements before it stay added.
	 */
	public void addAllValues(Vector vol) {
		for (int i = 0; i < vol.size(); i++) {
			values.add( (String) vol.get(i)  );
		}
	}

	/**
	 * Sets the OID but never assigns critical. Every element must be an AsnOid, or the cast throws
	 * ClassCastException.
	 */
	public StringListExtension(Asn1Sequence sq) {

		this.oid = OidConstants.EXTENDED_KEY_USAGE.getId();
		
		values = new Vector();

		for (int i = 0; i < sq.size(); i++) {
			
			values.add( ((AsnOid) sq.getObjectAt(i)).getId());
		}

	}

}
