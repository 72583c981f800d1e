// Stand-in for the outside runtime package temper.core: only what the parser calls.
package temper.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Function;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class Core {
  private Core() {
  }

  /**
   * A map of the given key/value pairs, in their order.
   */
  public static <K, V> Map<K, V> mapConstructor(List<Map.Entry<K, V>> entries) {
    Map<K, V> map = new LinkedHashMap<K, V>();
    for (Map.Entry<K, V> entry : entries) {
      map.put(entry.getKey(), entry.getValue());
    }
    return map;
  }

  /**
   * The empty separator splits str into its code points, one string each.
   */
  public static List<String> stringSplit(String str, String separator) {
    if (!separator.isEmpty()) {
      return List.of(str.split(Pattern.quote(separator), -1));
    }
    List<String> parts = new ArrayList<String>();
    str.codePoints().forEach(c -> parts.add(Character.toString(c)));
    return parts;
  }

  public static <T> void listAdd(List<T> list, T element) {
    list.add(element);
  }

  public static <T> T listGet(List<T> list, int index) {
    return list.get(index);
  }

  public static <T> String listJoinObj(List<T> list, String separator, Function<T, String> fn) {
    return list.stream().map(fn).collect(Collectors.joining(separator));
  }

  /**
   * Removes the elements from index from to the end.
   */
  public static <T> void listSplice(List<T> list, int from) {
    list.subList(from, list.size()).clear();
  }

  /**
   * The value under key; throws when map holds no such key.
   */
  public static <K, V> V mappedGet(Map<K, V> map, K key) {
    if (!map.containsKey(key)) {
      throw new NoSuchElementException(String.valueOf(key));
    }
    return map.get(key);
  }

  /**
   * value as a cls; throws a ClassCastException when it is not one.
   */
  public static <T> T cast(Class<T> cls, Object value) {
    return cls.cast(value);
  }

  /**
   * The failure that a caller throws when it gives up.
   */
  public static RuntimeException bubble() {
    return new RuntimeException("bubble");
  }

  /**
   * Throws bubble(); typed as Object so that a caller may cast the call to the type it returns.
   */
  public static Object throwBubble() {
    throw bubble();
  }

  public static CodePointStringSlice stringCodePoints(String s) {
    return new CodePointStringSlice(s);
  }

  public static final class CodePointStringSlice {
    private final String s;

    CodePointStringSlice(String s) {
      this.s = s;
    }

    /**
     * The first code point; throws when the slice is empty.
     */
    public int read() {
      return s.codePointAt(0);
    }
  }

  public static Console getConsole(Logger logger) {
    return new Console(logger);
  }

  public static final class Console {
    private final Logger logger;

    Console(Logger logger) {
      this.logger = logger;
    }

    public void log(String message) {
      logger.info(message);
    }
  }
}
