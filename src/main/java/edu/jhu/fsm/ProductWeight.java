/*
 * A pair of weights that compares lexicographically, first by w1 and then by w2, while equals,
 * hashCode and toString accept null components.
 */
package edu.jhu.fsm;

public class ProductWeight extends Weight{
    
    public Weight w1 = null;
    public Weight w2 = null;

    public ProductWeight(Weight w1, Weight w2){
	this.w1 = w1;
	this.w2 = w2;
    }

    public int hashCode(){
	// Sum of w1's hash and seven times w2's, with a null component counting as 0.
	return((w1==null? 0: w1.hashCode()) + 7*(w2==null? 0: w2.hashCode()));
    }

    public int compareTo(Object o){

	// Any argument that is not a ProductWeight stops the whole JVM with status 1 instead of
	// throwing.
	if (o==null || !(o instanceof ProductWeight)) System.exit(1);

	ProductWeight x = (ProductWeight)o;

	int value = this.w1.compareTo(x.w1);
	if (value!=0) return(value);

	return(this.w2.compareTo(x.w2));
    }

    public boolean equals(Object o){
	if (o==null) return(false);
	if (o==this) return(true);
	if (!(o instanceof ProductWeight)) return false;
	ProductWeight w = (ProductWeight)o;
	if (w1 == null) { if (w.w1 != null) return false; }
	else if (!w1.equals(w.w1)) return false;
	if (w2 == null) { if (w.w2 != null) return false; }
	else if (!w2.equals(w.w2)) return false;
	return(true);
    }

    public Weight copy(){
	// Both components must be non-null here, unlike in equals or toString.
	return(new ProductWeight(w1.copy(), w2.copy()));
    }

    public String toString(){
	return "("+ (w1==null? null: w1.toString())+"," + (w2==null? null: w2.toString()) +")";
    }

}
