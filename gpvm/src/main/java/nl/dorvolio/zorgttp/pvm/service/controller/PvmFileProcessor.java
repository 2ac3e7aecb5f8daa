/*
 * Declares a processor that a caller first configures through its setters with translation,
 * configuration, wizard, progress, summary and PVG collaborators, and then runs. runProcessing
 * reports its outcome as an AppExitCode and, unlike runProcessingWithReport, declares no checked
 * exception. listDestinations hands back a RouteCertificates.
 */
package nl.dorvolio.zorgttp.pvm.service.controller;

import nl.dorvolio.zorgttp.pvm.AppExitCode;
import nl.dorvolio.zorgttp.pvm.DisplayController;
import nl.dorvolio.zorgttp.pvm.core.ProgressTracker;
import nl.dorvolio.zorgttp.pvm.core.PvmConfig;
import nl.dorvolio.zorgttp.pvm.gui.WizardState;
import nl.dorvolio.zorgttp.pvm.i18n.RequiredTranslatorKeys;
import nl.dorvolio.zorgttp.pvm.service.configvalidator.ConfigFileValidator;
import nl.dorvolio.zorgttp.pvm.service.pvg.PVGService;
import nl.dorvolio.zorgttp.pvm.service.pvg.RouteCertificates;
import nl.dorvolio.zorgttp.pvm.service.summary.SummaryService;
import nl.zorgttp.core.i18n.ITranslator;

/**
 * A file processor that the PVM configures and runs.
 */
public interface PvmFileProcessor {

    AppExitCode runProcessing(DisplayController dc);

    void validateConfig();

    void setTranslator(ITranslator t);

    void setConfigValidator(ConfigFileValidator configValidator);

    void setRequiredTranslatorKeys(RequiredTranslatorKeys requiredTranslatorKeys);

    void setPvmConfig(PvmConfig pvmConfig);

    void setWizardState(WizardState wizardState);

    void setProgressTracker(ProgressTracker pt);

    void setSummaryService(SummaryService summaryService);

    void setPvgService(PVGService pvgService);

    RouteCertificates listDestinations();
}
