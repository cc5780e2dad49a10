/**
 * FPWM_DataPackage acts as a common base for the different datapackages 
 * transfered between different modules. This way, all communications 
 * between the modules are typed.
 */
public class FPWM_DataPackage {

}
