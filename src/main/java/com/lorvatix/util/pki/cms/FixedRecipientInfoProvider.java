/*
 * Supplies the same RecipientInfoTable on every call, whatever context map is passed to provide.
 */
package com.lorvatix.util.pki.cms;

import java.util.Map;

/**
 * 始终返回构造时传入的固定值
 */
public class FixedRecipientInfoProvider implements RecipientInfoProvider {

    private final com.lorvatix.util.pki.asn1.cms.RecipientInfoTable value;

    public FixedRecipientInfoProvider(com.lorvatix.util.pki.asn1.cms.RecipientInfoTable value) {
        this.value = value;
    }

    /**
     * The context map is never read, so any map, or null, gives the same result.
     */
    public com.lorvatix.util.pki.asn1.cms.RecipientInfoTable provide(Map context) {
        return value;
    }

}
