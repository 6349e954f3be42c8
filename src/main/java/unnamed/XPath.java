/*
 * Parses XPath expressions into a stack of XPathStep objects and caches compiled instances by
 * their text. compile returns the cached instance for a string, or parses a new one and caches it.
 * A leading "/" makes the path absolute, and each step is read by XPathStep from the shared lexer
 * together with a flag for a preceding "//". toString returns the parsed text; for a copy made by
 * clone, it rebuilds the text from the steps the first time it is needed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 * 此类表示一个xpath。xpath由一组步骤组成。
 */

public class XPath {
  /**
   * XPath可以是绝对的，也可以是相对的。 绝对XPath可能导致以下表达式：
   * <pre>
   *   /some/abs/path
   * 
   *   //abbreviate/axis
   * </pre>
   * 当然，相对的XPath有一个相对的表达式：
   * <pre>
   *   RelPath/from/a/context/point
   * </pre>
   */
  private boolean absolute;
  /**
   * 按字符串形式缓存已创建的xpath，避免每次重新创建。
   */
  private static Hashtable CACHE = new Hashtable();
  /**
   * 定义路径的步骤。
   */
  private Stack steps = new Stack();

  /**
   * xpath表达式的字符串形式。为空时由步骤生成。
   */
  private String expression;

  /**
   * 这是复制构造函数。
   * 
   * @param absolute
   *          xpath为绝对的。
   * @param steps
   *          xpath的步骤。
   */
  private XPath(boolean absolute, XPathStep[] steps) {
    // Steps are added in array order, so peek() returns the last element of the array.
    for (int i = 0; i < steps.length; i++) {
      this.steps.addElement(steps[i]);
    }
    this.absolute = absolute;
    // Left null so that toString builds the text from the copied steps on first use.
    expression = null;
  }

  /**
   * 从字符串表达式构造xpath。
   * 
   * @param expression
   *          字符串表达式。
   * @exception XPathException
   *              表达式无法解析时。
   */
  private XPath(String expression) throws XPathException {
    // getBytes and InputStreamReader both use the platform default charset, and the lexer reads
    // the same text through a Reader.
    this(expression, new InputStreamReader(new ByteArrayInputStream(
        expression.getBytes())));
  }

  /**
   * 根据读取器从字符串表达式构造xpath。
   * 
   * @param expression
   *          字符串表达式。
   * @param reader
   *          包含等效表达式的读取器。
   * @exception XPathException
   *              表达式无法解析时。
   */
  private XPath(String expression, Reader reader) throws XPathException {
    XPathLexer lexer;

    try {
      this.expression = expression;
      lexer = new XPathLexer(reader);
      // The checks below compare tokens with '/', so '/' and '.' are set to come back as their own
      // tokens.
      lexer.ordinaryChar('/');
      lexer.ordinaryChar('.');
      // Adds ':' and '_' to the word characters, so a name such as ns:item_id is read as one word.
      lexer.wordChars(':', ':');
      lexer.wordChars('_', '_');

      boolean descendant;
      // Only a leading '/' makes the path absolute; otherwise the token just read is the start of
      // the first step.
      if (lexer.nextToken() == '/') {
        absolute = true;
        if (lexer.nextToken() == '/') {
          // 双//==><descendant-or-self::node>/
          descendant = true;
          // After "//" one more token is read so that the step begins at its own first token;
          // after a single '/', the token already read is that start.
          lexer.nextToken();
        } else {
          descendant = false;
        }
      } else {
        absolute = false;
        descendant = false;
      }

      // The first step is always parsed, so even an empty expression reaches XPathStep once.
      steps.push(new XPathStep(this, descendant, lexer));
      for (;;) {
        // The loop relies on XPathStep leaving ttype on the token after the step; a '/' there
        // starts another step.
        if (lexer.ttype == '/') {
          if (lexer.nextToken() == '/') {
            // 双//==><descendant-or-self::node>/
            descendant = true;
            lexer.nextToken();
          } else {
            descendant = false;
          }
          steps.push(new XPathStep(this, descendant, lexer));
        } else if (lexer.ttype != -1) {
          throw new XPathException(this, "at end of XPATH expression", lexer,
              "end of expression");
        } else {
          return;
        }
      }
    } catch (IOException e) {
      throw new XPathException(this, e);
    }
  }

  /**
   * 这是xpath的工厂方法（编译方法），结果会被缓存。
   * 
   * @param e
   *          要编译的字符串表达式。
   * @exception XPathException
   *              表达式无法解析时。
   */
  public static XPath compile(String e) throws XPathException {
    // The lookup and the insert happen under one lock, so threads compiling the same string share
    // one instance.
    synchronized (CACHE) {
      XPath xpath = (XPath) CACHE.get(e);
      // A failed parse throws before put, so invalid expressions are never cached and are parsed
      // again each time.
      if (xpath == null) {
        xpath = new XPath(e);
        CACHE.put(e, xpath);
      }
      return xpath;
    }
  }

  /**
   * 构建xpath的字符串表示形式。
   */
  private String buildExpression() {
    boolean first;
    StringBuffer buff = new StringBuffer();
    Enumeration e;

    // 用步骤生成表达式
    first = true;
    e = steps.elements();
    while (e.hasMoreElements()) {
      XPathStep step = (XPathStep) e.nextElement();
      // Relative steps a and b give "a/b", an absolute path gives "/a/b", and a step flagged as
      // after a double slash gets "//".
      if (!first || absolute) {
        buff.append('/');
        if (step.isAfterDoubleSlash())
          buff.append('/');
      }
      buff.append(step.toString());
      first = false;
    }
    return buff.toString();
  }

  /**
   * 返回xpath中的步骤枚举，按顺序排列。
   */
  public Enumeration getSteps() {
    return steps.elements();
  }

  /**
   * 如果xpath是绝对的，则返回true，否则返回false。
   */
  public boolean isAbsolute() {
    return absolute;
  }

  /**
   * 如果最后一个步骤是“&lt;descendant：：node&gt;”返回true，否则false。
   */
  public boolean isLastStepDescendant() {
    // Stack.peek throws EmptyStackException when there are no steps, but parsing always pushes at
    // least one.
    return ((XPathStep) steps.peek()).isDescendant();
  }

  /**
   * 返回xpath的副本。
   * 
   * @see java.lang.Object#clone
   */
  public Object clone() {
    // The copy shares the same XPathStep objects; only the stack is new.
    XPathStep[] steps = new XPathStep[this.steps.size()];
    Enumeration e = this.steps.elements();

    for (int i = 0; i < steps.length; i++) {
      steps[i] = (XPathStep) e.nextElement();
    }
    return new XPath(absolute, steps);
  }

  /**
   * 返回表示xpath的字符串。
   * 
   * @see java.lang.Object#toString
   */
  public String toString() {
    // Parsed instances return their original text unchanged, while copies build it once and then
    // keep it.
    if (expression == null) {
      expression = buildExpression();
    }
    return expression;
  }

}
