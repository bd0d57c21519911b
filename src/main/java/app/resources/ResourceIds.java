/*
 * Holds two fixed integer resource identifiers in a shared static array.
 */
package app.resources;

public abstract class ResourceIds {
    public static final int[] resourceIds = {2130903511, 2130903618};
}
