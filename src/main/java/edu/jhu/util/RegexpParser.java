/*
 * Recursive descent with one method per level: union calls concatenation, which calls star, which
 * calls atom, and atom goes back to union inside parentheses. Each loop builds left-nested nodes,
 * so 1 2 3 becomes DOT(DOT(1, 2), 3).
 */
package edu.jhu.util;

/**
 * Parses a regular expression into a tree of Nodes. | has the lowest precedence, then
 * concatenation (juxtaposition), then postfix *; parentheses group. A malformed expression throws
 * IllegalArgumentException.
 */
public class RegexpParser {

  Scanner scanner = null;

  public RegexpParser(Scanner scanner) {
    this.scanner = scanner;
  }

  public Node parse() {
    Node root = union();
    // A token left over, such as a stray ), means union stopped before the end.
    if (scanner.peek() != null)
      throw new IllegalArgumentException("Error in regular expression: unexpected " + scanner.peek());
    return root;
  }

  Node union() {
    Node node = concatenation();
    while ("|".equals(scanner.peek())) {
      scanner.next();
      node = new Node(Node.Type.PIPE, node, concatenation(), null);
    }
    return node;
  }

  Node concatenation() {
    Node node = star();
    // Concatenation goes on only while the next token can start an atom, so |, ), * and the end
    // stop it.
    while (Scanner.isSegment(scanner.peek()) || "(".equals(scanner.peek()))
      node = new Node(Node.Type.DOT, node, star(), null);
    return node;
  }

  Node star() {
    Node node = atom();
    while ("*".equals(scanner.peek())) {
      scanner.next();
      node = new Node(Node.Type.STAR, node, null, null);
    }
    return node;
  }

  Node atom() {
    String token = scanner.next();
    if (Scanner.isSegment(token)) return new Node(Node.Type.SEGMENT, null, null, token);
    if ("(".equals(token)) {
      Node node = union();
      if (!")".equals(scanner.next()))
        throw new IllegalArgumentException("Error in regular expression: missing )");
      return new Node(Node.Type.GROUP, node, null, null);
    }
    // Empty input and an empty group land here, finding the end or ) where an atom must start.
    throw new IllegalArgumentException("Error in regular expression: expected a segment or ( but found "
                                       + (token == null ? "the end" : token));
  }

}
