/**
 * Index and score array that the adder module reads; the getter returns the stored array itself.
 */
public class FPWM_DataPackage_PA extends FPWM_DataPackage {
	long[] pwmScores;
	int index;
	
	public FPWM_DataPackage_PA(int index, long[] pwmScores){
		this.index = index;
		this.pwmScores = pwmScores;
	}
	
	public int getIndex(){
		return index;
	}
	
	public long[] getPwmScores(){
		return pwmScores;
	}
}
