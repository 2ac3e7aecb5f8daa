/*
 * Mutable holder of a run's progress, read by the processor for its input file and handed to the
 * summary template. Besides the selected file, it holds the pre-processing flag, a message key and
 * two integer results that record how a run ended. Fields start as null, false and 0 and change
 * only through their setters, so a reused instance keeps the last run's values until they are
 * overwritten.
 */
package nl.dorvolio.zorgttp.pvm.gui;

import java.io.File;

/**
 * The state of a run as the wizard shows it: the selected file and the results of its steps.
 */
public class WizardState {

    private File selectedFile;
    private boolean preProcessingSuccess;
    private String preProcessingMessageKey;
    private int sendingResult;
    private int validationResult;

    public File getSelectedFile() {
        return selectedFile;
    }

    public void setSelectedFile(File selectedFile) {
        this.selectedFile = selectedFile;
    }

    public boolean isPreProcessingSuccess() {
        return preProcessingSuccess;
    }

    public void setPreProcessingSuccess(boolean preProcessingSuccess) {
        this.preProcessingSuccess = preProcessingSuccess;
    }

    public String getPreProcessingMessageKey() {
        return preProcessingMessageKey;
    }

    public void setPreProcessingMessageKey(String preProcessingMessageKey) {
        this.preProcessingMessageKey = preProcessingMessageKey;
    }

    public int getSendingResult() {
        return sendingResult;
    }

    public void setSendingResult(int sendingResult) {
        this.sendingResult = sendingResult;
    }

    public int getValidationResult() {
        return validationResult;
    }

    public void setValidationResult(int validationResult) {
        this.validationResult = validationResult;
    }
}
