package nl.dorvolio.zorgttp.pvm.service.configvalidator;

/**
 * Checks the PVM's configuration file.
 */
public class ConfigFileValidator {
}
