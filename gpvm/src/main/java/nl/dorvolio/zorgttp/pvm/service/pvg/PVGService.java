package nl.dorvolio.zorgttp.pvm.service.pvg;

/**
 * Sends the output to the PVG.
 */
public class PVGService {
}
