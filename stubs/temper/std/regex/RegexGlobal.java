// Stand-in for the outside package temper.std.regex: the node types the parser builds.
package temper.std.regex;

public final class RegexGlobal {
  private RegexGlobal() {
  }

  /**
   * Nodes that match a position or any one code point.
   */
  enum Special implements RegexNode {
    Begin, End, Dot, WordBoundary
  }

  /**
   * Parts that match one code point of a kind, also inside a CodeSet.
   */
  enum SpecialSet implements CodePart {
    Digit, Space, Word
  }

  public static final RegexNode Begin = Special.Begin;

  public static final RegexNode End = Special.End;

  public static final RegexNode Dot = Special.Dot;

  public static final RegexNode WordBoundary = Special.WordBoundary;

  public static final CodePart Digit = SpecialSet.Digit;

  public static final CodePart Space = SpecialSet.Space;

  public static final CodePart Word = SpecialSet.Word;
}
