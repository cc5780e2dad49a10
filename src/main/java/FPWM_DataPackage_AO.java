/**
 * Empty subtype of the base data package, with no fields or accessors.
 */
public class FPWM_DataPackage_AO extends FPWM_DataPackage {

}
