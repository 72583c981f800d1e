/*
 * Tests check the parser in two ways. First, the trees that parse and parseWith build are compared
 * with hand-built nodes through record equality. Second, the Regex that compile and compileWith
 * return is run against texts through found and find. Rejected patterns are fed to a Parser
 * directly, so that its errors list can be read after readOr throws.
 */
package temper.regex_parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import temper.std.regex.Capture;
import temper.std.regex.CodePoints;
import temper.std.regex.CodeRange;
import temper.std.regex.CodeSet;
import temper.std.regex.Or;
import temper.std.regex.Regex;
import temper.std.regex.RegexGlobal;
import temper.std.regex.RegexNode;
import temper.std.regex.Repeat;
import temper.std.regex.Sequence;

class RegexParserGlobalTest {
  @Test
  void parseGivesTheTree() {
    // The top Or splits at the bar, "ab" stays one literal, the set holds a range and Digit, and
    // c+? becomes a reluctant Repeat with min 1 and a null max inside Capture n.
    RegexNode expected = new Or(List.of(
        new Sequence(List.of(
            new CodePoints("ab"),
            new CodeSet(List.of(new CodeRange('x', 'z'), RegexGlobal.Digit), false),
            new Capture("n", new Repeat(new CodePoints("c"), 1, null, true)))),
        new CodePoints("d")));
    assertEquals(expected, RegexParserGlobal.parse("ab[x-z\\d](?n=c+?)|d"));
    // Escaped bar, caret and dollar are literal text joined into one CodePoints, and an escaped
    // hyphen inside a set is a literal part, so [a\-z] gives three parts rather than a range.
    assertEquals(new Sequence(List.of(new CodePoints("|^$"),
        new CodeSet(List.of(new CodePoints("a"), new CodePoints("-"), new CodePoints("z")), false))),
        RegexParserGlobal.parse("\\|\\^\\$[a\\-z]"));
  }

  @Test
  void parseWithTakesSlots() {
    RegexNode digits = RegexParserGlobal.parse("\\d+");
    // The slot's node is put in as is where (?$num) stands.
    assertEquals(new Sequence(List.of(new CodePoints("a"), digits)),
        RegexParserGlobal.parseWith("a(?$num)", Map.of("num", digits)));
    // A slot name missing from the map throws, as does a null map.
    assertThrows(RuntimeException.class,
        () -> RegexParserGlobal.parseWith("(?$other)", Map.of("num", digits)));
    assertThrows(RuntimeException.class, () -> RegexParserGlobal.parseWith("(?$num)", null));
  }

  @Test
  void rejectedPatternsThrowAndRecordWhy() {
    // Each message is matched exactly as the parser words it.
    Map<String, String> rejections = Map.of(
        "*a", "invalid repeat",
        "\\q", "unknown escape code: \\q",
        "(a", "closing paren",
        "[a", "done",
        "(?=a)", "positive lookhead is not supported",
        "(?!a)", "negative lookahead is not supported",
        "(?<=a)", "positive lookbehind is not supported",
        "(?<!a)", "negative lookbehind is not supported",
        "(?name", "missing = in (?name=...)",
        "[\\b]", "invalid code part");
    rejections.forEach((src, message) -> {
      Parser p = new Parser(src);
      assertThrows(RuntimeException.class, p::readOr, src);
      assertTrue(p.errors.contains(message), src + " gave " + p.errors);
    });
    // A class escape such as \d cannot serve as a range edge.
    Parser p = new Parser("[\\d-z]");
    assertThrows(RuntimeException.class, p::readOr);
    assertTrue(p.errors.contains("invalid range edge"), p.errors.toString());
  }

  @Test
  void compileFindsAndCaptures() {
    // In "k-3f-x" the set takes "3f" before "-x", so id is "3f"; "3f-y" lacks "-x", so found is
    // false and find throws.
    Regex regex = RegexParserGlobal.compile("(?id=[a-f\\d]+)-x");
    assertTrue(regex.found("k-3f-x"));
    assertEquals(Map.of("id", "3f"), regex.find("k-3f-x"));
    assertFalse(regex.found("3f-y"));
    assertThrows(RuntimeException.class, () -> regex.find("3f-y"));
    // Greedy a+ captures all three letters, while reluctant a+? stops after one.
    assertEquals(Map.of("g", "aaa"), RegexParserGlobal.compile("(?g=a+)").find("aaa"));
    assertEquals(Map.of("r", "a"), RegexParserGlobal.compile("(?r=a+?)").find("aaa"));
  }

  @Test
  void compileWithMatchesTheSlot() {
    Map<String, RegexNode> slots = Map.of("num", RegexParserGlobal.parse("\\d+"));
    // With the ^ anchor the slot must start with a digit, so "ax" fails.
    Regex regex = RegexParserGlobal.compileWith("^(?$num)x", slots);
    assertTrue(regex.found("12x"));
    assertFalse(regex.found("ax"));
  }

  @Test
  void compiledNodesMatchAsParsed() {
    assertMatches("a\\.", "a.", "ab");
    assertMatches("^a?$", "a", "aa");
    assertMatches("[^a-c]", "abd", "abc");
    assertMatches("a(?:x|y)b", "ayb", "ax", "yb");
    assertMatches("\\bab", "ab", "cab");
    // [^] matches any one code point, so the empty text fails, and [] matches nothing.
    assertMatches("[^]", "q", "");
    assertMatches("[]", null, "q");
    assertMatches("(?a=x)|(?b=y)", "y", "z");
    // Only the capture that took part appears, so a is absent.
    assertEquals(Map.of("b", "y"), RegexParserGlobal.compile("(?a=x)|(?b=y)").find("y"));
    assertThrows(RuntimeException.class, () -> RegexParserGlobal.compile("[z-a]"));
  }

  /**
   * Asserts that src is found in yes (unless null) and not in each of no.
   */
  private static void assertMatches(String src, String yes, String... no) {
    Regex regex = RegexParserGlobal.compile(src);
    if (yes != null) {
      assertTrue(regex.found(yes), src + " in " + yes);
    }
    for (String text : no) {
      assertFalse(regex.found(text), src + " in " + text);
    }
  }
}
