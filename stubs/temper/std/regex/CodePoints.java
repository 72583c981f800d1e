// Stand-in for the outside package temper.std.regex: the node types the parser builds.
package temper.std.regex;

/**
 * Literal text.
 */
public record CodePoints(String value) implements CodePart {
  public String getValue() {
    return value;
  }
}
