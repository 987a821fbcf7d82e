/*
 * Two-way lookup between extension OID strings and readable extension names. nameToDisplay maps
 * the getId() string of an OidConstants entry to a name constant, and displayToName maps the name
 * back. The static block fills both maps once at class load, pair by pair. Both maps are
 * package-private raw Hashtables, so same-package callers must cast what they get, and an unknown
 * key returns null. Hashtable rejects null keys and values, so a null id from OidConstants would
 * make class initialisation fail.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.asn1.x509.OidConstants;

import java.util.Hashtable;

public class ExtensionNameMap {

	/* names */
	static final String AUTHORITY_KEY_ID_NAME = "AuthorityKeyIdentifier";
	/**
	 * Each name is a key of displayToName, so names must stay unique. With a duplicate, the later
	 * put would replace the earlier OID.
	 */
	static final String POLICY_CONSTRAINTS_NAME = "PolicyConstraints";
	static final String EXTENDED_KEY_USAGE_NAME = "ExtendedKeyUsage";
	static final String INHIBIT_ANY_POLICY_NAME = "InhibitAnyPolicy";
	static final String SUBJECT_DIR_ATTRIBUTES_NAME = "SubjectDirectoryAttributes";
	static final String AUTHORITY_INFO_ACCESS_NAME = "AuthorityInfoAccess";
	static final String NETSCAPE_CERT_TYPE_NAME = "NetscapeCertType";

	/**
	 * Renaming any of these strings changes the key callers must pass to displayToName and the
	 * value nameToDisplay returns for the matching OID.
	 */
	static final String IDENTIFY_CODE_NAME = "IdentifyCode";
	static final String INSURANCE_NUMBER_NAME = "InsuranceNumber";
	static final String IC_REGISTRATION_NUMBER_NAME = "ICRegistrationNumber";
	static final String ORGANIZATION_CODE_NAME = "OrganizationCode";
	static final String TAXATION_NUMBER_NAME = "TaxationNumber";
	static final String STATION_CODE_NAME = "StationCode";
	static final String CASTE_CODE_NAME = "CasteCode";

	static final String SUBJECT_KEY_ID_NAME = "SubjectKeyIdentifier";
	static final String KEY_USAGE_NAME = "KeyUsage";
	static final String PRIVATE_KEY_USAGE_PERIOD_NAME = "PrivateKeyUsagePeriod";
	static final String SUBJECT_ALT_NAME_NAME = "SubjectAlternativeName";
	static final String ISSUER_ALT_NAME_NAME = "IssuerAlternativeName";
	static final String BASIC_CONSTRAINTS_NAME = "BasicConstraints";

	/**
	 * CRL and CRL-entry names share the maps with certificate extension names. Nothing in the maps
	 * records which structure an OID belongs to.
	 */
	static final String CRL_NUMBER_NAME = "CRLNumber";
	static final String REASON_CODE_NAME = "ReasonCode";
	static final String INSTRUCTION_CODE_NAME = "InstructionCode";
	static final String INVALIDITY_DATE_NAME = "InvalidityDate";
	static final String DELTA_CRL_INDICATOR_NAME = "DeltaCRLIndicator";
	static final String ISSUING_DISTRIBUTION_POINT_NAME = "IssuingDistributionPoint";
	static final String CERTIFICATE_ISSUER_NAME = "CertificateIssuer";
	static final String NAME_CONSTRAINTS_NAME = "NameConstraints";

	static final String CRL_DISTRIBUTION_POINTS_NAME = "CRLDistributionPoints";
	static final String CERTIFICATE_POLICIES_NAME = "CertificatePolicies";
	static final String POLICY_MAPPINGS_NAME = "PolicyMappings";

	/**
	 * The key is the dotted OID string returned by getId(), and the value is the display name. A
	 * get with an OID not listed here returns null.
	 */
	static final Hashtable nameToDisplay = new Hashtable();
	/**
	 * Inverse of nameToDisplay. It stays consistent only while every put into one map has a
	 * matching put into the other.
	 */
	static final Hashtable displayToName = new Hashtable();

	static {
		// Runs once, on first use of the class. The class has no methods that change the maps
		// afterwards, and Hashtable synchronizes each get.
		nameToDisplay.put(OidConstants.IDENTIFY_CODE.getId(), IDENTIFY_CODE_NAME);
		nameToDisplay.put(OidConstants.INSURANCE_NUMBER.getId(), INSURANCE_NUMBER_NAME);
		nameToDisplay.put(OidConstants.IC_REGISTRATION_NUMBER.getId(), IC_REGISTRATION_NUMBER_NAME);
		nameToDisplay.put(OidConstants.ORGANIZATION_CODE.getId(), ORGANIZATION_CODE_NAME);
		nameToDisplay.put(OidConstants.TAXATION_NUMBER.getId(), TAXATION_NUMBER_NAME);
		nameToDisplay.put(OidConstants.STATION_CODE.getId(), STATION_CODE_NAME);
		nameToDisplay.put(OidConstants.CASTE_CODE.getId(), CASTE_CODE_NAME);

		// If two OidConstants entries returned the same id, the later put here would replace the
		// earlier name, while displayToName would keep both names pointing at that id.
		nameToDisplay.put(OidConstants.SUBJECT_KEY_IDENTIFIER.getId(), SUBJECT_KEY_ID_NAME);
		nameToDisplay.put(OidConstants.KEY_USAGE.getId(), KEY_USAGE_NAME);
		nameToDisplay.put(OidConstants.PRIVATE_KEY_USAGE_PERIOD.getId(),
				PRIVATE_KEY_USAGE_PERIOD_NAME);
		nameToDisplay.put(OidConstants.SUBJECT_ALTERNATIVE_NAME.getId(), SUBJECT_ALT_NAME_NAME);
		nameToDisplay.put(OidConstants.ISSUER_ALTERNATIVE_NAME.getId(), ISSUER_ALT_NAME_NAME);
		nameToDisplay.put(OidConstants.BASIC_CONSTRAINTS.getId(), BASIC_CONSTRAINTS_NAME);
		nameToDisplay.put(OidConstants.CRL_NUMBER.getId(), CRL_NUMBER_NAME);
		nameToDisplay.put(OidConstants.REASON_CODE.getId(), REASON_CODE_NAME);
		nameToDisplay.put(OidConstants.INSTRUCTION_CODE.getId(), INSTRUCTION_CODE_NAME);
		nameToDisplay.put(OidConstants.INVALIDITY_DATE.getId(), INVALIDITY_DATE_NAME);
		nameToDisplay.put(OidConstants.DELTA_CRL_INDICATOR.getId(), DELTA_CRL_INDICATOR_NAME);
		nameToDisplay.put(OidConstants.ISSUING_DISTRIBUTION_POINT.getId(),
				ISSUING_DISTRIBUTION_POINT_NAME);
		nameToDisplay.put(OidConstants.CERTIFICATE_ISSUER.getId(), CERTIFICATE_ISSUER_NAME);
		nameToDisplay.put(OidConstants.NAME_CONSTRAINTS.getId(), NAME_CONSTRAINTS_NAME);
		nameToDisplay
				.put(OidConstants.CRL_DISTRIBUTION_POINTS.getId(), CRL_DISTRIBUTION_POINTS_NAME);
		nameToDisplay.put(OidConstants.CERTIFICATE_POLICIES.getId(), CERTIFICATE_POLICIES_NAME);
		nameToDisplay.put(OidConstants.POLICY_MAPPINGS.getId(), POLICY_MAPPINGS_NAME);

		nameToDisplay.put(OidConstants.AUTHORITY_KEY_IDENTIFIER.getId(), AUTHORITY_KEY_ID_NAME);
		nameToDisplay.put(OidConstants.POLICY_CONSTRAINTS.getId(), POLICY_CONSTRAINTS_NAME);
		nameToDisplay.put(OidConstants.EXTENDED_KEY_USAGE.getId(), EXTENDED_KEY_USAGE_NAME);
		nameToDisplay.put(OidConstants.INHIBIT_ANY_POLICY.getId(), INHIBIT_ANY_POLICY_NAME);

		nameToDisplay.put(OidConstants.SUBJECT_DIRECTORY_ATTRIBUTES.getId(), SUBJECT_DIR_ATTRIBUTES_NAME);
		nameToDisplay.put(OidConstants.AUTHORITY_INFO_ACCESS.getId(), AUTHORITY_INFO_ACCESS_NAME);
		nameToDisplay.put(OidConstants.NETSCAPE_CERT_TYPE.getId(), NETSCAPE_CERT_TYPE_NAME);

		// Mirror of the block above, from name to OID. A new extension needs a put in both halves,
		// or one direction of lookup returns null.
		displayToName.put(IDENTIFY_CODE_NAME, OidConstants.IDENTIFY_CODE.getId());
		displayToName.put(INSURANCE_NUMBER_NAME, OidConstants.INSURANCE_NUMBER.getId());
		displayToName.put(IC_REGISTRATION_NUMBER_NAME, OidConstants.IC_REGISTRATION_NUMBER.getId());
		displayToName.put(ORGANIZATION_CODE_NAME, OidConstants.ORGANIZATION_CODE.getId());
		displayToName.put(TAXATION_NUMBER_NAME, OidConstants.TAXATION_NUMBER.getId());
		displayToName.put(STATION_CODE_NAME, OidConstants.STATION_CODE.getId());
		displayToName.put(CASTE_CODE_NAME, OidConstants.CASTE_CODE.getId());

		displayToName.put(SUBJECT_KEY_ID_NAME, OidConstants.SUBJECT_KEY_IDENTIFIER.getId());
		displayToName.put(KEY_USAGE_NAME, OidConstants.KEY_USAGE.getId());
		displayToName.put(PRIVATE_KEY_USAGE_PERIOD_NAME, OidConstants.PRIVATE_KEY_USAGE_PERIOD
				.getId());
		displayToName.put(SUBJECT_ALT_NAME_NAME, OidConstants.SUBJECT_ALTERNATIVE_NAME.getId());
		displayToName.put(ISSUER_ALT_NAME_NAME, OidConstants.ISSUER_ALTERNATIVE_NAME.getId());
		displayToName.put(BASIC_CONSTRAINTS_NAME, OidConstants.BASIC_CONSTRAINTS.getId());
		displayToName.put(CRL_NUMBER_NAME, OidConstants.CRL_NUMBER.getId());
		displayToName.put(REASON_CODE_NAME, OidConstants.REASON_CODE.getId());
		displayToName.put(INSTRUCTION_CODE_NAME, OidConstants.INSTRUCTION_CODE.getId());
		displayToName.put(INVALIDITY_DATE_NAME, OidConstants.INVALIDITY_DATE.getId());
		displayToName.put(DELTA_CRL_INDICATOR_NAME, OidConstants.DELTA_CRL_INDICATOR.getId());
		displayToName.put(ISSUING_DISTRIBUTION_POINT_NAME, OidConstants.ISSUING_DISTRIBUTION_POINT
				.getId());
		displayToName.put(CERTIFICATE_ISSUER_NAME, OidConstants.CERTIFICATE_ISSUER.getId());
		displayToName.put(NAME_CONSTRAINTS_NAME, OidConstants.NAME_CONSTRAINTS.getId());
		displayToName.put(CRL_DISTRIBUTION_POINTS_NAME, OidConstants.CRL_DISTRIBUTION_POINTS.getId());
		displayToName
				.put(CERTIFICATE_POLICIES_NAME, OidConstants.CERTIFICATE_POLICIES.getId());
		displayToName.put(POLICY_MAPPINGS_NAME, OidConstants.POLICY_MAPPINGS.getId());

		displayToName.put(AUTHORITY_KEY_ID_NAME, OidConstants.AUTHORITY_KEY_IDENTIFIER.getId());
		displayToName.put(POLICY_CONSTRAINTS_NAME, OidConstants.POLICY_CONSTRAINTS.getId());
		displayToName.put(EXTENDED_KEY_USAGE_NAME, OidConstants.EXTENDED_KEY_USAGE.getId());
		displayToName.put(INHIBIT_ANY_POLICY_NAME, OidConstants.INHIBIT_ANY_POLICY.getId());

		displayToName.put(SUBJECT_DIR_ATTRIBUTES_NAME, OidConstants.SUBJECT_DIRECTORY_ATTRIBUTES.getId());
		displayToName.put(AUTHORITY_INFO_ACCESS_NAME, OidConstants.AUTHORITY_INFO_ACCESS.getId());
		displayToName.put(NETSCAPE_CERT_TYPE_NAME, OidConstants.NETSCAPE_CERT_TYPE.getId());
	}

}
