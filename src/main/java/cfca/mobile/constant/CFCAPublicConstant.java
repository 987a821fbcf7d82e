package cfca.mobile.constant;

public interface CFCAPublicConstant {

  /**
   * Signature Algorithm. <br>
   * 签名算法
   */
  enum HashAlgorithm {
    /**
     * SHA1-RSA Algorithm.
     */
    SHA1_RSA,
    /**
     * SHA256-RSA Algorithm.
     */
    SHA256_RSA,
    /**
     * MD5-RSA Algorithm.
     */
    MD5_RSA,
  }

  /**
   * Certificate key type.
   */
  enum CertificateType {
    /**
     * RSA 1024.
     */
    RSA1024,

    /**
     * RSA 2048.
     */
    RSA2048,
  }

  /**
   * Signature Type. <br>
   * 签名类型
   */
  enum SignatureType {
    /**
     * If you sign data by PKCS#1 standard, you should choose this type.
     */
    SIGN_PKCS1,
    /**
     * If you sign data by PKCS#7 standard, you should choose this type.
     */
    SIGN_PKCS7,
    /**
     * If you sign data by PKCS#7 detached standard, you should choose this type.
     */
    SIGN_PKCS7_DETACH
  }
}
