package example;

import java.util.LinkedHashMap;
import java.util.Map;

import temper.regex_parser.RegexParserGlobal;
import temper.std.regex.Regex;
import temper.std.regex.RegexNode;

/**
 * Parses a pattern, with optional slots, prints its tree, then says for each text whether the
 * compiled pattern is found in it and what its captures matched.
 *
 * <p>Usage: java -cp target/classes example/Example.java [--slot NAME=PATTERN]... PATTERN [TEXT]...
 */
public final class Example {
  public static void main(String[] args) {
    Map<String, RegexNode> slots = new LinkedHashMap<String, RegexNode>();
    int i = 0;
    for (; i + 1 < args.length && args[i].equals("--slot"); i += 2) {
      String[] slot = args[i + 1].split("=", 2);
      slots.put(slot[0], parse(slot.length == 2 ? slot[1] : "", null));
    }
    if (i >= args.length) {
      System.err.println("usage: java -cp target/classes example/Example.java"
          + " [--slot NAME=PATTERN]... PATTERN [TEXT]...");
      System.exit(2);
    }
    String src = args[i];
    boolean withSlots = !slots.isEmpty();
    System.out.println(parse(src, withSlots ? slots : null));
    Regex regex;
    try {
      regex = withSlots ? RegexParserGlobal.compileWith(src, slots) : RegexParserGlobal.compile(src);
    } catch (RuntimeException e) {
      System.out.println("pattern is not valid: " + src);
      System.exit(1);
      return;
    }
    for (i++; i < args.length; i++) {
      String text = args[i];
      System.out.println("\"" + text + "\": " + (regex.found(text)
          ? "found, captures " + regex.find(text) : "not found"));
    }
  }

  /**
   * The tree of src, or exits with one line when the parser rejects it.
   */
  private static RegexNode parse(String src, Map<String, RegexNode> slots) {
    try {
      return slots == null ? RegexParserGlobal.parse(src) : RegexParserGlobal.parseWith(src, slots);
    } catch (RuntimeException e) {
      System.out.println("pattern is not valid: " + src);
      System.exit(1);
      return null;
    }
  }
}
