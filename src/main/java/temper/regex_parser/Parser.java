/*
 * Recursive-descent parser that turns regex source text into a RegexNode tree. The constructor
 * splits the source into a list of pieces, and every reading method shares the cursor pos over
 * that list through peek, matchChar and read. Parsing goes from readOr (alternation on "|") to
 * readSeq (concatenation, merging runs of literals) to readSingle plus readPostfix (one atom and
 * an optional quantifier). readSingle recurses into readOr for groups, and into charClassBody and
 * finishEscape for classes and escapes. On failure a message is usually appended to errors and a
 * bubble from Core is thrown; slots supplies the nodes for (?$name) references.
 */
package temper.regex_parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import temper.core.Core;
import temper.core.Nullable;
import temper.std.regex.Capture;
import temper.std.regex.CodePart;
import temper.std.regex.CodePoints;
import temper.std.regex.CodeRange;
import temper.std.regex.CodeSet;
import temper.std.regex.Or;
import temper.std.regex.RegexGlobal;
import temper.std.regex.RegexNode;
import temper.std.regex.Repeat;
import temper.std.regex.Sequence;

final class Parser {
  /**
   * One string per piece of the source; the reading methods only move pos forward through this
   * list and never rewind it.
   */
  public final List<String> chars;

  /**
   * Cursor into chars. It can pass chars.size() after read at the end, and isDone still reports
   * that as done.
   */
  public int pos;

  /**
   * Nodes looked up by name for (?$name) groups; an empty map when the caller passed none.
   */
  public final Map<String, RegexNode> slots;

  /**
   * Messages appended as problems are met. A message normally comes before the bubble thrown for
   * the same failure, but an unterminated class in charClassBody throws with no message.
   */
  public final List<String> errors;

  public Parser(
      String str,
      @Nullable Map<String, RegexNode> slots
  ) {
    // A null slots map is replaced by an empty one, so the slots field is never null.
    boolean slotsNEArgs = slots == null;
    Map<String, RegexNode> slotsTmp;
    if (slotsNEArgs) {
      Map<String, RegexNode> mapOfList = Core.mapConstructor(List.of());
      slotsTmp = mapOfList;
    } else {
      slotsTmp = slots;
    }
    // The pieces from splitting on an empty separator are the units that peek, read and matchChar
    // deal with one at a time.
    List<String> stringSplit = Core.stringSplit(str, "");
    this.chars = stringSplit;
    this.pos = 0;
    this.slots = slotsTmp;
    List<String> listOf = new ArrayList<String>();
    this.errors = listOf;
  }

  public Parser(String str) {
    this(str, null);
  }

  public void error(String e) {
    Core.listAdd(this.errors, e);
  }

  /**
   * Uses <= so it stays true after read has advanced past the last piece.
   */
  public boolean isDone() {
    return (this.chars.size() <= this.pos);
  }

  /**
   * Returns the current piece without consuming it. At the end it records "done" and returns "",
   * so a probe past the end leaves a "done" entry in errors even when parsing goes on normally.
   * readPostfix checking for a quantifier after the final atom is one such probe.
   */
  public String peek() {
    String peekRet;
    boolean isDoneRet = this.isDone();
    if (isDoneRet) {
      this.error("done");
      peekRet = "";
    } else {
      String get = Core.listGet(this.chars, this.pos);
      peekRet = get;
    }
    return peekRet;
  }

  public void advance() {
    this.pos += 1;
  }

  /**
   * At the end this still advances pos and returns "", after peek has recorded "done".
   */
  public String read() {
    String ret1 = this.peek();
    this.advance();
    return ret1;
  }

  /**
   * Consumes the current piece only when it equals s, so callers can try several alternatives in
   * order without backtracking.
   */
  public boolean matchChar(String s) {
    boolean matchCharRet;
    String peek = this.peek();
    boolean peekEqCond = peek.equals(s);
    if (peekEqCond) {
      this.advance();
      matchCharRet = true;
    } else {
      matchCharRet = false;
    }
    return matchCharRet;
  }

  /**
   * Consumes the first of "+", "*" or "?" found at the cursor and reports whether one was taken.
   * readSingle uses it to reject a quantifier with nothing before it, and finishEscape uses it to
   * accept escaped quantifiers.
   */
  boolean matchRepeat() {
    boolean matchPlus = this.matchChar("+");
    if (matchPlus) {
      return matchPlus;
    }
    boolean matchStar = this.matchChar("*");
    if (matchStar) {
      return matchStar;
    }
    boolean someMatch = this.matchChar("?");
    return someMatch;
  }

  /**
   * Parses the inside of a class after "[" has been consumed, up to and including "]". For
   * example, "^a-c_]" gives a negated CodeSet of CodeRange(97, 99) and CodePoints("_").
   */
  public RegexNode charClassBody() {
    boolean matchNot = this.matchChar("^");
    List<CodePart> opts = new ArrayList<CodePart>();
    while (true) {
      // This check comes first, so "]" right after "[" or "[^" closes an empty set instead of
      // being taken literally.
      boolean matchCharN = this.matchChar("]");
      if (matchCharN) {
        break;
      }
      boolean isDone = this.isDone();
      // Running out of input before "]" throws without adding an error message.
      if (isDone) {
        throw Core.bubble();
      }
      CodePart first = this.charClassUnit();
      // A hyphen after a unit makes a range with the next unit. Both ends must be plain code
      // points, or extractCode fails.
      boolean matchHyphen = this.matchChar("-");
      if (matchHyphen) {
        CodePart u = this.charClassUnit();
        int extractedCode = this.extractCode(first);
        int extractedCode1 = this.extractCode(u);
        CodeRange codeRange = new CodeRange(extractedCode, extractedCode1);
        Core.listAdd(opts, codeRange);
      } else {
        Core.listAdd(opts, first);
      }
    }
    List<CodePart> copyOf = List.copyOf(opts);
    CodeSet codeSet = new CodeSet(copyOf, matchNot);
    return codeSet;
  }

  /**
   * Reads one class member: either an escape through finishEscape, whose result must be a
   * CodePart, or one literal piece.
   */
  CodePart charClassUnit() {
    CodePart charClassUnitRet;
    boolean matchCharU = this.matchChar("\\");
    if (matchCharU) {
      CodePart cast;
      try {
        RegexNode finishEscapeR = this.finishEscape();
        cast = Core.cast(CodePart.class, finishEscapeR);
      } catch (RuntimeException ignored) {
        this.error("invalid code part");
        cast = (CodePart) Core.throwBubble();
      }
      charClassUnitRet = cast;
    } else {
      String codes = this.read();
      CodePoints codePoints = new CodePoints(codes);
      charClassUnitRet = codePoints;
    }
    return charClassUnitRet;
  }

  /**
   * Returns the first code point of a CodePoints unit; for example, CodePoints("a") gives 97. Any
   * other kind of CodePart reports "invalid range edge".
   */
  int extractCode(CodePart codePart) {
    int extractCodeRet;
    try {
      CodePoints c = Core.cast(CodePoints.class, codePart);
      String value = c.getValue();
      Core.CodePointStringSlice stringCodePoints = Core.stringCodePoints(value);
      int read = stringCodePoints.read();
      extractCodeRet = read;
    } catch (RuntimeException ignored) {
      this.error("invalid range edge");
      extractCodeRet = (Integer) Core.throwBubble();
    }
    return extractCodeRet;
  }

  /**
   * Handles the piece after a backslash, which the caller has already consumed.
   */
  RegexNode finishEscape() {
    // Saved before matching so that an escaped metacharacter can be returned as its own literal.
    // For example, "\." gives CodePoints(".").
    String escapeCode = this.peek();
    RegexNode finishEscapeRet;
    if (this.matchChar("b")) {
      finishEscapeRet = RegexGlobal.WordBoundary;
    } else if (this.matchChar("d")) {
      finishEscapeRet = RegexGlobal.Digit;
    } else if (this.matchChar("n")) {
      finishEscapeRet = new CodePoints("\n");
    } else if (this.matchChar("r")) {
      finishEscapeRet = new CodePoints("\r");
    } else if (this.matchChar("s")) {
      finishEscapeRet = RegexGlobal.Space;
    } else if (this.matchChar("t")) {
      finishEscapeRet = new CodePoints("\t");
    } else if (this.matchChar("w")) {
      finishEscapeRet = RegexGlobal.Word;
    } else {
      // Escaped metacharacters stand for themselves.
      boolean isMeta = this.matchChar("(")
          || this.matchChar(")")
          || this.matchChar("[")
          || this.matchChar("]")
          || this.matchChar("{")
          || this.matchChar("}")
          || this.matchChar(".")
          || this.matchChar("\\")
          || this.matchChar("|")
          || this.matchChar("^")
          || this.matchChar("$")
          || this.matchChar("-")
          || this.matchRepeat();
      if (isMeta) {
        CodePoints codePoints = new CodePoints(escapeCode);
        finishEscapeRet = codePoints;
      } else {
        // The unknown piece is not consumed; it only appears in the message.
        String peek = this.peek();
        this.error(("unknown escape code: \\" + peek));
        finishEscapeRet = (RegexNode) Core.throwBubble();
      }
    }
    return finishEscapeRet;
  }

  /**
   * Wraps exist in a Repeat for one trailing quantifier: bounds 1 and null for "+", 0 and null for
   * "*", and 0 and 1 for "?". Only one quantifier is taken, so in "a+*" the "*" reaches readSingle
   * and is rejected as "invalid repeat".
   */
  public RegexNode readPostfix(RegexNode exist) {
    RegexNode readPostfixRet;
    boolean mP = this.matchChar("+");
    if (mP) {
      // A trailing "?" marks the repeat as reluctant.
      boolean reluctant = this.matchChar("?");
      Repeat repeat = new Repeat(exist, 1, null, reluctant);
      readPostfixRet = repeat;
    } else {
      boolean mStar = this.matchChar("*");
      if (mStar) {
        boolean reluctant1 = this.matchChar("?");
        Repeat repeat1 = new Repeat(exist, 0, null, reluctant1);
        readPostfixRet = repeat1;
      } else {
        boolean mQ = this.matchChar("?");
        if (mQ) {
          boolean reluctant2 = this.matchChar("?");
          Repeat repeat2 = new Repeat(exist, 0, 1, reluctant2);
          readPostfixRet = repeat2;
        } else {
          readPostfixRet = exist;
        }
      }
    }
    return readPostfixRet;
  }

  /**
   * Parses one atom without its quantifier: a class, a group, an anchor, ".", an escape or a
   * single literal piece.
   */
  public RegexNode readSingle() {
    RegexNode readSingleRet;
    boolean matchEOpen = this.matchChar("[");
    if (matchEOpen) {
      RegexNode cc = this.charClassBody();
      readSingleRet = cc;
    } else {
      boolean matchEOpen1 = this.matchChar("(");
      if (matchEOpen1) {
        // Plain "(" and "(?:" groups return the inner node directly. Only the (?name=...) form
        // builds a Capture.
        boolean mQ = this.matchChar("?");
        if (!mQ) {
          RegexNode readOrRet = this.readOr();
          boolean matchEClose = this.matchChar(")");
          if (matchEClose) {
            readSingleRet = readOrRet;
          } else {
            this.error("closing paren");
            throw Core.bubble();
          }
        } else {
          boolean mColon = this.matchChar(":");
          if (mColon) {
            RegexNode readOrRet1 = this.readOr();
            boolean matchEClose1 = this.matchChar(")");
            if (matchEClose1) {
              readSingleRet = readOrRet1;
            } else {
              this.error("closing paren");
              throw Core.bubble();
            }
          } else {
            boolean mDollar = this.matchChar("$");
            if (mDollar) {
              // (?$name) refers to a node supplied in the slots map.
              List<String> mapOfList = new ArrayList<String>();
              while (true) {
                boolean fin = this.matchChar(")");
                if (fin) {
                  break;
                }
                boolean isDone = this.isDone();
                if (isDone) {
                  this.error("missing closing paren in (?$...)");
                  throw Core.bubble();
                }
                String read = this.read();
                Core.listAdd(mapOfList, read);
              }
              Function<String,String> fn = (String p) -> p;
              String listJoin = Core.listJoinObj(mapOfList, "", fn);
              try {
                RegexNode mappedGet = Core.mappedGet(this.slots, listJoin);
                readSingleRet = mappedGet;
              } catch (RuntimeException ignored) {
                this.error("no such slot: " + listJoin);
                throw Core.bubble();
              }
            } else {
              // Lookaround forms are recognised only so they can be rejected with a specific
              // message.
              boolean mEq = this.matchChar("=");
              if (mEq) {
                this.error("positive lookhead is not supported");
                throw Core.bubble();
              } else {
                boolean mLowerThan = this.matchChar("<");
                if (mLowerThan) {
                  boolean mEq1 = this.matchChar("=");
                  if (mEq1) {
                    this.error("positive lookbehind is not supported");
                    throw Core.bubble();
                  } else {
                    boolean mBang = this.matchChar("!");
                    if (mBang) {
                      this.error("negative lookbehind is not supported");
                      throw Core.bubble();
                    } else {
                      // "(?<" followed by anything else is reported as an unknown sequence, and
                      // the piece it names is not consumed.
                      String peek = this.peek();
                      this.error(("unknown sequence (<" + peek));
                      throw Core.bubble();
                    }
                  }
                } else {
                  boolean mBang1 = this.matchChar("!");
                  if (mBang1) {
                    this.error("negative lookahead is not supported");
                    throw Core.bubble();
                  } else {
                    // Named capture: (?name=...), spaces around the name are skipped.
                    List<String> mapOfList1 = new ArrayList<String>();
                    while (true) {
                      boolean m = this.matchChar(" ");
                      if (!m) {
                        break;
                      }
                    }
                    // Spaces after each name piece are dropped as well, so "(? a b =x)" names the
                    // capture "ab". "(? =x)" gives an empty name, because the leading spaces are
                    // skipped and "=" is matched at once.
                    while (true) {
                      boolean m1 = this.matchChar("=");
                      if (m1) {
                        break;
                      }
                      boolean isDone1 = this.isDone();
                      if (isDone1) {
                        Function<String,String> fn1 = (String p) -> p;
                        String listJoin1 = Core.listJoinObj(mapOfList1, "", fn1);
                        this.error(("missing = in (?" + listJoin1 + "=...)"));
                        throw Core.bubble();
                      }
                      String read1 = this.read();
                      Core.listAdd(mapOfList1, read1);
                      while (true) {
                        boolean m2 = this.matchChar(" ");
                        if (!m2) {
                          break;
                        }
                      }
                    }
                    // The capture body runs up to the group's ")", which must follow.
                    RegexNode readOr1 = this.readOr();
                    boolean matchECloseI = this.matchChar(")");
                    if (!matchECloseI) {
                      this.error("closing paren");
                      throw Core.bubble();
                    }
                    Function<String,String> fnI = (String p) -> p;
                    String listJoinI = Core.listJoinObj(mapOfList1, "", fnI);
                    Capture capture = new Capture(listJoinI, readOr1);
                    readSingleRet = capture;
                  }
                }
              }
            }
          }
        }
      } else {
        boolean mTop = this.matchChar("^");
        if (mTop) {
          RegexNode begin = RegexGlobal.Begin;
          readSingleRet = begin;
        } else {
          boolean mEnd = this.matchChar("$");
          if (mEnd) {
            RegexNode end = RegexGlobal.End;
            readSingleRet = end;
          } else {
            boolean mDot = this.matchChar(".");
            if (mDot) {
              RegexNode dot = RegexGlobal.Dot;
              readSingleRet = dot;
            } else {
              boolean mEscapeMark = this.matchChar("\\");
              if (mEscapeMark) {
                RegexNode finishEscape = this.finishEscape();
                readSingleRet = finishEscape;
              } else {
                // A quantifier reaching this point has nothing to apply to, as with a leading "*".
                boolean mRepeat = this.matchRepeat();
                if (mRepeat) {
                  this.error("invalid repeat");
                  throw Core.bubble();
                } else {
                  // Anything else, including "]", "{" and "}", becomes a literal of one piece.
                  String readR = this.read();
                  CodePoints codePoints = new CodePoints(readR);
                  readSingleRet = codePoints;
                }
              }
            }
          }
        }
      }
    }
    return readSingleRet;
  }

  /**
   * Reads atoms until end of input, "|" or ")", and consumes none of these. In "ab+", "b" is
   * wrapped in a Repeat before the buffer sees it, so the result is Sequence[CodePoints("a"),
   * Repeat(...)].
   */
  public RegexNode readSeq() {
    List<RegexNode> seq = new ArrayList<RegexNode>();
    List<String> codeBuffer = new ArrayList<String>();
    // Adjacent code points are merged into a single CodePoints node.
    Runnable popCodeBuffer = () -> {
      boolean codeBufferEmpty = codeBuffer.isEmpty();
      if (!codeBufferEmpty) {
        Function<String,String> fnI = (String it) -> it;
        String listJoinC = Core.listJoinObj(codeBuffer, "", fnI);
        CodePoints codePoints = new CodePoints(listJoinC);
        Core.listAdd(seq, codePoints);
        Core.listSplice(codeBuffer, 0);
      }
    };
    while (true) {
      // isDone is tested first, so the peek calls never run at the end and add no "done" error.
      boolean helper = !this.isDone()
          && !this.peek().equals("|")
          && !this.peek().equals(")");
      if (!helper) {
        break;
      }
      RegexNode single = this.readSingle();
      RegexNode postfix = this.readPostfix(single);
      boolean isCode;
      // Whether Core.cast throws serves as the type test for CodePoints.
      try {
        Core.cast(CodePoints.class, postfix);
        isCode = true;
      } catch (RuntimeException cause) {
        isCode = false;
      }
      if (isCode) {
        CodePoints code = Core.cast(CodePoints.class, postfix);
        String value = code.getValue();
        Core.listAdd(codeBuffer, value);
      } else {
        // The buffered literals are flushed before the non-literal node, so their order around it
        // is kept.
        popCodeBuffer.run();
        Core.listAdd(seq, postfix);
      }
    }
    // Flushes any literals left at the end of the sequence.
    popCodeBuffer.run();
    RegexNode readSeqRet;
    int seqSize = seq.size();
    // A single node is returned unwrapped. Zero nodes, as in the empty branch of "a|", give an
    // empty Sequence.
    boolean seqSizeQE1 = seqSize == 1;
    if (seqSizeQE1) {
      RegexNode el0 = Core.listGet(seq, 0);
      readSeqRet = el0;
    } else {
      List<RegexNode> copyOf = List.copyOf(seq);
      Sequence sequence = new Sequence(copyOf);
      readSeqRet = sequence;
    }
    return readSeqRet;
  }

  /**
   * Entry point for the top level and for groups: reads "|"-separated sequences until end of input
   * or a ")", which is not consumed. For example, "|a" gives Or[Sequence[], CodePoints("a")], and
   * empty input gives an Or with no members. At the top level, a stray ")" ends parsing with pos
   * left on it.
   */
  public RegexNode readOr() {
    List<RegexNode> ors = new ArrayList<RegexNode>();
    while (true) {
      boolean helper = !this.isDone() && !this.peek().equals(")");
      if (!helper) {
        break;
      }
      int orsSize = ors.size();
      boolean orsSizeNE0 = orsSize != 0;
      // Every member after the first must be introduced by "|".
      if (orsSizeNE0) {
        boolean matchEBar = this.matchChar("|");
        if (!matchEBar) {
          // Logs the cursor position through the package console before recording the error.
          String strPos = Integer.toString(pos);
          RegexParserGlobal.console.log(strPos);
          this.error("or");
          throw Core.bubble();
        }
      }
      RegexNode ormember = this.readSeq();
      Core.listAdd(ors, ormember);
    }
    RegexNode readOrRet;
    int orsSize0 = ors.size();
    boolean orsSizeQE1 = orsSize0 == 1;
    // A single alternative is returned as is, without an Or wrapper.
    if (orsSizeQE1) {
      RegexNode el0 = Core.listGet(ors, 0);
      readOrRet = el0;
    } else {
      List<RegexNode> copyOf = List.copyOf(ors);
      Or or = new Or(copyOf);
      readOrRet = or;
    }
    return readOrRet;
  }

  public List<String> getChars() {
    return chars;
  }

  public int getPos() {
    return pos;
  }

  /**
   * Moves the cursor directly and returns the new value. The reading methods do not check pos
   * against chars beyond isDone.
   */
  public int setPos(int pos) {
    int result = this.pos = pos;
    return result;
  }

  public Map<String, RegexNode> getSlots() {
    return slots;
  }

  public List<String> getErrors() {
    return errors;
  }
}
