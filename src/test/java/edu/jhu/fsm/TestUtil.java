package edu.jhu.fsm;

import gnu.trove.set.hash.TIntHashSet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.TemporaryFolder;

/** Helpers shared by the tests: running an acceptor on a string, and capturing a program's output. */
final class TestUtil {

  interface Program {
    void main(String[] args) throws Exception;
  }

  /** True iff some path from an initial to a final state reads x on the input side; -1 arcs are free. */
  static boolean accepts(FSM M, int... x) {
    // The initials are copied so that the closure does not add states to M.initials.
    TIntHashSet S = closure(M, new TIntHashSet(M.initials));
    for (int a : x) {
      TIntHashSet next = new TIntHashSet();
      for (int q : S.toArray())
        if (M.transitions.containsKey(q))
          for (Transition t : M.transitions.get(q))
            if (t.input == a) next.add(t.dest);
      S = closure(M, next);
    }
    for (int q : S.toArray())
      if (M.finals.contains(q)) return true;
    return false;
  }

  private static TIntHashSet closure(FSM M, TIntHashSet S) {
    boolean grown = true;
    // Arcs from states added in one pass are seen only in the next, so loop until a pass adds
    // nothing.
    while (grown) {
      grown = false;
      // A snapshot is iterated because S grows inside the loop.
      for (int q : S.toArray())
        if (M.transitions.containsKey(q))
          for (Transition t : M.transitions.get(q))
            if (t.input == -1 && S.add(t.dest)) grown = true;
    }
    return S;
  }

  static int countTransitions(FSM M) {
    int n = 0;
    for (int q : M.transitions.keys()) n += M.transitions.get(q).size();
    return n;
  }

  static File file(TemporaryFolder tmp, String name, String text) throws Exception {
    File f = tmp.newFile(name);
    Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    return f;
  }

  /** Runs a program's main and returns what it printed. */
  static String run(Program program, String... args) throws Exception {
    // The real System.out is kept so it can be restored even if main throws; otherwise later tests
    // would print into this buffer.
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true, "UTF-8"));
    try {
      program.main(args);
    } finally {
      System.setOut(out);
    }
    // The buffer is decoded with the same charset it was written in.
    return buffer.toString("UTF-8");
  }
}
