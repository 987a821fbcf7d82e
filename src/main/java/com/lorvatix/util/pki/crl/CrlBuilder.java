/*
 * Builds a signed certificate revocation list in DER form. The setters and add methods feed a
 * TbsCertListGenerator as they are called, while extensions wait in a table until signing.
 * generate first checks that the issuer, this-update time and signature algorithm were set.
 * signTbs then builds the to-be-signed list and has a CryptoDevice sign it, and encodeSigned wraps
 * that list with the algorithm identifier and the signature. All state lives on the instance, so a
 * builder is filled and then generated, as main shows before reading the result back with
 * CrlReader.
 */
package com.lorvatix.util.pki.crl;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.SignatureAlgorithms;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.AsnBitString;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnEncodable;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1DerSequence;
import com.lorvatix.util.pki.asn1.Asn1ElementCollector;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.x509.AlgorithmIdentifier;
import com.lorvatix.util.pki.asn1.x509.TbsCertificateList;
import com.lorvatix.util.pki.asn1.x509.Asn1Time;
import com.lorvatix.util.pki.asn1.x509.TbsCertListGenerator;
import com.lorvatix.util.pki.asn1.x509.X509Extension;
import com.lorvatix.util.pki.asn1.x509.OidConstants;
import com.lorvatix.util.pki.asn1.x509.AsnDirectoryName;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.crypto.CryptoDeviceManager;
import com.lorvatix.util.pki.crypto.KeyPairHolder;
import com.lorvatix.util.pki.crypto.support.Options;
import com.lorvatix.util.pki.extension.AuthorityKeyIdentifier;
import com.lorvatix.util.pki.extension.CrlNumberExtension;
import com.lorvatix.util.pki.extension.Extension2;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 生成CRL(证书废除列表)，包含发送者名称, 吊书列表和扩展项等
 */
public class CrlBuilder {
    
    /**
     * 没有指定废除原因
     */
    public static final int REASON_UNSPECIFIED = 0;

    /**
     * 密钥泄露
     */
    public static final int REASON_KEY_COMPROMISE = 1;

    /**
     * CA密钥泄露
     */
    public static final int REASON_CA_COMPROMISE = 2;

    /**
     * 由于隶属关系改变导致KEY废除 
     */
    public static final int REASON_AFFILIATION_CHANGED = 3;

    /**
     * 要求替换的KEY废除,可能存在另外一个证书
     */
    public static final int REASON_SUPERSEDED = 4;
    
    /**
     * KEY停止使用       
     */
    public static final int REASON_CESSATION_OF_OPERATION = 5;

    /**
     * 证书挂起
     */
    public static final int REASON_CERTIFICATE_HOLD = 6;

    /**
     * 从CRL中移除
     */
    public static final int REASON_REMOVE_FROM_CRL = 8;

    /**
     * 权限被撤销
     */
    public static final int REASON_PRIVILEGE_WITHDRAWN = 9;

    /**
     * 属性权威机构密钥泄露
     */
    public static final int REASON_AA_COMPROMISE = 10;
    
    /**
     * Name-based spec handed to the device when signing; setSignatureAlgorithm sets it together
     * with sigAlgId.
     */
    private CipherSpec			signatureAlgorithm = null;
    /**
     * Collects issuer, times, signature identifier and revoked entries as each setter runs;
     * signTbs reads it when generate is called.
     */
    private TbsCertListGenerator	tbsGenerator = null;
    /**
     * The same identifier is written into the to-be-signed list through the generator and again as
     * the outer field by encodeSigned; generate treats null as no algorithm chosen.
     */
    private AlgorithmIdentifier	sigAlgId = null;
    /**
     * tbsCrl and signatureValue stay null until signTbs runs, and encodeSigned relies on both
     * being filled.
     */
    private TbsCertificateList	tbsCrl = null;
    private AsnBitString 		signatureValue = null;
    
    /**
     * issuer and thisUpdate are kept only so generate can check they were set; the values that go
     * into the list live in the generator.
     */
    private String issuer = null;
    private Date   thisUpdate = null;
    /**
     * Extensions are keyed by AsnOid, so a second extension with the same OID replaces the first;
     * the table reaches the generator only at signing time.
     */
    private Hashtable extensions = null;
    
    /**
     * 构造CRL对象实例
     */
    public CrlBuilder() {
        this.tbsGenerator = new TbsCertListGenerator();
        this.extensions = new Hashtable();
    }
    
    /*
     * 对已签名的TBS CRL对象进行Encode
     */
    private byte[] encodeSigned() throws PKIException {
        // Adds the three parts in the order the outer sequence needs: to-be-signed list, algorithm
        // identifier, then the signature bit string. It must run after signTbs, which fills tbsCrl
        // and signatureValue.
        Asn1ElementCollector v = new Asn1ElementList();
        v.add(this.tbsCrl);
        v.add(this.sigAlgId);
        v.add(this.signatureValue);
        
        AsnEncodable asnEncodable = new Asn1DerSequence(v);
        try {
        	return CryptoUtils.toByteArray(asnEncodable.toAsn1Object()); 
        } catch(Exception e) {
            throw new PKIException("850414", "CRL转byte[]失败", e);
        }
    }
    
    /*
     * 对TBSCrl对象进行签名
     */
    private void signTbs(AsymmetricKey signer, CryptoDevice device) throws PKIException {

        // An empty table leaves the generator's extensions untouched, so extensions can be added
        // at any point before generate.
        if(this.extensions.size() > 0) {
            this.tbsGenerator.setExtensions(new OidConstants(this.extensions));
        }
        
        // The list is built here from everything set so far; setter calls made after this do not
        // change tbsCrl until signTbs runs again.
        this.tbsCrl = this.tbsGenerator.generateTbsCertList();
        
        byte[] tbsEncoded = null;
        try {

			// These exact bytes are what the device signs, and what CrlReader.getTbsEncoded
			// rebuilds from the parsed list for verification.
			tbsEncoded = CryptoUtils.toByteArray(this.tbsCrl.toAsn1Object());
        } catch(Exception e) {
        	throw new PKIException("850415", "TBS CRL转byte[]数组失败", e);
        }
        
        byte[] signature = null;
        try {
            // The device gets the spec chosen in setSignatureAlgorithm and the key passed to
            // generate; any failure becomes PKIException with code 05, keeping the cause.
            signature = device.sign(this.signatureAlgorithm, signer, tbsEncoded);
        } catch (Exception e) {
            throw new PKIException("05", "签名操作失败", e);
        }
        // The raw signature bytes are wrapped as a bit string for the outer sequence.
        this.signatureValue = new AsnBitString(signature);
    }
    
    /**
     * @param args String[]
     */
    public static void main(String[] args) {

        CrlBuilder crl = new CrlBuilder();
        
        CryptoDeviceManager manager = null;
        CryptoDevice e = null;
        try {
        	// The device is registered under a name with a null second argument before a session
        	// is opened under that same name.
        	manager = CryptoDeviceManager.getInstance();
        	manager.registerDevice("JHARD_LIB", null);
        	e = manager.getSession("JHARD_LIB");
        	
            // Options with enabled false and version 1 are attached to the EC spec used for key
            // generation.
            Options options = new Options();
            options.setEnabled(false);
            options.setVersion(1);
            CipherSpec spec = new CipherSpec("EC");
            spec.setParameter(options);

            // Of the generated pair, getSecond is passed to generate as the signing key, and
            // getFirst is used for the authority key identifier and for verification.
            KeyPairHolder holder = e.generateKeyPairBySize(spec, 256);
			AsymmetricKey signer = holder.getSecond();
			AsymmetricKey signer_pub = holder.getFirst();
            
            //设置发送者和发送时间
            crl.setIssuer("CN=IDA,C=CN");
            crl.setThisUpdate(new Date());
            // Next update is 7200000 ms after now, which is two hours later.
            crl.setNextUpdate(new Date(System.currentTimeMillis() + 7200000L));
            crl.setSignatureAlgorithm("SHA1withECDSA");
            //设置吊销列表
            crl.addRevokedHexWithReason("a11111111111111",
                    new Date(), REASON_CA_COMPROMISE);
            // This entry gets reason 0, the same value as REASON_UNSPECIFIED.
            crl.addRevokedHex("b22222222222222", new Date());
            
            //增加扩展项，并测试
            CrlNumberExtension crlEx = new CrlNumberExtension();
            System.out.println(crlEx.getOid());
            crlEx.setCritical(true);
            crlEx.setCrlNumber(new BigInteger("500"));
            
            crl.addExtension(crlEx);

            AuthorityKeyIdentifier aki = new AuthorityKeyIdentifier(signer_pub);
            aki.setIssuerName("cn=demo,o=sampleorg,c=cn");
            aki.setSerialNumber(new BigInteger("8888"));
            crl.addExtension(aki);

            // The list is signed with the same device session that made the key pair, written out,
            // then parsed back so its signature can be checked with the public half.
            byte[] crlArray = crl.generate(signer, e);
            FileOutputStream  fos=new FileOutputStream("D:/TESTCRL.crl");
            fos.write(crlArray);
            fos.flush();
            fos.close();
            
            CrlReader reader = new CrlReader(crlArray);
            reader.verifySignature(holder.getFirst(), e);
            reader.getIssuer();
            reader.getSigAlgName();
            reader.getThisUpdate();
            reader.isRevokedHex("a11111111111111");
		} catch (Exception e2) {
		}
        
    }

    /**
     * 在此证书的废除列表中添加扩展项
     *      
     * @param extension 需要添加的扩展项
     * @throws PKIException 扩展项编码错误时抛出此异常
     */
    public void addExtension(Extension2 extension) throws PKIException {

        // Each extension is stored as its critical flag plus its encoding wrapped in an octet
        // string, keyed by its OID.
        AsnOid oid = new AsnOid(extension.getOid());
        extension.isCritical();
        byte[] encode;
        try {
            // An encoding failure is rethrown as 850410 with the original exception as cause, and
            // nothing is stored.
            encode = extension.getEncoded();
        } catch (PKIException e) {
            throw new PKIException("850410", "扩展域编码错误", e);
        }       
        AsnOctetString os = new AsnOctetString(encode);
        
        // Hashtable.put replaces any earlier extension with the same OID, so the last one added
        // wins.
        this.extensions.put(oid, new X509Extension(extension.isCritical(), os));
    }

    /**
     * 添加被废除证书的序列号，用Hex形式表示
     * 
     * @param hex_serial_num 被废除证书的序列号，用Hex形式表示
     * @param invtime 废除时间
     */
    public void addRevokedHex(String hex_serial_num, Date invtime) {
        
        // Parsed as base 16 by BigInteger, so ff and 00ff name the same serial 255. A string with
        // non-hex characters throws NumberFormatException before any entry is added.
        BigInteger serial_num = new BigInteger(hex_serial_num, 16);
        // Reason 0 is passed, the same value as REASON_UNSPECIFIED.
        tbsGenerator.addCrlEntry(new Asn1Identifier(serial_num), 
                new Asn1Time(invtime), 0);
    }

    /**
     * 添加带废除原因的废除证书序列号，用Hex形式表示
     * 
     * @param hex_serial_num 废除证书的序列号，用Hex形式表示
     * @param invtime 废除时间
     * @param reason 废除原因
     * @see #REASON_AA_COMPROMISE
     * @see #REASON_AFFILIATION_CHANGED
     * @see #REASON_CA_COMPROMISE
     * @see #REASON_CERTIFICATE_HOLD
     * @see #REASON_CESSATION_OF_OPERATION
     * @see #REASON_KEY_COMPROMISE
     * @see #REASON_PRIVILEGE_WITHDRAWN
     * @see #REASON_REMOVE_FROM_CRL
     * @see #REASON_SUPERSEDED
     * @see #REASON_UNSPECIFIED
     */
    public void addRevokedHexWithReason(String hex_serial_num, 
            Date invtime, int reason) {

        BigInteger serial_num = new BigInteger(hex_serial_num, 16);
        // The reason int goes to the generator unchecked, so any value is accepted here, not only
        // the REASON_ constants.
        tbsGenerator.addCrlEntry(new Asn1Identifier(serial_num), 
                new Asn1Time(invtime), reason);
    }
    
    /**
     * 添加被废除证书的序列号
     * 
     * @param serial_num 被废除证书的序列号，用 BigInteger 表示
     * @param invtime 废除时间
     */
    public void addRevoked(BigInteger serial_num, Date invtime) {
        // Same as addRevokedHex, but the serial arrives already as a BigInteger.
        tbsGenerator.addCrlEntry(new Asn1Identifier(serial_num), 
                new Asn1Time(invtime), 0);
    }

    /**
     * 添加带废除原因的废除证书序列号，用BigInteger形式表示
     * 
     * @param serial_num 废除证书的序列号，用BigInteger形式表示
     * @param invtime 废除时间
     * @param reason 废除原因
     * @see #REASON_AA_COMPROMISE
     * @see #REASON_AFFILIATION_CHANGED
     * @see #REASON_CA_COMPROMISE
     * @see #REASON_CERTIFICATE_HOLD
     * @see #REASON_CESSATION_OF_OPERATION
     * @see #REASON_KEY_COMPROMISE
     * @see #REASON_PRIVILEGE_WITHDRAWN
     * @see #REASON_REMOVE_FROM_CRL
     * @see #REASON_SUPERSEDED
     * @see #REASON_UNSPECIFIED
     */
    public void addRevokedWithReason(BigInteger serial_num, 
            Date invtime, int reason) {

        tbsGenerator.addCrlEntry(new Asn1Identifier(serial_num), 
                new Asn1Time(invtime), reason);
    }
    
    /**
     * 批量添加扩展项
     * 
     * @param extensions 需要添加的扩展项的集合
     * @throws PKIException 扩展项编码错误时抛出此异常
     */
    public void addExtensions(Vector extensions) throws PKIException {

        // Applies the steps of addExtension to each element. Every element must be an Extension2
        // or the cast throws ClassCastException. An encoding failure stops the loop, with earlier
        // elements already stored.
        int sizes = extensions.size();
        for (int i = 0; i < sizes; i++) {
            Extension2 extension = (Extension2) extensions.get(i);
            AsnOid oid = new AsnOid(extension.getOid());
            extension.isCritical();
            byte[] encode = null;
            try {
                encode = extension.getEncoded();
            } catch (PKIException e) {
                throw new PKIException("850410", "扩展域编码错误", e);
            }
            AsnOctetString os = new AsnOctetString(encode);
            
            this.extensions.put(oid, new X509Extension(extension.isCritical(), os));
        }
    }
    
    /**
     * 设置证书吊销列表发行者名称
     * 
     * @param issuer 发行者名称
     */
    public void setIssuer(String issuer) {
        
        // The string is kept only for the non-empty check in generate; the parsed directory name
        // is what goes into the list.
        this.issuer = issuer;
        AsnDirectoryName issureDN = new AsnDirectoryName(issuer);
        tbsGenerator.setIssuer(issureDN);
    }

    /**
     * 设置下次证书吊销列表更新时间
     * 
     * @param next_update 下次更新时间
     * 
     */
    public void setNextUpdate(Date next_update) {
        // Not kept on the builder, so generate does not require a next update.
        tbsGenerator.setNextUpdate(new Asn1Time(next_update));
    }

    /**
     * 设置证书吊销列表签名算法
     * 
     * @param sig_alg_name 签名算法名
     */
    public void setSignatureAlgorithm(String sig_alg_name) throws PKIException {

        // null is rejected with 850404, the same code generate uses when no algorithm was set.
        if(sig_alg_name == null) {
            throw new PKIException("850404", "签名算法不能为空");
        }
        
        // RSA names must match exactly, while the ECDSA and DSA branches accept any name that ends
        // in the listed form. An unmatched name throws 850400 before any field changes.
        if (sig_alg_name.equals("MD2withRSAEncryption"))
            this.signatureAlgorithm = new CipherSpec("MD2withRSAEncryption");
        else if (sig_alg_name.equals("MD5withRSAEncryption"))
            this.signatureAlgorithm = new CipherSpec("MD5withRSAEncryption");
        else if (sig_alg_name.equals("SHA1withRSAEncryption"))
            this.signatureAlgorithm = new CipherSpec("SHA1withRSAEncryption");
        else if (sig_alg_name.equals("SHA256withRSAEncryption"))
            this.signatureAlgorithm = new CipherSpec("SHA256withRSAEncryption");
        else if (sig_alg_name.endsWith("SHA1withECDSA"))
            this.signatureAlgorithm = new CipherSpec("SHA1withECDSA");
        else if (sig_alg_name.endsWith("SHA256withECDSA"))
            this.signatureAlgorithm = new CipherSpec("SHA256withECDSA");
        else if (sig_alg_name.endsWith("SCHwithECDSA"))
            this.signatureAlgorithm = new CipherSpec("SCHwithECDSA");            
        else if (sig_alg_name.endsWith("SHA1withDSA"))
            this.signatureAlgorithm = new CipherSpec("SHA1withDSA");
        else
            throw new PKIException("850400", 
            		"不支持的签名算法: " + sig_alg_name);
        
        // The OID is looked up with sig_alg_name as passed, not with the fixed name given to the
        // CipherSpec; for SHA1withECDSA, as in main, both are the same string.
        AsnOid oidSigAlgor = 
            (AsnOid) SignatureAlgorithms.oidByName.get(sig_alg_name);

        // One identifier object is stored for the outer field and also set inside the to-be-signed
        // list.
        this.sigAlgId = new AlgorithmIdentifier(oidSigAlgor);
        this.tbsGenerator.setSignature(this.sigAlgId);
    }

    /**
     * 设置此次证书吊销列表的更新时间
     * 
     * @param this_update 本次更新时间
     */
    public void setThisUpdate(Date this_update) {
        // Kept so generate can reject a missing this-update time.
        this.thisUpdate = this_update;
        tbsGenerator.setThisUpdate(new Asn1Time(this_update));
    }  
    
    /**
     * 生成CRL(证书吊销列表)的字节码
     * 
     * @param signer 签名者私钥
     * @param device 密码设备对象
     * @return CRL(证书吊销列表)的字节码
     * @throws PKIException 签名操作失败时抛出此异常
     */
    public byte[] generate(AsymmetricKey signer, CryptoDevice device) throws PKIException {

        /* 说明此次证书吊销列表的发布机构为空 */
    	if (null == this.issuer || this.issuer.equals("")) 
			throw new PKIException("850403", "颁发者不能为空");
		
        /* 说明此次更新时间为空 */
    	if (null == this.thisUpdate)
			throw new PKIException("850413", "CRL本次更新时间不能为空");
			
        /* 说明签名算法为空 */
        if(null == this.sigAlgId)
			throw new PKIException("850404", "签名算法不能为空");
        
        /*
         * 对TBSCrl对象进行签名
         */
        this.signTbs(signer, device);
        
        // signTbs must come first, because it fills tbsCrl and signatureValue, which encodeSigned
        // reads. Calling generate again rebuilds and re-signs from the current state.
        return this.encodeSigned();
    }
}
