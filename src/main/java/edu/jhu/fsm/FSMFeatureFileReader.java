/*
 * Builds an FSM over segment indices from a space-delimited text file in which each arc is
 * labelled with natural-class names, expanding every such arc into one transition for each
 * matching pair of input and output segments. Rows beginning with "initial" or "final" list state
 * numbers, and every other row is read as source, an unread field, destination, input class and
 * output class. The Projection turns class names into NaturalClass objects, each with an extent
 * bitset of segments and an intent feature vector. It also supplies the feature matrix and the
 * denotation lookup used to work out feature-changing outputs. An unknown class name prints an
 * error and ends the process.
 */
package edu.jhu.fsm;

import com.infomata.data.DataFile;
import com.infomata.data.DataFileFactory;
import com.infomata.data.DataRow;
import com.infomata.data.SimpleDelimiterFormat;

import java.io.File;
import java.util.Arrays;
import java.util.BitSet;

/** Read a feature-defined FSM from file format. */
public class FSMFeatureFileReader 
{
    public static FSM apply(String filename, Projection projection) throws Exception
    {
        FSM M = new FSM();
        int src=0, dest=0;
        String inputClass=null, outputClass=null;
        NaturalClass input=null, output=null;
        // The file is decoded as ISO-8859-1, so bytes outside that charset are not read as UTF-8.
        DataFile read = DataFileFactory.createReader("8859_1");
        read.setDataFormat(new SimpleDelimiterFormat(" ","//"));
        try {
            read.open(new File(filename));
            DataRow row = read.next();
            while (row!=null) {

                //test for initial or final
                if (row.getString(0).equals("initial")) {
                    for (int i=1; i < row.size(); i++) {                
                        M.initials.add(Integer.parseInt(row.getString(i)));
                    }
                }
                else if (row.getString(0).equals("final")) {
                    for (int i=1; i < row.size(); i++) {
                        M.finals.add(Integer.parseInt(row.getString(i)));
                    }
                }
                else {

                    // Field 1 of a transition row is never read, so whatever sits between the
                    // source and destination columns has no effect.
                    src=Integer.parseInt(row.getString(0));
                    dest=Integer.parseInt(row.getString(2));
                    inputClass=row.getString(3);
                    input = projection.convert(inputClass);
                    if (input==null){
                        System.out.println("Error: could not find natural class "+inputClass);
                        System.exit(1);
                    }
                    outputClass=row.getString(4);
                    output = projection.convert(outputClass);
                    if (output==null){
                        System.out.println("Error: could not find natural class "+outputClass);
                        System.exit(1);
                    }
                                        
                    // Epsilon and nochange are matched by reference against the projection's own
                    // objects, so convert must return those exact instances. An epsilon input
                    // makes insertion arcs: one per output segment, with input -1, or a single
                    // -1:-1 arc when the output is epsilon or nochange.
                    if (input == projection.epsilon){
                        if (output != projection.epsilon && output != projection.nochange){
                            for (int j=output.extent.nextSetBit(0); j!=-1; j=output.extent.nextSetBit(j+1)){
                                M.addTransition(new Transition(src, -1, j,null,dest));
                            }
                        }
                        else{
                            M.addTransition(new Transition(src, -1, -1,null,dest));
                        }
                    }
                    else{
                        // Each input segment i in the class extent gets its own arcs, so a class
                        // of 3 segments mapped to nochange yields 3 arcs i:i.
                        for (int i=input.extent.nextSetBit(0); i!=-1; i=input.extent.nextSetBit(i+1)){
                            if (output==projection.epsilon){
                                M.addTransition(new Transition(src, i, -1,null,dest));
                            }
                            else if (output==projection.nochange){
                                M.addTransition(new Transition(src, i, i,null,dest));
                            }
                            else{
                                // The copy matters because writing into inputFeatures would change
                                // the shared feature matrix row for segment i. Only the features
                                // the output class specifies (nonzero) are overwritten. For
                                // example, input {1,-1,1} with output intent {0,0,-1} gives
                                // {1,-1,-1}, and each segment with those features becomes an
                                // output of i.
                                int[] inputFeatures = projection.featureMatrix[i];
                                int[] outputFeatures = Arrays.copyOf(inputFeatures, inputFeatures.length);
                                for (int j=0; j < output.intent.length; j++){
                                    //change intent entries in input features to output
                                    if (output.intent[j]!=0){
                                        outputFeatures[j] = output.intent[j];
                                    }
                                }
                                //get output set(s) that match to the output features
                                BitSet outputExtent = projection.denotation(outputFeatures);
                                for (int j=outputExtent.nextSetBit(0); j!=-1; j=outputExtent.nextSetBit(j+1)){
                                    M.addTransition(new Transition(src, i, j,null,dest));
                                }
                            }
                        }
                    }
                }
                row = read.next();
            }
        }
        finally {
            // The reader is closed even when a parse call such as Integer.parseInt throws.
            read.close();
        }

        return M;
    }
}
