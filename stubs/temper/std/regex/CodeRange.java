// Stand-in for the outside package temper.std.regex: the node types the parser builds.
package temper.std.regex;

/**
 * The code points from min to max, both included; used inside a CodeSet.
 */
public record CodeRange(int min, int max) implements CodePart {
}
