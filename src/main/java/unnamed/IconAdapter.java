package unnamed;

/**
 * The picture a keyword of a KeywordTrie stands for, drawn in place of the keyword's text.
 */
public final class IconAdapter {
    public final Icon image;

    /**
     * EmoticonMap shares one adapter among all keywords of an emoticon.
     */
    public IconAdapter(Icon image) {
        this.image = image;
    }
}
