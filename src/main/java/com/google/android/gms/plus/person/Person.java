/*
 * Describes a profile record purely through read accessors: the top-level interface exposes scalar
 * fields plus nested AgeRange, Cover, Name, Image and single-value views, and lists of Url,
 * Organization and TypedValue entries. Person and every nested interface extend Freezable of their
 * own type, so freezing any of them yields that same type. Many getters come paired with a has- or
 * is-set boolean. Final classes with private constructors hold named int codes.
 */
package com.google.android.gms.plus.person;

import com.google.android.gms.common.data.Freezable;

import java.util.List;

public interface Person extends Freezable<Person> {
    /**
     * Both bounds are primitive ints, which cannot be null, so whether a bound is present has to
     * come from its paired boolean, isMinAgeSet or isMaxAgeSet, not from the value itself.
     */
    interface AgeRange extends Freezable<AgeRange> {
        int getMinAge();

        boolean isMinAgeSet();

        int getMaxAge();

        boolean isMaxAgeSet();

    }

    interface Cover extends Freezable<Cover> {
        /**
         * Named int codes kept in a final class with a private constructor instead of an enum, so
         * they pass as plain ints and nothing at compile time rejects other values; the only code
         * here is DEFAULT, 0.
         */
        final class CoverLayout {

            public static final int DEFAULT = 0;

            private CoverLayout() {
            }
        }

        interface CoverPhoto extends Freezable<CoverPhoto> {

            boolean isFullSize();

            boolean isDefault();

            int getHeight();

            String getUrl();

            int getWidth();

            boolean hasUrl();

        }

        interface CoverSize extends Freezable<CoverSize> {
            boolean hasHeight();

            int getOffsetX();

            int getOffsetY();

            boolean hasOffset();

        }

        CoverSize getSize();

        boolean isDefaultCover();

        boolean hasCoverPhoto();

        CoverPhoto getCoverPhoto();

        int getLayout();

        boolean hasLayout();

    }

    interface Organization extends Freezable<Organization> {
        boolean isCurrent();

        String getDepartment();

        boolean hasDepartment();

        String getStartDate();

        String getEndDate();

        String getSubtitle();

        String getDescription();

        String getName();

        String getTitle();

        int getType();

        boolean hasName();

        boolean hasType();

        boolean isPrimaryEntry();

        boolean isSecondaryEntry();

        boolean hasTitle();

        boolean hasDescription();

        boolean isPresent();

        boolean hasEndDate();

        /**
         * Two codes, CURRENT at 0 and PAST at 1; as plain ints they get no type check against
         * other numbers.
         */
        final class OrganizationType {

            public static final int CURRENT = 0;

            public static final int PAST = 1;

            private OrganizationType() {
            }
        }
    }

    interface Image extends Freezable<Image> {
        boolean isDefaultImage();

        String getUrl();

    }

    interface Url extends Freezable<Url> {
        String getValue();

        boolean hasValue();

        boolean isPrimary();

        boolean isSecondary();

    }

    interface Name extends Freezable<Name> {
        boolean hasUnstructured();

        boolean hasFamilyName();

        boolean hasGivenName();

        String getFamilyName();

        boolean hasHonorificPrefix();

        String getGivenName();

        String getHonorificPrefix();

        boolean hasHonorificSuffix();

        String getMiddleName();

        boolean hasMiddleName();

        String getHonorificSuffix();

        String getUnstructured();

    }

    /**
     * NONE is 0 and ENABLED is 1; the class only names these two values and cannot be
     * instantiated.
     */
    final class ClientFlags {

        public static final int NONE = 0;

        public static final int ENABLED = 1;

        private ClientFlags() {
        }
    }

    /**
     * Nine contiguous codes from DEFAULT at 0 to CUSTOM at 8, so any value outside 0 to 8 matches
     * none of them.
     */
    final class SortOrder {

        public static final int DEFAULT = 0;

        public static final int NAME_ASCENDING = 1;

        public static final int NAME_DESCENDING = 2;

        public static final int RECENT_FIRST = 3;

        public static final int OLDEST_FIRST = 4;

        public static final int MOST_RELEVANT = 5;

        public static final int MOST_CONTACTED = 6;

        public static final int NEWEST_ADDED = 7;

        public static final int CUSTOM = 8;

        private SortOrder() {
        }
    }

    /**
     * Three codes, from PUBLIC at 0 to PRIVATE at 2.
     */
    final class Visibility {

        public static final int PUBLIC = 0;

        public static final int LIMITED = 1;

        public static final int PRIVATE = 2;

        private Visibility() {
        }
    }

    interface TypedValue extends Freezable<TypedValue> {
        /**
         * These codes run from 4 to 7 rather than starting at 0, so a type of 0 matches none of
         * the named constants.
         */
        final class TypedValueType {

            public static final int TEXT = 4;

            public static final int NUMBER = 5;

            public static final int DATE = 6;

            public static final int LINK = 7;

            private TypedValueType() {
            }
        }

        String getLabel();

        int getType();

        String getValue();

        boolean hasLabel();

        boolean hasType();

        boolean hasValue();

    }

    /**
     * The top-level accessors mirror the nested ones: values pair with has-methods, such as
     * getAboutMe with hasAboutMe and the list getter getUrls with hasUrls, while isBlocked,
     * isContact, isCurrentUser and isHidden have no such partner.
     */
    boolean hasAboutMe();

    boolean hasAgeRangeInfo();

    List<Url> getUrls();

    boolean hasBirthday();

    String getAboutMe();

    boolean hasCover();

    boolean hasDisplayName();

    boolean hasDisplayOrder();

    boolean hasGender();

    boolean hasId();

    List<TypedValue> getTypedValues();

    boolean hasImage();

    boolean hasLanguage();

    boolean hasLocation();

    int getDisplayOrder();

    boolean hasNickname();

    boolean hasObjectType();

    boolean hasOrganizations();

    boolean hasPlaceCount();

    String getBirthday();

    String getLocation();

    AgeRange getAgeRangeInfo();

    String getNickname();

    boolean hasPlusPageType();

    boolean hasTagline();

    boolean hasTypedValues();

    boolean hasUrl();

    int getGender();

    String getDisplayName();

    String getId();

    String getLanguage();

    Name getName();

    String getUrl();

    boolean hasName();

    int getPlaceCount();

    boolean hasUrls();

    String getObjectType();

    int getPlusPageType();

    boolean hasVersion();

    boolean isBlocked();

    boolean isContact();

    String getTagline();

    boolean isCurrentUser();

    boolean isHidden();

    List<Organization> getOrganizations();

    Cover getCover();

    Image getImage();

    int getVersion();
}
