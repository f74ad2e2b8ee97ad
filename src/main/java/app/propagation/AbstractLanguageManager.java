package app.propagation;

/**
 * Base of the app configurations; each app supplies its own languages and promoted apps.
 */
public abstract class AbstractLanguageManager implements LanguageManager {
}
