/*
 * A string key whose equality rests on four of its fields: equals and hashCode both use primary,
 * secondary, tertiary and quinary, while quaternary, attributes and extra are stored but never
 * compared. The shorter constructors fill gaps with empty strings, a new HashMap and a null extra,
 * then delegate down to the seven-argument constructor, which rejects nulls.
 */
package amazon.directive.model;

import amazon.c.c.json.Comparisons;

import java.util.HashMap;
import java.util.Map;

public class CompositeKey {
    private String primary;
    private String secondary;
    private String tertiary;
    private String quaternary;
    private String quinary;
    private final Map<String, Object> attributes;
    private String extra;

    /**
     * Puts its third argument into quaternary; tertiary and quinary become empty strings.
     */
    public CompositeKey(String primary, String secondary, String quaternary) {
        this(primary, secondary, "", quaternary, "");
    }

    /**
     * Arguments shift by one slot: tertiary is set to an empty string, the third argument becomes
     * quaternary and the fourth becomes quinary.
     */
    public CompositeKey(String primary, String secondary, String tertiary, String quaternary) {
        this(primary, secondary, "", tertiary, quaternary);
    }

    /**
     * Supplies a new empty HashMap for attributes.
     */
    public CompositeKey(String primary, String secondary, String tertiary, String quaternary, String quinary) {
        this(primary, secondary, new HashMap(), tertiary, quaternary, quinary);
    }

    public CompositeKey(String primary, String secondary, Map<String, Object> attributes, String tertiary, String quaternary, String quinary) {
        this(primary, secondary, (Map) attributes, tertiary, quaternary, quinary, (String) null);
    }

    /**
     * Every argument except extra must be non-null, else IllegalArgumentException is thrown; the
     * attributes map is stored by reference.
     */
    public CompositeKey(String primary, String secondary, Map<String, Object> attributes, String tertiary, String quaternary, String quinary, String extra) {
        if (primary != null && secondary != null && attributes != null && tertiary != null && quaternary != null && quinary != null) {
            this.primary = primary;
            this.secondary = secondary;
            this.tertiary = tertiary;
            this.quaternary = quaternary;
            this.quinary = quinary;
            this.attributes = attributes;
            this.extra = extra;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public String getPrimary() {
        return this.primary;
    }

    /**
     * Changing tertiary or quinary changes equals and hashCode, so a key must not be mutated while
     * it sits in a hash-based collection.
     */
    public void setTertiary(String tertiary) {
        this.tertiary = tertiary;
    }

    public String getSecondary() {
        return this.secondary;
    }

    public void setQuinary(String quinary) {
        this.quinary = quinary;
    }

    public String getTertiary() {
        return this.tertiary;
    }

    public String getQuinary() {
        return this.quinary;
    }

    @Override
    public boolean equals(Object other) {
        boolean equals = false;
        if (other instanceof CompositeKey) {
            CompositeKey compositeKey = (CompositeKey) other;
            equals = Comparisons.areEqual(compositeKey.getPrimary(), this.getPrimary()) && Comparisons.areEqual(compositeKey.getSecondary(), this.getSecondary());
            equals = equals ? Comparisons.areEqual(compositeKey.getTertiary(), this.getTertiary()) : equals;
            equals = equals ? Comparisons.areEqual(compositeKey.getQuinary(), this.getQuinary()) : equals;
        }

        return equals;
    }

    /**
     * Each present field folds in as hash*33 + field.hashCode(); e.g. primary "a" (97), secondary
     * "b" (98), empty tertiary and quinary give 97*33+98 = 3299, then 108867, then 3592611. The
     * null checks matter only after a setter stores null.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        if (this.getPrimary() != null) {
            hash += this.getPrimary().hashCode();
        }

        if (this.getSecondary() != null) {
            hash = hash * 33 + this.getSecondary().hashCode();
        }

        if (this.getTertiary() != null) {
            hash = hash * 33 + this.getTertiary().hashCode();
        }

        if (this.getQuinary() != null) {
            hash = hash * 33 + this.getQuinary().hashCode();
        }

        return hash;
    }
}
