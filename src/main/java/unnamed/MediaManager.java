/*
 * A singleton service that creates outgoing text, image and audio messages, records them in a
 * session registry and sends them through the protocol session. A static table keeps one instance
 * per media id. The session, registry and contact cache are supplied through initialize, setCache
 * and setContacts, and the methods that use them need them set first. Audio takes two steps:
 * createAudio reserves a single pending entry, and finishAudio or cancelAudio completes it and
 * clears it.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public final class MediaManager extends AbstractService {
	private static final MediaManager instance = new MediaManager();

	/**
	 * Maps a Long media id to the one Callback instance kept for that id.
	 */
	private static final Hashtable mediaById = new Hashtable();

	private final MessageHandler handler = new MessageHandler(this);

	private SessionRegistry cache;

	/**
	 * At most one audio message can be in progress at a time.
	 */
	private Callback pendingAudio;

	private ContactCache contacts;

	public static MediaManager getInstance() {
		return instance;
	}

	private MediaManager() {
	}

	public final NotificationList findSession(Element conversation) {
		return this.cache.getSession(conversation, false);
	}

	public final MessageHandler getHandler() {
		return this.handler;
	}

	public final void initialize(ProtocolSession session) {
		super.setSession(session);
		// Registers the handler with the protocol session so that it receives incoming messages.
		ProtocolSession.addMessageListener(this.handler);
	}

	/**
	 * Group conversations request history before the given value, and other conversations request
	 * it after the same value.
	 */
	public final void requestHistory(double before, Element conversation) {
		if (conversation.isGroup()) {
			this.session.requestHistoryBefore(conversation.getId(), before);
		} else {
			this.session.requestHistoryAfter(conversation.getId(), before);
		}

	}

	/**
	 * Marks the message as added, records it in the registry under its peer when pinned, then
	 * sends it. finishAudio passes false because createAudio has already recorded the entry.
	 */
	private void addMedia(Callback media, boolean pin) {
		media.added = true;
		if (pin) {
			this.cache.addEntry(media, media.peer);
		}

		this.session.sendMessage(media);
	}

	public static Callback createTextMedia(String text, Element conversation) {
		try {
			byte[] bytes = text.getBytes("UTF-8");
			Callback m = Callback.create(conversation, bytes, true, "text/plain");
			instance.addMedia(m, true);
			return m;
		} catch (UnsupportedEncodingException e) {
			// If the encoding is unsupported, nothing is added or sent.
			return null;
		}
	}

	/**
	 * The first media seen with an id is stored and returned. Later ones with the same id merge
	 * their data into the stored instance, which is returned, so every caller shares one object.
	 * The persistent flag is only ever set here, never cleared.
	 */
	private static Callback deduplicate(Callback media) {
		Callback existing = (Callback)mediaById.get(new Long(media.id));
		if (existing == null) {
			mediaById.put(new Long(media.id), media);
			return media;
		} else {
			if (media.data != null) {
				try {
					existing.update(media.data, media.persistent);
				} catch (OutOfMemoryError e) {
					media.release();
					existing.release();
					existing.persistent = true;
					return existing;
				}
			} else if (media.persistent) {
				existing.persistent = true;
			}

			return existing;
		}
	}

	public final void markRead(Element conversation) {
		NotificationList session = this.findSession(conversation);
		if (session != null) {
			session.markAllRead();
		}
		// The level is reset even when the conversation has no session.
		conversation.setLevel(0);
	}

	public final Callback createAdminMessage(long targetId, long actorId, Status action, long groupId) {
		Element target = this.contacts.findByKey(targetId);
		Element actor = this.contacts.findByKey(actorId);
		ChatRoom chat = ChatRoomRegistry.getInstance().getGroup(groupId);
		String adjective;
		if (action == UserRoles.ADMIN) {
			adjective = " admined ";
		} else if (action == UserRoles.BAN) {
			adjective = " banned ";
		} else if (action == UserRoles.KICK) {
			adjective = " kicked ";
		} else if (action == UserRoles.MOD) {
			adjective = " modded ";
		} else if (action == UserRoles.SILENCE) {
			adjective = " silenced ";
		} else if (action == UserRoles.NORMAL) {
			adjective = " reset ";
		} else {
			adjective = " performed unknown administative action on ";
		}

		// The text reads actor name, action, target name, and a contact that is not found simply
		// drops out. For example, a known actor banning an unknown target gives "<actor> banned ".
		// The message is only created, not sent.
		String prefix = actor != null ? actor.getName() + adjective : adjective;
		String text = target != null ? prefix + target.getName() : prefix;
		return Callback.create(text, chat);
	}

	final void reset() {
		this.cache.removeAll();
		// Unlike collectGarbage, reset also empties the media id table.
		mediaById.clear();
	}

	public final void setCache(SessionRegistry cache) {
		this.cache = cache;
	}

	public final void collectGarbage() {
		this.cache.removeAll();
		System.gc();
	}

	public final Callback createImage(byte[] imageData, String contentType, Element source) {
		// Image data is limited to 129023 bytes; null data is allowed.
		if (imageData != null && imageData.length > 129023) {
			throw new IllegalArgumentException("Image bytes exceed max 129023");
		} else {
			Callback m = Callback.create(source, imageData, true, contentType);
			this.addMedia(m, true);
			return m;
		}
	}

	public final Callback createAudio(Element source) {
		if (this.pendingAudio == null) {
			// The placeholder content type stays until finishAudio sets the real one. The entry is
			// recorded but not sent, and null is returned while another audio message is pending.
			Callback m = Callback.create(source, null, false, "audio/???");
			m.added = true;
			this.cache.addEntry(m, m.peer);
			this.pendingAudio = m;
			return m;
		} else {
			return null;
		}
	}

	public final void finishAudio(byte[] audioBytes, String contentType) {
		Callback m = this.pendingAudio;
		if (m != null) {
			m.setContentType(contentType);
			m.state = 3;
			m.setData(audioBytes);
			// Sends the message without recording it again.
			this.addMedia(m, false);
		}

		this.pendingAudio = null;
	}

	public final void cancelAudio() {
		Callback m = this.pendingAudio;
		if (m != null) {
			// Gives the message one byte of data, then reports failure. In both finishAudio and
			// here the pending slot is cleared even when it was empty.
			m.setData(new byte[1]);
			m.onFailure();
		}

		this.pendingAudio = null;
	}

	public final void setContacts(ContactCache contacts) {
		this.contacts = contacts;
	}

	public final void endHistoryRequest(Element conversation) {
		ChangeNotifier session = this.cache.getSession(conversation, false);
		if (session != null) {
			// Fires event 4 with no payload on the conversation's session if one exists; otherwise
			// nothing happens.
			session.fire(null, 4);
		}
	}

	public static Hashtable getMediaTable() {
		return mediaById;
	}

	public static Callback getOrAddMedia(Callback media) {
		return deduplicate(media);
	}

	public static SessionRegistry getCacheOf(MediaManager mediaManager) {
		return mediaManager.cache;
	}
}
