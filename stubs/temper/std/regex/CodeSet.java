// Stand-in for the outside package temper.std.regex: the node types the parser builds.
package temper.std.regex;

import java.util.List;

/**
 * One code point that any of items matches, or, when negated, that none does.
 */
public record CodeSet(List<CodePart> items, boolean negated) implements RegexNode {
}
