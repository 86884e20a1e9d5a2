package edu.jhu.fsm;

import edu.jhu.util.DefaultFileReader;

import java.io.File;
import java.io.FileReader;
import java.io.StreamTokenizer;

public class FSMFileReader extends DefaultFileReader
{

  /**
   * Shared static state makes read unsafe to call from several threads at once.
   */
  static StreamTokenizer tokenizer;
  static int verbosity = 0;

  /**
   * Labels are parsed as integers when no alphabet is given.
   */
  public static FSM read(File file) throws Exception
  {
    return read(file, null);
  }

  public static FSM read(File file, Alphabet A) throws Exception
  {
    FileReader reader = new FileReader(file);
    tokenizer =
      new StreamTokenizer(reader);

    initializeStreamTokenizer(tokenizer);

    //treat / - + @ : as word characters
    tokenizer.ordinaryChar('/');
    // Making these word characters keeps tokens like "->", "+voice" or "a:b" whole instead of
    // split into single-character tokens.
    tokenizer.wordChars('/', '/');
    tokenizer.ordinaryChar('-');
    tokenizer.wordChars('-', '-');
    tokenizer.ordinaryChar('+');
    tokenizer.wordChars('+', '+');
    tokenizer.ordinaryChar('@');
    tokenizer.wordChars('@', '@');
    tokenizer.ordinaryChar(':');
    tokenizer.wordChars(':', ':');

    //need to look at end of line now
    tokenizer.eolIsSignificant(true);

    FSM M = new FSM();
    Transition t = null;
    int q1=0, q2=0, input=-1, output=-1, proj=-1;
    Weight weight = null;

    //check initial, after any leading blank lines
    tokenizer.nextToken();
    while (tokenizer.ttype == StreamTokenizer.TT_EOL) tokenizer.nextToken();
    // A number as the first token leaves sval null and this throws.
    if (!tokenizer.sval.equals("initial"))
    {
      System.out.println("Error reading FSM file: no initial states");
      System.exit(1);
    }

    //check {
    tokenizer.nextToken();
    if (!tokenizer.sval.equals("{"))
    {
      // A missing brace exits silently with no message.
      System.exit(1);
    }
    tokenizer.nextToken();

    //read initial states
    while (!tokenizer.sval.equals("}")){
      // States must be integers; a non-integer token throws NumberFormatException.
      q1 = Integer.parseInt(tokenizer.sval);
      M.addInitialState(q1);
      tokenizer.nextToken();
    }
    if (verbosity==10) System.out.println(M);      
    // Skips the closing brace and then the end-of-line token, so the brace list must end its line
    // with nothing after it.
    tokenizer.nextToken();tokenizer.nextToken(); //need to go to next line

    //check final
    if (!tokenizer.sval.equals("final"))
    {
      System.out.println("Error reading FSM file: no final states");
      System.exit(1);
    }

    //check {
    tokenizer.nextToken();
    if (!tokenizer.sval.equals("{"))
    {
      System.exit(1);
    }
    tokenizer.nextToken();

    //read final states
    while (!tokenizer.sval.equals("}")){
      q1 = Integer.parseInt(tokenizer.sval);           
      M.addFinalState(q1);
      tokenizer.nextToken();
    }
    if (verbosity==10) System.out.println(M);      
    tokenizer.nextToken();tokenizer.nextToken(); //need to go to next line

    //parse transitions
    do
    {
      // The loop expects one transition per line and stops at the first empty line or end of file,
      // so a blank line ends the transition list early.
      q1 = Integer.parseInt(tokenizer.sval);
      
      //read arrow
      tokenizer.nextToken();
      if (!tokenizer.sval.equals("->"))
      {
        System.exit(1);
      }
      tokenizer.nextToken();
      q2 = Integer.parseInt(tokenizer.sval);

      boolean projection = false;
      output = -1;
      proj = -1;

      //read input
      tokenizer.nextToken();
      // "-" stands for epsilon and is stored as -1.
      if (tokenizer.sval.equals("-")){
          input = -1;
      }
      else {
        if (A==null){
          input = Integer.parseInt(tokenizer.sval);
        }
        else {
          // A name not in the alphabet gives -1, the same value as epsilon, without any error.
          input = A.segmentNames.indexOf(tokenizer.sval);
        }
      }

      //read second label unless EOL or slash
      tokenizer.nextToken();      
      // A line with only an input label is an acceptor arc, with output -1.
      if (tokenizer.ttype != StreamTokenizer.TT_EOL &&
          !tokenizer.sval.equals("/"))
      {
        if (tokenizer.sval.equals("-")){
            proj = -1;
        }
        else {
          if (A==null){
            proj=Integer.parseInt(tokenizer.sval);
          }
          else {
            proj = A.segmentNames.indexOf(tokenizer.sval);
          }
        }

        //read third label; if absent the second label is the output
        tokenizer.nextToken();
        if (tokenizer.ttype != StreamTokenizer.TT_EOL &&
            !tokenizer.sval.equals("/"))
        {
          if (tokenizer.sval.equals("-")){
            output = -1;
          }
          else {
            if (A==null){
              output=Integer.parseInt(tokenizer.sval);
            }
            else {
              output = A.segmentNames.indexOf(tokenizer.sval);
            }
          }
          projection = true;
          tokenizer.nextToken(); //get slash
        }
        else {
          // With two labels, the second is the output; three labels mean input, projection,
          // output.
          output = proj;
          projection = false;
        }
      }

      //try to get weight by discarding slash
      if (tokenizer.ttype == StreamTokenizer.TT_EOL ||
          !tokenizer.sval.equals("/"))
      {
        weight = null;
      }
      else {
        tokenizer.nextToken();
        // A weight containing a dot is real, otherwise integer, e.g. "2" gives IntegerWeight 2 and
        // "0.5" gives RealWeight 0.5.
        if (tokenizer.sval.contains("."))
          weight = readRealWeight();
        else 
          weight = readIntegerWeight();
        // Moves past the weight, onto the end-of-line token that the check below expects.
        tokenizer.nextToken(); //get end of line to continue parsing
      }    

      //construct transition
      if (projection)
      {
        //projection labels are not supported
        System.out.println("Error in FSMFileReader: projection part of transition label not implemented");
        t = null;
        // Three-label lines always end the program here.
        System.exit(1);
      }
      else {
        t = new Transition(q1, input, output, weight, q2);
      }
      M.addTransition(t);
      if (verbosity==10) System.out.println(t);      

      //get EOL or EOF--break out of do
      tokenizer.nextToken();
    } while (tokenizer.ttype != StreamTokenizer.TT_EOF && 
             tokenizer.ttype != StreamTokenizer.TT_EOL);

    reader.close();
    return M;
  }

  /**
   * Reads the current token, so the tokenizer must already sit on the weight.
   */
  private static IntegerWeight readIntegerWeight() throws Exception
  {
    return new IntegerWeight(Integer.parseInt(tokenizer.sval));
  }

  private static RealWeight readRealWeight() throws Exception
  {
    return new RealWeight(Double.parseDouble(tokenizer.sval));
  }

  public static void main(String[] args) throws Exception
  {
    if (args.length > 0)
    {
      FSM M = read(new File(args[0]));
      System.out.println(M);
    }
  }
}
