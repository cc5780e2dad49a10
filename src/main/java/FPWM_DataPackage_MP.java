/**
 * Pair the memory module returns each step: an index, -1 when empty, and the element.
 */
public class FPWM_DataPackage_MP extends FPWM_DataPackage {
	private int index;
	private int element;
	
	public FPWM_DataPackage_MP(int index, int element){
		this.index = index;
		this.element = element;
	}
	
	public int getIndex(){
		return index;
	}
	
	public int getElement(){
		return element;
	}
	
}
