// Stand-in for the outside runtime package temper.core: only what the parser calls.
package temper.core;

/**
 * Marks a parameter that may be null.
 */
public @interface Nullable {
}
