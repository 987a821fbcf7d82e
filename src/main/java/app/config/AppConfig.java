/*
 * Holds one set of connection settings as public static fields: an app id, an encrypted payload
 * and token, a merchant signing URL, two public keys, an API base URL, a bank type, an entry point
 * name and a merchant id. Every static field but encryptedPayload is not final, so any code in the
 * process can reassign it, and every later reader sees the new value. encryptedPayload is a final
 * String with a literal value, so the compiler copies it into each class that reads it.
 * faceModelName alone is an instance field with package access, so it can be read only through an
 * AppConfig object inside app.config.
 */
package app.config;

public class AppConfig {
    public static String appId = "YOUR_APP_ID";
    public final static String encryptedPayload = "8PPrlOYWm4b/JAx2cGVhkqBAXb7pG2c4HOOK8QU2LyHsFmrbY/KljwoDcG8bfapFv2f/aiuIgxt9o3FXm6jjWSVvVCN7/9+wn5ARYZDKJtb9TE4Xe1zuyVt3z9HHC4O1GKjv953sAmPaez4kmPZQPWzUy22qY8L7crTfBfAqJc5E6RrbXqTw4jaEAR17x4G3a7uTgMpFsdYdgszw85u0bO1b8tAWCyYAoNxvC9Bwg7wfQ3miyYICr8ZL8rQz3nRnB5AD0YuNdDM+607vFQq4vFxRxwC+o6o4TuEsqU2htuEeKFGMTnH8GSeDGmMR4UWQEQdtAwbMs6fYlDrFc6uTAUGbhbe884RQ0RD6xt++lSHsK3D+mCS+4leHyiJ173CxCD730DsCQBLn8UFu6dzGXaSCFrjGaQzO3pts9yh02+FBvB0bzSat6T8ysAIcQSCC4TeD8XFyXGaUFMne/DIuJ8x/HMoBH/HBrjUP0o6qoigGqT7BXpmZIC6GCQjMm00OJxvjOa7vSUU7oPNgIcAFnuXhbSw790cJXroAZI0nwVyh7zbgmzI3rdlVrV2xRmdNo4XRWhKwkx5dldiMwoqlUOtonqzPqT5bKfmPDMMjak2BAB5t5anYAk/HJ0lK8H7WOdqGAtbmIr7uGE+031lctx1zlQeu2hheYaXtSnqnsS8Qg+lOWKWpGUUEwJ3H1H+6QPqytNNDUs4gFIJDYDVYxNTqYbowB7aDMSDmj9QBq8IVKKreerS5TQnhOFHDjQl+igQuYHLlhjWYLljhg81nXN6WephQCbR1h8rUPISi5aTQpmQIM3QDuHQ1RJPnBjmhOeENPltpL8EHeWbi/AkXncFqahMspXTRuZ0TT13tcEjbInhfreYINKEr5aylZcfgNFrr6OsrJvra/UrPaJ9q3CABoe+yh3P3xdnKi0QX2+DiLfuqPEeFJMKhJYM60nfI51MVEhN9JDsqaB05DggkrZWTiknfMt40VF9rcOXnrb/z9Dd9q3TAJWm/8AQTgt1misZkzsBTq7afVhfG0cDEiQwcX70mNrRWOxzXue8chH+OdHIca4/UM24iYHNc1I8hCj7bj1b5pQM9rT0J6lthX+gmgZ29ITFra5VP5PhzHy2btIoOedjAXNl5I6y2MfDBVjDCRB162S/9ci2B9kldW2Pdzr/iNqQ+dqPw8ZbVFG4KvrlgxQtjpY9IgVY6vIl5bP9of6tgHrRqQzTgfxtS73QoU5DXPnzzYcxnHsYKqAyBVWPLtcGRwChtUPOkP1sJnwnNkncv3FGTKqZ+wMhCOUWY0EsWXO919gjnIElrEms=";
    public static String encryptedToken = "zFQQNLRW9JWKfd6rfCISuaiNP4LX77avFDKkFlr9/WOc0d3INORqJhAkpG//dhXFALP5VrYs5zBeRthAYdfa3JqKgXoNstVzxmqfmwMUcbcZgZjp6ysd4MJPTsU6KMu5Pf8ewuVKdoqX85su7jU/2BN9MzJv9pvl3ydCl+/jvorGPF3ekv5xx4iAY7Q77KvFxtz27flYCekOaWcO/NtJ1BRgQN2ESyHYIdH0WLDtmX5IuaFog/5R+Rge1nWMCgGCTIjqfFbVaa+xrP4CxkluH/titarPcEwDs9no7Y2f/Y49cQ2Gd/sBKPQSwOURJfhKDwoQ7SM/342JQ4QigSsrvp00Vo0BVmdpCw1BI2ahWaI=";
    public static String merchantSignUrl = "http://pay.oa.example:16616/getMerchantSign";
    /**
     * Kept apart from rsaPublicKey; the two hold different values, so each caller must read the
     * field it is written against.
     */
    public static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhfaDTQiSTOv81ztFacz4kDfO90fJgyhBSOfz389mfgObchhXWJMi1+NYWcuqw6DBA1SvB/kp5rHzmPGz1VQF19G4C8+xe6UFzyRehX6+6Sy0un3wwgkDryNzGp3RBwQzDjhPcF/JL7l1bJ2abIP5DcEjaXlRUdwkabV7d55Cir4qZn5NdU1SCek/W7jzcejL9oH2YExlr+zPtCJKm8Avb1l51KoK1c43JPh2YcIK023/toUE44QyfIi2S1hgCuLjOwRoGHE6V0O7ADvufTi1GvFfd758MsF2nBBYVZ/vrzU16l7SSN3umqSmGq5hYLseyQdvNEjbxziBuDj26/w3iQIDAQAB";
    public static String apiBaseUrl = "https://open.ccb.com/api/android/";
    public static String rsaPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgQ6fYsQ+KBx4wVGbsGV1uaCLpZaLMUZRoawliWrUsW59DbIRhq600LOsV5/ogW7M4ZM9wEu2mXyPVP+QOgu1a0liCxfyvpue4F10TDBmCRO3OAE8rq3TkHS+cl1Q1XUSUkzr8jXLesEcaUZY91EUCI6PfAi9B9IRmPN6zB4kNw+6oLoJXAcr/vMOkWlFBchWRKa1PCYVTVEGEKiiHURfPan7VJ1KvlLmp5IPquF58OfspZWlAxrcZWDCqYnywuPhyF3s3kF3pKV4vF6LReVwA1VmZjP86PwvKn3BuEnie0PD79rws1IkIGclXR6MSFgIhLaLQFLNS/unSYADm/jQ2QIDAQAB";
    /**
     * SandboxConfig uses the same value.
     */
    public static String bankType = "DrctBnk";
    /**
     * SandboxConfig uses the same value.
     */
    public static String entryPoint = "Main";
    /**
     * Held as text, so it is compared and sent as a String, not as a number.
     */
    public static String merchantId = "52010";
    /**
     * Not static and not public, unlike every other field here: reading it needs an AppConfig
     * instance made from code in the same package.
     */
    String faceModelName = "ENCBACCommFaceModelVerify";
}
