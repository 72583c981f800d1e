// Stand-in for the outside package temper.std.regex: the node types the parser builds.
package temper.std.regex;

/**
 * A node that may stand inside a CodeSet.
 */
public interface CodePart extends RegexNode {
}
