/*
 * Gives this module its own name for the inherited Velocity-reporting PVM file processor, and adds
 * nothing to it.
 */
package nl.dorvolio.zorgttp.gpvm;

import nl.dorvolio.zorgttp.pvm.DefaultPVMFileProcessorWithVelocityReportingImpl;

public class GPVMFileProcessor extends DefaultPVMFileProcessorWithVelocityReportingImpl {

}
