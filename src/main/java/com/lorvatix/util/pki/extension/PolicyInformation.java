/*
 * Holds one certificate policy: a policy OID plus a growing sequence of PolicyQualifierInfo items,
 * each added as a CPS URI or as a user notice. toSequence emits the OID followed by the qualifier
 * sequence. The parsing constructor reads the same two-element layout back and wraps each inner
 * sequence in a PolicyQualifierInfo.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.AsnSequenceBuilder;
import com.lorvatix.util.pki.asn1.x509.NoticeReference;
import com.lorvatix.util.pki.asn1.x509.PolicyQualifierInfo;
import com.lorvatix.util.pki.asn1.x509.QualifierOids;
import com.lorvatix.util.pki.asn1.x509.UserNotice;

import java.util.Vector;

public class PolicyInformation {
    private AsnSequenceBuilder policyQualifiers = new AsnSequenceBuilder();

    private String policyId = null;

    public String getPolicyId() {
        return this.policyId;
    }

    public PolicyQualifierInfo getQualifier(int index) {
        return (PolicyQualifierInfo) this.policyQualifiers.getObjectAt(index);
    }

    public int getQualifierCount() {
        return this.policyQualifiers.size();
    }

    /**
     * Builds a two-item sequence of the USER_NOTICE qualifier OID and a UserNotice, then wraps it
     * as one qualifier; addUserNoticeWithOrg follows the same steps.
     */
    public void addNumberedNotice(int noticeNumber, String organization, Vector noticeNumbers, String explicitText) {
        AsnSequenceBuilder aSequenceBuilder = new AsnSequenceBuilder();
        aSequenceBuilder.addObject(QualifierOids.USER_NOTICE);
        aSequenceBuilder.addObject(new UserNotice(noticeNumber, new NoticeReference(organization, noticeNumbers), explicitText));
        this.policyQualifiers.addObject(new PolicyQualifierInfo(aSequenceBuilder));
    }

    public void addCpsUri(String uri) {
        this.policyQualifiers.addObject(new PolicyQualifierInfo(uri));
    }

    public void addUserNotice(String organization, Vector noticeNumbers) {
        // Delegates with a null explicit text, so only the organization and notice numbers go into
        // the notice.
        addUserNoticeWithOrg(organization, noticeNumbers, null);
    }

    public void addUserNoticeWithOrg(String organization, Vector noticeNumbers, String explicitText) {
        AsnSequenceBuilder aSequenceBuilder = new AsnSequenceBuilder();
        aSequenceBuilder.addObject(QualifierOids.USER_NOTICE);
        aSequenceBuilder.addObject(new UserNotice(new NoticeReference(organization, noticeNumbers), explicitText));
        this.policyQualifiers.addObject(new PolicyQualifierInfo(aSequenceBuilder));
    }

    public AsnSequenceBuilder toSequence() {
        AsnSequenceBuilder sequence = new AsnSequenceBuilder();

        sequence.addObject(new AsnOid(this.policyId));
        sequence.addObject(this.policyQualifiers);

        return sequence;
    }

    public PolicyInformation(String oid) {
        this.policyId = oid;
    }

    public PolicyInformation(Asn1Sequence sequence) {
        this.policyId = ((AsnOid) sequence.getObjectAt(0)).getId();

        // The second element must be present and be a sequence of qualifier sequences, and index 0
        // must be the policy OID.
        sequence = (Asn1Sequence) sequence.getObjectAt(1);
        for (int i = 0; i < sequence.size(); i++)
            this.policyQualifiers.addObject(new PolicyQualifierInfo((Asn1Sequence) sequence.getObjectAt(i)));
    }

    /**
     * The private no-argument constructor keeps outside code from making an instance without a
     * policy OID.
     */
    private PolicyInformation() {
    }
}
