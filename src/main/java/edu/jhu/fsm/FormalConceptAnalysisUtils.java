/*
 * Reads a tab-separated table of segments by features and enumerates conjunctions of valued
 * features (such as "+f" or "-f") by the sets of segments they pick out. apply fills the parallel
 * arrays valuedFeatures and extensionList, then runs a breadth-first queue of pairs (selected
 * features, still-available features). succ expands each pair. Pairs whose segment set was already
 * found, tracked in discovered, are dropped.
 */
package edu.jhu.fsm;

import com.infomata.data.DataFile;
import com.infomata.data.DataFileFactory;
import com.infomata.data.DataRow;
import com.infomata.data.TabFormat;

import java.io.File;
import java.util.BitSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class FormalConceptAnalysisUtils {
	LinkedList<String> segments = new LinkedList();
	LinkedList<String> features = new LinkedList();
	LinkedHashMap<String,int[]> attributes = new LinkedHashMap(); // unsorted, but maintains ordering by insertion
	LinkedHashMap<String,BitSet> extensions = new LinkedHashMap();
	/**
	 * Parallel to extensionList: bit i in a feature BitSet refers to entry i of both arrays.
	 */
	String[] valuedFeatures = null;
	BitSet[] extensionList = null;
	/**
	 * Persists across expansions, so two feature sets with the same segment set produce only one
	 * queued pair.
	 */
	HashSet<BitSet> discovered = new HashSet();
	
	public void apply(String ftrfile) {
		DataFile read = DataFileFactory.createReader("8859_1");
		read.setDataFormat(new TabFormat());
		
		try {
			read.open(new File(ftrfile));
			DataRow row = read.next();
			// The first row holds feature names. Empty cells are dropped, and feature i is then
			// read from column i+1 of each later row.
			for (int i=0; i < row.size(); i++) {
				String ftr = row.getString(i);
				if (!ftr.equals("")) {
					features.add(ftr);
				}
			}
			for (row = read.next(); row != null; row = read.next()) {
				String seg = row.getString(0);
				segments.add(seg);
				int[] attribs = new int[features.size()];
				for (int i=1; i <= features.size(); i++) {
					// "+" -> 1, "-" -> -1, anything else -> 0
					attribs[i-1] = row.getString(i).equals("+") ? 1 : row.getString(i).equals("-") ? -1 : 0;
				}
				// A repeated segment name replaces the earlier row here, while segments keeps both
				// entries.
				attributes.put(seg,attribs);
			}
		} catch (Exception e) {
			System.out.println("Could not read feature file: " + e);
			return;
		} finally {
			try { read.close(); } catch (Exception e) {}
		}
		
		int N = segments.size();
		int M = features.size();
		
		// For each feature, every nonzero value seen becomes a key with the set of segment indices
		// carrying it. For example, column values [+, -, 0] give "+f" = {0} and "-f" = {1}, and
		// segment 2 is in neither.
		for (int i=0; i < M; i++) {
			HashSet<Integer> vals = new HashSet();
			for (int j=0; j < N; j++) {
				vals.add(attributes.get(segments.get(j))[i]);
			}
			for (Integer val : vals) {
				if (val == 0) continue;
				String ftrval = (val == 1 ? "+" : "-") + features.get(i); 
				BitSet exten = new BitSet(N);
				for (int j=0; j < N; j++) {
					if (attributes.get(segments.get(j))[i] == val) {
						exten.set(j);
					}
				}
				extensions.put(ftrval,exten);
			}
		}
		
		// Entries are copied in the map's insertion order, which fixes the feature index used by
		// every later BitSet.
		valuedFeatures = new String[extensions.keySet().size()];
		extensionList = new BitSet[extensions.keySet().size()];
		int indx = 0;
		for (Map.Entry<String,BitSet> entry : extensions.entrySet()) {
			valuedFeatures[indx] = entry.getKey();
			extensionList[indx] = entry.getValue();
			indx++;
			System.out.println(entry.getKey() + " -> " + entry.getValue());
		}
		
		// Covers every segment index 0..N-1.
		BitSet nonzero = new BitSet(N);
		nonzero.flip(0,N);
		// The root pair selects no features and leaves all of them available.
		BitSet nockf = new BitSet(extensionList.length); // no features selected
		BitSet lattice = new BitSet(extensionList.length); // all features still available
		lattice.set(0,extensionList.length);
		
		LinkedList<BitSet[]> Q = new LinkedList();
		Q.add(new BitSet[] {nockf,lattice});
		
		// Breadth-first search. It ends when no expansion yields a pair with a new, nonempty
		// segment set.
		while (!Q.isEmpty()) {
			BitSet[] q = Q.pop();
			LinkedList<BitSet[]> Qnew = succ(q, nonzero);
			if (Qnew != null) {
				Q.addAll(Qnew);
			}
		}
	}
	
	// return the set of segments that contain all of the features indicated
	// features are indicated as positive bits in "attribs"
	public BitSet exten(BitSet attribs) {
		// Intersection starts from all segments, so an empty selection yields every segment. For
		// example, selecting {0,2} gives extensionList[0] ∩ extensionList[2].
		BitSet value = new BitSet(segments.size());
		value.flip(0,segments.size());
		for (int i=attribs.nextSetBit(0); i != -1; i=attribs.nextSetBit(i+1)) {
			if (value == null) {
				value = (BitSet)extensionList[i].clone();
			} else {
				value.and(extensionList[i]);
			}
		}
		return(value);
	}
	
	public BitSet distinguish(BitSet segs) {
		BitSet value = null;
		
		return(value);
	}
	
	/**
	 * A[0] is the selected feature set F and A[1] the candidates. Candidates that do not split F's
	 * segment set are cleared from A[1] in place. A null return means F picks out no segment.
	 */
	public LinkedList<BitSet[]> succ(BitSet[] A, BitSet nonzero) {
		
		BitSet F = A[0];
		BitSet Fbar = A[1];
		BitSet sigmaF = exten(F);

		System.out.println("<" + F + "," + Fbar + "> : " + sigmaF);
		// stop if the extension of F covers none of the nonzero segments
		if (!sigmaF.intersects(nonzero)) return(null);
			
		BitSet Fbarbar = (BitSet)Fbar.clone();
		
		// for every feature in the complement of the intent
		for (int fi=Fbar.nextSetBit(0); fi != -1; fi=Fbar.nextSetBit(fi+1)) {
			BitSet sigmafi = extensionList[fi];
			BitSet sigmafiComp = (BitSet)sigmafi.clone();
			sigmafiComp.flip(0,sigmafiComp.size());
			if (sigmaF.intersects(sigmafi) && sigmaF.intersects(sigmafiComp)) {
				BitSet test = (BitSet)sigmaF.clone();
				test.and(sigmafi);
				if (!test.intersects(nonzero)) {
					Fbarbar.clear(fi);
				}
				test = (BitSet)sigmaF.clone();
				test.and(sigmafiComp);
				if (!test.intersects(nonzero)) {
					Fbar.clear(fi);
					Fbarbar.clear(fi);
				}
			} else {
				Fbar.clear(fi);
				Fbarbar.clear(fi);
			}
		}
		
		LinkedList<BitSet[]> value = new LinkedList();
		
		// fmax is the highest selected index. Children only add higher indices, so F={1,4} can
		// only extend with 5, 6 and so on, and each set is built in one index order.
		int fmax = -1;
		for (int i=F.nextSetBit(0); i != -1; i=F.nextSetBit(i+1)) {
			fmax = i;
		}
		
		for (int fi=Fbar.nextSetBit(fmax+1); fi != -1; fi=Fbar.nextSetBit(fi+1)) {
			BitSet Fi = (BitSet)F.clone();
			Fi.set(fi);
			// A child is kept only if its segment set is nonempty and new. Its candidate set is
			// Fbarbar without the added feature.
			if (exten(Fi).cardinality() != 0 && !discovered.contains(exten(Fi))) {
				discovered.add(exten(Fi));
				BitSet Fbari = (BitSet)Fbarbar.clone();
				Fbari.clear(fi);
				value.add(new BitSet[] {Fi,Fbari});
			}
		}
		
		return(value);
	}

	/**
	 * args[0] is the path of the tab-separated feature table.
	 */
	public static void main(String[] args) {
		FormalConceptAnalysisUtils fca = new FormalConceptAnalysisUtils();
		fca.apply(args[0]);
	}

}
