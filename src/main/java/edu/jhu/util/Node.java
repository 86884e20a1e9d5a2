package edu.jhu.util;

/**
 * A node of a regular expression's parse tree; STAR and GROUP keep their operand in left.
 */
public class Node {

  /**
   * DOT joins two concatenated parts and PIPE two alternatives, in left and right; SEGMENT keeps
   * its name in data.
   */
  public enum Type { SEGMENT, DOT, PIPE, STAR, GROUP }

  public Type type = null;
  public Node left = null;
  public Node right = null;
  public String data = null;

  public Node(Type type, Node left, Node right, String data) {
    this.type = type;
    this.left = left;
    this.right = right;
    this.data = data;
  }

}
