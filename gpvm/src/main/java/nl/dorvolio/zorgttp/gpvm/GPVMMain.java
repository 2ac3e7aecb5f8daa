/*
 * Command-line entry that wires a DISInputFileProcessor by hand and runs it once. The working
 * directory and the process file path come from the arguments, and the other settings come from
 * system properties. The run's exit code becomes the process status; a TechErrorException is
 * mapped to the technical-error code after its message is printed.
 */
package nl.dorvolio.zorgttp.gpvm;

import java.io.File;
import java.util.List;

import nl.dorvolio.zorgttp.gpvm.dis.DISInputFileProcessor;
import nl.dorvolio.zorgttp.pvm.AppExitCode;
import nl.dorvolio.zorgttp.pvm.DisplayController;
import nl.dorvolio.zorgttp.pvm.TechErrorException;
import nl.dorvolio.zorgttp.pvm.core.ProgressTracker;
import nl.dorvolio.zorgttp.pvm.core.WorkingDirService;
import nl.dorvolio.zorgttp.pvm.gui.WizardState;
import nl.dorvolio.zorgttp.pvm.service.preprocessor.impl.dis.DisPakbonValidator;
import nl.dorvolio.zorgttp.pvm.services.dis.AanleverplanningValidator;
import nl.dorvolio.zorgttp.pvm.util.PropertiesUtil;

/**
 * Starts the DIS input file processor; its settings are system properties named after its setters.
 */
public class GPVMMain {

    public static void main(String[] args) {
        // Both the working directory and the process file path are required. A third argument, the
        // file name regular expression, is optional and is passed on as null when absent.
        if (args.length < 2) {
            System.err.println("Usage: GPVMMain <working dir> <process file path> [<process file regexp>]");
            System.exit(AppExitCode.EXIT_CODE_TECH_ERR.getCode());
        }
        final WizardState wizardState = new WizardState();
        wizardState.setSelectedFile(new File(args[0], args[1]));
        final PropertiesUtil propertiesUtil = new PropertiesUtil();
        final DisPakbonValidator pakbonValidator = new DisPakbonValidator();
        final DISInputFileProcessor processor = new DISInputFileProcessor();
        processor.setWizardState(wizardState);
        processor.setProgressTracker(new ProgressTracker());
        processor.setWorkingDirService(new WorkingDirService(new File(args[0])));
        processor.setPropertiesUtil(propertiesUtil);
        processor.setPakbonValidator(pakbonValidator);
        // The same DisPakbonValidator instance is set as the pakbon validator and as the only
        // preprocessor, so the error it keeps from preProcess is the one the processor can read.
        processor.setPreProcessors(List.of(pakbonValidator));
        processor.setAanleverplanningValidator(new AanleverplanningValidator(System.getProperty("aanleverplanningUrl")));
        processor.setCheckAanleverplanning(System.getProperty("checkAanleverplanning"));
        // Only the exact string "false" turns default output off; an unset property, "FALSE" or
        // any other value leaves it on.
        processor.setDefaultOutputEnabled(!"false".equals(System.getProperty("defaultOutputEnabled")));
        processor.setOutputCharSet(System.getProperty("outputCharSet", "UTF-8"));
        processor.setProcessFilePath(args[1]);
        processor.setProcessFileRegExp(args.length > 2 ? args[2] : null);
        final DisplayController dc = (message, detail) -> System.err.println(message + ": " + detail);
        AppExitCode exitCode;
        try {
            exitCode = processor.runProcessingWithReport(dc);
        } catch (TechErrorException e) {
            dc.showGenericError("Technical error", e.getMessage());
            exitCode = AppExitCode.EXIT_CODE_TECH_ERR;
        }
        System.out.println("PVG sending is " + (propertiesUtil.isPvgTryToSend() ? "on" : "off"));
        System.exit(exitCode.getCode());
    }
}
