// Stand-in for the outside package temper.std.regex: the node types the parser builds.
package temper.std.regex;

/**
 * A node of a pattern's tree.
 */
public interface RegexNode {
  /**
   * This tree as a Regex that can search texts; throws when java.util.regex refuses it.
   */
  default Regex compiled() {
    return new Regex(this);
  }
}
