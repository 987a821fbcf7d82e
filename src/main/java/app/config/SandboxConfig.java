/*
 * Holds a second set of the same settings as AppConfig, with its own value for most fields and one
 * extra field, transactionUrl. Here both appId and encryptedPayload are final Strings with literal
 * values, so the compiler copies them into each class that reads them. The remaining static fields
 * can be reassigned at run time by any code. Code that switches between the two classes must read
 * each field by name from the chosen class. It cannot treat them as interchangeable, since only
 * this one has transactionUrl and neither shares a common type with the other.
 */
package app.config;

public class SandboxConfig {
    public static final String appId = "YOUR_SANDBOX_APP_ID";
    public static final String encryptedPayload = "JjVnDQYjjJZHH86HI6O6orOeItjs3cdNndOSA2Ot2IjX0tUcTtOCIvnqOy+ZR5KjFXfsy2PiUS8HmWbMB1hRqSVvVCN7/9+wn5ARYZDKJtY4P1ZreEmdZ8cGhZbH0+mcn8hr6YVTplshAM7LcYLWPLLmtyBcDO2ITWQlKOEAsFxn8eTVENwQXadTdvIKwtHb8QMeLmgoouvje6AEqftEHCACUFio243TFT0NkELH+u+QJf3+AEt9aprdVZimUuNH/Bh8hcGDSD4OFddptRQU6WkrtjqzqECEkG6Z/eyMxWQeKFGMTnH8GSeDGmMR4UWQKJloKmVs2m5Ae//zxlLc/eXAbtkcLJPFIRD0kfomEK10R1/oOGKtd3o6slKzYTaUukxaOqzolfmubNh0P6Mn2aSCFrjGaQzO3pts9yh02+F9ywFPok9PzdBwqDMOceXE7p7PIref1bnLhXpaajuRVa4XSBxQa3h3obPMhIS2YA3/ymdTpBMjCAXFj9dwJMdtak48wfvI1TRkMo/FWKpEyIytt1/tDMaNMeVQq85K0f1+bfCoY3723sw+o75emsGRss3HDMjfNpvuqy5DGNPHAzBbLYANULOERV1W3zUY3CeDBaw/WDFywmX8ZGMm/C7OJKR9IA3Ugp8e5hepqkCJag1P4C2FL3pctM8SabD/pPsqdfGvBTXZO10FDpL561rA1qVtH8fQcPuTOuLY+Yo3tXGOCzGVPCyzvx9wPM/jh6jA4gY0MTalVRS8PDd2i6K8qQneNc8yBSQdaeAyAltsxuvs1bSPr+JNdHSy9G9necGXkzNCAueZ/gtuI+o3VqD0gHvm+bYzggLG3TcbqPnIC4F8qCiOorg8ygPahJr2uJG4SpzjkugZn2v9QYLtRgem1ZcyGrEXvCFLTJfzo/o9k3PMdiKtcqZbpvISk+MX6nl9CR//jBMXtXQVx5Uj0o/Jt2/88W8s2gZhxnuJiOxdyw5Xrob+8u1Dg3TnL/z4y2516ejva9kndxnPjLOiKeabyEXGQTvRQpXhL+v/v1Ei7B9r8wKz5pz2Jzq7DHIbKeP7bO8xQWVjbq+Te0pofJaHojmT9kDs9HNsCOMXUR4XLN/CL91NlHJ2CWbimWztjNbWVghMFoghXzbExznFESibJgiwoAhE6rvfsvOfBVTUkUWdB2nmsQ2tQTQ8k13bdb1y4/kNrSFDAvqTSmmik5ZL05FIaqBxvMIQ1znlvHyUbtT1k6MjC9JilbUvBwRIaM49S4Rxh4f2nKy9TkIici1ojOaujFYlMVoY4wyJEbHxK7fA1ywu7UlM1pNhsXi18r/RKlgMXgEV8sD/x6NZKi8Ry+8/GM4hRp4+5nhjIaB+5A==";
    /**
     * Reassignable like its AppConfig counterpart, so a change made at run time is seen by every
     * later reader.
     */
    public static String encryptedToken = "zFQQNLRW9JWKfd6rfCISuaiNP4LX77avFDKkFlr9/WOc0d3INORqJhAkpG//dhXFALP5VrYs5zBeRthAYdfa3JqKgXoNstVzxmqfmwMUcbcZgZjp6ysd4MJPTsU6KMu5Pf8ewuVKdoqX85su7jU/2BN9MzJv9pvl3ydCl+/jvooa4nB2Da079aDbJdGxahxczj2oJUQOBPUwzEoEwSlSXAn2NZQYTJsGHLZy9FHdJpXWDqQqgjrw0Fi3zJ8P3LyYpHh7cbduph1ltpfymKKW8LqCgRXDn0Nb7W9MaZLRCyILORQNKvIjkAzuiE/UzLgQO7OsTOu6xBs5Fwet9oHLQqxiUrSI0pdKzGkz37ND0NE=";
    public static String merchantSignUrl = "http://pay.oa.example:16619/getMerchantSign";
    public static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAq6k2LOCBE/rU1lU1tiIpLTcYNQhc8TeEjexZVN0nOjAQNkYvieOlkomLy/5AUVWv8GmRwZRo9w0TrblcEl7kXhi20xI6dj9NI6eFuOiSos0wkmt0QfugRj7VzpwE1XE8j2pl734y4UNrXJZghpfKV8Da3EmI9uyxKHO6C+y9NC6nXi/jVFMYbLAHqIwcl4z8F5HfmFY/bc3Q5EDuf3S4YgOli5mJKg3UXea4j8K/yRhq3pRrjV+APhjzyn0juNN1dpoI9lqcQU4d4T6CJD/Fi8tci2j0iNawL/6/0Rm9LjLPxHHEXf2FVNKWt0S3u/mUv1hlhpWv7AaRtYeLa/xtwwIDAQAB";
    /**
     * Unlike AppConfig.apiBaseUrl, this value has no trailing slash, so a path joined to it must
     * bring its own leading slash.
     */
    public static String apiBaseUrl = "https://sandbox.open.ccb.com/api/PL4/android";
    /**
     * Defined only here; code written against AppConfig has no field of this name to read.
     */
    public static String transactionUrl = "http://203.0.113.35:8801/NCCBPL4/CCBCommonTXRoute";
    public static String rsaPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjVdGe8P2JumYU4sB1Zywioxw1+HaZB/KmzrzlClj2m2e4ZPqS5cYe2FCiCwBmyizZrVYGfECugszj7e+OjbrFeqOpCgOYnXrbX0me0YdqLAowELbI4cqRxGciFlbgkjJXLoTHX/ZPPKAaF8VCNfQJrfpAqYZBeGPHWiODu4m3P8lGG5U+kHsjemdFf+5iwBabtm8IKvvE3fIfboXjnsdLSW3xxWjFK2A7iubUA8U0jA9UCCJp61qDnjmMC4hfW5QEWQMchW2D6vRYyZZStKGYxKto60jj5qnqm0+xyX9X5pBz9hTWTIqCHpzbyeLTOeG3l2jQ4ut9ZgVXP9IRj1IzwIDAQAB";
    public static String bankType = "DrctBnk";
    public static String entryPoint = "Main";
    /**
     * Differs from AppConfig.merchantId, so the merchant identity depends on which class the
     * caller reads.
     */
    public static String merchantId = "47830";
    /**
     * A package-private instance field, as in AppConfig, reachable only through an instance made
     * in app.config.
     */
    String faceModelName = "ENCBACCommFaceModelVerify";
}
