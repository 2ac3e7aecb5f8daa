package nl.dorvolio.zorgttp.pvm.i18n;

/**
 * The message keys that a translator must know.
 */
public class RequiredTranslatorKeys {
}
