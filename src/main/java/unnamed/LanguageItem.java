package unnamed;

/**
 * A Language as an entry of a ChoiceBox: the box shows toString, the language's display name.
 */
final class LanguageItem {
    final Language language;

    LanguageItem(Language language) {
        this.language = language;
    }

    public final String toString() {
        // A null language makes this throw NullPointerException.
        return this.language.toString();
    }
}
