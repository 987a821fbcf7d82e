/*
 * Loads PKI settings once, in the static initializer, and serves them through static getters. It
 * first reads an INI file whose PKIBASE section holds global flags and a DeviceID. That DeviceID
 * names a second section with library paths, key settings and the path of a device configuration
 * file, which is then read as Java properties. Two flags record which files were found: iniLoaded
 * guards the INI-backed getters and deviceFileLoaded guards the device-file getters, and each
 * guarded getter throws PKIException when its flag is false.
 */
package com.lorvatix.util.pki;

import app.ini.IniFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PkiConfig {
    /**
     * Read for the global flags and DeviceID; all other INI keys are looked up in the section that
     * DeviceID names.
     */
    private static final String SECTION_NAME = "PKIBASE";
    private static final String VERIFY_P10_SIGNATURE_KEY = "VerifyP10Signature";
    private static final String REVERSE_DN_KEY = "ReverseDN";
    private static final String CERT_ZH_ENCODE_KEY = "X509CertZHEncode";
    private static final String DEVICE_ID_KEY = "DeviceID";

    private static final String JNI_LIB_FILE_KEY = "JNILibFile";
    private static final String P11_LIB_FILE_KEY = "P11LibFile";
    private static final String P11_CONFIG_FILE_KEY = "P11ConfigFile";
    private static final String P11_PASSWORD_KEY = "P11Password";

    private static final String MASTER_KEY_ENC_KEY = "MasterKeyEnc";
    private static final String MASTER_KEY_TYPE_KEY = "MasterKeyType";
    private static final String MASTER_KEY_VALUE_KEY = "MasterKeyValue";

    private static final String NO_EXPORT_RSA_KEY_TYPE_KEY = "NoExportRSAKeyType";
    private static final String NO_EXPORT_RSA_KEY_VALUE_KEY = "NoExportRSAKeyValue";

    private static final String NO_EXPORT_RSA_PUB_KEY_VALUE_KEY = "NoExportRSAPubKeyValue";
    private static final String NO_EXPORT_RSA_PRI_KEY_VALUE_KEY = "NoExportRSAPriKeyValue";
    private static final String NO_EXPORT_ECC_PUB_KEY_VALUE_KEY = "NoExportECCPubKeyValue";
    private static final String NO_EXPORT_ECC_PRI_KEY_VALUE_KEY = "NoExportECCPriKeyValue";

    /**
     * Keys of the device configuration file, which is read with java.util.Properties, so that file
     * is flat key=value text without sections.
     */
    private static final String LIBRARY_KEY = "library";
    private static final String NAME_KEY = "name";
    private static final String DESCRIPTION_KEY = "description";
    private static final String SLOT_LIST_INDEX_KEY = "slotListIndex";

    private static final String IS_NOT_ENC_EXP_KEY = "IsNotEncExp";
    private static final String IS_NOT_EXPORT_GEN_KEY_KEY = "IsNotExportGenKey";

    /**
     * Set true at the start of the static initializer and cleared only inside the INI branch, when
     * the p11ConfigPath file does not exist.
     */
    private static boolean deviceFileLoaded;
    /**
     * True when either INI location exists; every INI-backed getter checks it before returning.
     */
    private static boolean iniLoaded;
    private static boolean certZhEncodeUtf8;
    private static boolean reverseDn;
    private static boolean verifyP10Signature;
    private static String isNotExportGenKey;
    private static String isNotEncExp;
    /**
     * Returned by getDeviceId when no INI is found; otherwise replaced by the INI's DeviceID
     * value.
     */
    private static String deviceId = "Device1";
    private static String description;
    private static String jniLibPath;
    private static String p11LibPath;
    private static String p11ConfigPath;
    private static String p11Password;
    private static String slotListIndex;
    private static String masterKeyValue;
    private static String masterKeyType;
    private static String masterKeyEnc;
    private static String noExportRsaKeyType;
    private static String noExportRsaKeyValue;
    private static String noExportRsaPubKeyValue;
    private static String noExportRsaPriKeyValue;
    private static String noExportEccPriKeyValue;
    private static String noExportEccPubKeyValue;
    /**
     * Keeps this initial value when the device file is absent or its properties fail to load.
     */
    private static String library = "";
    private static String slotName;

    /**
     * These three flag getters and getDeviceId skip the iniLoaded check, so without an INI they
     * return the initializer defaults: verification off, DN reversal on and UTF8String encoding
     * on.
     */
    public static boolean isVerifyP10Signature() {
        return verifyP10Signature;
    }

    public static boolean isReverseDn() {
        return reverseDn;
    }

    public static boolean isCertZhEncodeUtf8() {
        return certZhEncodeUtf8;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * Like every INI-backed getter below, reports a missing INI by throwing PKIException with the
     * same code and message instead of returning a value.
     */
    public static String getMasterKeyEnc() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return masterKeyEnc;
    }

    public static String getMasterKeyType() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return masterKeyType;
    }

    public static String getMasterKeyValue() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return masterKeyValue;
    }

    public static String getNoExportRsaKeyType() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return noExportRsaKeyType;
    }

    public static String getNoExportRsaKeyValue() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return noExportRsaKeyValue;
    }

    public static String getNoExportRsaPubKeyValue() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return noExportRsaPubKeyValue;
    }

    public static String getNoExportRsaPriKeyValue() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return noExportRsaPriKeyValue;
    }

    public static String getNoExportEccPubKeyValue() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return noExportEccPubKeyValue;
    }

    public static String getNoExportEccPriKeyValue() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return noExportEccPriKeyValue;
    }

    /**
     * Concatenates the index onto the configured string; it does not look up a separate INI entry.
     * For example, NoExportRSAKeyValue=RSAKey with index 2 returns "RSAKey2".
     */
    public static String getIndexedRsaKeyValue(int index) throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return noExportRsaKeyValue + index;
    }

    public static String getP11Password() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return p11Password;
    }

    public static String getJniLibPath() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return jniLibPath;
    }

    public static String getP11LibPath() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return p11LibPath;
    }

    public static String getP11ConfigPath() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return p11ConfigPath;
    }

    public static String getIsNotEncExp() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return isNotEncExp;
    }

    public static String getIsNotExportGenKey() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        }
        return isNotExportGenKey;
    }

    /**
     * The device-file getters check deviceFileLoaded instead and put p11ConfigPath in the message,
     * naming the file that was looked for.
     */
    public static String getLibrary() throws PKIException {
        if (!deviceFileLoaded) {
            throw new PKIException("8599", "couldn't find '" + p11ConfigPath + "' file");
        }
        return library;
    }

    /**
     * Prefixes the device file's name entry, so name=Token1 yields "SunPKCS11-Token1", the
     * provider name form the SunPKCS11 provider uses.
     */
    public static String getSunPkcs11Name() throws PKIException {
        if (!deviceFileLoaded) {
            throw new PKIException("8599", "couldn't find '" + p11ConfigPath + "' file");
        }
        return "SunPKCS11-" + slotName;
    }

    public static String getDescription() throws PKIException {
        if (!deviceFileLoaded) {
            throw new PKIException("8599", "couldn't find '" + p11ConfigPath + "' file");
        }
        return description;
    }

    public static String getSlotListIndex() throws PKIException {
        if (!deviceFileLoaded) {
            throw new PKIException("8599", "couldn't find '" + p11ConfigPath + "' file");
        }
        return slotListIndex;
    }

    static {
        Properties properties;
        // Defaults before any file is read: UTF8String encoding and DN reversal are on, and both
        // files count as present until a check below clears a flag.
        certZhEncodeUtf8 = true;
        deviceFileLoaded = true;
        iniLoaded = true;
        reverseDn = true;
        // ./pkibase.ini is preferred, ./config/pkibase.ini is the fallback
        boolean primaryExists = new File("./pkibase.ini").exists();
        // Records which path passed the existence check, so the load below reads that same file;
        // relative paths resolve against the process working directory.
        int usePrimary;
        if (!primaryExists) {
            if (!new File("./config/pkibase.ini").exists()) {
                iniLoaded = false;
            }
            usePrimary = 0;
        } else {
            usePrimary = 1;
        }
        if (iniLoaded) {
            IniFile iniFile = new IniFile();
            if (usePrimary != 0) {
                iniFile.loadFromPath("./pkibase.ini");
            } else {
                iniFile.loadFromPath("./config/pkibase.ini");
            }

            // Only a case-insensitive "true" turns verification on, so "TRUE" enables it and "yes"
            // leaves it off.
            if (iniFile.getValue(SECTION_NAME, VERIFY_P10_SIGNATURE_KEY).equalsIgnoreCase("true")) {
                verifyP10Signature = true;
            }
            // Opposite polarity to the line above: reversal stays on unless the value is "false"
            // in any case, so "no" keeps it on.
            if (iniFile.getValue(SECTION_NAME, REVERSE_DN_KEY).equalsIgnoreCase("false")) {
                reverseDn = false;
            }
            // Stays on only for "UTF8String" in any case; any other value turns it off, whereas an
            // unknown ReverseDN value keeps its default.
            if (!iniFile.getValue(SECTION_NAME, CERT_ZH_ENCODE_KEY).equalsIgnoreCase("UTF8String")) {
                certZhEncodeUtf8 = false;
            }

            // DeviceID replaces the default and also selects the section for every lookup after
            // it; for example, DeviceID=Device2 reads JNILibFile from the Device2 section.
            deviceId = iniFile.getValue(SECTION_NAME, DEVICE_ID_KEY);
            jniLibPath = iniFile.getValue(deviceId, JNI_LIB_FILE_KEY);
            if (jniLibPath != null) {
                jniLibPath.replaceAll("\\\\\\\\", "/");
            }
            // This P11LibFile value is what isLibraryP11Match compares with the device file's
            // library entry.
            p11LibPath = iniFile.getValue(deviceId, P11_LIB_FILE_KEY);
            if (p11LibPath != null) {
                p11LibPath.replaceAll("\\\\\\\\", "/");
            }
            // Used below as a filesystem path and checked for existence before the properties file
            // is opened.
            p11ConfigPath = iniFile.getValue(deviceId, P11_CONFIG_FILE_KEY);

            masterKeyEnc = iniFile.getValue(deviceId, MASTER_KEY_ENC_KEY);
            masterKeyType = iniFile.getValue(deviceId, MASTER_KEY_TYPE_KEY);
            masterKeyValue = iniFile.getValue(deviceId, MASTER_KEY_VALUE_KEY);

            noExportRsaKeyType = iniFile.getValue(deviceId, NO_EXPORT_RSA_KEY_TYPE_KEY);
            noExportRsaPubKeyValue = iniFile.getValue(deviceId, NO_EXPORT_RSA_PUB_KEY_VALUE_KEY);
            noExportRsaPriKeyValue = iniFile.getValue(deviceId, NO_EXPORT_RSA_PRI_KEY_VALUE_KEY);
            noExportEccPubKeyValue = iniFile.getValue(deviceId, NO_EXPORT_ECC_PUB_KEY_VALUE_KEY);
            noExportEccPriKeyValue = iniFile.getValue(deviceId, NO_EXPORT_ECC_PRI_KEY_VALUE_KEY);
            noExportRsaKeyValue = iniFile.getValue(deviceId, NO_EXPORT_RSA_KEY_VALUE_KEY);

            p11Password = iniFile.getValue(deviceId, P11_PASSWORD_KEY);
            isNotEncExp = iniFile.getValue(deviceId, IS_NOT_ENC_EXP_KEY);
            isNotExportGenKey = iniFile.getValue(deviceId, IS_NOT_EXPORT_GEN_KEY_KEY);

            // Only a missing device file clears deviceFileLoaded; the INI values read above stay
            // available either way.
            if (!new File(p11ConfigPath).exists()) {
                deviceFileLoaded = false;
            }
            // The properties are read only when the existence check above passed.
            if (deviceFileLoaded) {
                properties = new Properties();
                // A read failure is caught and ignored below, so deviceFileLoaded stays true while
                // name, library, description and slot index keep their previous values.
                try {
                    properties.load(new FileInputStream(p11ConfigPath));
                    // Properties.getProperty returns null for an entry the file lacks, so any of
                    // these four fields can end up null.
                    slotName = properties.getProperty(NAME_KEY);
                    library = properties.getProperty(LIBRARY_KEY);
                    description = properties.getProperty(DESCRIPTION_KEY);
                    slotListIndex = properties.getProperty(SLOT_LIST_INDEX_KEY);
                    if (library != null) {
                        library.replaceAll("\\\\\\\\\\\\", "/");
                    }
                } catch (IOException unused) {
                }
            }
        }
    }

    /**
     * Checks the INI first and then the device file, so when both are missing the INI error is the
     * one reported. The match is an exact, case-sensitive equals between the device file's library
     * entry and the INI's P11LibFile.
     */
    public static boolean isLibraryP11Match() throws PKIException {
        if (!iniLoaded) {
            throw new PKIException("8599", "couldn't find 'pkibase.ini' file");
        } else if (!deviceFileLoaded) {
            throw new PKIException("8599", "couldn't find '" + p11ConfigPath + "' file");
        } else {
            return library.equals(p11LibPath);
        }
    }
}
