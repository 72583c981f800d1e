// Stand-in for the outside package temper.std.regex: matching is handed on to java.util.regex.
package temper.std.regex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import temper.core.Core;

/**
 * A compiled pattern tree. Captures become numbered groups, and their names are kept here in the
 * order of the groups, so that a name need not be a Java group name.
 */
public final class Regex {
  private final List<String> names = new ArrayList<String>();

  private final Pattern pattern;

  Regex(RegexNode node) {
    StringBuilder out = new StringBuilder();
    translate(node, out);
    this.pattern = Pattern.compile(out.toString());
  }

  /**
   * Whether the pattern occurs anywhere in text.
   */
  public boolean found(String text) {
    return pattern.matcher(text).find();
  }

  /**
   * The text each capture matched in the first match, by name; a capture that took no part is
   * absent. Throws Core.bubble() when there is no match.
   */
  public Map<String, String> find(String text) {
    Matcher m = pattern.matcher(text);
    if (!m.find()) {
      throw Core.bubble();
    }
    Map<String, String> captures = new LinkedHashMap<String, String>();
    for (int i = 0; i < names.size(); i++) {
      if (m.group(i + 1) != null) {
        captures.put(names.get(i), m.group(i + 1));
      }
    }
    return captures;
  }

  private void translate(RegexNode node, StringBuilder out) {
    if (node instanceof CodePoints c) {
      c.value().codePoints().forEach(cp -> out.append(String.format("\\x{%x}", cp)));
    } else if (node instanceof CodeRange r) {
      out.append(String.format("\\x{%x}-\\x{%x}", r.min(), r.max()));
    } else if (node instanceof CodeSet s) {
      if (s.items().isEmpty()) {
        // Java has no empty class: [^\s\S] matches no code point, [\s\S] any one.
        out.append(s.negated() ? "[\\s\\S]" : "[^\\s\\S]");
      } else {
        out.append(s.negated() ? "[^" : "[");
        s.items().forEach(part -> translate(part, out));
        out.append("]");
      }
    } else if (node instanceof Sequence s) {
      s.items().forEach(item -> translate(item, out));
    } else if (node instanceof Or o) {
      out.append("(?:");
      for (int i = 0; i < o.items().size(); i++) {
        out.append(i == 0 ? "" : "|");
        translate(o.items().get(i), out);
      }
      out.append(")");
    } else if (node instanceof Repeat r) {
      out.append("(?:");
      translate(r.item(), out);
      out.append("){").append(r.min()).append(",").append(r.max() == null ? "" : r.max());
      out.append(r.reluctant() ? "}?" : "}");
    } else if (node instanceof Capture c) {
      names.add(c.name());
      out.append("(");
      translate(c.item(), out);
      out.append(")");
    } else if (node instanceof RegexGlobal.SpecialSet s) {
      out.append(switch (s) {
        case Digit -> "\\d";
        case Space -> "\\s";
        case Word -> "\\w";
      });
    } else {
      out.append(switch ((RegexGlobal.Special) node) {
        case Begin -> "^";
        case End -> "$";
        case Dot -> ".";
        case WordBoundary -> "\\b";
      });
    }
  }
}
