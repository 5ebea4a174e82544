package unnamed;

/**
 * Receives the incoming messages of the protocol session for the media manager. A message sent in
 * several parts arrives as one packet per part: the later parts carry the id of the first part as
 * their correlation id and are joined into the first part's message, which is complete once the
 * part marked last has arrived. A picture or a voice message joins its conversation at its first
 * part (its bubble shows the progress); a text joins it once it is whole, since its bubble and its
 * decoded text are made once.
 */
public final class MessageHandler {
    private final MediaManager manager;

    public MessageHandler(MediaManager manager) {
        this.manager = manager;
    }

    public final void handleMessage(Callback part) {
        // A correlation id of -1 marks a first or only part.
        if (part.correlationId != -1L) {
            // a later part: it belongs to the message of the first part
            part.id = part.correlationId;
        }
        // Returns the part itself when its id is new; otherwise the stored message it was joined
        // into.
        Callback message = MediaManager.getOrAddMedia(part);
        if (message == part) {
            // A first part with mediaType 1 that is not yet whole is held back and added at
            // completion instead.
            if (message.persistent || message.mediaType != 1) {
                this.addMessage(message);
            }
            if (message.persistent && message.contentType != null && message.contentType.indexOf("speex") >= 0) {
                // a voice message in one part still needs its decoding
                this.complete(message);
            }
        } else if (message.persistent) {
            // the last part has been joined
            this.complete(message);
            if (message.mediaType == 1) {
                this.addMessage(message);
            }
        }
    }

    /**
     * A complete incoming Speex voice message ([2-byte little-endian length][Speex frame]...) is
     * decoded to an 8 kHz WAV before it is marked complete; other messages are marked at once.
     */
    private void complete(Callback message) {
        // Only incoming Speex messages are decoded; others go straight to state 2.
        if (message.isIncoming() && message.contentType != null && message.contentType.indexOf("speex") >= 0) {
            // The state becomes 6 before decoding and 2 only once decoding has succeeded.
            message.setState(6);
            try {
                message.data = Callback.decodeAudio(message.data);
                message.setContentType("audio/x-wav");
            } catch (OutOfMemoryError e) {
                // Out of memory: the message is released and never marked complete.
                message.release();
                return;
            } catch (java.io.IOException e) {
                // On a read error, the state becomes 5 and the data keeps its undecoded bytes.
                message.setState(5);
                return;
            }
        }
        message.setState(2);
    }

    /**
     * Adds the message to the conversation it belongs to.
     */
    public final void addMessage(Callback message) {
        MediaManager.getCacheOf(this.manager).addEntry(message, message.peer);
    }
}
