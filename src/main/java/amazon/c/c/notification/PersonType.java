/*
 * Allowed person type names; Person.parse matches them exactly and case-sensitively.
 */
package amazon.c.c.notification;

public enum PersonType {
    ANY, PERSON;
}
