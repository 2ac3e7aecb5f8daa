package nl.dorvolio.zorgttp.pvm.core;

/**
 * The configuration of the PVM.
 */
public class PvmConfig {
}
