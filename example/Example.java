package example;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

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
      String pattern = slot.length == 2 ? slot[1] : "";
      slots.put(slot[0], orExit(pattern, () -> RegexParserGlobal.parse(pattern)));
    }
    if (i >= args.length) {
      System.err.println("usage: java -cp target/classes example/Example.java"
          + " [--slot NAME=PATTERN]... PATTERN [TEXT]...");
      System.exit(2);
    }
    String src = args[i];
    boolean withSlots = !slots.isEmpty();
    System.out.println(orExit(src, () -> withSlots
        ? RegexParserGlobal.parseWith(src, slots) : RegexParserGlobal.parse(src)));
    Regex regex = orExit(src, () -> withSlots
        ? RegexParserGlobal.compileWith(src, slots) : RegexParserGlobal.compile(src));
    for (i++; i < args.length; i++) {
      String text = args[i];
      System.out.println("\"" + text + "\": " + (regex.found(text)
          ? "found, captures " + regex.find(text) : "not found"));
    }
  }

  /**
   * What call gives for src, or exits with one line when src is not a valid pattern.
   */
  private static <T> T orExit(String src, Supplier<T> call) {
    try {
      return call.get();
    } catch (RuntimeException e) {
      System.out.println("pattern is not valid: " + src);
      System.exit(1);
      return null;
    }
  }
}
