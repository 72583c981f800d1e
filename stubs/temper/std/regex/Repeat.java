// Stand-in for the outside package temper.std.regex: the node types the parser builds.
package temper.std.regex;

/**
 * item from min to max times; a null max sets no upper bound. A reluctant repeat takes as few as
 * it can.
 */
public record Repeat(RegexNode item, int min, Integer max, boolean reluctant) implements RegexNode {
}
