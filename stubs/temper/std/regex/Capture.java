// Stand-in for the outside package temper.std.regex: the node types the parser builds.
package temper.std.regex;

/**
 * A group whose matched text is kept under name.
 */
public record Capture(String name, RegexNode item) implements RegexNode {
}
