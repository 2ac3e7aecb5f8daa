package nl.dorvolio.zorgttp.pvm.service.pvg;

/**
 * The destinations that the PVG can send to, with their certificates.
 */
public class RouteCertificates {
}
