/*
 * Preprocessors run first, in list order, on the selected file. A fresh processing result is then
 * made for this run, and the file is copied, XML event by event, into output.xml in the working
 * directory, overwriting any earlier one. An XML stream error is kept as an "XML" error instead of
 * ending the run, while an I/O failure becomes a TechErrorException. The exit code depends only on
 * the errors left after the result's ignore list and limit.
 */
package nl.dorvolio.zorgttp.pvm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import nl.dorvolio.zorgttp.pvm.core.ProgressTracker;
import nl.dorvolio.zorgttp.pvm.core.WorkingDirService;
import nl.dorvolio.zorgttp.pvm.gui.WizardState;
import nl.dorvolio.zorgttp.pvm.reporting.DefaultProcessingResult;
import nl.dorvolio.zorgttp.pvm.service.preprocessor.PreProcessor;
import nl.dorvolio.zorgttp.xml.XMLFactoryCache;
import nl.zorgttp.pseudonym.hash.validation.ValidationDescription;

/**
 * Runs the file to process through the preprocessors and writes it, event by event, into
 * output.xml in the working directory; then prints a summary of the run from a Velocity template.
 */
public class DefaultPVMFileProcessorWithVelocityReportingImpl {

    protected WizardState wizardState;
    protected ProgressTracker progressTracker;
    protected WorkingDirService workingDirService;
    /**
     * Null keeps errors in the order they were added.
     */
    protected Comparator<ValidationDescription> validationErrorSorter;
    protected String outputCharSet = "UTF-8";
    /**
     * Handed to each new DefaultProcessingResult as is; an empty list means no error type is
     * ignored.
     */
    private List<String> errorIgnoreList = new ArrayList<>();
    private List<PreProcessor> preProcessors = new ArrayList<>();
    private ProcessingResult processingResult;

    public AppExitCode runProcessingWithReport(DisplayController dc) throws TechErrorException {
        final File fileToProcess = getFileToProcess();
        // Runs before the processing result is created, so this loop itself adds no preprocessor
        // findings to the result.
        for (PreProcessor preProcessor : preProcessors) {
            preProcessor.preProcess(fileToProcess);
        }
        // Recreated on each run, so errors from an earlier run on the same instance do not carry
        // over.
        processingResult = createProcessingResult();
        final File outputFile = new File(workingDirService.getWorkingDir(), "output.xml");
        try (InputStream in = new FileInputStream(fileToProcess); OutputStream out = new FileOutputStream(outputFile)) {
            final XMLEventReader reader = XMLFactoryCache.getXMLInputFactory().createXMLEventReader(in);
            final XMLEventWriter writer = createOutputWriter(out);
            try {
                // Copies every remaining event of the input to the output in one call; a parse
                // error stops the copy at that point.
                writer.add(reader);
            } finally {
                // Closed in finally so the XML reader and writer are released even when the copy
                // fails; the underlying streams are closed afterwards by the try-with-resources.
                writer.close();
                reader.close();
            }
        } catch (XMLStreamException e) {
            // A malformed delivery is a validation error, not a technical one: the run still
            // prints the summary and, unless "XML" is on the ignore list, returns
            // EXIT_CODE_VALIDATION_ERR.
            processingResult.addErrorDesc(new ValidationDescription("XML", e.getMessage()));
        } catch (IOException e) {
            // A missing input file or an unwritable output also ends up here; the summary is then
            // not printed and the progress tracker is not set to finished.
            throw new TechErrorException("Failed to process " + fileToProcess + " into " + outputFile, e);
        }
        printSummary();
        progressTracker.setFinished(true);
        // Example: a single "XML" error with "XML" on the ignore list leaves an empty list and
        // gives EXIT_CODE_OK.
        return processingResult.getErrors().isEmpty() ? AppExitCode.EXIT_CODE_OK : AppExitCode.EXIT_CODE_VALIDATION_ERR;
    }

    protected File getFileToProcess() throws TechErrorException {
        return wizardState.getSelectedFile();
    }

    protected ProcessingResult createProcessingResult() {
        final DefaultProcessingResult result = new DefaultProcessingResult(errorIgnoreList);
        result.setErrorSorter(validationErrorSorter);
        return result;
    }

    /**
     * Overridable hook; here the factory writer encodes in outputCharSet, which is UTF-8 unless
     * set.
     */
    protected XMLEventWriter createOutputWriter(OutputStream fos) throws XMLStreamException, FactoryConfigurationError, IOException, TechErrorException {
        return XMLFactoryCache.getXMLOutputFactory().createXMLEventWriter(fos, outputCharSet);
    }

    /**
     * Prints the wizard state and the errors of the last processing run (none if none ran).
     */
    protected void printSummary() {
        // A new engine is made on each call, loading summary.vm from the class path and reading it
        // as UTF-8.
        final VelocityEngine engine = new VelocityEngine();
        engine.setProperty(RuntimeConstants.RESOURCE_LOADERS, "class");
        engine.setProperty("resource.loader.class.class", ClasspathResourceLoader.class.getName());
        final VelocityContext context = new VelocityContext();
        context.put("wizardState", wizardState);
        // The template receives the wizard state and the errors as the result returns them,
        // already filtered and sorted.
        context.put("errors", processingResult != null ? processingResult.getErrors() : Collections.emptyList());
        final StringWriter summary = new StringWriter();
        engine.getTemplate("summary.vm", "UTF-8").merge(context, summary);
        // print adds no line break, so the template alone decides the layout.
        System.out.print(summary);
    }

    protected List<String> getErrorIgnoreList() {
        return errorIgnoreList;
    }

    public void setWizardState(WizardState wizardState) {
        this.wizardState = wizardState;
    }

    public void setProgressTracker(ProgressTracker progressTracker) {
        this.progressTracker = progressTracker;
    }

    public void setWorkingDirService(WorkingDirService workingDirService) {
        this.workingDirService = workingDirService;
    }

    public void setValidationErrorSorter(Comparator<ValidationDescription> validationErrorSorter) {
        this.validationErrorSorter = validationErrorSorter;
    }

    public void setOutputCharSet(String outputCharSet) {
        this.outputCharSet = outputCharSet;
    }

    public void setErrorIgnoreList(List<String> errorIgnoreList) {
        this.errorIgnoreList = errorIgnoreList;
    }

    public void setPreProcessors(List<PreProcessor> preProcessors) {
        this.preProcessors = preProcessors;
    }
}
