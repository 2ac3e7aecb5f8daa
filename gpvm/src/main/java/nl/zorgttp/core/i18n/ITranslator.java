package nl.zorgttp.core.i18n;

/**
 * Translates message keys into the user's language.
 */
public interface ITranslator {
}
