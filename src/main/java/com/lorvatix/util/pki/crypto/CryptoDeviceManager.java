/*
 * Keeps a single process-wide registry that maps a device name to a CryptoDevice, and hands
 * devices out by that name. registerDevice must run before getSession for the same name; only
 * SOFT_LIB_NAME actually stores a device, here a SoftwareCryptoService. Any other name reports
 * success but stores nothing, so a later getSession for it throws PKIException 850002. The private
 * license checks turn every failure into a PKIException with a fixed code.
 */
package com.lorvatix.util.pki.crypto;

import com.lorvatix.util.pki.PKIException;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class CryptoDeviceManager {

    public static final String SOFT_LIB_NAME = "JSOFT_LIB";

    public static final String HARD_LIB_NAME = "JHARD_LIB";

    public static final String PBOC_LIB_NAME = "PBOCHardLib";

    private static CryptoDeviceManager instance = null;

    /**
     * Keys are device names and values are CryptoDevice instances, which getSession casts back;
     * Hashtable rejects null keys and values and synchronizes each single call.
     */
    private Hashtable devices = new Hashtable();

    private CryptoDeviceManager() {

    }

    /**
     * 检查license中的有效期
     */
    private void checkExpiry(String expire) throws PKIException {
        try {
            // The date part is expected as yyyy-MM-dd and midnight is appended to match the parse
            // pattern, so "2030-01-31" becomes "2030-01-31 00:00:00" and use fails from the start
            // of that day.
            String put = expire + " 00:00:00";
            long limit = parseDate(put);
            long now = (new Date()).getTime();
            if (now > limit) {
                throw new PKIException("850004", "使用期限已经超过license限制:"
                        + "license中有效期为" + put);
            }
        } catch (Exception e) {
            // A PKIException from the limit check is rethrown as it is; any other failure, such as
            // an unparsable date, is wrapped with the same code 850004.
            if (e instanceof PKIException) {
                throw (PKIException) e;
            } else {
                throw new PKIException("850004", "使用期限已经超过license限制:"
                        + e.getMessage());
            }
        }

    }

    /**
     * 校验主机ip
     */
    private void checkHostIp(String ips) throws PKIException {
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            String ip = localhost.getHostAddress();
            // Both sides are trimmed and compared exactly, so ips must be a single address equal
            // to the local host's primary address; a list or a hostname does not match.
            if (ip.trim().equals(ips.trim())) {
                return;
            } else {
                throw new PKIException("850003", "检查license中的IP限制失败,主机IP为:"
                        + ip + ",license中IP为:" + ips);
            }
        } catch (Exception e) {
            if (e instanceof PKIException) {
                throw (PKIException) e;
            } else {
                throw new PKIException("850003", "检查license中的IP限制失败:"
                        + e.getMessage());
            }
        }

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CryptoDeviceManager getInstance() {
        if (instance == null) {
            instance = new CryptoDeviceManager();
        }
        return instance;
    }

    /**
     * Returns true whether or not the name was registered, and the device argument is never
     * consulted.
     */
    public boolean unregisterDevice(String alg, Object device)
            throws PKIException {
        try {
            if (!devices.containsKey(alg)) {
                return true;
            }
            alg.equals(SOFT_LIB_NAME);
            devices.remove(alg);
            return true;
        } catch (Exception e) {
            throw new PKIException("850001", "卸载加密设备失败 " + alg, e);
        }
    }

    /**
     * The pattern requires a full date and time; an unparsable string leaves date null, so the
     * getTime call throws NullPointerException, which checkExpiry turns into an 850004
     * PKIException.
     */
    public long parseDate(String str) {
        SimpleDateFormat bartDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = bartDateFormat.parse(str);
        } catch (Exception ex) {
        }
        return date.getTime();
    }

    /**
     * 注册加密设备，目前只注册软件库
     */
    public boolean registerDevice(String alg, Object args) throws PKIException {
        try {
            // A name that is already registered keeps its existing device and is not replaced.
            if (devices.containsKey(alg)) {
                return true;
            }
            if (alg.equals(SOFT_LIB_NAME)) {
                String vm = System.getProperty("java.vm.vendor");
                String vmver = System.getProperty("java.vm.version");
                // The device is created and stored under the name only for the software library.
                devices.put(alg, new com.lorvatix.util.pki.internal.soft.SoftwareCryptoService());
            }

            // Any name other than SOFT_LIB_NAME also reaches this return true, with no device
            // stored for it.
            return true;
        } catch (Exception e) {
            throw new PKIException("850000", "初始化加密设备失败 " + alg, e);
        }
    }

    /**
     * Throws 850002 when the name has no device, including names whose registration stored
     * nothing.
     */
    public CryptoDevice getSession(String alg) throws PKIException {
        CryptoDevice cds = (CryptoDevice) devices.get(alg);
        if (cds == null) {
            throw new PKIException("850002", "加密会话未进行初始化 " + alg);
        }
        return cds;
    }
}
