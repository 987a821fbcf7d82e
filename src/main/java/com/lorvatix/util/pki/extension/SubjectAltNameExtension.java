/*
 * Builds and reads the GeneralNames value of an alternative-name certificate extension in two
 * separate modes. When building, the add methods turn each type code plus string or bytes into an
 * AsnGeneralName, using buildGeneralName or the custom-type builders, and append it to entries.
 * getEncoded and toAsn1 then wrap entries in a DER sequence. Instances made from a parsed
 * Asn1Sequence keep it in parsedSequence, and getCount, getType, getValueString and the two
 * OtherName readers index into it. The two modes share no state: added entries are invisible to
 * the readers, and a parsed sequence is never re-encoded. Neither constructor assigns oid.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1DerSequence;
import com.lorvatix.util.pki.asn1.Asn1ElementCollector;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1Encodable;
import com.lorvatix.util.pki.asn1.Asn1Primitive;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnBmpString;
import com.lorvatix.util.pki.asn1.AsnExtensionValue;
import com.lorvatix.util.pki.asn1.AsnIa5String;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.AsnTagged;
import com.lorvatix.util.pki.asn1.AsnTaggedObject;
import com.lorvatix.util.pki.asn1.AsnTeletexString;
import com.lorvatix.util.pki.asn1.AsnUniversalString;
import com.lorvatix.util.pki.asn1.AsnUtf8String;
import com.lorvatix.util.pki.asn1.x509.AsnDirectoryName;
import com.lorvatix.util.pki.asn1.x509.AsnGeneralName;
import com.lorvatix.util.pki.asn1.x509.AsnGeneralNames;
import com.lorvatix.util.pki.asn1.x509.AsnOtherName;
import com.lorvatix.util.pki.encoding.ByteTextCodec;

/**
 * Subject Alternative Name扩展域项
 * @see com.lorvatix.util.pki.extension.Extension
 */
public class SubjectAltNameExtension extends Extension {

    /**
     * 类型:无
     */
    public static final int NONE_TYPE = -1;

    /**
     * 类型:RFC822Name
     */
    public static final int RFC822_NAME = 1;

    /**
     * 类型:DNSName
     */
    public static final int DNS_NAME = 2;

    /**
     * 类型:X400Address
     */
    public static final int X400_ADDRESS = 3;

    /**
     * 类型:Directory Name（字符序列格式）
     */
    public static final int DIRECTORY_NAME = 4;

    /**
     * 类型:EdiPartyName
     */
    public static final int EDI_PARTY_NAME = 5;

    /**
     * 类型:URIName
     */
    public static final int URI_NAME = 6;

    /**
     * 类型:IPAddress
     */
    public static final int IP_ADDRESS = 7;

    /**
     * 类型:RegisterId
     */
    public static final int REGISTERED_ID = 8;

    /**
     * 类型:OtherName-upn（userPrincipalName，"1.3.6.1.4.1.311.20.2.3"）
     */
    public static final int UPN_OTHER_NAME = 100;
    /**
     * When reading, this is compared with the OtherName type-id. On a match, valueToString reads
     * the value as UTF8 text and getType reports UPN_OTHER_NAME; any other type-id is treated as
     * the GUID form.
     */
    public static final String UPN_OID = "1.3.6.1.4.1.311.20.2.3";

    /**
     * 类型:OtherName-guid（GUID，"1.3.6.1.4.1.311.25.1"）
     */
    public static final int GUID_OTHER_NAME = 101;
    /**
     * Used only when building a GUID OtherName in buildGeneralName; the readers never compare
     * against it.
     */
    public static final String GUID_OID = "1.3.6.1.4.1.311.25.1";

    //   OtherName ::= SEQUENCE {
    //        type-id    OBJECT IDENTIFIER,
    //        value      [0] EXPLICIT ANY DEFINED BY type-id }
    //
    //   EDIPartyName ::= SEQUENCE {
    //        nameAssigner            [0]     DirectoryString OPTIONAL,
    //        partyName               [1]     DirectoryString }
    public static final int CUSTOM_TYPE_200 = 200;
    /**
     * The codes CUSTOM_TYPE_200 to 204 are passed as type and qualifierType to the pair methods
     * and choose the string class. 200 is Teletex, 201 AsnExtensionValue, 202 Universal (byte form
     * only), 203 UTF8 and 204 BMP.
     */
    public static final int CUSTOM_TYPE_201 = 201;
    public static final int CUSTOM_TYPE_202 = 202;
    public static final int CUSTOM_TYPE_203 = 203;
    public static final int CUSTOM_TYPE_204 = 204;

    /**
     * Holds the GeneralName entries added by the add methods, in call order. It is created on the
     * first add, so null means nothing has been added, and then getEncoded and toAsn1 throw
     * 850503.
     */
    private Asn1ElementList entries = null;

    private Asn1Sequence parsedSequence = null; //从证书已解析出来的扩展域项对应的asn.1结构，若为null则证明本对象的用于自己构造扩展域项

    /**
     * 构造函数，创建对象
     */
    public SubjectAltNameExtension() {
        // oid is not set here, so getOid returns the inherited field's value unless a subclass
        // assigns it.
        this.critical = false;
    }

    /*
     * 将点分格式的ip地址写入字节数组
     */
    private void writeDottedIp(byte[] bytes, String ip) {
        for (int i = 0; i < 4; i++) {
            int position = ip.indexOf(".");
            if (position == -1) {
                bytes[i] = Integer.valueOf(ip).byteValue();
            } else {
                bytes[i] = Integer.valueOf(ip.substring(0, position)).byteValue();
            }
            ip = ip.substring(position + 1, ip.length());
        }
    }

    /*
     * 从AsnTagged转出字符串形式的值
     */
    private String valueToString(AsnTagged tagged) {
        String returnStr = null;
        // The tag numbers are the GeneralName choices. Tags 3 and 5, and any other tag, fall
        // through to default and return null.
        switch (tagged.getTagNo()){
            case 0 : {// context-specific [0]
                AsnOtherName other = AsnOtherName.getInstance(tagged.getObject());
                // A UPN value is cast to AsnUtf8String. For any other type-id, the value is taken
                // as an octet string and rendered as text through ByteTextCodec.encode.
                if(SubjectAltNameExtension.UPN_OID.equals(other.getTypeId().getId())){
                    AsnUtf8String in = (AsnUtf8String)other.getValue();
                    returnStr = in.getString();
                }else{
                    AsnOctetString in = (AsnOctetString)other.getValue().toPrimitive();
                    returnStr = new String(ByteTextCodec.encode(in.getOctets()));
                }
                break;
            }
            case 1 : {// context-specific [1]
                AsnIa5String ia5 = AsnIa5String.getInstance(tagged.getObject());
                returnStr = ia5.getString();
                break;
            }
            case 2 : {// context-specific [2]
                AsnIa5String ia5 = AsnIa5String.getInstance(tagged.getObject());
                returnStr = ia5.getString();
                break;
            }
            case 4 : {//  [4]
                AsnDirectoryName dn = AsnDirectoryName.getInstance(tagged.getObject());
                returnStr = dn.toString();
                break;
            }
            case 6 : {// context-specific [6]
                AsnIa5String ia5 = AsnIa5String.getInstance(tagged.getObject());
                returnStr = ia5.getString();
                break;
            }
            case 7 : {// context-specific [7]
                StringBuffer result = new StringBuffer();
                byte[] bytes = ((AsnOctetString) tagged.getObject()).getOctets();
                for (int i = 0; i < 4; i++) {
                    int b = bytes[i];
                    if (b < 0) {
                        b += 256;
                    }
                    result.append(String.valueOf(b));
                    if (i < 3) {
                        result.append(".");
                    }
                }
                // Any bytes after the first four, such as the mask stored by parseIpRange, are
                // appended after a slash in the same dotted form.
                if (bytes.length > 4) {
                    result.append("/");
                    for (int i = 4; i < bytes.length; i++) {
                        int b = bytes[i];
                        if (b < 0) {
                            b += 256;
                        }
                        result.append(String.valueOf(b));
                        if (i < bytes.length - 1) {
                            result.append(".");
                        }
                    }
                }
                returnStr = result.toString();
                break;
            }
            case 8 : {// context-specific [8]
                AsnOid oid = AsnOid.getInstance(tagged.getObject());
                returnStr = oid.getId();
                break;
            }
            default:
                break;
        }
        return returnStr;
    }

    /*
     * 生成8字节长或4字节长的ip段的字节数组
     */
    private byte[] parseIpRange(String params) {
        String[] part = params.split("/");
        byte[] returnBytes = null;
        if (part.length == 2) {
            returnBytes = new byte[8];
            this.writeDottedIp(returnBytes, part[0]);
            byte[] mask = new byte[4];
            this.writeDottedIp(mask, part[1]);
            // Copies the mask into bytes 4 to 7, after writeDottedIp has filled bytes 0 to 3 with
            // the address.
            System.arraycopy(mask, 0, returnBytes, 4, 4);
        } else if (part.length == 1) {
            returnBytes = new byte[4];
            this.writeDottedIp(returnBytes, params);
        }
        return returnBytes;
    }

    /*
     * 生成具体的扩展域类型对应的asn对象
     */
    private Asn1Primitive buildGeneralName(int type, String value) throws PKIException {
        Asn1Primitive entry = null;
        // Any Exception thrown inside this try, including the 850504 ones raised below, is caught
        // and rethrown as 850505 with the original as its cause.
        try {
            switch (type) {
                // These three types share one encoding: the string as an IA5 string. The
                // GeneralName tag is added later from the type.
                case SubjectAltNameExtension.RFC822_NAME:
                case SubjectAltNameExtension.DNS_NAME:
                case SubjectAltNameExtension.URI_NAME:
                    entry = new AsnIa5String(value).toPrimitive();
                    break;

                case SubjectAltNameExtension.X400_ADDRESS: {
                    throw new PKIException("850504", "\u6269\u5c55\u57df\u7684\u6570\u636e\u7c7b\u578b\u5728\u8be5\u65b9\u6cd5\u4e2d\u4e0d\u652f\u6301");
                }

                case SubjectAltNameExtension.DIRECTORY_NAME: {
                    AsnDirectoryName dnEncoder = new AsnDirectoryName(value);
                    entry = dnEncoder.toPrimitive();
                    break;
                }

                // Leaves entry null, which triggers the unsupported-type exception below. Any type
                // without a case here does the same.
                case SubjectAltNameExtension.EDI_PARTY_NAME: {
                    // 不支持，下面按空值抛出异常
                    break;
                }

                case SubjectAltNameExtension.IP_ADDRESS: {
                    // parseIpRange turns dotted text with an optional /mask into a four- or
                    // eight-byte octet string. A malformed number throws NumberFormatException,
                    // which is rethrown as 850505.
                    entry = new AsnOctetString(this.parseIpRange(value)).toPrimitive();
                    break;
                }

                case SubjectAltNameExtension.REGISTERED_ID: {
                    entry = new AsnOid(value).toPrimitive();
                    break;
                }

                case SubjectAltNameExtension.UPN_OTHER_NAME:{
                    // A UPN is an OtherName whose type-id is UPN_OID and whose value is the UTF8
                    // string under tag 0, following the OtherName structure described above.
                    entry = new AsnOtherName(new AsnOid(SubjectAltNameExtension.UPN_OID),new AsnTaggedObject(true, 0, new AsnUtf8String(value)))
                            .toPrimitive();
                    break;
                }

                case SubjectAltNameExtension.GUID_OTHER_NAME:{
                    // ByteTextCodec.decode turns the GUID text into bytes, which are stored as an
                    // octet string. Text that the codec rejects makes this throw, and the error is
                    // reported as 850505.
                    entry = new AsnOtherName(new AsnOid(SubjectAltNameExtension.GUID_OID),new AsnTaggedObject(true, 0, new AsnOctetString(ByteTextCodec.decode(value))))
                            .toPrimitive();
                    break;
                }
            }//switch
            if (entry == null) {
                throw new PKIException("850504", "\u6269\u5c55\u57df\u7684\u6570\u636e\u7c7b\u578b\u5728\u8be5\u65b9\u6cd5\u4e2d\u4e0d\u652f\u6301");
            }
            return entry;
        } catch (Exception ex) {
            throw new PKIException("850505"
                    , "GeneralNames\u7f16\u7801\u65f6\u51fa\u9519"
                    , ex);
        }
    }

    /**
     * Maps a custom type code to a string-valued ASN.1 object for an EDIPartyName field. Code 202
     * has no string form and throws 850504, and any code outside 200 to 204 returns null.
     */
    private Asn1Encodable buildStringEntry(int type,String value) throws PKIException{
        Asn1Encodable returnValue = null;
        switch (type){
            case SubjectAltNameExtension.CUSTOM_TYPE_200:{
                returnValue = new AsnTeletexString(value);
                break;
            }
            case SubjectAltNameExtension.CUSTOM_TYPE_201:{
                returnValue = new AsnExtensionValue(value);
                break;
            }
            case SubjectAltNameExtension.CUSTOM_TYPE_202:{
                throw new PKIException("850504", "\u6269\u5c55\u57df\u7684\u6570\u636e\u7c7b\u578b\u5728\u8be5\u65b9\u6cd5\u4e2d\u4e0d\u652f\u6301");
            }
            case SubjectAltNameExtension.CUSTOM_TYPE_203:{
                returnValue = new AsnUtf8String(value);
                break;
            }
            case SubjectAltNameExtension.CUSTOM_TYPE_204:{
                returnValue = new AsnBmpString(value);
                break;
            }
            default:{
                break;
            }
        }
        return returnValue;
    }

    /**
     * The byte-array counterpart of buildStringEntry, where 202 is supported as a Universal
     * string. For 203, the bytes become a String using the platform default charset before UTF8
     * encoding.
     */
    private Asn1Encodable buildBytesEntry(int type,byte[] value) throws PKIException{
        Asn1Encodable returnValue = null;
        switch (type){
            case SubjectAltNameExtension.CUSTOM_TYPE_200:{
                returnValue = new AsnTeletexString(value);
                break;
            }
            case SubjectAltNameExtension.CUSTOM_TYPE_201:{
                returnValue = new AsnExtensionValue(value);
                break;
            }
            case SubjectAltNameExtension.CUSTOM_TYPE_202:{
                returnValue = new AsnUniversalString(value);
                break;
            }
            case SubjectAltNameExtension.CUSTOM_TYPE_203:{
                returnValue = new AsnUtf8String(new String(value));
                break;
            }
            case SubjectAltNameExtension.CUSTOM_TYPE_204:{
                returnValue = new AsnBmpString(value);
                break;
            }
            default:{
                break;
            }
        }
        return returnValue;
    }

    /**
     * 获得某个扩展域数据项的值（字符形式）
     *
     * @param index 扩展域中域项的索引，从0开始
     * @return 字符形式的值
     */
    public String getValueString(int index) {
        // Works only on instances from the Asn1Sequence constructor. Each element must be an
        // AsnTagged GeneralName, and its text form depends on the tag, as handled by
        // valueToString.
        AsnTagged tagged = (AsnTagged) this.parsedSequence.getObjectAt(index);
        return this.valueToString(tagged);
    }

    /**
     * 获得扩展域项的个数
     *
     * @return 域项的个数
     */
    public int getCount() {
        // Counts parsed entries only, so entries added with the add methods are not included.
        // parsedSequence must be set.
        return this.parsedSequence.size();
    }

    /**
     * 获得某个扩展域数据项的类型
     *
     * @param index 扩展域中域项的索引，从0开始
     * @return 扩展域数据项的类型值
     * @see #RFC822_NAME
     * @see #DNS_NAME
     * @see #X400_ADDRESS
     * @see #DIRECTORY_NAME
     * @see #EDI_PARTY_NAME
     * @see #URI_NAME
     * @see #IP_ADDRESS
     * @see #REGISTERED_ID
     */
    public int getType(int index) {
        AsnTagged tagged = (AsnTagged) this.parsedSequence.getObjectAt(index);
        int tag = tagged.getTagNo();
        // Tag 0 is an OtherName and is split by type-id: UPN_OID gives 100, and any other OID
        // gives 101, GUID_OTHER_NAME. Tags 1 to 8 are returned unchanged and line up with the
        // constants RFC822_NAME to REGISTERED_ID.
        if(tag==0){
            if(SubjectAltNameExtension.UPN_OID.equals(AsnOtherName.getInstance(((AsnTagged) this.parsedSequence.getObjectAt(index)).getObject()).getTypeId().getId())){
                tag = SubjectAltNameExtension.UPN_OTHER_NAME;
            }else{
                tag = SubjectAltNameExtension.GUID_OTHER_NAME;
            }
        }
        return tag;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCritical() {
        return this.critical;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getOid() {
        return this.oid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCritical(boolean isCritical) {
        this.critical = isCritical;
    }

    /**
     * 返回证书扩展域项的值部分的二进制编码。
     *
     * @return 该扩展域值部分的二进制编码
     * @throws PKIException
     */
    @Override
    public byte[] getEncoded() throws PKIException{
        // A parsed instance also has null entries, so a parsed extension cannot be re-encoded
        // here.
        if(null==this.entries){
            throw new PKIException("850503","\u6269\u5c55\u57df\u7684\u6570\u636e\u9879\u4e3a\u7a7a");
        }
        // All entries are encoded in insertion order inside one DER sequence, which is then
        // wrapped in an AsnOctetString whose octets are returned.
        AsnGeneralNames altNames = new AsnGeneralNames(new Asn1DerSequence(this.entries));
        return new AsnOctetString(altNames.toPrimitive()).getOctets();
    }

    /**
     * 添加一个DNS名称
     * @param value DNS名称
     * @throws PKIException
     */
    public void addDnsName(String value) throws PKIException{
        this.addEntry(SubjectAltNameExtension.DNS_NAME, value);
    }

    /**
     * 添加一个目录名称
     * @param value 目录名称
     * @throws PKIException
     */
    public void addDirectoryName(String value)  throws PKIException{
        this.addEntry(SubjectAltNameExtension.DIRECTORY_NAME, value);
    }

    /*
     * 添加一个EDIPartyName数据项：value为标签[1]的值，qualifier为可选的标签[0]的值
     */
    public void addTypedStringPair(int type,String value,int qualifierType, String qualifier) throws PKIException{
        // Only the value is required; a null qualifier simply omits the optional [0] element.
        if (value == null) {
            throw new PKIException("850503", "\u6269\u5c55\u57df\u7684\u6570\u636e\u9879\u4e3a\u7a7a");
        }
        Asn1ElementCollector newEntry = new Asn1ElementList();
        if(null!=qualifier){
            // The qualifier is added before the value so that the sequence keeps the EDIPartyName
            // order: nameAssigner [0], then partyName [1].
            newEntry.add(new AsnTaggedObject(0, this.buildStringEntry(qualifierType, qualifier)));
        }
        newEntry.add(new AsnTaggedObject(1, this.buildStringEntry(type, value)));
        // The list is created only after both elements have been built, so a type rejected by
        // buildStringEntry leaves entries unchanged.
        if(null==this.entries){
            this.entries = new Asn1ElementList();
        }
        // Tag 5 marks the sequence as an EDIPartyName GeneralName.
        AsnGeneralName oneSub = new AsnGeneralName(new Asn1DerSequence(newEntry), 5);
        this.entries.add(oneSub);
    }

    /**
     * Same as addTypedStringPair, except that the qualifier is given as bytes and built by
     * buildBytesEntry.
     */
    public void addTypedBytePair(int type,String value,int qualifierType, byte[] qualifier) throws PKIException{
        if (value == null) {
            throw new PKIException("850503", "\u6269\u5c55\u57df\u7684\u6570\u636e\u9879\u4e3a\u7a7a");
        }
        Asn1ElementCollector newEntry = new Asn1ElementList();
        if(null!=qualifier){
            newEntry.add(new AsnTaggedObject(0, this.buildBytesEntry(qualifierType, qualifier)));
        }
        newEntry.add(new AsnTaggedObject(1, this.buildStringEntry(type, value)));
        if(null==this.entries){
            this.entries = new Asn1ElementList();
        }
        AsnGeneralName oneSub = new AsnGeneralName(new Asn1DerSequence(newEntry), 5);
        this.entries.add(oneSub);
    }

    /**
     * Uses the same EDIPartyName layout, with the value as bytes and the qualifier as a string.
     * Type 202 is accepted for the value but throws for the qualifier.
     */
    public void addBytesStringPair(int type,byte[] value,int qualifierType, String qualifier) throws PKIException{
        if (value == null) {
            throw new PKIException("850503", "\u6269\u5c55\u57df\u7684\u6570\u636e\u9879\u4e3a\u7a7a");
        }
        Asn1ElementCollector newEntry = new Asn1ElementList();
        if(null!=qualifier){
            newEntry.add(new AsnTaggedObject(0, this.buildStringEntry(qualifierType, qualifier)));
        }
        newEntry.add(new AsnTaggedObject(1, this.buildBytesEntry(type, value)));
        if(null==this.entries){
            this.entries = new Asn1ElementList();
        }
        AsnGeneralName oneSub = new AsnGeneralName(new Asn1DerSequence(newEntry), 5);
        this.entries.add(oneSub);
    }

    /**
     * Both parts are byte arrays, so any code from 200 to 204 works for either part. A code
     * outside that range makes buildBytesEntry return null for that element.
     */
    public void addBytesPair(int type,byte[] value,int qualifierType, byte[] qualifier) throws PKIException{
        if (value == null) {
            throw new PKIException("850503", "\u6269\u5c55\u57df\u7684\u6570\u636e\u9879\u4e3a\u7a7a");
        }
        Asn1ElementCollector newEntry = new Asn1ElementList();
        if(null!=qualifier){
            newEntry.add(new AsnTaggedObject(0, this.buildBytesEntry(qualifierType, qualifier)));
        }
        newEntry.add(new AsnTaggedObject(1, this.buildBytesEntry(type, value)));
        if(null==this.entries){
            this.entries = new Asn1ElementList();
        }
        AsnGeneralName oneSub = new AsnGeneralName(new Asn1DerSequence(newEntry), 5);
        this.entries.add(oneSub);
    }

    /*
     * 将数据项加入到扩展域的值中
     */
    protected void addEntry(int type, String value) throws PKIException{
        // The list is created before the entry is built. If buildGeneralName then throws, entries
        // exists but may be empty, and getEncoded encodes an empty sequence instead of throwing
        // 850503.
        if(null==this.entries){
            this.entries = new Asn1ElementList();
        }
        // The UPN and GUID codes, 100 and 101, are not GeneralName tags, so both go under the
        // OtherName tag 0. Every other code is used directly as the tag, so DNS_NAME 2 becomes
        // [2].
        if(type==SubjectAltNameExtension.UPN_OTHER_NAME||type==SubjectAltNameExtension.GUID_OTHER_NAME){
            AsnGeneralName oneSub = new AsnGeneralName(this.buildGeneralName(type, value), 0);
            this.entries.add(oneSub);
        }else{
            AsnGeneralName oneSub = new AsnGeneralName(this.buildGeneralName(type, value), type);
            this.entries.add(oneSub);
        }
    }

    /**
     * 添加一个IP地址
     *
     * @param value IP地址
     * @throws PKIException
     */
    public void addIpAddress(String value) throws PKIException{
        // Accepts "a.b.c.d" or "a.b.c.d/m.m.m.m"; parseIpRange sets the byte layout.
        this.addEntry(SubjectAltNameExtension.IP_ADDRESS, value);
    }

    /**
     * 添加一个GUID
     *
     * @param value GUID
     * @throws PKIException value的格式非法时抛出
     */
    public void addGuid(String value) throws PKIException{
        // Failures from ByteTextCodec.decode reach the caller as PKIException 850505.
        this.addEntry(SubjectAltNameExtension.GUID_OTHER_NAME, value);
    }

    /**
     * 添加一个User Principle Name
     *
     * @param value UPN
     * @throws PKIException
     */
    public void addUpn(String value) throws PKIException{
        this.addEntry(SubjectAltNameExtension.UPN_OTHER_NAME, value);
    }

    /**
     * 添加一个RFC822名称
     *
     * @param value RFC822名称
     * @throws PKIException
     */
    public void addRfc822Name(String value) throws PKIException{
        this.addEntry(SubjectAltNameExtension.RFC822_NAME, value);
    }

    /**
     * 添加一个Registered ID
     *
     * @param value Registered ID
     * @throws PKIException
     */
    public void addRegisteredId(String value) throws PKIException{
        this.addEntry(SubjectAltNameExtension.REGISTERED_ID, value);
    }

    /**
     * 添加一个URI地址
     *
     * @param value URI地址
     * @throws PKIException
     */
    public void addUri(String value) throws PKIException{
        this.addEntry(SubjectAltNameExtension.URI_NAME, value);
    }

    /**
     * 获得Extension对应的Asn1数据，用于构造本扩展域并返回
     * @return Asn1数据对象
     * @throws PKIException 如果该扩展域的值部分没有任何数据项
     */
    public Asn1Primitive toAsn1() throws PKIException{
        // Applies the same null check and builds the same sequence as getEncoded, but returns the
        // GeneralNames primitive without the octet-string wrapping.
        if(null==this.entries){
            throw new PKIException("850503","\u6269\u5c55\u57df\u7684\u6570\u636e\u9879\u4e3a\u7a7a");
        }
        AsnGeneralNames altNames = new AsnGeneralNames(new Asn1DerSequence(this.entries));
        return altNames.toPrimitive();
    }

    /**
     * 获得第i个数据项中标签为[0]的字符串值
     * @param i index
     * @return 若不存在，则返回null。
     */
    public String getFirstOtherNameValue(int i){
        // Expects entry i to be a tagged sequence such as an EDIPartyName. Returns the [0] element
        // as text when it is one of the four string classes below, and if several [0] elements
        // appear, the last one wins.
        String value = null;
        try{
            Asn1Sequence oneSeq = (Asn1Sequence)((AsnTagged)this.parsedSequence.getObjectAt(i)).getObject();
            for(int j=0;j<oneSeq.size();j++){
                AsnTagged one = (AsnTagged)oneSeq.getObjectAt(j);
                if(one.getTagNo()==0){
                    Asn1Primitive o = one.getObject();
                    if(o instanceof AsnTeletexString){
                        value = AsnTeletexString.getInstance(o).getString();
                    }else if(o instanceof AsnExtensionValue){
                        value = AsnExtensionValue.getInstance(o).getString();
                    }else if(o instanceof AsnUtf8String){
                        value = AsnUtf8String.getInstance(o).getString();
                    }else if(o instanceof AsnBmpString){
                        value = AsnBmpString.getInstance(o).getString();
                    }
                }
            }
        }catch(Exception ex){

        }
        // Any exception, such as an index out of range, a non-sequence entry or a null
        // parsedSequence, is swallowed above and leaves the result null.
        return value;
    }

    /**
     * 获得第i个数据项中标签为[1]的字符串值
     * @param i index
     * @return 若不存在，则返回null。
     */
    public String getSecondOtherNameValue(int i){
        // Runs the same scan as getFirstOtherNameValue, but for the [1] element, which holds the
        // EDIPartyName partyName.
        String value = null;
        try{
            Asn1Sequence oneSeq = (Asn1Sequence)((AsnTagged)this.parsedSequence.getObjectAt(i)).getObject();
            for(int j=0;j<oneSeq.size();j++){
                AsnTagged one = (AsnTagged)oneSeq.getObjectAt(j);
                if(one.getTagNo()==1){
                    Asn1Primitive o = one.getObject();
                    if(o instanceof AsnTeletexString){
                        value = AsnTeletexString.getInstance(o).getString();
                    }else if(o instanceof AsnExtensionValue){
                        value = AsnExtensionValue.getInstance(o).getString();
                    }else if(o instanceof AsnUtf8String){
                        value = AsnUtf8String.getInstance(o).getString();
                    }else if(o instanceof AsnBmpString){
                        value = AsnBmpString.getInstance(o).getString();
                    }
                }
            }
        }catch(Exception ex){

        }
        return value;
    }

    /*
     * 构造函数，创建对象
     *
     * @param parsedSequence 表达Subject Alternative Name的ASN.1结构
     */
    public SubjectAltNameExtension(Asn1Sequence parsedSequence) {
        // Only parsedSequence is set; critical, oid and entries keep their prior values. Because
        // entries stays null, getEncoded and toAsn1 throw 850503 on this instance until something
        // is added.
        this.parsedSequence = parsedSequence;
    }

}
