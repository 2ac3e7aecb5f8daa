package nl.dorvolio.zorgttp.pvm;

import java.util.List;

import nl.zorgttp.pseudonym.hash.validation.ValidationDescription;

/**
 * Collects the errors found while processing a delivery.
 */
public interface ProcessingResult {

    void addErrorDesc(ValidationDescription errorDesc);

    List<ValidationDescription> getErrors();
}
