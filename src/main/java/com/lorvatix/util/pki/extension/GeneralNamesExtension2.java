/*
 * Keeps an ordered list of AltName entries, each an OID with a typed value, and encodes them as a
 * sequence of attribute type-and-value pairs whose values are general names, wrapped in an
 * AsnOctetString. getEncoded chooses the general-name form from each entry's type code. The
 * decoding constructor fills the list from a parsed sequence and takes the type from the tag
 * number, so a decoded list can be encoded again. Entries are added through addAltName and read
 * back as an array.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnEncodable;
import com.lorvatix.util.pki.asn1.AsnIa5String;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.AsnTagged;
import com.lorvatix.util.pki.asn1.x509.AsnAttributeSequence;
import com.lorvatix.util.pki.asn1.x509.AsnAttributeTypeAndValue;
import com.lorvatix.util.pki.asn1.x509.AsnDirectoryName;
import com.lorvatix.util.pki.asn1.x509.AsnGeneralName;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

import java.util.Vector;

/**
 * 扩展域（允许多个AltName）
 * 
 */
public class GeneralNamesExtension2 extends Extension
{
	public static final int URI = 6;

	public static final int DIRECTORY_NAME = 4;

	public static final int RFC822_NAME = 1;
		
	public static final int IP_ADDRESS = 7;
	
	public static final int DNS_NAME = 2;

	/**
	 * The order of addAltName calls is the order of pairs in the encoding.
	 */
	private Vector altNames = null;

	public GeneralNamesExtension2()
	{
		oid = OidConstants.GENERAL_NAMES_EXT.value();
		critical = false;
		altNames = new Vector();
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

	@Override
	public byte[] getEncoded() throws PKIException
	{
		Vector asnArray = new Vector();
		for (int i = 0; i < altNames.size(); i++)
		{
			AltName altName = (AltName) altNames.get(i);
			AsnOid asnOid = new AsnOid(altName.getOid());

			AsnGeneralName generalName = null;

			//IA5String is required 
			if (altName.getType() == URI)
			{
				// String.getBytes uses the platform default charset, so any non-ASCII characters
				// are encoded by that charset before being wrapped.
				AsnIa5String ia5String = new AsnIa5String(altName.getValue()
						.getBytes());
				generalName = new AsnGeneralName(ia5String, URI);
			}
			else if (altName.getType() == DIRECTORY_NAME)
			{   
				generalName = new AsnGeneralName(new AsnDirectoryName(altName.getValue()));				
			}
			else if (altName.getType() == RFC822_NAME)
			{
				AsnIa5String ia5String = new AsnIa5String(altName.getValue()
						.getBytes());
				generalName = new AsnGeneralName(ia5String, RFC822_NAME);
			}
			else if (altName.getType() == IP_ADDRESS)
			{
				// The IP address value string is stored as its 4 or 16 binary address octets.
				byte[] address;
				try
				{
					address = java.net.InetAddress.getByName(altName.getValue()).getAddress();
				}
				catch (java.net.UnknownHostException e)
				{
					throw new IllegalArgumentException(e);
				}
				AsnOctetString octets = new AsnOctetString(address);
				generalName = new AsnGeneralName(octets, IP_ADDRESS);
			}
			else if (altName.getType() == DNS_NAME)
			{
				AsnIa5String ia5String = new AsnIa5String(altName.getValue().getBytes());
				generalName = new AsnGeneralName(ia5String, DNS_NAME);
			}

			// A type code other than the five handled above leaves generalName null, and that null
			// is still set as the pair's value.
			AsnAttributeTypeAndValue attr = new AsnAttributeTypeAndValue();
			attr.setType(asnOid);
			attr.setValue(generalName);

			asnArray.add(attr);
		}

		// An empty list still encodes and produces an empty sequence.
		AsnEncodable sequence = new AsnAttributeSequence(asnArray);

		AsnOctetString os = new AsnOctetString(sequence.encode());
		return os.getOctets();
	}

	/**
	 * 添加AltName
	 */
	public void addAltName(AltName altName)
	{
		this.altNames.add(altName);
	}

	public AltName[] getAltNames()
	{
		// Each call returns a new array, so replacing its elements does not change the list,
		// though the AltName objects themselves are shared.
		AltName[] results = new AltName[altNames.size()];
		return (AltName[]) altNames.toArray(results);
	}

	/**
	 * Decoding constructor. The OID, the value string and the type (the general name's tag) are
	 * restored, so getEncoded rebuilds the original tag.
	 */
	public GeneralNamesExtension2(Asn1Sequence seq)
	{
		// oid and critical are set here as in the no-argument constructor.
		oid = OidConstants.GENERAL_NAMES_EXT.value();
		critical = false;
		altNames = new Vector();
		
		// Each element must be a sequence whose first item is an AsnOid and whose second is an
		// AsnTagged general name; any other shape fails with ClassCastException.
		for (int i = 0, size = seq.size(); i < size; i++) {
			Asn1Sequence pair = (Asn1Sequence) seq.getObjectAt(i);
			AsnOid oid = (AsnOid) pair.getObjectAt(0);

			AltName name = new AltName();
			name.setOid(oid.value());
			name.setValue(AsnGeneralName.getValueString(((AsnTagged) pair.getObjectAt(1))));
			// The tag number serves as the type code, matching the constants above; for example,
			// tag 2 becomes DNS_NAME.
			name.setType(((AsnTagged) pair.getObjectAt(1)).getTagNo());
			altNames.add(name);
		}
	}

}
