package edu.jhu.util;

/**
 * Splits a regular expression into tokens: each of ( ) | * on its own, and a segment as a run of
 * other characters up to white space or one of those.
 */
public class Scanner {

  static final String operators = "()|*";

  String input = null;
  int position = 0;

  public Scanner(String input) {
    this.input = input;
  }

  /**
   * Returns the next token without consuming it, or null at the end of the input.
   */
  public String peek() {
    // Skipping white space moves position even in peek, which does no harm because white space
    // never belongs to a token.
    while (position < input.length() && Character.isWhitespace(input.charAt(position)))
      position++;
    if (position == input.length()) return null;
    int end = position;
    // Each operator is a token of one character.
    if (operators.indexOf(input.charAt(end)) != -1) return input.substring(position, end + 1);
    // A segment runs to white space or an operator: "2 3*" gives 2, 3 and *, while "10" stays one
    // token.
    while (end < input.length() && operators.indexOf(input.charAt(end)) == -1
           && !Character.isWhitespace(input.charAt(end)))
      end++;
    return input.substring(position, end);
  }

  public String next() {
    String token = peek();
    if (token != null) position += token.length();
    return token;
  }

  public static boolean isSegment(String token) {
    // Judged by the first character; peek never returns an empty token, so charAt(0) is in range.
    return token != null && operators.indexOf(token.charAt(0)) == -1;
  }

}
