// Stand-in for the outside package temper.std.regex: the node types the parser builds.
package temper.std.regex;

import java.util.List;

/**
 * items, one after another.
 */
public record Sequence(List<RegexNode> items) implements RegexNode {
}
