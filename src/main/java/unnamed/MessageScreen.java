package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Chat screen with three input modes: text (IME), audio/image toggles, and a recording panel with
 * a send control. Only one of those panels is in layer 0 at a time.
 */
public final class MessageScreen extends LayeredPanel	implements ConnectionListener, DataCallback, EventListener, ResultListener, SessionCallback {
	private static final int MODE_IME = 0;
	private static final int MODE_AUDIO = 1;
	private static final int MODE_VIDEO = 2;
	private final GameApp app;
	public HistoryPanel statusLabel;
	public Element session;
	private int mode = -1;
	private AbstractChatField inputField;
	private Widget2 inputArea;
	private Widget2 leftPanel;
	private Widget2 rightPanel;
	private MediaCaptureItem rightToggle = null;
	private MediaCaptureItem leftToggle = null;
	private CommandItem warningPanel = null;
	private PanelLink contentScroll;
	private MediaEntry pendingRecord;
	private boolean loggedIn;
	private MenuScreen menu;
	private MediaManager resources = MediaManager.getInstance();
	boolean startPending;
	private boolean togglesEnabled;
	public NotificationList listeners2;  
	public SessionRegistry navigator;  
	public ContactListListener listener;
	public MessageScreen(GameApp app, SessionRegistry convMgr) {
		leftPanel = new Widget2(new ItemGrid(false, 2, 1));
		rightPanel = new Widget2(new ItemGrid(false, 1, 1));
		// Media toggles exist only if audio or video is enabled; otherwise only text mode is
		// reachable.
		togglesEnabled = Session2.isAudioEnabled() || Session2.isVideoEnabled();
		listener = new ContactListListener(this);
		this.app = app;
		statusLabel = new HistoryPanel(app);
		navigator = convMgr;
		Widget2 panel = getLayer(0, true);
		if (AppConfig.isAtStartScreen() == true) {
			inputField = AbstractChatField.create(null, Messages.bundle.get("msgTouchMessageHere"), 0, app, ModeFlags.secondaryMode); 
		} else {
			inputField = AbstractChatField.create(null, "" , 0, app, null); 
		}
		menu = new MenuScreen();
		menu.setFormListener(inputField);
		setOverlay(menu);
		inputField.setStyle(0, 0xffffff);
		inputField.setStyle(2, 0xffffff);
		inputField.setMode(250);
		inputField.setItem(menu);
		inputField.setListener(new InputFieldListener(this));
		// The initial filter index is the position of AppConfig.getPlayer() in this list,
		// defaulting to 0 (LOWER) if it is not found.
		InputMode[] subsetModes = new InputMode[] {InputMode.LOWER, InputMode.CAPITALIZED, InputMode.UPPER, InputMode.NUMERIC, InputMode.NATIVE};
		int index = 0;
		for(int i = 0; i < subsetModes.length; i++) {
			if (subsetModes[i] == AppConfig.getPlayer()) {
				index = i;
				break;
			}
		}
		OptionSet subset = new OptionSet(subsetModes, index);
		inputField.setFilter(subset);
		menu.setLeftCommand(Commands.backCommand);
		inputArea = new PanelLink(inputField);
		inputArea.setSize(100, getTextRenderer().getLineHeight() * 3);
		inputArea.setBorder(new ShapeBorder(1, -1, -1));
		leftPanel.setSize(100, getTextRenderer().getLineHeight() * 3);
		rightPanel.setSize(100, getTextRenderer().getLineHeight() * 3);
		if (togglesEnabled) {
			MessageScreen mf1 = this;
			MessageScreen mf = mf1;
			MessageScreen mf2 = mf1;
			boolean audioEnabled = Session2.isAudioEnabled();
			boolean videoEnabled = Session2.isVideoEnabled();
			if (audioEnabled || videoEnabled) {
				mf2.leftToggle =
					new MediaCaptureItem(audioEnabled, 2);
				mf2.leftToggle.onShow();
				mf2.leftToggle.camera = mf2;
				mf2.leftToggle.onShow();
				mf2.leftPanel.append(mf2.leftToggle);
				mf2.rightToggle = new MediaCaptureItem(videoEnabled, 1);
				mf2.rightToggle.onShow();
				mf2.leftPanel.append(mf2.rightToggle);
				if (videoEnabled) {
					mf2.warningPanel =
						new CommandItem(Commands.sendCommand);
					mf2.warningPanel.setStyle(7, 0);
					mf2.rightPanel.append(mf2.warningPanel);
					WarningListener warnListener = new WarningListener(mf);
					mf2.warningPanel.listener = warnListener;
				}
			}
		}
		panel.addLayout(new FocusLayout((byte)0));
		panel.setPosition(0, 0);
		contentScroll = new PanelLink(statusLabel);
		panel.addChild(contentScroll, -1);
		if ((OverlayKeyboard.isSupported() == true) && (togglesEnabled == true)) {
			setMode(1);
		} else {
			setMode(0);
		}
		Controller.register(this);
		addEventListener((EventListener) this);
	}
	/**
	 * Chooses the right soft key from the mode. In text mode, a device keyboard takes precedence
	 * over Send.
	 */
	public final void updateCommands() {
		boolean enableSend = false;
		menu.setLeftCommand(Commands.backCommand);
		switch(mode) {
		case MODE_IME:
			enableSend = StringUtil.isEmpty(inputField.formatText(true))
					   ? false : true;
			if (OverlayKeyboard.isSupported()) {
				menu.setRightCommand(Commands.keyboardCommand);
				break;
			}
			if (enableSend) {
				menu.setRightCommand(Commands.sendCommand);
				break;
			}
			if (togglesEnabled == false) {
				menu.setRightCommand((Command) null);
				break;
			}
			// with media toggles available, falls through to offer the media switch
		case MODE_VIDEO:
				menu.setRightCommand(Commands.switchAudImgCommand);
			break;
		case MODE_AUDIO:
			if (OverlayKeyboard.isSupported()) {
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
		updateLayout2();
	}
	/**
	 * The layout is rebuilt only on a real mode change, but commands are always refreshed. With a
	 * device keyboard, text mode leaves the existing panels in place.
	 */
	private void setMode(int newMode) {
		if (mode != newMode) {
			mode = newMode;
			if (newMode == MODE_IME) {
				MessageScreen mf1 = this;
				MessageScreen mf2 = mf1;
				if (OverlayKeyboard.isSupported() == false) {
					Widget2 panel = mf2.getLayer(0, true);
					panel.removeChild(mf2.leftPanel);
					panel.removeChild(mf2.rightPanel);
					if (panel.contains(mf2.inputArea) == false) {
						panel.addChild(mf2.inputArea, 0);
					}
					panel.focusChild(mf2.inputArea);
					panel.updateLayout();
				}
			} else if (newMode == MODE_AUDIO) {
				MessageScreen mf1 = this;
				MessageScreen mf2 = mf1;
				Widget2 panel = mf2.getLayer(0, true);
				panel.removeChild(mf2.inputArea);  
				panel.removeChild(mf2.rightPanel);
				if (panel.contains(mf2.leftPanel) == false) {
					panel.addChild(mf2.leftPanel, 0);
				}
				mf2.leftPanel.updateLayout();
				panel.focusChild(mf2.leftPanel);
				panel.updateLayout();
			} else if (newMode == MODE_VIDEO) {
				MessageScreen mf1 = this;
				MessageScreen mf2 = mf1;
				Widget2 panel = mf2.getLayer(0, true);
				panel.removeChild(mf2.inputArea);
				panel.removeChild(mf2.leftPanel);
				if (panel.contains(mf2.rightPanel) == false) {
					panel.addChild(mf2.rightPanel, 0);
				}
				mf2.rightPanel.updateLayout();
				panel.focusChild(mf2.rightPanel);
				panel.updateLayout();
			}
		}
		updateCommands();
	}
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
	 * Returns false when no device keyboard exists, so the caller falls back to switching to text
	 * mode itself.
	 */
	private boolean commitInput() {
		if (OverlayKeyboard.isSupported()) {
			Dialog content = inputField.getContent();
			if (content != null) {
				content.setTextEditor((TextEditor)inputField);  
			}
			inputField.onReset();
			return true;
		} else return false;
	}
	public final void handleCommand(CommandEvent command) {
		Command cmd = command.command;
		// Any command that arrives while the toggle shows recording but the recorder is idle
		// clears the recording state first; in video mode it then returns to audio mode.
		if (rightToggle != null && (VoiceRecorder.getInstance()).recording == false) {
			if (rightToggle.recording) {
				(VoiceRecorder.getInstance()).setRecording(false);
				if (mode == MODE_VIDEO) { 
					setMode(MODE_AUDIO);
					return;
				}
			}
		}
		if (cmd == Commands.switchAudImgCommand) { 
			setMode(MODE_AUDIO);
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
		// Index 2 carries key data; event type 8 is treated as a select that sends the text.
		if (command.index == 2) {
			select = ((KeyEventData) command.data).eventType == 8;
		}
		if (cmd == Commands.sendCommand || select) {
			sendInputText();
			updateCommands();
		} else if (cmd == Commands.backCommand) {
			MessageScreen mf1 = this;  
			MessageScreen mf2 = mf1;
			(mf2.session).closed = false;
			mf2.listeners2.removeListener(mf2.listener);
			if (mf2.listeners2.items.isEmpty()) {
				mf2.navigator.removeSession((mf2.session));
			}
				((RecorderBase) VoiceRecorder.getInstance()).removeListener(mf2);
			mf2.app.back();
		}
	}
	public final void onDisconnected() {
		if (loggedIn) {
			loggedIn = false;
			statusLabel.setText(
				Messages.bundle.get("labelDisconnected"));
		}
		updateLayout2();
	}
	public final void onConnected() {
		loggedIn = true;
		statusLabel.setText(Messages.bundle.get("labelLoggedIn")); 
		updateLayout2();
	}
	public final void onMessage(String sourceKey) {
	}
	public final void startSession() {
		GameApp app = this.app;
		MessageScreen mf = this;
		GameApp app1 = app;
		app.getScreen().onReset();
		app1.getScreen().setListener((DataCallback) mf);
		app1.getScreen().onRefresh();
		app1.navigator.push(app1.getScreen());
	}
	public final void onData(byte[] data, String url) {
		// Data over 129023 bytes is rejected. The second setText replaces the first message.
		if (data != null && data.length > 129023) {  
			app.dismiss();
			statusLabel.setText(Messages.bundle.get("msgTooLarge")); 
			statusLabel.setText(Messages.bundle.get("msgTooLargeHelpText")); 
			return;
		}
		resources.createImage(data, url, session);
		repaint();
	}
	public final void onError(Throwable e) {
		setWarningVisible(false);
		setMode(MODE_AUDIO);
		resources.cancelAudio();
		if (pendingRecord != null) {
			pendingRecord.cancel();
			repaint();
		}
		if (e.getMessage() != null) {
			AlertDialog.show(
  	  	  	  Messages.bundle.get("msgRecordError"), e.getMessage());
		} else {
			AlertDialog.show(
		  	  Messages.bundle.get("msgRecordError"), e.getClass().toString());
		}
	}
	public final void onRetry() {
		setWarningVisible(false);
		setMode(MODE_AUDIO);
		resources.cancelAudio();
	}
	public final void onRecorded(RecorderBase instance) {
		setWarningVisible(false);
		setMode(MODE_AUDIO);
		if (session != null) {
			resources.finishAudio(instance.getRecordedData(), instance.getContentType());
		}
	}
	/**
	 * Throws if the video panel was never built (video disabled).
	 */
	final void setWarningVisible(boolean visibility) {
		warningPanel.supported = visibility;
	}
	public final void onClosed() {
		setWarningVisible(true);
		setMode(MODE_VIDEO);
		if (session != null) {
			pendingRecord = resources.createAudio(session);
			if (pendingRecord != null) {
				repaint();
			}
		}
	}
	/**
	 * Entries of size 0 are ignored. Outgoing entries join the last block; incoming ones are
	 * placed by time among existing blocks. An entry with the same mediaId as a neighbouring block
	 * merges into it; otherwise a new block is inserted at postIdx.
	 */
	public final void addEntry(MediaEntry entry) {
		if (entry.size == 0 ) { return; }
		HistoryPanel history1 = statusLabel;
		HistoryPanel history = history1;
		HistoryPanel history2 = history1;
		MediaEntry entry1 = entry;
		MediaEntry entry2 = entry1;
		MediaEntry entry3 = entry1;
		if (history2.content.childCount() == 0) {
			history2.content.setScrollable(true);
		}
		// The child array and indices must not change while the insertion point is found, hence
		// the tree lock.
		synchronized(Widget2.treeLock) {
			boolean incoming = entry3.flush;
			history = history2;
			entry2 = entry3;
			MessageBlock pre = null;
			MessageBlock post = null;
			Widget2[] allChildren = history2.content.getChildren();
			int preIdx = 0;
			int postIdx = preIdx = history2.content.childCount();
			if (incoming == false) {
				pre = null;
				for(int i = preIdx - 1; i >= 0; i--) {
					if (allChildren[i] instanceof MessageBlock) {
						post = (MessageBlock) allChildren[i];
						postIdx = i + 1;
						break;
					}
				}  
			} else {
				for(int i = preIdx - 1; i >= 0; i--) {
					if (allChildren[i] instanceof MessageBlock) {
						MessageBlock current = (MessageBlock) allChildren[i];
						if (current.startTime > entry2.time) {
							pre = current;
							postIdx = i;
						}
						if (current.endTime < entry2.time) {
							post = current;
							break;
						}
					}  
				}  
			}
			if ((post != null) && (post.mediaId == entry2.mediaId)) {
				post.append(entry2, true);
				history.content.updateLayout();
			} else if ((pre != null) && (pre.mediaId == entry2.mediaId)) {
				pre.append(entry2, false);
				history.content.updateLayout();
			} else {
				post = new MessageBlock(history.screen, entry2);
				history.content.insertChild(post, postIdx, -1);
				history.content.updateLayout();
			}
		}
		if (entry.flush == false) {
			updateLayout2();
		} else {
			contentScroll.scrollTo(0, (16));
		}
	}
	/**
	 * Scrolls toward the bottom, using the larger of the content height and the overflow.
	 */
	private void updateLayout2() {
		int scrollY =
			Math.max(contentScroll.getContentHeight(),
					 statusLabel.getInnerHeight()
					 - contentScroll.getInnerHeight());
		contentScroll.scrollTo(scrollY, (16));
	}
	/**
	 * startPending is cleared after the thread starts, so each request runs once.
	 */
	protected final void onStart() {
		resetMode();
		if (startPending) {
			repaint();
			new StartThread(this).start();
			startPending = false;
		}
	}
	protected final void onStop() {
		super.onStop();
	}
	public final void resetMode() {
		updateLayout2();
		setMode(MODE_IME);
	}
}
