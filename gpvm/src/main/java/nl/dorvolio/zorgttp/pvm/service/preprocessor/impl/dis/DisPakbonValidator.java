/*
 * Parses the whole file into a DOM with the shared document builder factory only to see whether it
 * parses, and keeps the last outcome for a later read through getValidationError.
 */
package nl.dorvolio.zorgttp.pvm.service.preprocessor.impl.dis;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import nl.dorvolio.zorgttp.pvm.service.preprocessor.PreProcessor;
import nl.dorvolio.zorgttp.xml.XMLFactoryCache;
import nl.zorgttp.pseudonym.hash.validation.ValidationDescription;

/**
 * Checks that a DIS delivery (its pakbon) parses as XML, and keeps the error when it does not.
 */
public class DisPakbonValidator implements PreProcessor {

    private ValidationDescription validationError;

    @Override
    public void preProcess(File file) {
        try {
            XMLFactoryCache.getDocumentBuilderFactory().newDocumentBuilder().parse(file);
            // Reset on success so that a failure from an earlier file does not stick to a reused
            // instance.
            validationError = null;
        } catch (SAXException | IOException | ParserConfigurationException e) {
            validationError = new ValidationDescription("PAKBON", e.getMessage());
        }
    }

    public ValidationDescription getValidationError() {
        return validationError;
    }
}
