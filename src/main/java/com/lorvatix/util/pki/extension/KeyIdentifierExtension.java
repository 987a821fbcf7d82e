/*
 * Produces the key-identifier extension in one of two ways. It either computes the identifier from
 * an AsymmetricKey's public key info when encoding, or re-encodes an identifier passed in already
 * encoded to the decoding constructor. getEncoded picks the path by which of key and keyIdentifier
 * is set, and getKeyIdentifier returns bytes only for decoded instances.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.AsnKeyIdentifier;
import com.lorvatix.util.pki.asn1.x509.AsnPublicKeyInfo;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

/**
 * KEY_IDENTIFIER扩展域
 * 
 *
 */
public class KeyIdentifierExtension extends Extension
{
	/**
	 * Set only by the key constructor; null for decoded instances.
	 */
	private AsymmetricKey key = null;

	/**
	 * Set only by the decoding constructor; stays null when the object is built from a key.
	 */
	private AsnKeyIdentifier keyIdentifier = null;

	public KeyIdentifierExtension(AsymmetricKey key)
	{
		this.key = key;
		this.oid = OidConstants.KEY_IDENTIFIER.value();
		this.critical = false;
	}

	@Override
	public boolean isCritical()
	{
		return critical;
	}

	@Override
	public String getOid()
	{
		return oid;
	}

	@Override
	public void setCritical(boolean critical)
	{
		this.critical = critical;
	}

	/**
	 * The identifier is derived from the key. When this object was built from an encoded
	 * identifier, key is null and the decoded identifier is used instead.
	 */
	@Override
	public byte[] getEncoded() throws PKIException
	{
		if (key == null && keyIdentifier != null)
		{
			AsnOctetString decoded = new AsnOctetString(keyIdentifier.encode());
			return decoded.getOctets();
		}
		AsnPublicKeyInfo info;
		try
		{
			// If CryptoUtils cannot build public key info from the key, its PKIException passes
			// unchanged to the caller.
			info = CryptoUtils.getPublicKeyInfo(key);
		}
		catch (PKIException e)
		{
			throw e;
		}

		AsnKeyIdentifier extvalue = new AsnKeyIdentifier(info);

		AsnOctetString os = new AsnOctetString(extvalue.encode());

		return os.getOctets();
	}

	/**
	 * Returns null for objects built from a key, because the identifier is then computed only
	 * inside getEncoded and never stored.
	 */
	public byte[] getKeyIdentifier()
	{
		if (keyIdentifier != null)
		{
			return keyIdentifier.getKeyIdentifier();
		}
		return null;
	}

	public AsymmetricKey getKey()
	{
		return key;
	}

	/**
	 * Does not assign critical, so critical keeps the value it has after super().
	 */
	public KeyIdentifierExtension(AsnOctetString os)
	{
		super();
		this.oid = OidConstants.KEY_IDENTIFIER.value();
		this.keyIdentifier = new AsnKeyIdentifier(os.getOctets());
	}

}
