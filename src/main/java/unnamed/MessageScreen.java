/*
 * Runs one conversation screen: a scrolling history panel sits above a bottom area that switches
 * between a text input, a row of camera and microphone toggles, and a recording panel. The mode
 * set through setMode decides which of these is attached and which command the menu's right soft
 * key offers. loadSession binds the screen to a session's message list and fills the history.
 * After that, entries arrive through historyListener and are grouped by sender into RangeItem
 * bubbles. Connection callbacks post status lines, captured data becomes image media, and recorder
 * callbacks move the screen between recording and media modes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

public final class MessageScreen extends LayeredPanel	implements ConnectionListener, DataCallback, EventListener, ResultListener, SessionCallback {
	private static final int MODE_IME = 0;
	private static final int MODE_MEDIA = 1;
	private static final int MODE_RECORDING = 2;
	private final GameApp app;
	public HistoryPanel historyPanel;
	public Element session;
	/**
	 * Starts at -1 so that the first setMode call from the constructor always rebuilds the layout.
	 */
	private int mode = -1;
	private AbstractChatField inputField;
	private Component inputArea;
	private Component leftPanel;
	private Component rightPanel;
	private MediaCaptureItem rightToggle = null;
	private MediaCaptureItem leftToggle = null;
	private CommandItem warningPanel = null;
	private PanelLink contentScroll;
	private Callback pendingRecord;
	private boolean loggedIn;
	private MenuScreen menu;
	private MediaManager media = MediaManager.getInstance();
	boolean startPending;
	/**
	 * True when either the camera or the microphone is enabled. It decides whether the media
	 * toggles and the switch command exist at all.
	 */
	private boolean togglesEnabled;
	public NotificationList messageList;  
	public SessionRegistry sessions;  
	public ContactListListener historyListener;
	public MessageScreen(GameApp app, SessionRegistry sessions) {
		leftPanel = new Component(new ItemGrid(false, 2, 1));
		rightPanel = new Component(new ItemGrid(false, 1, 1));
		togglesEnabled = MediaSession.isCameraEnabled() || MediaSession.isMicrophoneEnabled();
		historyListener = new ContactListListener(this);
		this.app = app;
		historyPanel = new HistoryPanel(app);
		this.sessions = sessions;
		Component panel = getLayer(0, true);
		if (AppConfig.isTouchOnly() == true) {
			inputField = AbstractChatField.create(null, Messages.bundle.get("msgTouchMessageHere"), 0, app, ModeFlags.secondaryMode); 
		} else {
			inputField = AbstractChatField.create(null, "" , 0, app, null); 
		}
		menu = new MenuScreen();
		menu.addListener(inputField);
		setOverlay(menu);
		inputField.setColor(0, 0xffffff);
		inputField.setColor(2, 0xffffff);
		inputField.setColor(6, 0);
		inputField.setMode(250);
		inputField.setItem(menu);
		inputField.setListener(new ConfirmListener(this));
		// The initial filter index is the position of AppConfig.getChatInputMode() in this list,
		// defaulting to 0 (LOWER) if it is not found.
		InputMode[] subsetModes = new InputMode[] {InputMode.LOWER, InputMode.CAPITALIZED, InputMode.UPPER, InputMode.NUMERIC, InputMode.NATIVE};
		int index = 0;
		for(int i = 0; i < subsetModes.length; i++) {
			if (subsetModes[i] == AppConfig.getChatInputMode()) {
				index = i;
				break;
			}
		}
		OptionSet subset = new OptionSet(subsetModes, index);
		inputField.setFilter(subset);
		menu.setLeftCommand(Commands.backCommand);
		inputArea = new PanelLink(inputField);
		// The input area and both side panels are each sized to three lines of the screen font.
		inputArea.setPreferredSize(100, getFont().getLineHeight() * 3);
		inputArea.setBorder(new ShapeBorder(1, -1, -1));
		leftPanel.setPreferredSize(100, getFont().getLineHeight() * 3);
		rightPanel.setPreferredSize(100, getFont().getLineHeight() * 3);
		// The camera toggle and the microphone toggle both go into leftPanel, which media mode
		// shows. The send panel is built only when the microphone is enabled and goes into
		// rightPanel, which recording mode shows.
		if (togglesEnabled) {
			boolean cameraEnabled = MediaSession.isCameraEnabled();
			boolean microphoneEnabled = MediaSession.isMicrophoneEnabled();
			if (cameraEnabled || microphoneEnabled) {
				this.leftToggle =
					new MediaCaptureItem(cameraEnabled, 2);
				this.leftToggle.onShow();
				this.leftToggle.camera = this;
				this.leftToggle.onShow();
				this.leftPanel.addChild(this.leftToggle);
				this.rightToggle = new MediaCaptureItem(microphoneEnabled, 1);
				this.rightToggle.onShow();
				this.leftPanel.addChild(this.rightToggle);
				if (microphoneEnabled) {
					this.warningPanel =
						new CommandItem(Commands.sendCommand);
					this.warningPanel.setColor(7, 0);
					this.rightPanel.addChild(this.warningPanel);
					this.warningPanel.listener = new ExitCommandListener(this);
				}
			}
		}
		panel.setLayout(new FocusLayout((byte)0));
		panel.setPadding(0, 0);
		contentScroll = new PanelLink(historyPanel);
		panel.addChildAt(contentScroll, -1);
		// Opens in media mode only when InputController is supported and toggles exist; otherwise
		// it opens in text mode.
		if ((InputController.isSupported() == true) && (togglesEnabled == true)) {
			setMode(1);
		} else {
			setMode(0);
		}
		AppContext.register(this);
		addListener((EventListener) this);
	}
	/**
	 * The left soft key is always back. In text mode without InputController, the right key offers
	 * send when the formatted text is not empty, nothing when no toggles exist, and otherwise the
	 * media switch.
	 */
	public final void updateCommands() {
		boolean enableSend = false;
		menu.setLeftCommand(Commands.backCommand);
		switch(mode) {
		case MODE_IME:
			enableSend = StringUtil.isEmpty(inputField.formatText(true))
					   ? false : true;
			if (InputController.isSupported()) {
				menu.setRightCommand(Commands.keyboardCommand);
				break;
			}
			if (enableSend) {
				menu.setRightCommand(Commands.sendCommand);
				break;
			}
			if (togglesEnabled == false) {
				menu.setRightCommand(null);
				break;
			}
			// with media toggles available, falls through to offer the media switch
		case MODE_RECORDING:
				menu.setRightCommand(Commands.switchAudImgCommand);
			break;
		case MODE_MEDIA:
			if (InputController.isSupported()) {
				menu.setRightCommand(Commands.keyboardCommand);
			} else {
				menu.setRightCommand(Commands.switchTextCommand);
			}
			break;
		default:
		}
		refreshOverlay();
	}
	protected final void onShow() {
		updateLayout();
		scrollToEnd();
	}
	/**
	 * The panels are rearranged only on an actual change, but the commands are refreshed on every
	 * call. In text mode with InputController supported, the layout is left as it is.
	 */
	private void setMode(int newMode) {
		if (mode != newMode) {
			mode = newMode;
			if (newMode == MODE_IME) {
				if (InputController.isSupported() == false) {
					Component panel = this.getLayer(0, true);
					panel.removeChild(this.leftPanel);
					panel.removeChild(this.rightPanel);
					if (panel.contains(this.inputArea) == false) {
						panel.addChildAt(this.inputArea, 0);
					}
					panel.setFocus(this.inputArea);
					panel.updateLayout();
				}
			} else if (newMode == MODE_MEDIA) {
				Component panel = this.getLayer(0, true);
				panel.removeChild(this.inputArea);  
				panel.removeChild(this.rightPanel);
				if (panel.contains(this.leftPanel) == false) {
					panel.addChildAt(this.leftPanel, 0);
				}
				this.leftPanel.updateLayout();
				panel.setFocus(this.leftPanel);
				panel.updateLayout();
			} else if (newMode == MODE_RECORDING) {
				Component panel = this.getLayer(0, true);
				panel.removeChild(this.inputArea);
				panel.removeChild(this.leftPanel);
				if (panel.contains(this.rightPanel) == false) {
					panel.addChildAt(this.rightPanel, 0);
				}
				this.rightPanel.updateLayout();
				panel.setFocus(this.rightPanel);
				panel.updateLayout();
			}
		}
		updateCommands();
	}
	/**
	 * Returns the number of characters sent, or 0 for empty text. After a send, the field is
	 * cleared by setting an empty message.
	 */
	final int sendInputText() {
		String text = inputField.formatText(true);
		if (!StringUtil.isEmpty(text)) {
			MediaManager.createTextMedia(text, session);
			inputField.addMessage("", false); 
			return text.length();
		} else {
			return 0;
		}
	}
	/**
	 * Returns false when InputController is unsupported, so the caller falls back to switching
	 * into text mode itself.
	 */
	private boolean commitInput() {
		if (InputController.isSupported()) {
			Event content = inputField.getContent();
			if (content != null) {
				content.setListener((TextEditor)inputField);  
			}
			inputField.onReset();
			return true;
		} else return false;
	}
	public final void onCommand(SelectionEvent event) {
		Command cmd = event.command;
		// When the microphone toggle still shows recording but the recorder has stopped, any
		// command first stops the recording. In recording mode, it also returns to media mode and
		// consumes the command.
		if (rightToggle != null && (VoiceRecorder.getInstance()).recording == false) {
			if (rightToggle.recording) {
				(VoiceRecorder.getInstance()).stopRecording(false);
				if (mode == MODE_RECORDING) { 
					setMode(MODE_MEDIA);
					return;
				}
			}
		}
		if (cmd == Commands.switchAudImgCommand) { 
			setMode(MODE_MEDIA);
			return;
		} else if (cmd == Commands.switchTextCommand) {
			if (commitInput() == false) {
				setMode(MODE_IME);
			}
			return;
		} else if (cmd == Commands.keyboardCommand){
			commitInput();
		}
		boolean select = false;
		// Events with index 2 carry key data, and the FIRE game action is treated like the send
		// command.
		if (event.index == 2) {
			select = ((KeyEventData) event.data).gameAction == Canvas.FIRE;
		}
		if (cmd == Commands.sendCommand || select) {
			sendInputText();
			updateCommands();
		} else if (cmd == Commands.backCommand) {
			this.session.open = false;
			this.messageList.removeListener(this.historyListener);
			if (this.messageList.items.isEmpty()) {
				this.sessions.removeSession(this.session);
			}
				VoiceRecorder.getInstance().removeListener(this);
			this.app.show();
		}
	}
	/**
	 * The disconnected label is posted only once per login, while the history is scrolled every
	 * time.
	 */
	public final void onDisconnected() {
		if (loggedIn) {
			loggedIn = false;
			historyPanel.setText(
				Messages.bundle.get("labelDisconnected"));
		}
		scrollToEnd();
	}
	public final void onConnected() {
		loggedIn = true;
		historyPanel.setText(Messages.bundle.get("labelLoggedIn")); 
		scrollToEnd();
	}
	public final void onMessage(String sourceKey) {
	}
	public final void capture() {
		app.getCapturePage().onOpen();
		app.getCapturePage().onMessage(this);
		app.getCapturePage().onClose();
		app.screen.push(app.getCapturePage());
	}
	public final void onData(byte[] data, String contentType) {
		// Data over 129023 bytes is not turned into an image; the message screen is shown with the
		// too-large notice instead.
		if (data != null && data.length > 129023) {  
			app.showMessageScreen();
			historyPanel.setText(Messages.bundle.get("msgTooLarge")); 
			historyPanel.setText(Messages.bundle.get("msgTooLargeHelpText")); 
			return;
		}
		media.createImage(data, contentType, session);
		repaint();
	}
	/**
	 * A failed recording returns to media mode, cancels the audio and marks any pending voice
	 * entry cancelled before showing the error text or, when there is none, the exception class.
	 */
	public final void onError(Throwable e) {
		setWarningVisible(false);
		setMode(MODE_MEDIA);
		media.cancelAudio();
		if (pendingRecord != null) {
			pendingRecord.cancelled = true;
			repaint();
		}
		if (e.getMessage() != null) {
			Alerts.show(
  	  	  	  Messages.bundle.get("msgRecordError"), e.getMessage());
		} else {
			Alerts.show(
		  	  Messages.bundle.get("msgRecordError"), e.getClass().toString());
		}
	}
	public final void onRetry() {
		setWarningVisible(false);
		setMode(MODE_MEDIA);
		media.cancelAudio();
	}
	/**
	 * Called when the recorder has finished. The recorded bytes complete the pending audio only
	 * while a session is bound.
	 */
	public final void onConnected(RecorderBase recorder) {
		setWarningVisible(false);
		setMode(MODE_MEDIA);
		if (session != null) {
			media.finishAudio(recorder.getRecordedData(), recorder.getContentType());
			// with its bytes the recording has a size: its bubble joins the history now
			if (pendingRecord != null) addEntry(pendingRecord);
		}
	}
	/**
	 * Does nothing if the panel was never built (isMicrophoneEnabled false).
	 */
	final void setWarningVisible(boolean visibility) {
		if (warningPanel != null) warningPanel.fireOnSelect = visibility;
	}
	/**
	 * Recording has started: the send panel becomes selectable, recording mode is shown, and a
	 * pending audio entry is created for the session.
	 */
	public final void onClosed() {
		setWarningVisible(true);
		setMode(MODE_RECORDING);
		if (session != null) {
			pendingRecord = media.createAudio(session);
			if (pendingRecord != null) {
				repaint();
			}
		}
	}
	/**
	 * Entries with zero totalSize are skipped. Non-ephemeral entries join or follow the last
	 * RangeItem, while ephemeral entries are placed by timestamp. Ephemeral entries scroll the
	 * view to the top; the others scroll to the end.
	 */
	public final void addEntry(Callback entry) {
		if (entry.totalSize == 0 ) { return; }
		// The first entry makes the history content focusable.
		if (historyPanel.content.childCount == 0) {
			historyPanel.content.setFocusable(true);
		}
		// Children are read and inserted under the shared Component lock so the list cannot change
		// between the scan and the insert.
		synchronized(Component.lock) {
			boolean incoming = entry.ephemeral;
			RangeItem pre = null;
			RangeItem post = null;
			Component[] allChildren = historyPanel.content.getChildren();
			int preIdx = 0;
			int postIdx = preIdx = historyPanel.content.childCount;
			if (incoming == false) {
				pre = null;
				for(int i = preIdx - 1; i >= 0; i--) {
					if (allChildren[i] instanceof RangeItem) {
						post = (RangeItem) allChildren[i];
						postIdx = i + 1;
						break;
					}
				}  
			} else {
				// Scanning backwards, pre becomes the earliest range starting after the timestamp,
				// and the insert index moves to it. post is the first range ending before it. With
				// A[10..20] at 0, B[30..40] at 1 and timestamp 25, pre is B with index 1 and post
				// is A.
				for(int i = preIdx - 1; i >= 0; i--) {
					if (allChildren[i] instanceof RangeItem) {
						RangeItem current = (RangeItem) allChildren[i];
						if (current.minValue > entry.timestamp) {
							pre = current;
							postIdx = i;
						}
						if (current.maxValue < entry.timestamp) {
							post = current;
							break;
						}
					}  
				}  
			}
			// The entry is appended to post if the sender matches, else prepended to pre if the
			// sender matches, else placed in a new range at the index found. In the example, a new
			// range lands between A and B.
			if ((post != null) && (post.styleModel == entry.from)) {
				post.addEntry(entry, true);
				historyPanel.content.updateLayout();
			} else if ((pre != null) && (pre.styleModel == entry.from)) {
				pre.addEntry(entry, false);
				historyPanel.content.updateLayout();
			} else {
				post = new RangeItem(historyPanel.screen, entry);
				historyPanel.content.insertChild(post, postIdx, -1);
				historyPanel.content.updateLayout();
			}
		}
		if (entry.ephemeral == false) {
			scrollToEnd();
		} else {
			contentScroll.scrollTo(0, (16));
		}
	}
	/**
	 * Never scrolls upward: with a 500-high history and a 200-high view the target is 300, but an
	 * offset already at 350 stays there.
	 */
	final void scrollToEnd() {
		int scrollY =
			Math.max(contentScroll.getScrollOffset(),
					 historyPanel.getHeight()
					 - contentScroll.getHeight());
		contentScroll.scrollTo(scrollY, (16));
	}
	/**
	 * Opens a conversation: its messages so far fill the history, later ones arrive through the
	 * listener. When they do not fill the view, older history is asked for once the screen starts.
	 */
	public final void loadSession(Element session) {
		// Detaches the listener from any previous conversation so its messages stop reaching this
		// screen.
		if (messageList != null) {
			messageList.removeListener(historyListener);
		}
		this.session = session;
		messageList = sessions.getSession(session, true);
		historyPanel.reset(session);
		for (int i = 0; i < messageList.items.size(); i++) {
			addEntry((Callback) messageList.items.elementAt(i));
		}
		messageList.addListener(historyListener);
		// The recorder tells this screen of a voice message recorded for the conversation; the
		// back command removes the listener again.
		VoiceRecorder.getInstance().addListener(this);
		startPending = !hasMore();
	}
	/**
	 * Whether the history is taller than the view.
	 */
	final boolean hasMore() {
		return contentScroll.hasOverflow();
	}
	/**
	 * Each start returns to text mode at the end of the history. The older-history request runs
	 * once per loadSession, on its own thread.
	 */
	protected final void onStart() {
		resetMode();
		if (startPending) {
			repaint();
			new HistoryRequestThread(this).start();
			startPending = false;
		}
	}
	protected final void onStop() {
		super.onStop();
	}
	public final void resetMode() {
		scrollToEnd();
		setMode(MODE_IME);
	}
}
