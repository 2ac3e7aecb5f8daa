/*
 * Decides whether the selected DIS delivery may be processed and sent, then hands it to the
 * inherited processing-and-reporting run. runProcessingWithReport can ask the aanleverplanning
 * validator for a status, which checkAanleverPlanning turns into wizard-state messages and a
 * ProcessingParameters value. A refusal ends the run with a summary. An allowed run may first
 * switch off PVG sending through PropertiesUtil. The overrides supply the input file from the
 * working directory, a result that already holds any pakbon validation error, and an optional
 * unescaped XML writer. Settings arrive through setters and are read during the run.
 */
package nl.dorvolio.zorgttp.gpvm.dis;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

import nl.dorvolio.zorgttp.gpvm.GPVMFileProcessor;
import nl.dorvolio.zorgttp.pvm.AppExitCode;
import nl.dorvolio.zorgttp.pvm.DisplayController;
import nl.dorvolio.zorgttp.pvm.ProcessingResult;
import nl.dorvolio.zorgttp.pvm.TechErrorException;
import nl.dorvolio.zorgttp.pvm.reporting.DefaultProcessingResult;
import nl.dorvolio.zorgttp.pvm.service.preprocessor.impl.dis.DisPakbonValidator;
import nl.dorvolio.zorgttp.pvm.services.dis.AanleverplanningResult;
import nl.dorvolio.zorgttp.pvm.services.dis.AanleverplanningValidator;
import nl.dorvolio.zorgttp.pvm.util.PropertiesUtil;
import nl.dorvolio.zorgttp.xml.XMLFactoryCache;
import nl.zorgttp.pseudonym.hash.validation.ValidationDescription;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DISInputFileProcessor extends GPVMFileProcessor {

    private static final Logger LOGGER = LoggerFactory.getLogger(DISInputFileProcessor.class);

    /**
     * Relative to the working directory, this names the input file itself, or, when
     * processFileRegExp is non-empty, the directory that is searched for it.
     */
    private String processFilePath;
    private String processFileRegExp;
    /**
     * Kept as a string: only "true", in any letter case, enables the check, and only if an
     * aanleverplanning validator is also set; null or any other value skips it.
     */
    private String checkAanleverplanning;
    /**
     * When false, createOutputWriter uses a factory that writes without escaping instead of the
     * inherited writer.
     */
    private boolean defaultOutputEnabled = true;
    private DisPakbonValidator pakbonValidator;
    private AanleverplanningValidator aanleverplanningValidator;
    private PropertiesUtil propertiesUtil;

    public void setPropertiesUtil(PropertiesUtil propertiesUtil) {
        this.propertiesUtil = propertiesUtil;
    }

    /**
     * When the check is skipped, processing and sending are both allowed. The exit code in that
     * default is never returned, because the allowed branch returns the code of the inherited run
     * reached through runProcessingStep2.
     */
    public AppExitCode runProcessingWithReport(DisplayController dc) throws TechErrorException {
        final File fileToProcess = wizardState.getSelectedFile();
        final ProcessingParameters aanleverplanningCheck;
        if (aanleverplanningValidator != null && "true".equalsIgnoreCase(checkAanleverplanning)) {
            aanleverplanningCheck = checkAanleverPlanning(dc, fileToProcess);
        } else {
            aanleverplanningCheck = new ProcessingParameters(true, true, AppExitCode.EXIT_CODE_TECH_ERR);
        }
        if (aanleverplanningCheck.processAllowed) {
            // OFFLINE_PVM is the one status that allows processing but not sending, so PVG sending
            // is switched off before the run starts.
            if (!aanleverplanningCheck.sendAllowed) {
                disablePvgSend();
            }

            return runProcessingStep2(dc);
        } else {
            // A refused run still prints the summary and marks progress finished. Its exit code
            // comes from the status: for example, NOT_EXPECTED gives EXIT_CODE_UNEXPECTED_SENDING
            // and TECHNICAL_PROBLEM gives EXIT_CODE_TECH_ERR.
            printSummary();
            progressTracker.setFinished(true);
            return aanleverplanningCheck.exitCode;
        }
    }

    /**
     * Outcome of the aanleverplanning check; exitCode is only used when processAllowed is false.
     */
    class ProcessingParameters {
        public boolean processAllowed;
        public boolean sendAllowed;
        public AppExitCode exitCode;

        public ProcessingParameters(boolean processAllowed, boolean sendAllowed, AppExitCode exitCode) {
            this.processAllowed = processAllowed;
            this.sendAllowed = sendAllowed;
            this.exitCode = exitCode;
        }
    }

    /**
     * EXPECTED allows both processing and sending, and OFFLINE_PVM allows processing only.
     * NOT_EXPECTED and TECHNICAL_PROBLEM allow neither, and both show the validator's error
     * message and detail through the display controller.
     */
    private ProcessingParameters checkAanleverPlanning(DisplayController dc, final File fileToProcess) {
        final AanleverplanningResult aanleverplanningResult = aanleverplanningValidator.validate(fileToProcess);
        switch (aanleverplanningResult.getStatus()) {
        case EXPECTED:
            wizardState.setPreProcessingSuccess(true);
            wizardState.setPreProcessingMessageKey("wizard.screen3.aanleverplanning.expected");
            return new ProcessingParameters(true, true, AppExitCode.EXIT_CODE_TECH_ERR);
        case NOT_EXPECTED:
            wizardState.setPreProcessingSuccess(false);
            wizardState.setPreProcessingMessageKey("wizard.screen3.aanleverplanning.unexpected");
            // Only this status also records sending and validation results in the wizard state.
            wizardState.setSendingResult(5);
            wizardState.setValidationResult(6);
            dc.showGenericError(aanleverplanningResult.getErrorMessage(), aanleverplanningResult.getErrorDetail());
            return new ProcessingParameters(false, false, AppExitCode.EXIT_CODE_UNEXPECTED_SENDING);
        case TECHNICAL_PROBLEM:
            wizardState.setPreProcessingSuccess(false);
            wizardState.setPreProcessingMessageKey("wizard.screen3.aanleverplanning.problem");
            dc.showGenericError(aanleverplanningResult.getErrorMessage(), aanleverplanningResult.getErrorDetail());
            return new ProcessingParameters(false, false, AppExitCode.EXIT_CODE_TECH_ERR);
        case OFFLINE_PVM:
            wizardState.setPreProcessingSuccess(false);
            wizardState.setPreProcessingMessageKey("wizard.screen3.aanleverplanning.offline");
            return new ProcessingParameters(true, false, AppExitCode.EXIT_CODE_TECH_ERR);
        default:
            // A status value without a case here fails the run with an unchecked exception instead
            // of a ProcessingParameters.
            throw new RuntimeException("Unknown AanleverplanningResult: " + aanleverplanningResult.getStatus());
        }

    }

    /**
     * A null or empty regex means processFilePath names the file directly. Otherwise the first
     * directory entry whose whole name matches the regex is used: with path "in" and regex
     * "DIS_.*\\.xml", an entry "DIS_01.xml" gives workDir/in/DIS_01.xml. File.list returns entries
     * in no guaranteed order, so with several matches the choice is not fixed.
     */
    @Override
    protected File getFileToProcess() throws TechErrorException {
        final String workDirPath = workingDirService.getWorkingDir().getAbsolutePath();
        String inputFileAbsolutePath = null;

        if (processFileRegExp != null && !"".equals(processFileRegExp)) {
            String matchedFileName = null;
            inputFileAbsolutePath = workDirPath + "/" + processFilePath;
            final File directory = new File(inputFileAbsolutePath);
            final String[] directoryEntries = directory.list();
            // A missing or unreadable directory is treated as containing no files
            final List<String> fileNames = directoryEntries != null ? Arrays.asList(directoryEntries)
                    : Collections.<String>emptyList();

            for (String fileName : fileNames) {
                if (Pattern.matches(processFileRegExp, fileName)) {
                    matchedFileName = fileName;
                    break;
                }
            }
            // No match, including an empty or unreadable directory, ends in a TechErrorException
            // rather than a null file.
            if (matchedFileName == null) {
                throw new TechErrorException(
                        "Failed to find a file to pseudonimize in path : " + inputFileAbsolutePath + " which matches the regular expression " + processFileRegExp);
            }
            inputFileAbsolutePath = inputFileAbsolutePath + "/" + matchedFileName;
        } else {
            inputFileAbsolutePath = workDirPath + "/" + processFilePath;
        }

        final File inputFile = new File(inputFileAbsolutePath);

        // canRead is also false for a path that does not exist, so a missing file and an
        // unreadable one raise the same error.
        if (!inputFile.canRead()) {
            throw new TechErrorException("Failed to read the file to pseudonimize: " + inputFileAbsolutePath);
        }

        return inputFile;
    }

    /**
     * Each call builds a new result with the inherited ignore list and error sorter. If a pakbon
     * validator is set and holds an error, that error is added before processing adds any others.
     */
    protected ProcessingResult createProcessingResult() {
        final DefaultProcessingResult result = new DefaultProcessingResult(getErrorIgnoreList());
        result.setMaxSameTypeError(0);
        result.setErrorSorter(validationErrorSorter);
        if (pakbonValidator != null) {
            ValidationDescription pakbonValidationError = pakbonValidator.getValidationError();
            if (pakbonValidationError != null) {
                result.addErrorDesc(pakbonValidationError);
            }
        }
        return result;
    }

    /**
     * Calls the superclass version directly, so the aanleverplanning check in this class's own
     * runProcessingWithReport does not run a second time.
     */
    protected AppExitCode runDefaultProcessing(DisplayController dc) throws TechErrorException {
        return super.runProcessingWithReport(dc);
    }

    /**
     * Public entry for the second stage; going through runDefaultProcessing lets a subclass
     * replace that stage.
     */
    public AppExitCode runProcessingStep2(DisplayController dc) throws TechErrorException {
        return runDefaultProcessing(dc);
    }

    /**
     * Override to allow setting of output format.
     */
    @Override
    protected XMLEventWriter createOutputWriter(OutputStream fos) throws XMLStreamException, FactoryConfigurationError, IOException, TechErrorException {
        if (defaultOutputEnabled) {
            return super.createOutputWriter(fos);
        } else {
            // The alternative writer wraps fos in a buffer and uses the inherited outputCharSet,
            // so bytes reach fos only when the buffer is flushed.
            return XMLFactoryCache.getXMLOutputFactoryWithoutEscaping().createXMLEventWriter(new BufferedOutputStream(fos), outputCharSet);
        }
    }

    /**
     * Disable sending to PVG.
     */
    void disablePvgSend() {
        // With no PropertiesUtil set, sending stays enabled and only a warning is logged; the run
        // continues either way.
        if (propertiesUtil != null) {
            propertiesUtil.setPvgTryToSend(false);
        } else {
            LOGGER.warn("Could not disable PVG send functionality because no PropertiesUtil instance is available in this DISInputFileProcessor.");
        }
    }

    public void setProcessFilePath(String inputFilePath) {
        this.processFilePath = inputFilePath;
    }

    public void setProcessFileRegExp(String processFileRegExp) {
        this.processFileRegExp = processFileRegExp;
    }

    public void setPakbonValidator(DisPakbonValidator pakbonValidator) {
        this.pakbonValidator = pakbonValidator;
    }

    public void setAanleverplanningValidator(AanleverplanningValidator aanleverplanningValidator) {
        this.aanleverplanningValidator = aanleverplanningValidator;
    }

    public void setDefaultOutputEnabled(boolean defaultOutputEnabled) {
        this.defaultOutputEnabled = defaultOutputEnabled;
    }

    /**
     * True => perform all business validations against the aanleverplanning.
     * False => no checking, processing is always allowed.
     */
    public void setCheckAanleverplanning(String checkAanleverplanning) {
        this.checkAanleverplanning = checkAanleverplanning;
    }
}
