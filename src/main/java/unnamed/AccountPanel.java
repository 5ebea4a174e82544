/*
 * Builds a two-tab account panel in which one tab holds the sign-in screen and the other the
 * account-creation screen. One shared MenuScreen is both panels' overlay and is handed to both
 * screens. The tab bar is the only child of layer 0, which is laid out with a FocusLayout.
 */
package unnamed;

public final class AccountPanel extends Panel {
	public SignInScreen signInPanel;
	private CreateAccountScreen createAccountPanel;
	public TabBar tabs;

	public AccountPanel(final GameApp app) {
		tabs = new TabBar(2);

		MenuScreen menuPanel = new MenuScreen();
		// The same menuPanel instance is passed to both screens below, so both share one overlay.
		super.setOverlay(menuPanel);

		signInPanel = new SignInScreen(app, menuPanel);
		createAccountPanel = new CreateAccountScreen(app, this, menuPanel, new LabelNodeFactory());
		tabs.addTab(Messages.bundle.get("signInTitle"), new PanelLink(signInPanel));
		tabs.addTab(Messages.bundle.get("createAccountTitle"), new PanelLink(createAccountPanel));

		super.getLayer(0, false).setLayout(new FocusLayout((byte) 0));
		super.getLayer(0, false).addChildAt(tabs, -1);
	}

	/**
	 * Re-runs layer 0's layout each time the panel is shown, so the tab bar is sized against the
	 * current bounds.
	 */
	protected final void onShow() {
		super.getLayer(0, false).updateLayout();
	}
}
