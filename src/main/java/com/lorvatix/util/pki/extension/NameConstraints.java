/*
 * Builds and reads a name-constraints extension made of permitted and excluded subtrees. For
 * encoding, addPermitted and addExcluded build one subtree from a name type, a name string and
 * optional bounds, and append it to permittedList or excludedList; getEncoded then writes out both
 * lists. For reading, the sequence constructor keeps the [0] and [1] contents in permittedSubtrees
 * and excludedSubtrees and copies their elements into the lists. All the count, name, type and
 * bound getters read only those two sequences, so subtrees added through the add methods never
 * show up in them.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1DerSequence;
import com.lorvatix.util.pki.asn1.Asn1Primitive;
import com.lorvatix.util.pki.asn1.Asn1Encodable;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.AsnIa5String;
import com.lorvatix.util.pki.asn1.AsnSequenceBuilder;
import com.lorvatix.util.pki.asn1.AsnTagged;
import com.lorvatix.util.pki.asn1.AsnTaggedObject;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.x509.AsnGeneralName;
import com.lorvatix.util.pki.asn1.x509.AsnSequenceEncoder;
import com.lorvatix.util.pki.asn1.x509.AsnSequenceReader;
import com.lorvatix.util.pki.asn1.x509.OidConstants;
import com.lorvatix.util.pki.asn1.x509.AsnDirectoryName;

import java.math.BigInteger;

/**
 * 名称限值对象<br>
 *
 *
 */
public class NameConstraints extends Extension {

    /**
     * Tag numbers of the GeneralName choices this class handles. Each tag marks a subtree's base
     * name in createSubtree and selects the conversion in createGeneralName and
     * generalNameToString.
     */
    public static final short RFC822_NAME_TAG = 1;
    public static final short DNS_NAME_TAG = 2;
    public static final short X400_ADDRESS_TAG = 3;
    public static final short DIRECTORY_NAME_TAG = 4;
    public static final short URI_TAG = 6;
    public static final short IP_ADDRESS_TAG = 7;
    /**
     * Subtrees collected for encoding, filled by the add methods and by the parsing constructor.
     */
    private Asn1ElementList permittedList = new Asn1ElementList();
    private Asn1ElementList excludedList = new Asn1ElementList();
    /**
     * Set only by the parsing constructor; while these stay null, the getters return 0 or null.
     */
    private Asn1Sequence permittedSubtrees = null;
    private Asn1Sequence excludedSubtrees = null;

    public NameConstraints() {
        oid = OidConstants.NAME_CONSTRAINTS.getId();
        critical = false;
    }

    /**
     * Builds one subtree sequence: the base name tagged with its own type number, then the minimum
     * under tag 0, then the maximum under tag 1. A null bound is left out. An unsupported type
     * fails in createGeneralName before anything is added.
     */
    private Asn1Primitive createSubtree(short type, String name, Integer max, Integer min) throws PKIException {
        AsnSequenceBuilder listBuilder = new AsnSequenceBuilder();
        listBuilder.add(new AsnTaggedObject(type,
                createGeneralName(type, name)));
        if(min != null) {
            listBuilder.add(new AsnTaggedObject
                    (0, new Asn1Identifier(min.intValue())));
        }
        if(max != null) {
            listBuilder.add(new AsnTaggedObject
                    (1, new Asn1Identifier(max.intValue())));
        }
        return new AsnSequenceReader(listBuilder).toAsn1Primitive();
    }

    // 将点分十进制的四段地址写入数组的前四个字节
    private void parseIpv4(byte[] ipv4, String part) {
        for (int i = 0; i < 4; i++) {
            int p = part.indexOf(".");
            if (p == -1) {
                ipv4[i] = Integer.valueOf(part).byteValue();
            } else {
                ipv4[i] = Integer.valueOf(part.substring(0, p)).byteValue();
            }
            part = part.substring(p + 1, part.length());
        }
    }

    /**
     * Converts a parsed base name back to text by its tag. String-based names return their text,
     * directory names their string form, and tag 8 its dotted object identifier. X.400 addresses
     * and unknown tags give null. The casts expect the name object to match its tag.
     */
    private String generalNameToString(AsnGeneralName generalName) {
        switch (generalName.getTagNo()) {
            case RFC822_NAME_TAG:
            case DNS_NAME_TAG:
            case URI_TAG:
                return ((AsnIa5String) generalName.getName()).getString();

            case DIRECTORY_NAME_TAG:
                AsnDirectoryName name = AsnDirectoryName.getInstance(generalName.getName());
                return name.toString();

            case X400_ADDRESS_TAG:
                return null;

            case IP_ADDRESS_TAG:
                StringBuffer stringBuffer = new StringBuffer();
                AsnOctetString octetString = (AsnOctetString) generalName.getName();
                byte[] ipAddress = octetString.getOctets();
                // The first four octets are the address. Adding 0x100 to a negative byte restores
                // its unsigned value, so -64 prints as 192.
                int j = 4;
                for (int i = 0; i < j; i++) {
                    int temp = ipAddress[i];
                    temp = temp < 0 ? temp + 0x100 : temp;
                    stringBuffer.append(String.valueOf(temp));
                    if (i < j - 1) {
                        stringBuffer.append(".");
                    }
                }
                j = 8;
                // 超过四个字节时，后面的部分是子网掩码
                if (ipAddress.length > 4) {
                    stringBuffer.append("/");
                    for (int i = j / 2; i < ipAddress.length; i++) {
                        int temp = ipAddress[i];
                        temp = temp < 0 ? temp + 0x100 : temp;
                        stringBuffer.append(String.valueOf(temp));
                        if (i < ipAddress.length - 1) {
                            stringBuffer.append(".");
                        }
                    }
                }
                return stringBuffer.toString();
            case 8:
                return ((AsnOid) generalName.getName()).getId();
            default:
                return null;
        }
    }

    // 地址格式为 网络地址 或 网络地址/子网掩码
    private byte[] parseIpAddress(String ip) {
        byte[] ipAddress = null;
        String[] part = ip.split("/");

        if (part.length == 2) {
            ipAddress = new byte[8];
            parseIpv4(ipAddress, part[0]);
            byte[] mask = new byte[4];
            parseIpv4(mask, part[1]);
            System.arraycopy(mask, 0, ipAddress, 4, 4);
        } else if (part.length == 1) {
            ipAddress = new byte[4];
            parseIpv4(ipAddress, ip);
        }

        return ipAddress;
    }

    /**
     * RFC822, DNS and URI names become IA5 strings, tag 4 a directory name parsed from the string,
     * and tag 7 an octet string of the parseIpAddress output. X.400 addresses and every other
     * type, such as 5 or 8, throw PKIException 850504.
     */
    private Asn1Encodable createGeneralName(short type, String value) throws PKIException {
        Asn1Encodable name = null;
        switch (type) {
            case RFC822_NAME_TAG:
            case DNS_NAME_TAG:
            case URI_TAG:
                name = new AsnIa5String(value);
                break;
            case DIRECTORY_NAME_TAG:
                name = new AsnDirectoryName(value);
                break;
            case X400_ADDRESS_TAG:
                throw new PKIException("850504", "扩展域的数据类型在该方法中不支持");
            case IP_ADDRESS_TAG:
                name = new AsnOctetString(parseIpAddress(value));
                break;
        }
        if (name == null) {
            throw new PKIException("850504", "扩展域的数据类型在该方法中不支持");
        }
        return name;
    }

    @Override
    public boolean isCritical() {
        return critical;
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
        // Encoding requires at least one permitted or excluded subtree; an empty list is left
        // out of the encoding.
        if (this.permittedList.size() <= 0 && this.excludedList.size() <= 0) {
            throw new PKIException("850503", "扩展域的数据项为空");
        }
        AsnSequenceBuilder asnSequenceBuilder = new AsnSequenceBuilder();
        // Each non-empty list is written with an implicit context tag, permitted as [0] and
        // excluded as [1], in that order.
        AsnTaggedObject permitted = new AsnTaggedObject(false, 0, new Asn1DerSequence(permittedList));
        AsnTaggedObject excluded = new AsnTaggedObject(false, 1, new Asn1DerSequence(excludedList));
        if (this.permittedList.size() > 0) {
            asnSequenceBuilder.add(permitted);
        }
        if (this.excludedList.size() > 0) {
            asnSequenceBuilder.add(excluded);
        }
        // The octet string is built from the finished sequence, and its octets are returned as the
        // extension value.
        AsnSequenceEncoder asnSequenceEncoder = new AsnSequenceEncoder(asnSequenceBuilder);
        AsnOctetString octetString = new AsnOctetString(asnSequenceEncoder.toAsn1Primitive());
        return octetString.getOctets();
    }

    /**
     * 添加排除项
     *
     * @param type 排除型的类型
     * @param name 排除型的名字，如果是IP地址，其格式应该是网络地址/子网掩码
     * @param max 子树的最大距离
     * @param min 子树的最小距离
     * @throws PKIException 如果输入或者转换错误，抛出本异常
     */
    public void addExcluded(short type, String name, Integer max, Integer min) throws PKIException {
        // The subtree is built in full before it is appended, so a name that fails to convert
        // leaves excludedList unchanged.
        Asn1Primitive excluded = createSubtree(type, name, max, min);
        this.excludedList.add(excluded);
    }

    /**
     * 添加允许项
     *
     * @param type 允许项的类型
     * @param name 允许型的名字，如果是IP地址，其格式应该是网络地址/子网掩码
     * @param max 子树的最大距离
     * @param min 子树的最小距离
     * @throws PKIException 如果输入或者转换错误，抛出本异常
     */
    public void addPermitted(short type, String name, Integer max, Integer min) throws PKIException {
        Asn1Primitive permitted = createSubtree(type, name, max, min);
        this.permittedList.add(permitted);
    }

    public int getExcludedCount() {
        // Reflects only parsed data and returns 0 when no excluded subtrees were read.
        if (excludedSubtrees == null) {
            return 0;
        }
        return excludedSubtrees.size();
    }

    public String getExcludedName(int i) {
        if (excludedSubtrees == null) {
            return null;
        }
        // Each element of the excluded sequence is read as one subtree, and its base name is
        // converted through generalNameToString.
        AsnSequenceReader asnSequenceReader = new AsnSequenceReader((Asn1Sequence)
                excludedSubtrees.getObjectAt(i));
        AsnGeneralName name = asnSequenceReader.getBase();

        return generalNameToString(name);
    }

    /**
     * Returns the GeneralName tag of the subtree's base, which can be compared with the *_TAG
     * constants, or 0 when nothing was parsed.
     */
    public int getExcludedType(int i) {
        if (excludedSubtrees == null) {
            return 0;
        }
        AsnSequenceReader asnSequenceReader = new AsnSequenceReader((Asn1Sequence)
                excludedSubtrees.getObjectAt(i));
        AsnGeneralName name = asnSequenceReader.getBase();
        return name.getTagNo();
    }

    /**
     * Returns the subtree's maximum, -1 when the subtree has none, and 0 when nothing was parsed.
     * A result of 0 can therefore mean either a maximum of 0 or no parsed data.
     */
    public int getExcludedIntValue(int i) {
        if (excludedSubtrees == null) {
            return 0;
        }
        AsnSequenceReader asnSequenceReader = new AsnSequenceReader
                ((Asn1Sequence) excludedSubtrees.getObjectAt(i));
        BigInteger base = asnSequenceReader.getMaximum();
        if(base == null) {
            return -1;
        }
        return base.intValue();
    }

    /**
     * Reads the subtree's minimum. Unlike the maximum there is no -1 case, and 0 is returned when
     * nothing was parsed.
     */
    public int getExcludedMinValue(int i) {
        if (excludedSubtrees == null) {
            return 0;
        }
        AsnSequenceReader asnSequenceReader = new AsnSequenceReader
                ((Asn1Sequence) excludedSubtrees.getObjectAt(i));
        BigInteger min = asnSequenceReader.getMinimum();
        return min.intValue();
    }

    public int getPermittedCount() {
        if (permittedSubtrees == null) {
            return 0;
        }
        return permittedSubtrees.size();
    }

    public String getPermittedName(int i) {
        if (permittedSubtrees == null) {
            return null;
        }
        AsnSequenceReader asnSequenceReader = new AsnSequenceReader
                ((Asn1Sequence) permittedSubtrees.getObjectAt(i));
        return generalNameToString(asnSequenceReader.getBase());
    }

    public int getPermittedType(int i) {
        if (permittedSubtrees == null) {
            return 0;
        }
        AsnSequenceReader asnSequenceReader = new AsnSequenceReader
                ((Asn1Sequence) permittedSubtrees.getObjectAt(i));
        return asnSequenceReader.getBase().getTagNo();
    }

    public int getPermittedIntValue(int i) {
        if (permittedSubtrees == null) {
            return 0;
        }
        AsnSequenceReader asnSequenceReader = new AsnSequenceReader
                ((Asn1Sequence) permittedSubtrees.getObjectAt(i));
        BigInteger base = asnSequenceReader.getMaximum();
        if(base == null) {
            return -1;
        }
        return base.intValue();
    }

    public int getPermittedMinValue(int i) {
        if (permittedSubtrees == null) {
            return 0;
        }
        AsnSequenceReader asnSequenceReader = new AsnSequenceReader
                ((Asn1Sequence) permittedSubtrees.getObjectAt(i));
        BigInteger min = asnSequenceReader.getMinimum();
        return min.intValue();
    }

    /**
     * Each element is cast to a tagged object. Tag 0 holds the permitted subtrees, tag 1 the
     * excluded ones, and other tags are ignored. critical is not assigned here.
     */
    public NameConstraints(Asn1Sequence sequence) {
        oid = OidConstants.NAME_CONSTRAINTS.getId();
        for(int i = 0; i < sequence.size(); i ++) {
            AsnTagged asnTagged = (AsnTaggedObject) sequence.getObjectAt(i).toAsn1Primitive();
            int tagNum = asnTagged.getTagNo();
            switch (tagNum) {
                case 0:
                    permittedSubtrees = (Asn1Sequence) asnTagged.getObject();
                    break;
                case 1:
                    excludedSubtrees = (Asn1Sequence) asnTagged.getObject();
                    break;
                default:
                    break;
            }
        }
        // Copying the parsed subtrees into the lists lets getEncoded write the same constraints
        // back out.
        if (permittedSubtrees != null) {
            for(int j =0; j < permittedSubtrees.size(); j ++) {
                permittedList.add(permittedSubtrees.getObjectAt(j));
            }
        }

        if (excludedSubtrees != null) {
            for(int j =0; j < excludedSubtrees.size(); j ++) {
                excludedList.add(excludedSubtrees.getObjectAt(j));
            }
        }
    }
}
