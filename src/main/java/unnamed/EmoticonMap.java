/*
 * Builds a keyword trie of chat emoticon codes, each code mapped to an IconAdapter around its
 * picture from Resources. The constructor registers every code at once through add, which wraps
 * each icon a single time so all spellings of one emoticon share one adapter.
 */
package unnamed;

/**
 * The text emoticons a chat message may contain, each drawn as its picture from Resources. Case
 * is ignored, so ":p" and ":P" are the same emoticon; no word boundary is needed.
 */
public final class EmoticonMap extends KeywordTrie {

	public EmoticonMap() {
		super(true, false);
		add(Resources.emoticonSmile, new String[] { ":)", ":-)" });
		add(Resources.emoticonSmileBig, new String[] { ":D", ":-D" });
		add(Resources.emoticonSmileGrin, new String[] { ":]", ":-]" });
		// ':))' begins with ':)', the smile code, so the two overlap; which one a text matches is
		// decided by KeywordTrie.
		add(Resources.emoticonLaughing, new String[] { ":))", ":-))" });
		add(Resources.emoticonWink, new String[] { ";)", ";-)" });
		add(Resources.emoticonSad, new String[] { ":(", ":-(" });
		add(Resources.emoticonCrying, new String[] { ":'(", ":'-(" });
		add(Resources.emoticonRaspberry, new String[] { ":P", ":-P" });
		add(Resources.emoticonSurprise, new String[] { ":O", ":-O" });
		add(Resources.emoticonKiss, new String[] { ":*", ":-*" });
		add(Resources.emoticonAngry, new String[] { ":@", ":-@", "X-(" });
		add(Resources.emoticonEmbarrassed, new String[] { ":$", ":-$" });
		add(Resources.emoticonUncertain, new String[] { ":S", ":-S" });
		add(Resources.emoticonQuiet, new String[] { ":X", ":-X" });
		add(Resources.emoticonSmirk, new String[] { ":->" });
		add(Resources.emoticonCool, new String[] { "8)", "8-)", "B-)" });
		add(Resources.emoticonGlasses, new String[] { "8-|" });
		// 'O:)' and '>:)' both end with ':)', so each overlaps the smile keyword starting one or
		// two characters later.
		add(Resources.emoticonAngel, new String[] { "O:)", "O:-)" });
		add(Resources.emoticonDevilish, new String[] { ">:)", ">:-)" });
		// As case is ignored, ':o' is also the start of ':O' (surprise), so in ':o)' both codes
		// begin at the same place; KeywordTrie decides which one is drawn.
		add(Resources.emoticonClown, new String[] { ":o)" });
		add(Resources.emoticonSleeping, new String[] { "|-)", "(Z)" });
		add(Resources.emoticonSick, new String[] { "+o(" });
		add(Resources.emoticonInLove, new String[] { "*-*" });
		add(Resources.emoticonHeart, new String[] { "<3", "(L)" });
		add(Resources.emoticonHeartBroken, new String[] { "</3", "(U)" });
		add(Resources.emoticonRose, new String[] { "@};-", "(F)" });
		add(Resources.emoticonRoseWilted, new String[] { "(W)" });
		add(Resources.emoticonStar, new String[] { "(*)" });
		add(Resources.emoticonGift, new String[] { "(G)" });
		add(Resources.emoticonDrinkBeer, new String[] { "(B)" });
		add(Resources.emoticonMartini, new String[] { "(D)" });
		add(Resources.emoticonFoodCake, new String[] { "(^)" });
		add(Resources.emoticonFoodPizza, new String[] { "(PI)" });
		add(Resources.emoticonFood, new String[] { "(FOOD)" });
		add(Resources.emoticonHugLeft, new String[] { "({)" });
		add(Resources.emoticonHugRight, new String[] { "(})" });
		add(Resources.emoticonOpinionAgree, new String[] { "(Y)" });
		add(Resources.emoticonOpinionDisagree, new String[] { "(N)" });
		add(Resources.emoticonOpinionOkay, new String[] { "(OK)" });
		add(Resources.emoticonOpinionNo, new String[] { "(NO)" });
		add(Resources.emoticonPirate, new String[] { "(PIRATE)" });
		add(Resources.emoticonNinja, new String[] { "(NINJA)" });
	}

	/**
	 * One IconAdapter is made per emoticon and handed to addKeyword for each of its spellings.
	 */
	private void add(Icon icon, String[] keywords) {
		IconAdapter source = new IconAdapter(icon);
		for (int i = 0; i < keywords.length; i++) {
			addKeyword(keywords[i], source);
		}
	}
}
