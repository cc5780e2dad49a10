/**
 * Pair returned by the adder module: a result index and the tree's total.
 */
public class FPWM_DataPackage_AR extends FPWM_DataPackage {
	int index;
	long data;
	
	public FPWM_DataPackage_AR(int index, long data){
		this.index = index;
		this.data = data;
	}
	
	public int getIndex(){
		return index;
	}
	
	public long getData(){
		return data;
	}
}
