/*
 * Pairs two semirings into one whose weights are ProductWeight pairs. Sum, product and division
 * apply each component semiring to its own half, comparison is lexicographic on the first
 * component and then the second, and delta adds the two component deltas. Zero and one are built
 * once by the two-argument constructor, while the no-argument one leaves both semirings and
 * constants null.
 */
package edu.jhu.fsm;

public class ProductSemiring extends Semiring{
    
    public Semiring sr1 = null;
    public Semiring sr2 = null;
    public ProductWeight ZERO = null;
    public ProductWeight ONE = null;
    public ProductSemiring (){}
    public ProductSemiring(Semiring sr1, Semiring sr2){
	this.sr1 = sr1;
	this.sr2 = sr2;
	ZERO = new ProductWeight(sr1.getZero(), sr2.getZero());
	ONE  = new ProductWeight(sr1.getOne(),  sr2.getOne());
    }
    public Weight oplus(Weight x, Weight y){
	ProductWeight x_ = (ProductWeight)x;
	ProductWeight y_ = (ProductWeight)y;
	return(new ProductWeight(sr1.oplus(x_.w1, y_.w1), sr2.oplus(x_.w2, y_.w2)));
    }
    public Weight otimes(Weight x, Weight y){
	ProductWeight x_ = (ProductWeight)x;
	ProductWeight y_ = (ProductWeight)y;
	ProductWeight w = null;
	try{
	    w=new ProductWeight(sr1.otimes(x_.w1, y_.w1), sr2.otimes(x_.w2, y_.w2));
	    return(w);
	}
	catch(Exception e){
	    System.out.println("arguments: "+x_+" and "+y_);
	    // Prints both operands before rethrowing, so a failure in either component shows which
	    // pair caused it.
	    throw e;
	}
    }
    public Weight odiv(Weight x, Weight y){
	ProductWeight x_ = (ProductWeight)x;
	ProductWeight y_ = (ProductWeight)y;
	return(new ProductWeight(sr1.odiv(x_.w1, y_.w1), sr2.odiv(x_.w2, y_.w2)));
    }
    public int cmp(Weight x, Weight y){
	ProductWeight x_ = (ProductWeight)x;
	ProductWeight y_ = (ProductWeight)y;
	int value = sr1.cmp(x_.w1, y_.w1);
	if(value!=0) return(value);
	return(sr2.cmp(x_.w2, y_.w2));
    }
    // sum of the deltas of the two components
    public double delta(Weight x, Weight y){
	ProductWeight x_ = (ProductWeight)x;
	ProductWeight y_ = (ProductWeight)y;
	double delta1 = sr1.delta(x_.w1, y_.w1);
	double delta2 = sr2.delta(x_.w2, y_.w2);
	return(delta1 + delta2);
    }
    public Weight getZero(){
	// The same instance is returned on every call, as is ONE from getOne.
	return(ZERO);
    }
    public Weight getOne() {
	return(ONE);
    }
}
