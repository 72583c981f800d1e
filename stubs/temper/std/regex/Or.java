// Stand-in for the outside package temper.std.regex: the node types the parser builds.
package temper.std.regex;

import java.util.List;

/**
 * Any one of items.
 */
public record Or(List<RegexNode> items) implements RegexNode {
}
