/*
 * Allowed space type names, matched exactly by Space.parse through valueOf.
 */
package amazon.c.c.notification;

public enum SpaceType {
    SPACE, VIEWPOINT;
}
