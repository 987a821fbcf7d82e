/*
 * Keeps a list of PolicyInformation statements and encodes them as an AsnQualifiedStatements
 * wrapped in an AsnOctetString. Statements are added from CPS strings through addStatement or the
 * String constructor, or decoded one per element by the sequence constructor. getEncoded walks the
 * list in insertion order and adds each statement's toAsn1 result to a single sequence.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnSequenceBuilder;
import com.lorvatix.util.pki.asn1.x509.AsnQualifiedStatements;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

import java.util.Vector;

public class QualifiedStatements extends Extension
{
	public static final int STATEMENT_TYPE_0 = 0;

	public static final int STATEMENT_TYPE_1 = 1;

	public static final int STATEMENT_TYPE_2 = 2;

	public static final int STATEMENT_TYPE_3 = 3;

	/**
	 * Package-private raw Vector whose elements are PolicyInformation objects; getEncoded and
	 * getStatement cast them back.
	 */
	Vector statements = new Vector();

	/**
	 * 构造一个空的扩展域
	 * 
	 */
	public QualifiedStatements()
	{
		this.oid = OidConstants.QUALIFIED_STATEMENTS.value();
		this.critical = false;
	}

	/**
	 * 求扩展域是否为临界扩展域
	 * @return boolean
	 */
	@Override
	public boolean isCritical()
	{
		return critical;
	}

	/**
	 * 获取该扩展域的OID
	 * @return String
	 */
	@Override
	public String getOid()
	{
		return oid;
	}

	/**
	 * 设置该扩展域是否为临界
	 * @param critical boolean
	 */
	@Override
	public void setCritical(boolean critical)
	{
		this.critical = critical;
	}

	/**
	 * 将内容数据编码成DER
	 * @return byte[]
	 * @throws PKIException
	 */
	@Override
	public byte[] getEncoded() throws PKIException
	{
		// An empty list still encodes, giving an empty statements sequence.
		AsnSequenceBuilder seq = new AsnSequenceBuilder();

		for (int i = 0; i < statements.size(); i++)
		{
			PolicyInformation statement = (PolicyInformation) statements.get(i);
			seq.add(statement.toAsn1());
		}

		AsnQualifiedStatements statementsObj = new AsnQualifiedStatements(seq);
		AsnOctetString os = new AsnOctetString(statementsObj.encode());
		return os.getOctets();
	}

	public int size()
	{
		return statements.size();
	}

	public void addStatement(String cps)
	{
		// The CPS string is handed to PolicyInformation, and the new statement goes at the end, so
		// its index is size() - 1.
		PolicyInformation stat = new PolicyInformation(cps);
		statements.add(stat);
	}

	public PolicyInformation getStatement(int i)
	{
		// The index must be within 0 to size() - 1, or Vector.get throws
		// ArrayIndexOutOfBoundsException.
		return (PolicyInformation) statements.get(i);
	}

	/**
	 * 构造一个具有cps信息的扩展域
	 * 
	 * @param cps
	 */
	public QualifiedStatements(String cps)
	{
		this.oid = OidConstants.QUALIFIED_STATEMENTS.value();
		this.critical = false;
		// The OID is assigned before the first statement is added, so the object is complete once
		// this constructor returns.
		addStatement(cps);
	}

	/**
	 * Does not assign critical, so critical keeps the value it has after Extension's construction.
	 * Each element must be an Asn1Sequence, or the cast fails with ClassCastException.
	 */
	public QualifiedStatements(Asn1Sequence seq)
	{
		this.oid = OidConstants.QUALIFIED_STATEMENTS.value();
		for (int i = 0; i < seq.size(); i++)
		{
			Asn1Sequence next = (Asn1Sequence) seq.getObjectAt(i);
			statements.add(new PolicyInformation(next));
		}
	}
}
