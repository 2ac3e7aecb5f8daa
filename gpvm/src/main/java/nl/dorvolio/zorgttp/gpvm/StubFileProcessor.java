/*
 * Implements PvmFileProcessor without doing any work. Every setter discards its argument,
 * validateConfig does nothing, and runProcessing and listDestinations both return null, so no
 * state is kept between calls.
 */
package nl.dorvolio.zorgttp.gpvm;

import nl.dorvolio.zorgttp.pvm.AppExitCode;
import nl.dorvolio.zorgttp.pvm.DisplayController;
import nl.dorvolio.zorgttp.pvm.core.ProgressTracker;
import nl.dorvolio.zorgttp.pvm.core.PvmConfig;
import nl.dorvolio.zorgttp.pvm.gui.WizardState;
import nl.dorvolio.zorgttp.pvm.i18n.RequiredTranslatorKeys;
import nl.dorvolio.zorgttp.pvm.service.configvalidator.ConfigFileValidator;
import nl.dorvolio.zorgttp.pvm.service.controller.PvmFileProcessor;
import nl.dorvolio.zorgttp.pvm.service.pvg.PVGService;
import nl.dorvolio.zorgttp.pvm.service.pvg.RouteCertificates;
import nl.dorvolio.zorgttp.pvm.service.summary.SummaryService;
import nl.zorgttp.core.i18n.ITranslator;

public class StubFileProcessor implements PvmFileProcessor {

    @Override
    public AppExitCode runProcessing(DisplayController dc) {
        // No processing takes place, and the caller receives null rather than an exit code.
        return null;
    }

    /**
     * Performs no checks, so a configuration is never rejected here.
     */
    @Override
    public void validateConfig() {
    }

    @Override
    public void setTranslator(ITranslator t) {

    }

    @Override
    public void setConfigValidator(ConfigFileValidator configValidator) {

    }

    @Override
    public void setRequiredTranslatorKeys(RequiredTranslatorKeys requiredTranslatorKeys) {

    }

    @Override
    public void setPvmConfig(PvmConfig pvmConfig) {

    }

    @Override
    public void setWizardState(WizardState wizardState) {

    }

    @Override
    public void setProgressTracker(ProgressTracker pt) {

    }

    @Override
    public void setSummaryService(SummaryService summaryService) {
    }

    @Override
    public void setPvgService(PVGService pvgService) {

    }

    @Override
    public RouteCertificates listDestinations() {
        // No destinations are looked up; the result is null, not an empty RouteCertificates.
        return null;
    }

}
