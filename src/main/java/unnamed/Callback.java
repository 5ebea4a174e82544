/*
 * Models a single chat message or file transfer: its body bytes, sender, recipient, the
 * conversation it is listed under (peer), a media type taken from its MIME type, and a numeric
 * delivery state. Three factories build one for typed text, for the user's own upload and for a
 * message carrying a server id. All of them go through the main constructor, which picks the peer
 * and the starting state from kind and the done flag. Each setState call and each progress change
 * is pushed to every registered SelectionListener. Identity rests only on id, so all messages
 * still holding id -1 are equal to each other.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class Callback {
    public byte[] data;
    /**
     * Filled by the first getText call; nothing in this class clears it afterwards.
     */
    private String cachedText;
    public long id;
    public String label;
    /**
     * Conversation the message belongs to: from for kind 1, to otherwise, and the factory for own
     * messages may swap in the own account.
     */
    public Element peer;
    /**
     * 0 for messages built with a server id (isIncoming), 1 for own sends (isOutgoing), 2 for the
     * text factory.
     */
    public short kind;
    /**
     * Fixed in the constructor as kind == 1; setData reads it to decide whether to reset the
     * state.
     */
    private boolean outgoing;
    public boolean delivered;
    public double timestamp;
    public boolean read;
    public long deadline;
    /**
     * Each listener is stored as both key and value, so adding the same listener twice keeps one
     * entry.
     */
    public Hashtable listeners;
    public boolean persistent;
    public boolean ephemeral;
    /**
     * The constructor starts it at 0, 1, 2 or 3; release sets 7 and onFailure sets 4.
     */
    public int state;
    public Element to;
    public int maxRetries;
    /**
     * Divisor for every progress percentage computed in update and onSuccess.
     */
    public long totalSize;
    /**
     * Counts onSuccess calls and is compared with maxRetries.
     */
    private int retryCount;
    private int bytesReceived;
    private int progressPercent;
    public short mediaType;
    public String contentType;
    public Element from;
    public long correlationId = -1L;
    public String advertUrl;
    public boolean added;
    public boolean cancelled;

    /**
     * Builds a text message addressed to a conversation, with that conversation as both from and
     * to. Kind 2 with done true starts it in state 2.
     */
    public static final Callback create(String body,
            Element conversation) {
        try {
            return new Callback(-1, conversation, conversation, body
                    .getBytes("UTF-8"),(short) 2, true, false,
                    System.currentTimeMillis(), "text/plain");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default encoding if UTF-8 is refused.
            Callback n = new Callback(-1L, conversation, conversation,
                    body.getBytes(), (short) 2, true, false,
                    System.currentTimeMillis(), "text/plain");

            e.printStackTrace();
            return n;
        }
    }

    /**
     * The sender is always the own connection. The peer is the conversation the message goes to,
     * unless that element is temporary, when it is the own account.
     */
    public static final Callback create(Element peer,
            byte[] body, boolean done, String mime) {
        // The own account becomes the sender; with kind 1 the constructor first sets peer to it as
        // well.
        Contact me = AppContext.getInstance()
                .getCurrentContact();
        Callback msg = new Callback(-1L, me, peer, body, (short) 1,
                done, false, System.currentTimeMillis(), mime);

        // A null body leaves totalSize at 0 until setData supplies one.
        if (body != null) {
            msg.totalSize = body.length;
        }

        if (peer.isTemporary()) {
            msg.peer = me;
        } else {
            msg.peer = peer;
        }

        return msg;
    }

    /**
     * Kind 0 makes to the peer, and the state starts at 2 when done or 1 otherwise. The declared
     * size replaces the body length as totalSize.
     */
    public static final Callback create(long id, Element from,
            Element to, byte[] body, boolean done, boolean ephemeral,
            double ts, String mime, long size) {
        Callback msg = new Callback(id, from, to, body, (short) 0,
                done, ephemeral, ts, mime);

        msg.totalSize = size;
        return msg;
    }

    public Callback(long id, Element from, Element to, byte[] body, short kind,
            boolean done, boolean ephemeral, double ts, String mime) {
        this.deadline = -1L;
        this.maxRetries = 0;
        this.retryCount = 0;
        // Created before setState below, which iterates it; it is still empty then, so the initial
        // state reaches no listener.
        this.listeners = new Hashtable();
        this.id = id;
        this.data = body;
        this.outgoing = kind == 1;
        this.persistent = done;
        this.ephemeral = ephemeral;
        this.timestamp = ts;
        this.contentType = mime;
        // Must follow the contentType assignment, since updateMediaType reads it.
        this.updateMediaType();
        this.from = from;
        this.to = to;
        this.kind = kind;
        if (kind == 1) {
            this.peer = from;
        } else {
            this.peer = to;
        }

        // Starting state: done and kind 1 gives 0, done otherwise gives 2, not done and kind 1
        // gives 3, not done otherwise gives 1.
        if (done) {
            if (kind == 1) {
                this.setState(0);
            } else {
                this.setState(2);
            }
        } else if (kind == 1) {
            this.setState(3);
        } else {
            this.setState(1);
        }
    }

    /**
     * Prefix match on contentType: "text..." gives 1, "image..." 2, "audio..." 3, anything else 0.
     * A null contentType throws inside the try and leaves 0.
     */
    private void updateMediaType() {
        this.mediaType = 0;
        try {
            if (this.contentType.startsWith("text")) {
                this.mediaType = 1;
            } else if (this.contentType.startsWith("audio")) {
                this.mediaType = 3;
            } else if (this.contentType.startsWith("image")) {
                this.mediaType = 2;
            }
        } catch (Exception e) {
            ;
        }
    }

    // Decodes little-endian length-prefixed voice frames and writes the PCM output
    public static byte[] decodeAudio(byte[] data) throws IOException {
        byte[] tmp = new byte[320];
        ByteArrayInputStream bin = new ByteArrayInputStream(data);
        DataInputStream din = new DataInputStream(bin);
        AudioBuffer dec = new AudioBuffer();
        dec.decoder = new SpeechDecoder();

        ((SpeechDecoder) dec.decoder).init();
        dec.decoder.prepare();
        dec.frameSize = dec.decoder.getFrameSize();
        dec.readOffset = 8000;
        dec.channels = 1;
        dec.samples = new float[16000];
        dec.pcm = new short[16000];
        dec.pcmCount = 0;
        dec.input.data = new byte[1024];
        dec.input.bytePos = 0;
        dec.input.bitPos = 0;

        // The writer receives the same readOffset and channels values set on the decoder above.
        ByteSink out = new WavWriter(dec.readOffset, dec.channels);

        out.reset();
        out.close();
        while (true) {
            try {
                // Each packet starts with a two-byte little-endian length; for example, bytes
                // 0x40, 0x01 give 64 + 256 = 320.
                short len = (short) (din.readUnsignedByte()

                        + (din.readUnsignedByte() << 8));
                byte[] packet = new byte[len];
                
                // readFully throws EOFException when the stream ends inside a packet, which also
                // ends the loop.
                din.readFully(packet);
                dec.submitInput(packet, len);
                // Each decoded sample is a short, so the byte count is twice pcmCount. For
                // example, 160 samples need 320 bytes and fit the first tmp buffer.
                int pcmLen = dec.pcmCount << 1;
                if (pcmLen > tmp.length) {
                    tmp = new byte[pcmLen];
                }

                dec.takePcmBytes(tmp);
                out.writeBytes(tmp, pcmLen);
            } catch (EOFException e) {
                break;
            }
        }

        out.flush();
        return out.toBytes();
    }

    /**
     * Replaces the body with an empty array and notifies listeners of state 7.
     */
    public final void release() {
        this.data = new byte[0];
        this.setState(7);
    }

    /**
     * Appends chunk to data, sets bytesReceived to the new total and stores partial in persistent.
     * Listeners get the percentage from the count before this append: 1000 of 4000 bytes gives 25
     * even when the chunk raises the total to 2000.
     */
    public final void update(byte[] chunk, boolean partial) {
        this.progressPercent = (int) (this.bytesReceived * 100 / this.totalSize);
        Enumeration e = this.listeners.keys();

        while (true) {
            while (e.hasMoreElements()) {
                // A listener throwing NullPointerException is skipped and the rest are still
                // notified.
                try {
                    ((SelectionListener) e.nextElement())
                            .onProgressChanged(this.progressPercent);
                } catch (NullPointerException ignored) {
                    ;
                }
            }

            byte[] merged = new byte[this.data.length + chunk.length];

            System.arraycopy(this.data, 0, merged, 0, this.data.length);
            System.arraycopy(chunk, 0, merged, this.data.length, chunk.length);
            this.data = merged;
            this.bytesReceived = this.data.length;
            this.persistent = partial;
            return;
        }
    }

    /**
     * Each call counts one step. Once maxRetries steps are reached the state becomes 2, and before
     * that each step adds 512 bytes of progress. With maxRetries 4 and totalSize 2048, calls one
     * to three report 25, 50 and 75, and call four sets state 2. With the default maxRetries of 0,
     * the first call sets state 2.
     */
    public final void onSuccess() {
        ++this.retryCount;
        if (this.maxRetries <= this.retryCount) {
            this.setState(2);
        } else {
            this.bytesReceived += 512;
            this.progressPercent = (int) (this.bytesReceived * 100 / this.totalSize);
            Enumeration e = this.listeners.keys();

            while (e.hasMoreElements()) {
                ((SelectionListener) e.nextElement())
                        .onProgressChanged(this.progressPercent);
            }

        }
    }

    /**
     * totalSize follows the new body length. An outgoing message is reset to state 0, notifying
     * listeners, before the body is replaced.
     */
    public final void setData(byte[] body) {
        this.totalSize = (long) body.length;
        if (this.outgoing) {
            this.setState(0);
        }

        this.data = body;
    }

    public final String getText() {
        if (this.cachedText == null) {
            try {
                this.cachedText = new String(this.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                this.cachedText = new String(this.data);
            }
        }

        return this.cachedText;
    }

    public final boolean isOutgoing() {
        return this.kind == 1;
    }

    public final boolean isIncoming() {
        return this.kind == 0;
    }

    public final void setContentType(String mime) {
        this.contentType = mime;
        this.updateMediaType();
    }

    /**
     * The field is set before listeners run, so they see the new value. They are called in
     * Hashtable key order, which is unspecified.
     */
    public final void setState(int state) {
        this.state = state;

        Enumeration e;

        for (e = this.listeners.keys(); e.hasMoreElements(); ((SelectionListener) e.nextElement())
                .onStateChanged(this, this.state)) {
            ;
        }

    }

    public final void addListener(SelectionListener l) {
        this.listeners.put(l, l);
    }

    public final void onFailure() {
        this.delivered = true;
        this.setState(4);
    }

    /**
     * Folds the high and low 32 bits of id, consistent with equals comparing only id.
     */
    public final int hashCode() {
        return 31 + (int) (this.id ^ this.id >>> 32);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            Callback other = (Callback) obj;

            if (this.id != other.id) {
                return false;
            } else {
                return true;
            }
        }
    }
}
