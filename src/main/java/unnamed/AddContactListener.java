package unnamed;

/**
 * The answer to a contact request shown by a new-contact row: OK accepts the request, any other
 * answer declines it.
 */
final class AddContactListener implements DialogResultListener {
	private final ContactItem item;

	AddContactListener(ContactItem item) {
		this.item = item;
	}

	public final void onResult(int result, Object data) {
		// Result 1 is the OK answer; every other code, including a cancel, declines the request.
		ChatManager.getInstance().answerRequest((Contact) ContactItem.contactOf(this.item), result == 1);
	}
}
