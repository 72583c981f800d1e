/*
 * Static entry points: parse and parseWith run a fresh Parser's readOr over the source, with
 * parseWith also supplying slot nodes for (?$name). compile and compileWith then turn that tree
 * into a Regex with compiled(). The Parser's error list is not returned.
 */
package temper.regex_parser;

import java.util.Map;
import java.util.logging.Logger;

import temper.core.Core;
import temper.std.regex.Regex;
import temper.std.regex.RegexNode;

public final class RegexParserGlobal {
  private RegexParserGlobal() {
  }

  public static RegexNode parseWith(
      String src,
      Map<String, RegexNode> slots
  ) {
    Parser p = new Parser(src, slots);
    RegexNode readOr = p.readOr();
    return readOr;
  }

  public static Regex compileWith(
      String src,
      Map<String, RegexNode> slots
  ) {
    RegexNode r = RegexParserGlobal.parseWith(src, slots);
    Regex compiled = r.compiled();
    return compiled;
  }

  public static RegexNode parse(String src) {
    Parser p = new Parser(src);
    RegexNode readOr = p.readOr();
    return readOr;
  }

  public static Regex compile(String src) {
    RegexNode r = RegexParserGlobal.parse(src);
    Regex compiled = r.compiled();
    return compiled;
  }

  /**
   * Logger-backed console that readOr uses to log the cursor position when "|" is missing.
   */
  static final Core.Console console = Core.getConsole(Logger.getLogger("temper.regex_parser"));
}
