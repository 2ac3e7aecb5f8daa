package nl.dorvolio.zorgttp.pvm.service.preprocessor;

import java.io.File;

/**
 * A check run on the file to process before the processing result is made.
 */
public interface PreProcessor {

    void preProcess(File file);
}
