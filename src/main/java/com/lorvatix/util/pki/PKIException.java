/*
 * Represents a PKI error as a code string with an optional description, an optional extension text
 * and an optional causing exception, and defines the public string constants that callers pass in
 * as those codes and descriptions. Each constructor fills only the fields it receives and leaves
 * the rest null. setErrDescEx can add extension text at any time before the exception is read.
 * getFullErrDesc, getMessage and toString each build their text from the current field values when
 * called, so a later setErrDescEx call shows up in all three. The causing exception is kept in its
 * own field rather than passed to Throwable, so getHistory is the way to read it.
 */
package com.lorvatix.util.pki;

/**
 * 异常信息类
 *
 */
public class PKIException extends Exception {
    /**
     * 装载证书信息失败
     */
    public static final String loadCertInfoFailed = "装载证书信息失败";
    /**
     * 装载要删除的证书信息失败
     */
    public static final String certInfoLoadForDeleteFailed = "装载要删除的证书信息失败";
    /**
     * 删除的证书对象失败
     */
    public static final String deleteCertObjectFailed = "删除的证书对象失败";
    /**
     * Description text for failing to get a certificate object; like the other description
     * constants it is only a string, meant as the error_desc argument of a constructor.
     */
    public static final String getCertObjectFailed = "得到证书对象失败";
    /**
     * Description text for failing to create a certificate object, the creation counterpart of
     * getCertObjectFailed above.
     */
    public static final String createCertObjectFailed = "创建证书对象失败";

    /**
     * 删除的密钥对失败
     */
    public static final String deleteKeyPairFailed = "删除的密钥对失败";
    /**
     * 证书主题不能为空
     */
    public static final String certSubjectRequired = "证书主题不能为空";
    /**
     * 颁发者不能为空
     */
    public static final String issuerRequired = "颁发者不能为空";
    /**
     * 证书有效期开始时间不能为空
     */
    public static final String certValidityStartRequired = "证书有效期开始时间不能为空";
    /**
     * 证书有效期结束时间不能为空
     */
    public static final String certValidityEndRequired = "证书有效期结束时间不能为空";
    /**
     * Code string whose value is the six digits in its name, declared here beside the description
     * constants rather than with the other 8503xx codes further down.
     */
    public static final String errorCode850308 = "850308";
    /**
     * 主题信息必须不为空
     */
    public static final String subjectInfoRequired = "主题信息必须不为空";

    /**
     * 错误代码
     */
    protected String errCode = null;
    /**
     * 错误描述信息
     */
    protected String errDesc = null;
    /**
     * 引起该异常的其他异常或错误
     */
    protected Exception history = null;
    /**
     * 扩展错误信息描述
     */
    protected String errDescEx = null;

    /**
     * constructor with error code and error describtion
     *
     * @param error_code 异常是错误码
     * @param error_desc 异常的错误信息描述
     */
    public PKIException(String error_code, String error_desc) {
        // Both values are stored as given, with no null or format check; errDescEx and history
        // stay null until set.
        errCode = error_code;
        errDesc = error_desc;
    }

    /**
     * constructor with error code , error describtion
     * and exception
     *
     * @param error_code 错误码
     * @param error_desc 错误信息描述
     * @param history    历史异常
     */
    public PKIException(String error_code, String error_desc,
                        Exception history) {
        // Same as the two-argument constructor, plus the causing exception; a null history simply
        // leaves toString without a trailing cause.
        errCode = error_code;
        errDesc = error_desc;
        // The cause is stored only in this field and never handed to the Throwable superclass, so
        // Throwable.getCause() returns null here unless initCause is called; read the cause with
        // getHistory.
        this.history = history;
    }

    /**
     * constructor with error code and history
     * and exception
     *
     * @param error_code 错误码
     * @param history    异常的历史异常
     */
    public PKIException(String error_code, Exception history) {
        // errDesc stays null here, so getMessage will print the word null as the description and
        // toString prints no description line at all, only the code and the history text.
        errCode = error_code;
        this.history = history;
    }

    /**
     * constructor with only error code
     *
     * @param error_code 异常的错误吗
     */
    public PKIException(String error_code) {
        // Only the code is set; with errDesc and history both null, toString yields just the code
        // followed by ": ", for example "850301: ".
        errCode = error_code;
    }

    /**
     * add extenal error infomation description
     *
     * @param errDescEx 扩展错误信息
     */
    public void setErrDescEx(String errDescEx) {
        // May be called after construction and even after the exception is thrown; getFullErrDesc,
        // getMessage and toString all read this field at call time, and passing null removes the
        // extension from their output again.
        this.errDescEx = errDescEx;
    }

    /**
     * get error code
     *
     * @return 返回异常错误码
     */
    public String getErrCode() {
        // Returns the code exactly as passed to the constructor, which may be null; callers
        // comparing it against the errorCode constants should use equals, since two constants can
        // hold equal text.
        return errCode;
    }

    /**
     * get error describtion
     *
     * @return 获得异常错误描述
     */
    public String getErrDesc() {
        // Returns only the base description, without errDescEx; use getFullErrDesc to include the
        // extension text.
        return errDesc;
    }

    /**
     * 获得完整的错误描述信息
     *
     * @return 错误描述信息，有扩展错误信息时附加在后面
     */
    public String getFullErrDesc() {
        // Joins the base description and the extension with two spaces, for example errDesc
        // "签名操作失败" and errDescEx "no key" give "签名操作失败  no key"; if errDesc is null but errDescEx
        // is set, string concatenation yields "null  no key".
        if (errDescEx == null)
            return errDesc;
        else
            return errDesc + "  " + errDescEx;
    }

    /**
     * Return the cause of this exception
     */
    public Exception getHistory() {
        // Returns the exception given to a constructor, or null when the code-only or
        // code-plus-description constructor was used.
        return history;
    }

    /**
     * get formatted message
     */
    @Override
    public String getMessage() {
        // The 4 is only the starting capacity; StringBuffer grows as the appends below need more
        // room.
        StringBuffer oStr = new StringBuffer(4);
        oStr.append("错误码：");
        oStr.append(errCode);
        oStr.append("  错误信息：");
        // StringBuffer.append(String) writes the text "null" for a null argument, so a missing
        // description or code still produces a message rather than an exception.
        oStr.append(errDesc);

        // The extension goes in parentheses right after the description, for example code
        // "850301", errDesc "A", errDescEx "B" give "错误码：850301  错误信息：A(B)"; this differs from
        // getFullErrDesc, which uses two spaces instead.
        if (errDescEx != null) {
            oStr.append("(" + errDescEx + ")");
        }
        return oStr.toString();
    }

    /**
     * get string format of this exception
     */
    @Override
    public String toString() {
        // Overrides Throwable.toString, which printStackTrace uses for the first line, so the
        // stack trace header shows this format, including the history text, rather than the
        // labelled getMessage format.
        StringBuffer oStr = new StringBuffer();

        // String concatenation turns a null errCode into "null: ", so the line always starts with
        // a code part.
        oStr.append(errCode + ": ");
        // The description line is written only when errDesc is set; an extension set without a
        // base description is therefore left out of toString even though getMessage still shows
        // it.
        if (errDesc != null) {
            oStr.append(getFullErrDesc() + "\n");
        }
        // The cause's own toString follows on the next line after the description, or directly
        // after the code when errDesc is null, since no newline is written in that case.
        if (history != null) {
            oStr.append(history.toString());
        }

        return oStr.toString();
    }

    /**
     * 载入P12对象错误
     */
    public static final String loadP12ObjectError = "载入P12对象错误";
    /**
     * 获取P12私钥失败
     */
    public static final String getP12PrivateKeyFailed = "获取P12私钥失败";
    /**
     * 获取P12公钥证书失败
     */
    public static final String getP12PublicCertFailed = "获取P12公钥证书失败";

    /**
     * CRL本次更新时间不能为空
     */
    public static final String crlThisUpdateRequired = "CRL本次更新时间不能为空";

    /**
     * 不支持的签名算法
     */
    public static final String unsupportedSignAlg = "不支持的签名算法";
    /**
     * 错误的属性类型
     */
    public static final String wrongAttributeType = "错误的属性类型";

    /**
     * 验证签名时，签名数据中缺少签名者证书
     */
    public static final String verifySignerCertMissing = "验证签名时，签名数据中缺少签名者证书";
    /**
     * 数据类型不是签名数据
     */
    public static final String dataTypeNotSignData = "数据类型不是签名数据";
    /**
     * 数据类型不是数字信封
     */
    public static final String dataTypeNotSignEnvelope = "数据类型不是数字信封";

    /**
     * 产生加密数据，加密机制不支持
     */
    public static final String encryptMechUnsupported = "产生加密数据，加密机制不支持";
    /**
     * 产生加密数据，加密机制中的CBC参数为空
     */
    public static final String encryptCbcParamEmpty = "产生加密数据，加密机制中的CBC参数为空";
    /**
     * 产生PKCS7加密数据，加密机制中的PBE参数为空
     */
    public static final String encryptPbeParamEmpty = "产生PKCS7加密数据，加密机制中的PBE参数为空";
    /**
     * 使用的公钥证书和签名者的私钥证书不匹配
     */
    public static final String publicCertPrivateCertMismatch = "使用的公钥证书和签名者的私钥证书不匹配";
    /**
     * 文摘值与签名数据中的签名算法不匹配
     */
    public static final String digestSigAlgMismatch = "文摘值与签名数据中的签名算法不匹配";

    /**
     * License过期
     */
    public static final String licenseExpired = "使用期限已经超过license限制";

    /**
     * 自定义扩展域编码类型不支持
     */
    public static final String customExtEncodingTypeUnsupported = "自定义扩展域编码类型不支持";
    /**
     * 自定义扩展域编码类型为空
     */
    public static final String customExtEncodingTypeEmpty = "自定义扩展域编码类型为空";
    /**
     * 构造自定义扩展域失败，扩展域OID不能为空
     */
    public static final String buildCustomExtOidEmpty = "构造自定义扩展域失败，扩展域OID不能为空";
    /**
     * 构造自定义扩展域失败，编码类型不能为空
     */
    public static final String buildCustomExtEncTypeEmpty = "构造自定义扩展域失败,编码类型不能为空";
    /**
     * 构造自定义扩展域失败，扩展域值不能为空
     */
    public static final String buildCustomExtValueEmpty = "构造自定义扩展域失败,扩展域值不能为空";
    /**
     * 构造自定义扩展域失败
     */
    public static final String buildCustomExtensionFailed8505 = "8505构造自定义扩展域失败";

    /**
     * 试用版license中有效期不能为空
     */
    public static final String trialLicenseValidityRequired = "试用版license中有效期不能为空";
    /**
     * 正式版license中主机IP不能为空
     */
    public static final String officialLicenseHostIpRequired = "正式版license中主机IP不能为空";
    /**
     * 检查license中的IP限制失败
     */
    public static final String checkLicenseIpFailed = "检查license中的IP限制失败";
    /**
     * 密钥长度不正确
     */
    public static final String invalidKeyLength = "密钥长度不合法";
    /**
     * 密钥类型不正确
     */
    public static final String invalidKeyType = "密钥类型不合法";
    /**
     * 不支持的ECC密钥长度
     */
    public static final String unsupportedEccKeyLength = "不支持的ECC密钥长度";

    /**
     * Code strings for the 8505xx run; each field's value is exactly the six digits in its name,
     * so a caller can pass the field as error_code and later match getErrCode against it with
     * equals.
     */
    public static final String errorCode850500 = "850500";
    public static final String errorCode850501 = "850501";
    public static final String errorCode850502 = "850502";
    public static final String errorCode850503 = "850503";
    public static final String errorCode850504 = "850504";
    public static final String errorCode850505 = "850505";
    public static final String errorCode850507 = "850507";
    public static final String errorCode850508 = "850508";
    public static final String errorCode850509 = "850509";
    public static final String errorCode850510 = "850510";
    public static final String errorCode850511 = "850511";
    public static final String errorCode850512 = "850512";
    public static final String errorCode850513 = "850513";
    public static final String errorCode850514 = "850514";
    public static final String errorCode850515 = "850515";
    public static final String errorCode850516 = "850516";
    public static final String errorCode850517 = "850517";
    public static final String errorCode850518 = "850518";
    public static final String errorCode850519 = "850519";
    public static final String errorCode850520 = "850520";
    public static final String errorCode850521 = "850521";
    public static final String errorCode850522 = "850522";
    public static final String errorCode850523 = "850523";
    public static final String errorCode850524 = "850524";
    public static final String errorCode850525 = "850525";
    public static final String errorCode850526 = "850526";
    public static final String errorCode850527 = "850527";
    public static final String errorCode850528 = "850528";

    /**
     * Code strings for the 8506xx run; as above, each value matches the digits in the field name,
     * except for the suffixed entry below.
     */
    public static final String errorCode850600 = "850600";
    public static final String errorCode850601 = "850601";
    public static final String errorCode850602 = "850602";
    public static final String errorCode850603 = "850603";
    public static final String errorCode850604 = "850604";
    public static final String errorCode850605 = "850605";
    public static final String errorCode850606 = "850606";
    public static final String errorCode850607 = "850607";
    public static final String errorCode850608 = "850608";
    public static final String errorCode850609 = "850609";
    public static final String errorCode850610 = "850610";
    public static final String errorCode850611 = "850611";
    public static final String errorCode850612 = "850612";
    public static final String errorCode850613 = "850613";
    public static final String errorCode850614 = "850614";
    public static final String errorCode850615 = "850615";
    public static final String errorCode850616 = "850616";
    /**
     * Holds the same text as errorCode850616, so an exception built with either field reports the
     * same code and equals cannot tell the two apart.
     */
    public static final String errorCode850616a = "850616";
    public static final String errorCode850617 = "850617";
    public static final String errorCode850618 = "850618";
    public static final String errorCode850619 = "850619";
    public static final String errorCode850620 = "850620";
    public static final String errorCode850621 = "850621";
    public static final String errorCode850622 = "850622";
    public static final String errorCode850623 = "850623";
    public static final String errorCode850624 = "850624";
    public static final String errorCode850625 = "850625";
    public static final String errorCode850626 = "850626";
    public static final String errorCode850627 = "850627";

    /**
     * Code strings for the 8507xx run, each equal to the digits in its name.
     */
    public static final String errorCode850700 = "850700";
    public static final String errorCode850701 = "850701";

    /**
     * Further 8506xx code strings, each equal to the digits in its name; they sit in the same
     * number range as the earlier 8506xx block and do not repeat any value used there.
     */
    public static final String errorCode850636 = "850636";
    public static final String errorCode850637 = "850637";
    public static final String errorCode850638 = "850638";
    public static final String errorCode850639 = "850639";
    public static final String errorCode850640 = "850640";
    public static final String errorCode850641 = "850641";
    public static final String errorCode850642 = "850642";
    public static final String errorCode850643 = "850643";
    public static final String errorCode850644 = "850644";
    public static final String errorCode850645 = "850645";
    public static final String errorCode850646 = "850646";
    public static final String errorCode850647 = "850647";
    public static final String errorCode850648 = "850648";
    public static final String errorCode850649 = "850649";
    public static final String errorCode850650 = "850650";
    public static final String errorCode850651 = "850651";
    public static final String errorCode850652 = "850652";
    public static final String errorCode850653 = "850653";

    /**
     * Three more 8506xx code strings, again each equal to the digits in its name.
     */
    public static final String errorCode850630 = "850630";
    public static final String errorCode850631 = "850631";
    public static final String errorCode850632 = "850632";

    /**
     * Code strings for 850810 to 850822, continuing the 8508xx range whose lower values are
     * declared further down.
     */
    public static final String errorCode850810 = "850810";
    public static final String errorCode850811 = "850811";
    public static final String errorCode850812 = "850812";
    public static final String errorCode850813 = "850813";
    public static final String errorCode850814 = "850814";
    public static final String errorCode850815 = "850815";
    public static final String errorCode850816 = "850816";
    public static final String errorCode850817 = "850817";
    public static final String errorCode850818 = "850818";
    public static final String errorCode850819 = "850819";
    public static final String errorCode850820 = "850820";
    public static final String errorCode850821 = "850821";
    public static final String errorCode850822 = "850822";

    /**
     * 错误码前缀
     */
    protected static final String codePrefix = "85";
    /**
     * Four-digit category strings, each equal to the digits in its name; each one is the first
     * four digits of the six-digit codes of the matching run above or below.
     */
    public static final String category8500 = "8500";
    public static final String category8501 = "8501";
    public static final String category8502 = "8502";
    public static final String category8503 = "8503";
    public static final String category8504 = "8504";
    public static final String category8505 = "8505";
    public static final String category8506 = "8506";
    public static final String category8507 = "8507";
    public static final String category8508 = "8508";

    /**
     * Two-digit strings; shortCode00, subCode00 and detailCode00 all hold "00", and likewise for
     * the other shared suffixes, so values from different groups compare equal.
     */
    public static final String shortCode00 = "00";
    public static final String shortCode01 = "01";
    public static final String shortCode02 = "02";
    public static final String shortCode03 = "03";
    public static final String shortCode04 = "04";

    /**
     * Two-digit strings from "00" to "06", each equal to the digits in its name.
     */
    public static final String subCode00 = "00";
    public static final String subCode01 = "01";
    public static final String subCode02 = "02";
    public static final String subCode03 = "03";
    public static final String subCode04 = "04";
    public static final String subCode05 = "05";
    public static final String subCode06 = "06";

    /**
     * Two-digit strings from "00" to "05", each equal to the digits in its name.
     */
    public static final String detailCode00 = "00";
    public static final String detailCode01 = "01";
    public static final String detailCode02 = "02";
    public static final String detailCode03 = "03";
    public static final String detailCode04 = "04";
    public static final String detailCode05 = "05";

    /**
     * Code strings for the 8500xx run, each equal to the six digits in its name.
     */
    public static final String errorCode850000 = "850000";
    public static final String errorCode850001 = "850001";
    public static final String errorCode850002 = "850002";
    public static final String errorCode850003 = "850003";
    public static final String errorCode850004 = "850004";
    public static final String errorCode850005 = "850005";
    public static final String errorCode850006 = "850006";
    public static final String errorCode850007 = "850007";

    /**
     * Code strings for the 8503xx run, each equal to the digits in its name; 850308 is the
     * separate constant declared near the top.
     */
    public static final String errorCode850300 = "850300";
    public static final String errorCode850301 = "850301";
    public static final String errorCode850302 = "850302";
    public static final String errorCode850303 = "850303";
    public static final String errorCode850304 = "850304";
    public static final String errorCode850305 = "850305";
    public static final String errorCode850306 = "850306";
    public static final String errorCode850307 = "850307";
    public static final String errorCode850309 = "850309";
    public static final String errorCode850310 = "850310";
    public static final String errorCode850311 = "850311";
    public static final String errorCode850312 = "850312";
    public static final String errorCode850313 = "850313";
    public static final String errorCode850314 = "850314";

    /**
     * Code strings for the 8504xx run, each equal to the digits in its name.
     */
    public static final String errorCode850400 = "850400";
    public static final String errorCode850401 = "850401";
    public static final String errorCode850402 = "850402";
    public static final String errorCode850403 = "850403";
    public static final String errorCode850404 = "850404";
    public static final String errorCode850405 = "850405";
    public static final String errorCode850406 = "850406";
    public static final String errorCode850407 = "850407";
    public static final String errorCode850408 = "850408";
    public static final String errorCode850409 = "850409";
    public static final String errorCode850410 = "850410";
    public static final String errorCode850411 = "850411";
    public static final String errorCode850412 = "850412";
    public static final String errorCode850413 = "850413";
    public static final String errorCode850414 = "850414";
    public static final String errorCode850415 = "850415";
    public static final String errorCode850416 = "850416";
    public static final String errorCode850417 = "850417";

    /**
     * Further 8506xx code strings that sit between values of the other 8506xx blocks; each again
     * equals the digits in its name.
     */
    public static final String errorCode850628 = "850628";
    public static final String errorCode850629 = "850629";
    public static final String errorCode850633 = "850633";
    public static final String errorCode850634 = "850634";
    public static final String errorCode850635 = "850635";

    /**
     * Code strings for 850800 to 850809, the lower part of the 8508xx range continued by the block
     * above.
     */
    public static final String errorCode850800 = "850800";
    public static final String errorCode850801 = "850801";
    public static final String errorCode850802 = "850802";
    public static final String errorCode850803 = "850803";
    public static final String errorCode850804 = "850804";
    public static final String errorCode850805 = "850805";
    public static final String errorCode850806 = "850806";
    public static final String errorCode850807 = "850807";
    public static final String errorCode850808 = "850808";
    public static final String errorCode850809 = "850809";

    /**
     * Description texts for setting up and releasing the encryption device, an uninitialised
     * crypto session and reading the license file; like every description constant they are plain
     * strings meant as error_desc values.
     */
    public static final String initDeviceFailed = "初始化加密设备失败";
    public static final String unloadDeviceFailed = "卸载加密设备失败";
    public static final String sessionNotInitialized = "加密会话未进行初始化";
    public static final String readLicenseFileFailed = "读取license文件失败";

    /**
     * Description texts for failed cryptographic operations: encryption, decryption, digest, key
     * and random generation, MAC and signature work, unsupported mechanisms, and key, DER and
     * certificate format conversions.
     */
    public static final String encryptFailed = "加密操作失败";
    public static final String decryptFailed = "解密操作失败";
    public static final String digestFailed = "文摘操作失败";
    public static final String genSymKeyFailed = "产生对称密钥操作失败";
    public static final String genKeyPairFailed = "产生非对称密钥对失败";
    public static final String genRandomFailed = "产生随机数失败";
    public static final String getKeyInfoFailed = "获取密钥信息失败";
    public static final String genPbeKeyFailed = "产生PBE密钥失败";
    public static final String macFailed = "MAC操作失败";
    public static final String verifyMacFailed = "验证MAC操作失败";
    public static final String signFailed = "签名操作失败";
    public static final String verifySignFailed = "验证签名操作失败";
    public static final String mechanismTypeUnsupported = "本操作不支持此种机制类型";
    public static final String keyConvertFailed = "密钥转换操作失败";
    public static final String symKeyConvertFailed = "对称密钥转换失败";
    public static final String privateKeyConvertFailed = "私钥转换失败";
    public static final String publicKeyConvertFailed = "公钥转换失败";
    public static final String publicKeyToSpkiFailed = "公钥转换为主题公钥信息失败";
    public static final String spkiToPublicKeyFailed = "主题公钥信息转换为公钥失败";
    public static final String getDerEncodingFailed = "获取DER对象byte编码失败";
    public static final String buildDerFromBytesFailed = "使用byte构造DER对象失败";
    public static final String buildDerFromOctetStringFailed = "使用OctetString构造DER对象失败";
    public static final String hsmKeyToSoftKeyFailed = "加密机密钥转换软库密钥失败";
    public static final String softKeyToHsmKeyFailed = "软库密钥转换加密机密钥失败";
    public static final String singleLineToMultiLineFailed = "单行数据转多行数据,添加回车换行失败";
    public static final String toX509CertificateFailed = "转换证书到X509Certificate失败";
    public static final String convertEccPkcs10Failed = "转换ECC算法的PKCS10失败";

    /**
     * Description texts for building and parsing certificates and CRLs: required fields, byte
     * encoding of the whole object and of its TBS part, and extension encoding.
     */
    public static final String certSerialNumberRequired = "证书序列号不能为空";
    public static final String signAlgRequired = "签名算法不能为空";
    public static final String certPublicKeyRequired = "证书公钥不能为空";
    public static final String certToBytesFailed = "证书转byte[]失败";
    public static final String tbsCertToBytesFailed = "TBS证书转byte[]数组失败";
    public static final String parseCertInitFailed = "解析证书时初始化证书失败";
    public static final String getCertEncodingFailed = "获得证书编码失败";
    public static final String crlToBytesFailed = "CRL转byte[]失败";
    public static final String tbsCrlToBytesFailed = "TBS CRL转byte[]数组失败";
    public static final String parseCrlInitFailed = "解析CRL时初始化CRL失败";
    public static final String getCrlEncodingFailed = "获得CRL编码失败";
    public static final String crlNumberEmpty = "CRLNUMBER数据为空";
    public static final String extensionDataItemEmpty = "扩展域的数据项为空";
    public static final String extensionDataTypeUnsupported = "扩展域的数据类型在该方法中不支持";
    public static final String generalNamesEncodingError = "GeneralNames编码时出错";
    public static final String extensionEncodingError = "扩展域编码错误";

    /**
     * Description texts for failing to build or parse individual certificate extensions, one
     * constant per extension kind.
     */
    public static final String buildKeyUsageExtFailed = "构造密钥用法扩展域对象失败";
    public static final String buildSocialInsuranceNoExtFailed = "构造个人社会保险号扩展域对象失败";
    public static final String buildBusinessRegNoExtFailed = "构造企业工商注册号扩展域对象失败";
    public static final String buildOrgCodeExtFailed = "构造企业组织机构代码扩展域对象失败";
    public static final String buildTaxNoExtFailed = "构造企业税号扩展域对象失败";
    public static final String buildIdentityCodeExtFailed = "构造个人身份标识码扩展域对象失败";
    public static final String buildSubjectKeyIdExtFailed = "构造主题密钥标识符扩展域对象失败";
    public static final String buildCertPoliciesExtFailed = "构造证书策略扩展域对象失败";
    public static final String buildBasicConstraintsExtFailed = "构造基本限制扩展域对象失败";
    public static final String buildPolicyConstraintsExtFailed = "构造策略限制扩展域对象失败";
    public static final String buildPolicyMappingsExtFailed = "构造策略映射扩展域对象失败";
    public static final String buildExtKeyUsageExtFailed = "构造增强密钥用法扩展域对象失败";
    public static final String buildNameConstraintsExtFailed = "构造名称限制扩展域对象失败";
    public static final String buildCrlDistPointsExtFailed = "构造CRL分布点扩展域对象失败";
    public static final String buildSubjectAltNameExtFailed = "构造主题替换名扩展域对象失败";
    public static final String buildIssuerAltNameExtFailed = "构造颁发者备用名扩展域对象失败";
    public static final String parseAuthorityKeyIdExtFailed = "解析机构密钥标识符扩展域对象失败";
    public static final String parseAuthorityInfoAccessExtFailed = "解析机构信息访问控制扩展域对象失败";

    /**
     * Description texts for P7B chains, P10 requests, PKCS7 signed data, PKCS12 and PKCS8
     * structures and encrypted data packets.
     */
    public static final String genP7bCertChainFailed = "产生P7B证书链结构失败";
    public static final String parseP7bCertChainFailed = "解析P7B证书链结构失败";
    public static final String certChainTypeMismatch = "证书链类型不匹配";
    public static final String genP10RequestFailed = "产生P10申请书失败";
    public static final String parseP10RequestFailed = "解析P10申请书失败";
    public static final String publicKeyRequired = "公钥必须不为空";
    public static final String signPrivateKeyRequired = "签名私钥必须不为空";
    public static final String signVerifyFailed = "签名验证失败";
    public static final String parsePkcs7SignedDataFailed = "解析PKCS7签名数据包失败";
    public static final String verifyPkcs7SignFailed = "验证PKCS7签名失败";
    public static final String parseP12PasswordFailed = "解析P12失败，请重新确认解密口令";
    public static final String genPkcs12Failed = "产生PKCS12结构失败";
    public static final String genPkcs8PrivateKeyTypeUnsupported = "产生PKCS8加密私钥信息，私钥类型不支持";
    public static final String parsePkcs8EncryptAlgUnsupported = "解析PKCS8加密私钥信息，加密算法不支持";
    public static final String genSignedDataFailed = "产生签名数据包失败";
    public static final String signDataCertSetEmpty = "产生签名数据，证书集合为空";
    public static final String parseEncryptedDataFailed = "解析加密数据包失败";
    public static final String parseEncryptedDataWrongType = "解析加密数据,数据类型不是加密数据";
    public static final String parseEncryptedDataContentEmpty = "解析加密数据,数据内容为空";

    /**
     * Description texts for producing and parsing digital envelopes and signed envelopes,
     * including Crypto API style envelopes, co-signing and certificate pairs.
     */
    public static final String envelopeRecipientCertEmpty = "产生数字信封数据，接收者证书为空";
    public static final String envelopeSessionKeyFailed = "产生数字信封数据，产生会话密钥失败";
    public static final String envelopeEncryptAlgUnsupported = "产生数字信封数据,加密算法不支持";
    public static final String envelopeCbcParamEmpty = "产生数字信封数据，CBC参数为空";
    public static final String genEnvelopeFailed = "产生数字信封数据失败";
    public static final String parseEnvelopeFailed = "解析数字信封数据失败";
    public static final String envelopeToParseEmpty = "待解析数字信封数据为空";
    public static final String signedEnvelopeCertEmpty = "产生签名数字信封数据的证书为空";
    public static final String parseSignedEnvelopeCertEmpty = "解析签名数字信封数据的证书为空";
    public static final String parseSignedEnvelopeFailed = "解析签名数字信封数据失败";
    public static final String genSignedEnvelopeFailed = "产生签名数字信封数据失败";
    public static final String signedEnvelopeAlgUnsupported = "产生签名数字信封数据,算法不支持";
    public static final String parseSignedEnvelopeAlgUnsupported = "解析签名数字信封数据,算法不支持";
    public static final String signedEnvelopeToParseEmpty = "解析签名数字信封数据为空";
    public static final String dataTypeNotSignedAndEnveloped = "数据类型不是签名数字信封";
    public static final String envelopeCertMismatch = "使用的私钥证书和封装数字信封的公钥证书不匹配";
    public static final String parseSignDataAlgUnsupported = "解析数字签名数据,算法不支持";
    public static final String signedEnvelopeCertMismatch = "使用的私钥证书和封装带签名的数字信封的公钥证书不匹配";
    public static final String parseCryptoApiSignedEnvelopeFailed = "解析Crypto API的签名数字信封数据失败";
    public static final String cryptoApiSignedEnvelopeEncInfoEmpty = "待解析的Crypto API签名数字信封数据中,加密信息为空";
    public static final String cryptoApiSignedEnvelopeRecipientMismatch = "待解析的Crypto API签名数字信封数据中,接收者证书不匹配";
    public static final String cryptoApiSignedEnvelopeEncAlgUnsupported = "解析的Crypto API签名数字信封数据,加密算法不支持";
    public static final String cryptoApiSignedEnvelopeVerifyFailed = "解析的Crypto API签名数字信封数据,签名验证失败";
    public static final String genCryptoApiSignedEnvelopeFailed = "产生Crypto API形式的签名数字信封数据失败";
    public static final String cryptoApiSignedEnvelopeRecipientCertEmpty = "产生Crypto API形式的签名数字信封数据，接收者证书为空";
    public static final String loadEnvelopeFailed = "加载数字信封数据失败";
    public static final String parseEnvelopePlainTextFailed = "解析数字信封中的明文失败";
    public static final String parseEnvelopeNoPlainText = "解析数字信封中的明文失败，没有待解析的明文";
    public static final String coSignNoPlainText = "复签签名时，没有待签名的明文";
    public static final String coSignNoPreviousSignData = "复签签名时，没有加载先前的签名数据";
    public static final String verifyReadSourceFailed = "验证签名时，读取原文失败";
    public static final String signPrivateKeyTypeUnsupported = "产生签名数据时私钥类型不支持";
    public static final String genEnvelopeRecipientFailed = "产生数字信封接收者失败";
    public static final String certPairToBytesFailed = "证书对转换byte[]失败";
    public static final String initCertPairFailed = "初始化证书对失败";

    /**
     * Description texts for building, encoding, signing and verifying OCSP requests and responses
     * and for reading their time fields.
     */
    public static final String buildRequestListFailed = "构造请求列表失败";
    public static final String parseOcspRequestBuildFailed = "解析OCSP请求时构造请求失败";
    public static final String getCertFromOcspRequestFailed = "从OCSP请求中获得证书失败";
    public static final String verifyOcspRequestSignFailed = "验证OCSP请求的签名失败";
    public static final String getOcspRequestEncodingFailed = "获得OCSP请求的编码失败";
    public static final String getBasicOcspResponseEncodingFailed = "获得基本OCSP响应的编码失败";
    public static final String verifyOcspResponseSignFailed = "验证OCSP响应的签名失败";
    public static final String getCertFromOcspResponseFailed = "从OCSP响应中获得证书失败";
    public static final String signResponseDataFailed = "对响应数据签名失败";
    public static final String buildResponseListFailed = "构造响应列表失败";
    public static final String buildOcspCertIdFailed = "构造状态查询请求中的证书ID失败";
    public static final String buildOcspResponderIdFailed = "构造状态查询响应中的响应者ID失败";
    public static final String ocspTbsReqEncodingFailed = "OCSP TBSReq编码失败";
    public static final String getOcspResponseEncodingFailed = "获得OCSP响应的编码失败";
    public static final String getBasicOcspResponseFailed = "从证书状态查询响应中,获得基本响应失败";
    public static final String getTbsResponseDataFailed = "获得TBCResponseData失败";
    public static final String getProducedAtFailed = "获得ProducedAt失败";
    public static final String getTbsRequestFailed = "获得TBSRequest失败";
    public static final String getOcspExtensionValueFailed = "获得OCSP扩展值失败";
    public static final String buildOcspRespFailed = "构造OCSP Resp失败";
    public static final String getRevocationTimeFailed = "获得注销时间失败";
    public static final String getThisUpdateFailed = "获得本次更新失败";
    public static final String getNextUpdateFailed = "获得下次更新失败";
}
