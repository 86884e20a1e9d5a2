package edu.jhu.util;

import java.io.StreamTokenizer;

/**
 * Base of the project's file readers: sets up a StreamTokenizer in which every token is a word.
 */
public class DefaultFileReader {

  /**
   * Every printable character is a word character, so numbers, braces and arrows are all read
   * through sval; white space separates tokens and # starts a comment. End of line is left to the
   * reader.
   */
  protected static void initializeStreamTokenizer(StreamTokenizer tokenizer) {
    tokenizer.resetSyntax();
    // wordChars also covers '#'. Calling commentChar afterwards replaces that, so # still starts a
    // comment; in the other order # would read as part of a word.
    tokenizer.wordChars(33, 255);
    tokenizer.whitespaceChars(0, 32);
    tokenizer.commentChar('#');
  }

}
