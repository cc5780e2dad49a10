/**
 * Index and value pair the output module compares to detect a changed result.
 */
public class FPWM_DataPackage_RO extends FPWM_DataPackage {
	int index;
	long data;
	
	public FPWM_DataPackage_RO(int index, long data){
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
