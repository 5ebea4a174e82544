/*
 * Runs one client session of a text-headed packet protocol. It builds outgoing packets (a start
 * line, headers and a body) for contacts, groups, bridges, chunked messages, location, URL
 * requests and logon, and handles each incoming packet type it is handed. Requests passed to
 * storePacket wait in a shared table keyed by MESG-ID until onResponse takes the reply's entry
 * out, and that table is resent when a reconnect reaches its profile. An int state gates most
 * calls: connect moves 1 to 2, logon acceptance or a profile in state 2 ends in 3 and asks for
 * stored messages, markReady moves 3 to 5, and logon or reset set 4 until a profile arrives.
 * Profile bodies become a Headers tree that is split among handlers for contacts, bridges, contact
 * requests, group subscriptions, location rules and supported services, and most notify methods
 * act only on the connection's receiver thread.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Fields hold per-connection data, but every listener table, the pending packet table and the URL
 * and profile callback tables are static, so all instances share them and reset on any instance
 * clears pending packets for all.
 */
public final class ProtocolSession implements SessionMarkers, ChatEvents, EventHandler {

    /**
     * Keyed by the Long form of a packet's MESG-ID. storePacket adds, onResponse removes the entry
     * its reply names, reset clears everything, and onSubProfile in state 4 resends whatever is
     * left. All access locks this table.
     */
    private static Hashtable pendingPackets = new Hashtable();
    /**
     * Each listener table maps a listener to itself, so registering the same object twice keeps a
     * single entry and callbacks run once per distinct listener.
     */
    private static Hashtable bridgeListeners = new Hashtable();
    private static Hashtable connectionListeners = new Hashtable();
    private static Hashtable contactListeners = new Hashtable();
    private static Hashtable groupListeners = new Hashtable();
    private static Hashtable messageListeners = new Hashtable();
    private static Hashtable statusListeners = new Hashtable();
    private static Hashtable presenceListeners = new Hashtable();
    /**
     * Maps the MESG-ID of a URL packet, as a Long built from the int header, to the holder waiting
     * for the answer; requestUrl fills it and onUrlResponse or removeUrlCallback take entries out.
     */
    private static Hashtable urlCallbacks = new Hashtable();
    /**
     * Maps a sender id to a Vector of PageEventHandler objects for messages whose target could not
     * be resolved; onSubProfileInfo removes the whole list for that id and runs each handler with
     * the fetched contact.
     */
    private static Hashtable subProfileCallbacks = new Hashtable();
    /**
     * Created in the constructor and linked back to this session; onResponse hands it every TYPE 0
     * reply together with the request that was stored for it.
     */
    private PacketRouter dispatcher;
    protected ContactCache contactStore;
    private ChatRoomRegistry groupStore;
    private ItemLookup bridgeStore;
    private ConnectionManager connection;
    private AppContext currentUser;
    private String clientVersion;
    private String appType;
    private String operator;
    private String versionData;
    /**
     * -1 while no id is known. handleProfile copies a profile's sub-id here, buildLogonPacket then
     * sends it as SUB-ID, and onLogonRejected sets it back to -1.
     */
    private long subId;
    private CipherEngine cipher;
    private String appIdentifier;
    private byte[] messageData;
    private String userName;
    private String password;
    private Status onlineStatus;
    /**
     * Incremented by nearly every incoming handler and sent as the PS header of AUTH packets; the
     * state-4 challenge answer in onAuth lowers it by one first.
     */
    private int packetCounter;
    /**
     * When true, the profile handlers sample MemoryMonitor and skip entries or run System.gc under
     * pressure; disableLowMemCheck turns this off for good.
     */
    private boolean lowMemCheckEnabled;
    /**
     * capabilityFlagA adds 4 to the LOGON capabilities value and also gates handleUserAcl;
     * capabilityFlagB adds 1024.
     */
    private boolean capabilityFlagA;
    private boolean capabilityFlagB;
    /**
     * When false, LOGON adds 2048, onBridgeMesg drops every message whose mediaType is not 1, and
     * onMesgReceived drops mediaType 2 and 3.
     */
    private boolean acceptAllMessages;
    /**
     * Saved bridge display data. handleProfile loads it from user_data.extbridge, sendBridgeDetail
     * replaces it with the detail it just sent, and notifyBridgeOn looks up the child b<bridgeId>
     * in it.
     */
    private Headers extBridgeData;
    /**
     * Read and written only through the synchronized getState and setState, so a value set on one
     * thread is seen by the receiver thread.
     */
    private int state;
    /**
     * Set by requestHistoryAfter; onMesgReceived gives history messages that carry no TARGET-ID to
     * this element instead of to their sender.
     */
    private Element lastChatTarget;
    /**
     * challenge and encryptionType keep the values from the last AUTH packet handled while signing
     * in.
     */
    private byte[] challenge;
    private int encryptionType;
    /**
     * The last location values that were sent; sendLocationAcl resends them after it clears the
     * profile location, and sendLocationClear(true) drops all three.
     */
    private CellId cellLocation;
    private GeoPoint gpsLocation;
    private Headers manualLocation;
    /**
     * nickname, statusText and serverSubId hold what the last profile carried; onSubProfile resets
     * them to null and -1 after handleProfile has used them.
     */
    private String nickname;
    private String statusText;
    private long serverSubId;

    /**
     * Starts in state 1 with no sub id and default capability flags; capabilityFlagB is assigned
     * twice and ends true, so with acceptAllMessages true a first LOGON carries capabilities 4 +
     * 1024 = 1028.
     */
    public ProtocolSession(String clientVersion) {
        this.subId = -1;
        this.packetCounter = 0;
        this.lowMemCheckEnabled = true;
        this.capabilityFlagA = true;
        this.capabilityFlagB = false;
        this.extBridgeData = null;
        this.state = 1;
        this.serverSubId = -1;
        this.dispatcher = new PacketRouter();
        this.clientVersion = clientVersion;
        this.acceptAllMessages = true;
        this.capabilityFlagB = true;
        this.dispatcher.setSession(this);
        this.currentUser = AppContext.getInstance();
    }

    /**
     * In state 1 this returns at once. Otherwise connection listeners get onClosed, the state
     * drops to 1 before the socket is closed so handlers that check for state 1 ignore anything
     * still arriving, and any close error is ignored.
     */
    public final void shutdown() {
        if (this.getState() == 1) {
            return;
        }
        notifyClose();
        this.setState(1);
        try {
            this.connection.close();
        }
        catch (Exception ex) {}
    }

    /**
     * Only ever sets the flag false; nothing in this class sets it back.
     */
    public final void disableLowMemCheck() {
        this.lowMemCheckEnabled = false;
    }

    private synchronized void setState(final int state) {
        this.state = state;
    }

    private synchronized int getState() {
        return this.state;
    }

    /**
     * Builds the common BRIDGE CONTACT ADD RESP packet; callers decide whether to add the Accepted
     * header, which is the only thing separating an accept from a plain acknowledgement.
     */
    private static HttpMessage buildBridgeContactAddResponse(final long bridgeId, final long responseId) {
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("BRIDGE CONTACT ADD RESP");
        packet.setHeaderLong("BRIDGE-ID", bridgeId);
        packet.setHeaderLong("RESPONSE-ID", responseId);
        return packet;
    }

    /**
     * Only in state 5. findBridgeContact may throw ContactConflictException, which carries the
     * contact to use and the id to give it, so both outcomes leave a contact to work with. Unless
     * it is a personal contact or the user's own contact, a reverse BRIDGE CONTACT ADD goes out
     * first, and the router handler is then registered under the id read right before the response
     * packet is built.
     */
    public final void acceptContactInvite(final long contactId, final String username, final long bridgeId) {
        if (this.getState() != 5) {
            return;
        }
        final ChatManager instance = ChatManager.getInstance();
        Contact contact = null;
        try {
            contact = instance.findBridgeContact(contactId, username, bridgeId);
        }
        catch (ContactConflictException ex) {
            System.out.println(ex.toString());
            contact = ex.contact;
            contact.setId(ex.id);
        }
        if (!contact.isPersonalContact() && contact != this.currentUser.getCurrentContact()) {
            this.sendBridgeContactAdd(bridgeId, contact.getName(), "You just added me, I want to add you too");
        }
        // IdGenerator.currentId() is read here, after the optional reverse add has already built
        // its own packet, so the registered id is the one current just before this response is
        // created.
        PacketRouter.registerHandler(contact, IdGenerator.currentId());
        final HttpMessage bridgeContactAddResponse = buildBridgeContactAddResponse(bridgeId, contactId);
        // Accepted 1 marks this response as an acceptance; ackContactInvite sends the same packet
        // without it.
        bridgeContactAddResponse.setHeaderLong("Accepted", 1L);
        storePacket(bridgeContactAddResponse);
        this.connection.enqueue(bridgeContactAddResponse);
    }

    /**
     * Same lookup, conflict handling and handler registration as acceptContactInvite, but it never
     * sends a reverse add and leaves the Accepted header off the response.
     */
    public final void ackContactInvite(final long contactId, final String username, final long bridgeId) {
        if (this.getState() != 5) {
            return;
        }
        final ChatManager instance = ChatManager.getInstance();
        Contact contact = null;
        try {
            contact = instance.findBridgeContact(contactId, username, bridgeId);
        }
        catch (ContactConflictException ex) {
            System.out.println(ex.toString());
            contact = ex.contact;
            contact.setId(ex.id);
        }
        PacketRouter.registerHandler(contact, IdGenerator.currentId());
        final HttpMessage bridgeContactAddResponse = buildBridgeContactAddResponse(bridgeId, contactId);
        storePacket(bridgeContactAddResponse);
        this.connection.enqueue(bridgeContactAddResponse);
    }

    /**
     * Only in state 5. A null or empty text is replaced by a fixed request sentence, so the packet
     * always has a body; the body uses the platform default charset.
     */
    public final void sendBridgeContactAdd(final long bridgeId, final String name, final String text) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("BRIDGE CONTACT ADD");
        packet.setHeaderLong("BRIDGE-ID", bridgeId);
        packet.setHeader("ID", name);
        if (text != null && text.length() > 0) {
            packet.setBody(text.getBytes());
        }
        else {
            packet.setBody("This user wants to add you as a contact.".getBytes());
        }
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    /**
     * Only in state 5. The contact comes from ChatManager by id and is used without a null check;
     * the reverse CONTACT ADD is skipped for personal contacts and for the user's own contact, and
     * the response names the requester in SOURCE-ID with Accepted 1.
     */
    public final void acceptContactRequest(final long contactId) {
        if (this.getState() != 5) {
            return;
        }
        final Contact contact = ChatManager.getInstance().getContact(contactId);
        if (!contact.isPersonalContact() && contact != this.currentUser.getCurrentContact()) {
            this.sendContactAdd(contact.getName(), "You just added me - I'd like to add you too");
        }
        PacketRouter.registerHandler(contact, IdGenerator.currentId());
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("CONTACT ADD RESP");
        packet.setHeaderLong("SOURCE-ID", contactId);
        packet.setHeaderLong("Accepted", 1L);
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    /**
     * The plain acknowledgement form of acceptContactRequest: same router registration and
     * SOURCE-ID, no Accepted header and no reverse add.
     */
    public final void sendContactAddAck(final long contactId) {
        if (this.getState() != 5) {
            return;
        }
        PacketRouter.registerHandler(ChatManager.getInstance().getContact(contactId), IdGenerator.currentId());
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("CONTACT ADD RESP");
        packet.setHeaderLong("SOURCE-ID", contactId);
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    /**
     * Only in state 5; a null or empty text falls back to the same default sentence used by
     * sendBridgeContactAdd.
     */
    public final void sendContactAdd(final String name, final String text) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("CONTACT ADD");
        packet.setHeader("NAME", name);
        if (text != null && text.length() > 0) {
            packet.setBody(text.getBytes());
        }
        else {
            packet.setBody("This user wants to add you as a contact.".getBytes());
        }
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    /**
     * ACTION carries the numeric code of the given Status; onGroupAction turns the same header
     * back into a Status with Status.fromCode.
     */
    public final void sendGroupAdmin(final long targetId, final long groupId, final Status role) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("GROUP ADMIN");
        packet.setHeaderLong("GROUP-ID", groupId);
        packet.setHeaderLong("TARGET-ID", targetId);
        packet.setHeaderLong("ACTION", role.getCode());
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    public final void sendBridgeUpdate(final long bridgeId) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("BRIDGE UPDATE");
        packet.setHeaderLong("BRIDGE-ID", bridgeId);
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    /**
     * Sends a CONTACT UPDATE with REMOVE set to 1; nothing is changed locally here.
     */
    public final void removeContact(final long contactId) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("CONTACT UPDATE");
        packet.setHeaderLong("CONTACT-ID", contactId);
        packet.setHeader("REMOVE", "1");
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    /**
     * The group name is registered with the router under the id read just before the packet is
     * created, the same order createGroup and subscribeGroup both follow.
     */
    public final void createGroup(final String name) {
        if (this.getState() != 5) {
            return;
        }
        PacketRouter.registerGroup(name, IdGenerator.currentId());
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("GROUP CREATE");
        packet.setHeader("DESC", "Chat group");
        packet.setHeader("NAME", name);
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    public final void subscribeGroup(final String name) {
        if (this.getState() != 5) {
            return;
        }
        PacketRouter.registerGroup(name, IdGenerator.currentId());
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("GROUP SUBSCRIBE");
        packet.setHeader("NAME", name);
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    public final void unsubscribeGroup(final long groupId) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("GROUP UNSUB");
        packet.setHeaderLong("GROUP-ID", groupId);
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    /**
     * Returns -1 outside state 5, otherwise the id read before the packet was created, so the
     * caller can relate later events to this request.
     */
    public final long registerBridge(final long bridgeType) {
        if (this.getState() != 5) {
            return -1L;
        }
        final long currentId = IdGenerator.currentId();
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("BRIDGE REGISTER");
        packet.setHeaderLong("BRIDGE-TYPE", bridgeType);
        storePacket(packet);
        this.connection.enqueue(packet);
        return currentId;
    }

    /**
     * Only in state 5. COUNT is -5 here and 5 in requestHistoryAfter; besides the sign, the two
     * requests differ in using FROM-GROUP rather than FROM-PRIVATE. The time is converted with
     * toServerTime, formatted, and the group is registered as pending under the packet's MESG-ID
     * after the packet is stored.
     */
    public final void requestHistoryBefore(final long groupId, final double before) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("MESG HIST");
        packet.setHeaderLong("COUNT", -5L);
        packet.setHeaderLong("SOURCE-ID", groupId);
        packet.setHeader("FROM-GROUP", TimeUtil.format(TimeUtil.toServerTime(before)));
        storePacket(packet);
        PacketRouter.registerPending(this.groupStore.getGroup(groupId), packet.getIntHeader("MESG-ID"));
        this.connection.enqueue(packet);
    }

    /**
     * Remembers the contact in lastChatTarget before sending, so that history messages arriving
     * without a TARGET-ID are filed under this chat in onMesgReceived.
     */
    public final void requestHistoryAfter(final long contactId, final double before) {
        if (this.getState() != 5) {
            return;
        }
        this.lastChatTarget = this.contactStore.findByKey(contactId);
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("MESG HIST");
        packet.setHeaderLong("COUNT", 5L);
        packet.setHeaderLong("SOURCE-ID", contactId);
        packet.setHeader("FROM-PRIVATE", TimeUtil.format(TimeUtil.toServerTime(before)));
        packet.setHeaderLong("SOURCE-ID", contactId);
        storePacket(packet);
        PacketRouter.registerPending(this.contactStore.findByKey(contactId), packet.getIntHeader("MESG-ID"));
        this.connection.enqueue(packet);
    }

    /**
     * Fails through callback.onFailure outside state 5. Otherwise the data is split into 512-byte
     * parts, each sent as its own packet with its own router callback; a cancelled callback stops
     * the loop before the next part, while parts already queued stay queued.
     */
    public final void sendMessage(final Callback callback) {
        if (this.getState() != 5) {
            callback.onFailure();
            return;
        }
        final Element target = callback.to;
        this.messageData = callback.data;
        // The id read before the first part is built; every later part sends it as CORRELATION-ID
        // so the receiver can join the parts, while the first part sends TOTAL-LENGTH instead.
        final long firstPartId = IdGenerator.currentId();
        // Messages are sent in chunks of 512 bytes
        int partCount = this.messageData.length / 512;
        if (this.messageData.length % 512 > 0) {
            ++partCount;
        }
        // maxRetries is set to the number of parts before any part is sent.
        callback.maxRetries = partCount;
        int i = 0;
        while (i < partCount) {
            if (callback.cancelled) {
                return;
            }
            // Only the final part gets LAST set to T.
            final boolean last = i == partCount - 1;
            final long partId = IdGenerator.currentId();
            final HttpMessage packet = IdGenerator.create(true);
            final long targetId = callback.to.getId();
            // Plain contacts and groups use MESG with SESSION-START; bridge contacts and bridge
            // chats use BRIDGE MESG with the owning bridge's id, and the casts below rely on
            // isBridgeContact meaning a BridgeContact and isBridgeChat meaning a ChatGroup.
            if (!target.isBridgeContact() && !target.isBridgeChat()) {
                packet.setStartLine("MESG");
                packet.setHeader("SESSION-START", "T");
                packet.setHeaderLong("TARGET-ID", targetId);
            }
            else {
                packet.setStartLine("BRIDGE MESG");
                Bridge bridge;
                if (target.isBridgeContact()) {
                    bridge = ((BridgeContact)target).getBridge();
                    // TARGET-TYPE 0 with MESG-TARGET 0 is used for a bridge contact, TARGET-TYPE 1
                    // for a bridge chat.
                    packet.setHeader("TARGET-TYPE", "0");
                    packet.setHeader("MESG-TARGET", "0");
                }
                else {
                    bridge = ((ChatGroup)target).bridge;
                    packet.setHeader("TARGET-TYPE", "1");
                }
                packet.setHeaderLong("BRIDGE-ID", bridge.id);
                packet.setHeaderLong("TARGET-ID", targetId);
            }
            packet.setHeader("CONTENT-TYPE", callback.contentType);
            if (last) {
                packet.setHeader("LAST", "T");
            }
            // Each part registers the same callback under its own part id, so replies to any part
            // reach it.
            PacketRouter.registerCallback(callback, partId);
            if (i > 0) {
                packet.setHeaderLong("CORRELATION-ID", firstPartId);
            }
            else {
                packet.setHeaderLong("TOTAL-LENGTH", this.messageData.length);
            }
            // Every target except a bridge contact gets MESG-TARGET here, 1 for a group and 0
            // otherwise; bridge contacts already got 0 above.
            if (!target.isBridgeContact()) {
                packet.setHeader("MESG-TARGET", target.isGroup() ? "1" : "0");
            }
            // i << 9 equals i * 512, so part 2 starts at byte 1024 and ends at the smaller of 1536
            // and the data length.
            final int offset = i << 9;
            final int end = Math.min(this.messageData.length, offset + 512);
            packet.setBody(this.messageData, offset, end - offset);
            storePacket(packet);
            this.connection.enqueue(packet);
            ++i;
        }
    }

    /**
     * Unlike most senders this has no state check, so it queues the packet in any state.
     */
    public final void setBridgeOnline(final long bridgeId, final Status status) {
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("BRIDGE ON");
        packet.setHeaderLong("BRIDGE-ID", bridgeId);
        packet.setHeaderLong("ONLINE-STATUS", status.getCode());
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    public final void setBridgeOffline(final long bridgeId) {
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("BRIDGE OFF");
        packet.setHeaderLong("BRIDGE-ID", bridgeId);
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    public final void cancelBridgeRegister() {
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("BRIDGE REGISTER CANCEL");
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    /**
     * Going offline while in state 5 logs off instead of sending a presence change; any other
     * status, or offline outside state 5, is sent as a CONTACT DETAIL unless the state is 1.
     */
    public final void setOnlineStatus(final Status status) {
        if (this.getState() == 5 && status == PresenceStatus.offlineStatus) {
            this.logoff();
            return;
        }
        if (this.getState() != 1) {
            final HttpMessage packet = IdGenerator.create(true);
            packet.setStartLine("CONTACT DETAIL");
            packet.setHeaderLong("ONLINE-STATUS", status.getCode());
            storePacket(packet);
            this.connection.enqueue(packet);
        }
    }

    /**
     * Builds either a BRIDGE UPDATE for a bridge or a CONTACT DETAIL for the user's own contact.
     * In the bridge form, REMOVE-NICKNAME or REMOVE-STATUS win over the new values; in the contact
     * form the removal flags become Unset values, and ONLINE-STATUS is added in both forms when an
     * online status is given.
     */
    private static HttpMessage buildDetailPacket(final BridgeDetail detail) {
        final HttpMessage packet = IdGenerator.create(true);
        if (detail.isBridge) {
            packet.setStartLine("BRIDGE UPDATE");
            packet.setHeaderLong("BRIDGE-ID", detail.bridgeId);
            if (detail.removeNickname) {
                packet.setHeaderLong("REMOVE-NICKNAME", 1L);
            }
            else if (detail.nickname != null) {
                packet.setHeader("NICKNAME", detail.nickname);
            }
            if (detail.removeStatus) {
                packet.setHeaderLong("REMOVE-STATUS", 1L);
            }
            else if (detail.status != null) {
                packet.setHeader("STATUS", detail.status);
            }
        }
        else {
            packet.setStartLine("CONTACT DETAIL");
            // Clearing both fields sends Unset 3, the sum of the single values 1 and 2. Example:
            // removeNickname true, removeStatus false and status "away" give Unset 1 plus STATUS
            // away.
            if (detail.removeNickname && detail.removeStatus) {
                packet.setHeader("Unset", "3");
            }
            else {
                if (detail.removeNickname) {
                    packet.setHeader("Unset", "1");
                }
                else if (detail.nickname != null) {
                    packet.setHeader("NICKNAME", detail.nickname);
                }
                if (detail.removeStatus) {
                    packet.setHeader("Unset", "2");
                }
                else {
                    packet.setHeader("STATUS", detail.status);
                }
            }
        }
        if (detail.onlineStatus != null) {
            packet.setHeaderLong("ONLINE-STATUS", detail.onlineStatus.getCode());
        }
        return packet;
    }

    /**
     * Only in state 5; the packet is stored so a TYPE 0 or TYPE 1 reply can be matched to it.
     */
    public final void sendContactDetail(final BridgeDetail detail) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage packet = buildDetailPacket(detail);
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    /**
     * Only in state 5, counted in every state. The bridge is found by BRIDGE-ID and the chat by
     * CHAT-ID and the bridge type; an unknown chat is created and handed to every group listener.
     * The contact is fetched or created as a bridge contact and marked as not a contact of the
     * user.
     */
    public final void onBridgeChatContact(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 5) {
            return;
        }
        final long bridgeId = httpMessage.getIdHeader("BRIDGE-ID");
        final long chatId = httpMessage.getIdHeader("CHAT-ID");
        final long contactId = httpMessage.getIdHeader("CONTACT-ID");
        final Bridge bridge = this.bridgeStore.findItem(bridgeId);
        ChatRoom chat;
        if ((chat = (ChatGroup)this.groupStore.getBridgeChat(chatId, bridge.typeId)) == null) {
            chat = new ChatGroup(chatId, bridge);
            this.notifyGroup(chat);
        }
        Contact contact;
        (contact = this.contactStore.getOrCreateBridgeContact(contactId, bridgeId, null, true)).setIsContact(false);
        if (contact != null) {
            // The body holds a big-endian number; zero means the contact joined the chat
            final byte[] body = httpMessage.getBody();
            int code = 0;
            // Each byte i is shifted left by 56 - 8i and added, and each sum is cut to int.
            // Example: the eight bytes 00 00 00 00 00 00 00 01 give 1, so the contact is added as
            // a member if it is not one yet.
            for (int i = 0; i < body.length; ++i) {
                code = (int)(code + ((long)body[i] << 56 - (i << 3)));
            }
            // A code of 0 passes the contact to notifyGroupContact, which calls
            // ChatManager.removeContactFrom for this chat once per group listener.
            if (code == 0) {
                this.notifyGroupContact(chat, contact);
                return;
            }
            if (!chat.contains(contact)) {
                chat.addMemberId(contact.getId());
                this.notifyContactsReceived(new Contact[] { contact });
            }
        }
    }

    /**
     * Counts the packet, then always throws a RuntimeException.
     */
    public final void onBridgeChatEnd(final HttpMessage httpMessage) {
        ++this.packetCounter;
        throw new RuntimeException("BRIDGE CHAT END probably not supported in Protocol v1, or we need to update our documentation.");
    }

    /**
     * Only in state 5. The contact is keyed by CONTACT-ID, or by REQUEST-ID when CONTACT-ID is -1,
     * and gets its username and nickname from the NAME and NICKNAME headers. The body, if any, is
     * decoded as UTF-8; a decoding failure leaves the empty string.
     */
    public final void onBridgeContactAdd(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 5) {
            return;
        }
        final long bridgeId = httpMessage.getLongHeader("BRIDGE-ID");
        final long contactId;
        BridgeContact bridgeContact;
        if ((contactId = httpMessage.getIdHeader("CONTACT-ID")) != -1L) {
            bridgeContact = this.contactStore.getOrCreateBridgeContact(contactId, bridgeId, httpMessage.getHeader("NAME"), true);
        }
        else {
            bridgeContact = this.contactStore.getOrCreateBridgeContact(httpMessage.getIdHeader("REQUEST-ID"), bridgeId, httpMessage.getHeader("NAME"), true);
        }
        bridgeContact.username = httpMessage.getHeader("NAME");
        bridgeContact.setNickname(httpMessage.getHeader("NICKNAME"));
        String message = "";
        if (httpMessage.getContentLength() > 0) {
            try {
                message = new String(httpMessage.getBody(), "UTF-8");
            }
            catch (Exception ex) {}
        }
        this.notifyContactInvitation(bridgeContact, message);
    }

    /**
     * Counts the packet, then always throws a RuntimeException.
     */
    public final void onBridgeIMEnd() {
        ++this.packetCounter;
        throw new RuntimeException("BridgeIMEnd is not a supported packet.");
    }

    /**
     * Handled in state 5 and also in state 3, where state listeners are told 4 while this
     * session's own state stays 3.
     */
    public final void onBridgeMesg(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 5 && this.getState() != 3) {
            return;
        }
        if (this.getState() == 3) {
            notifyState(4);
        }
        final long bridgeId = httpMessage.getLongHeader("BRIDGE-ID");
        final Bridge bridge = this.bridgeStore.findItem(bridgeId);
        // LAST and HIST default to false and are parsed only when the header exists.
        boolean last = false;
        if (httpMessage.getHeader("LAST") != null) {
            last = httpMessage.getBooleanHeader("LAST");
        }
        boolean history = false;
        if (httpMessage.getHeader("HIST") != null) {
            history = httpMessage.getBooleanHeader("HIST");
        }
        final double timestamp = httpMessage.getDoubleHeader("TIMESTAMP");
        final long sourceId = httpMessage.getIdHeader("SOURCE-ID");
        final long targetId = httpMessage.getIdHeader("TARGET-ID");
        Contact sender = this.contactStore.findById(sourceId, bridge.id);
        Element target;
        // A TARGET-ID makes the message belong to that bridge chat, found by id and bridge type;
        // without one the conversation is the sender, who is created with the NAME header, or an
        // empty name, when unknown.
        if (targetId != -1L) {
            target = this.groupStore.getBridgeChat(targetId, bridge.typeId);
        }
        else {
            if (sender == null) {
                String name;
                if ((name = httpMessage.getHeader("NAME")) == null) {
                    name = "";
                }
                final Contact created = this.contactStore.getOrCreateContact(sourceId, bridge.id, name);
                this.contactStore.put(created);
                sender = created;
            }
            target = sender;
        }
        final Callback message = Callback.create(httpMessage.getLongHeader("MESG-ID"), sender, target, httpMessage.getBody(), last, history, TimeUtil.fromServerTime(timestamp), httpMessage.getHeader("CONTENT-TYPE"), httpMessage.getLongHeader("TOTAL-LENGTH"));
        // With acceptAllMessages false, only messages whose mediaType is 1 go on to listeners.
        if (!this.acceptAllMessages && message.mediaType != 1) {
            return;
        }
        final long correlationId;
        // A CORRELATION-ID other than -1 is copied onto the message so its parts can be joined.
        if ((correlationId = httpMessage.getLongHeader("CORRELATION-ID")) != -1L) {
            message.correlationId = correlationId;
        }
        notifyMessage(message);
    }

    /**
     * Ignored in state 1; the REASON header is passed on with the bridge id.
     */
    public final void onBridgeOff(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() == 1) {
            return;
        }
        this.notifyBridgeOff(httpMessage.getLongHeader("BRIDGE-ID"), httpMessage.getHeader("REASON"));
    }

    public final void onBridgeOn(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() == 1) {
            return;
        }
        this.notifyBridgeOn(httpMessage.getLongHeader("BRIDGE-ID"));
    }

    /**
     * Only in state 5, and only when the packet has a body. Each top-level name in the body is a
     * field key whose child holds type, label, default, pos, value, required and regex; children
     * whose type BridgeFieldType.parse rejects with null are left out. The fields keep the body's
     * order, and pos is kept as the descriptor's position.
     */
    public final void onBridgeRegister(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 5) {
            return;
        }
        // The bridge type comes from the TRANS-ID header, not a BRIDGE-TYPE header.
        final long bridgeType = httpMessage.getLongHeader("TRANS-ID");
        if (httpMessage.getContentLength() > 0) {
            final Vector fields = new Vector();
            final Headers headers;
            final int size = (headers = new Headers(httpMessage.getBody())).headers.size();
            for (int i = 0; i < size; ++i) {
                final String key = headers.getNameAt(i);
                final Headers child;
                final BridgeFieldType type;
                if ((type = BridgeFieldType.parse((child = headers.getChildAt(i)).getString("type"))) != null) {
                    final String label = child.getString("label");
                    final String defaultValue = child.getString("default");
                    final int position = child.getInt("pos");
                    final String value = child.getString("value");
                    // Only the text 1 makes a field required.
                    final boolean required = child.getString("required").equalsIgnoreCase("1");
                    final String regex = child.getString("regex");
                    fields.addElement(new BridgeFieldDescriptor(type, label, required, defaultValue, value, regex, position, key));
                }
            }
            this.notifyBridgeFieldsReceived(bridgeType, fields);
        }
    }

    /**
     * Ignored in state 1; in state 3 state listeners are told 5 while the session's own state
     * stays 3. A missing CONTACT-ID (-1) ends handling after that notice.
     */
    public final void onContactDetail(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() == 1) {
            return;
        }
        if (this.getState() == 3) {
            notifyState(5);
        }
        long contactId;
        if ((contactId = httpMessage.getIdHeader("CONTACT-ID")) == -1L) {
            return;
        }
        // Presence stays offline if reading or converting ONLINE-STATUS throws; fromCode may also
        // give null, which leaves the contact's presence as it was.
        Status presence = PresenceStatus.offlineStatus;
        try {
            presence = Status.fromCode(httpMessage.getIntHeader("ONLINE-STATUS"));
        }
        catch (Exception ex) {
        }
        final String status = httpMessage.getHeader("STATUS");
        final String nickname = httpMessage.getHeader("NICKNAME");
        final String contactValue = httpMessage.getHeader("CONTACT");
        Contact contact = this.contactStore.getOrCreate(contactId);
        if (status != null) {
            contact.setStatus(status);
        }
        if (nickname != null) {
            contact.setNickname(nickname);
        }
        if (presence != null) {
            contact.setPresence(presence);
        }
        if (contactValue != null) {
            // A CONTACT header of T (any case) or 1 marks the contact as one of the user's
            // contacts; any other value marks it as not one.
            contact.setIsContact("T".equalsIgnoreCase(contactValue) || "1".equals(contactValue));
        }
        this.notifyContactsReceived(new Contact[] { contact });
    }

    /**
     * Connection listeners hear onDisconnected before the state becomes 1 and the socket closes;
     * an IOException on close is ignored.
     */
    public final void closeConnection() {
        ++this.packetCounter;
        synchronized (ProtocolSession.connectionListeners) {
            final Enumeration elements = ProtocolSession.connectionListeners.elements();
            while (elements.hasMoreElements()) {
                ((EventDispatcher)elements.nextElement()).onDisconnected();
            }
        }
        this.setState(1);
        try {
            this.connection.close();
        }
        catch (IOException ex) {}
    }

    /**
     * Only in state 5 and only on the receiver thread. For each group listener whose registry has
     * the group, the targeted member's role becomes the ACTION status; a BAN or KICK of the user's
     * own id also removes the room from that registry.
     */
    public final void onGroupAction(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 5) {
            return;
        }
        final long groupId = httpMessage.getIdHeader("GROUP-ID");
        final long targetId = httpMessage.getIdHeader("TARGET-ID");
        final long sourceId = httpMessage.getIdHeader("SOURCE-ID");
        final Status action = Status.fromCode(httpMessage.getIntHeader("ACTION"));
        if (!this.isOffReceiverThread()) {
            final Enumeration elements = ProtocolSession.groupListeners.elements();
            while (elements.hasMoreElements()) {
                final GroupListener groupListener = (GroupListener)elements.nextElement();
                ChatRoom group;
                if ((group = groupListener.groups.getGroup(groupId)) != null) {
                    final GroupEntry member;
                    if ((member = group.findEntry(targetId)) != null) {
                        member.role = action;
                    }
                    if ((action == UserRoles.BAN || action == UserRoles.KICK) && member != null) {
                        final long memberId = member.memberId;
                        if (AppContext.getInstance().getUserId() == memberId) {
                            groupListener.groups.removeRoom(group);
                        }
                    }
                }
                final ChangeNotifier target;
                // The target contact, if ChatManager knows it, fires a change with null and -1
                // once per group listener.
                if ((target = ChatManager.getInstance().getContact(targetId)) != null) {
                    target.fire(null, -1);
                }
                // An admin message is built and added once for each group listener that has the
                // group, so two such listeners add two messages.
                if (group != null) {
                    final Callback adminMessage = MediaManager.getInstance().createAdminMessage(targetId, sourceId, action, groupId);
                    MediaManager.getInstance().getHandler().addMessage(adminMessage);
                }
            }
        }
    }

    /**
     * Ignored in state 1. An unknown group is created from GROUP-ID and NAME but not put into
     * groupStore here; it reaches listeners through notifyGroup at the end, which only happens
     * when the packet has a body.
     */
    public final void onGroupUpdate(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() == 1) {
            return;
        }
        final long groupId = httpMessage.getIdHeader("GROUP-ID");
        ChatRoom group;
        if ((group = this.groupStore.getGroup(groupId)) == null) {
            group = new ChatRoom(groupId, httpMessage.getHeader("NAME"));
        }
        final String admins = httpMessage.getHeader("ADMIN");
        Integer[] roles;
        if (admins != null && admins.length() > 0) {
            // Format: "id|capabilities,id|capabilities,..."
            final Vector parts = new Vector();
            int i = 0;
            int bar = 0;
            // Example: ADMIN "12|3,45|6" yields the parts 12, 3, 45, 6: the first pass cuts at the
            // comma at index 4 and the bar at index 2, the second runs to the end with the bar at
            // index 7.
            while (i + 1 < admins.length()) {
                final int start = i;
                final int comma;
                i = (comma = admins.indexOf(",", start + 1)) >= 0 ? comma : admins.length();
                bar = admins.indexOf("|", bar + 1);
                parts.addElement(admins.substring((start == 0) ? start : (start + 1), bar).trim());
                parts.addElement(admins.substring(bar + 1, i).trim());
            }
            final Integer[] parsed = new Integer[parts.size()];
            for (int j = 0; j < parsed.length; ++j) {
                parsed[j] = new Integer(Integer.parseInt((String)parts.elementAt(j)));
            }
            roles = parsed;
        }
        else {
            roles = new Integer[0];
        }
        // Parts are read as id and role pairs; an odd number of parts sets no roles at all.
        if (roles.length % 2 == 0) {
            for (int j = 0; j < roles.length; j += 2) {
                group.setRole(roles[j].intValue(), Status.fromCode(roles[j + 1].intValue()));
            }
        }
        if (httpMessage.getContentLength() <= 0) {
            return;
        }
        final byte[] body;
        // The body holds 8-byte member ids read big-endian by DataInputStream; trailing bytes that
        // do not fill 8 are ignored, so a 20-byte body yields 2 ids.
        final int memberCount = (body = httpMessage.getBody()).length / 8;
        final DataInputStream members = new DataInputStream(new ByteArrayInputStream(body));
        for (int k = 0; k < memberCount; ++k) {
            try {
                final long memberId = members.readLong();
                group.addMemberId(memberId);
                final Contact member;
                // Every id is recorded as a member, but only ids already in the contact store also
                // add a Contact object to the group.
                if ((member = this.contactStore.findByKey(memberId)) != null) {
                    group.addContacts(new Contact[] { member });
                }
            }
            catch (IOException ex) {}
        }
        this.notifyGroup(group);
    }

    /**
     * Always throws, and unlike the other unsupported handlers does not count the packet.
     */
    public final void onGroupInvite() {
        throw new RuntimeException("GROUP INVITE is not supported.");
    }

    /**
     * Only in state 2. Listeners get onLogonFailed with REASON only on the receiver thread, but
     * the sub id is always cleared so the next LOGON carries no SUB-ID, and the state becomes 1
     * after the close attempt.
     */
    public final void onLogonRejected(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 2) {
            return;
        }
        final String reason = httpMessage.getHeader("REASON");
        if (!this.isOffReceiverThread()) {
            synchronized (ProtocolSession.connectionListeners) {
                final Enumeration elements = ProtocolSession.connectionListeners.elements();
                while (elements.hasMoreElements()) {
                    ((EventDispatcher)elements.nextElement()).onLogonFailed(reason);
                }
            }
        }
        this.subId = -1L;
        try {
            this.connection.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        this.setState(1);
    }

    /**
     * Only in state 2. The server clock is set from TIMESTAMP times 1000, the own contact is
     * created from SUB-ID and NICKNAME if none exists, and its details use the status given to
     * connect. The state then becomes 3 and stored messages are requested from LAST-ONLINE.
     */
    public final void onLogonAccepted(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 2) {
            return;
        }
        final double timestamp = httpMessage.getDoubleHeader("TIMESTAMP");
        final String nickname = httpMessage.getHeader("NICKNAME");
        final long userId = httpMessage.getLongHeader("SUB-ID");
        final String status = httpMessage.getHeader("STATUS");
        final double lastOnline = httpMessage.getDoubleHeader("LAST-ONLINE");
        TimeUtil.setServerTime(timestamp * 1000.0);
        Contact own;
        if ((own = this.currentUser.getCurrentContact()) == null) {
            (own = new Contact(userId)).setNickname(nickname);
            // one object for the own account: the one the profile and messages from it find
            own = this.contactStore.merge(own);
            this.currentUser.setCurrentContact(own);
        }
        own.setDetails(nickname, status, this.onlineStatus);
        this.notifyStatus(this.onlineStatus);
        this.setState(3);
        this.requestStoredMessages(lastOnline);
    }

    /**
     * Asks for up to 10 stored messages without the user's own. FROM-PRIVATE is sent only when
     * lastOnline is not -1, and unlike the history requests the value is formatted without
     * toServerTime.
     */
    private void requestStoredMessages(final double lastOnline) {
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("MESG STORED");
        packet.setHeaderLong("COUNT", 10L);
        if (lastOnline != -1.0) {
            packet.setHeader("FROM-PRIVATE", TimeUtil.format(lastOnline));
        }
        packet.setHeaderLong("INCLUDE-SELF", 0L);
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    /**
     * Moves 3 to 5 and does nothing in any other state.
     */
    public final void markReady() {
        if (this.getState() == 3) {
            this.setState(5);
        }
    }

    /**
     * Only in state 5; if the current user is not online, state listeners are told 4. LAST and
     * HIST count as true only for an exact T, which is stricter than the getBooleanHeader check
     * used for bridge messages.
     */
    public final void onMesgReceived(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 5) {
            return;
        }
        if (!this.currentUser.isOnline()) {
            notifyState(4);
        }
        boolean last = false;
        if (httpMessage.getHeader("LAST") != null) {
            last = httpMessage.getHeader("LAST").equals("T");
        }
        boolean history = false;
        if (httpMessage.getHeader("HIST") != null) {
            history = httpMessage.getHeader("HIST").equals("T");
        }
        final double timestamp = httpMessage.getDoubleHeader("TIMESTAMP");
        final long sourceId = httpMessage.getIdHeader("SOURCE-ID");
        final long targetId = httpMessage.getIdHeader("TARGET-ID");
        Contact sender;
        // An unknown sender is created with no bridge (-1) and its own id as nickname, then merged
        // into the store.
        if ((sender = this.contactStore.findByKey(sourceId)) == null) {
            (sender = this.contactStore.getOrCreateContact(sourceId, -1L, null)).setNickname(String.valueOf(sourceId));
            this.contactStore.merge(sender);
        }
        Element target;
        // The target is the group named by TARGET-ID, else lastChatTarget for history messages,
        // else the sender; only the group lookup can give null here.
        if (targetId != -1L) {
            target = this.groupStore.getGroup(targetId);
        }
        else if (history && this.lastChatTarget != null) {
            target = this.lastChatTarget;
        }
        else {
            target = sender;
        }
        if (target == null) {
            // Unknown target: query the sender's profile and handle the message once it arrives
            final PageEventHandler pageEventHandler = new PageEventHandler(this, httpMessage);
            final long senderId = sourceId;
            if (this.getState() == 5) {
                final Headers query;
                (query = new Headers()).addHeader("SUB-ID", String.valueOf(senderId));
                final HttpMessage packet;
                (packet = IdGenerator.create(true)).setStartLine("SUB PROFILE QUERY");
                packet.setBody(query.toBytes());
                // Messages waiting for the same sender's profile are kept together; the first reply
                // handles them all.
                Vector waiting;
                // Example: two messages from sender 77 with unknown targets before any reply put
                // two handlers in one Vector and send two queries, and the first SUB PROFILE INFO
                // for 77 runs both.
                if ((waiting = (Vector)ProtocolSession.subProfileCallbacks.get(new Long(senderId))) == null) {
                    ProtocolSession.subProfileCallbacks.put(new Long(senderId), waiting = new Vector());
                }
                waiting.addElement(pageEventHandler);
                storePacket(packet);
                this.connection.enqueue(packet);
            }
            return;
        }
        final long messageId = httpMessage.getLongHeader("MESG-ID");
        final String advertUrl;
        Callback callback;
        // A message with ADVERT-URL is built with the Callback constructor rather than
        // Callback.create, so the advert URL and total size are set on it directly.
        if ((advertUrl = httpMessage.getHeader("ADVERT-URL")) != null) {
            final byte[] body = httpMessage.getBody();
            final double time = TimeUtil.fromServerTime(timestamp);
            final String contentType = httpMessage.getHeader("CONTENT-TYPE");
            final long totalLength = httpMessage.getLongHeader("TOTAL-LENGTH");
            final Callback advert;
            (advert = new Callback(messageId, sender, target, body, (short)0, last, history, time, contentType)).advertUrl = advertUrl;
            advert.totalSize = totalLength;
            callback = advert;
        }
        else {
            callback = Callback.create(messageId, sender, target, httpMessage.getBody(), last, history, TimeUtil.fromServerTime(timestamp), httpMessage.getHeader("CONTENT-TYPE"), httpMessage.getLongHeader("TOTAL-LENGTH"));
        }
        // With acceptAllMessages false, mediaType 2 and 3 are dropped; all other types still reach
        // listeners.
        if (!this.acceptAllMessages && (callback.mediaType == 2 || callback.mediaType == 3)) {
            return;
        }
        final long correlationId;
        if ((correlationId = httpMessage.getLongHeader("CORRELATION-ID")) != -1L) {
            callback.correlationId = correlationId;
        }
        notifyMessage(callback);
    }

    /**
     * Only in state 5; hands the connection the local time the reply arrived.
     */
    public final void onPingReply() {
        ++this.packetCounter;
        if (this.getState() != 5) {
            return;
        }
        this.connection.onPingReply(System.currentTimeMillis());
    }

    /**
     * Ignored in state 1. The stored request is removed by MESG-ID before the type is checked, so
     * it is gone whatever the outcome; packets never passed to storePacket, such as AUTH, LOGON or
     * URL, give null here.
     */
    public final void onResponse(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() == 1) {
            return;
        }
        final int what = httpMessage.getIntHeader("WHAT");
        final int messageId = httpMessage.getIntHeader("MESG-ID");
        final HttpMessage sent = removePacket(httpMessage.getLongHeader("MESG-ID"));
        final int type;
        if ((type = httpMessage.getIntHeader("TYPE")) == 0) {
            try {
                // For TYPE 0 the body's first 8 bytes are read as a long and cut to an int code,
                // which the router gets with the stored request, WHAT and MESG-ID; a body shorter
                // than 8 bytes only prints the exception.
                final int code = (int)new DataInputStream(new ByteArrayInputStream(httpMessage.getBody())).readLong();
                this.dispatcher.handleResponse(sent, what, code, messageId);
                return;
            }
            catch (IOException ex) {
                ex.printStackTrace();
                return;
            }
        }
        if (type == 1) {
            // For TYPE 1 with WHAT 14 the bridge named in the stored request is set offline before
            // the body text is dispatched as a notice.
            if (what == 14) {
                final int bridgeId = sent.getIntHeader("BRIDGE-ID");
                ServiceHost.getInstance().findItem(bridgeId).setStatus(PresenceStatus.offlineStatus);
            }
            Notifier.dispatchNotice(new String(httpMessage.getBody()));
            return;
        }
        System.out.println(new StringBuffer().append("Wrong type in response: ").append(type).toString());
    }

    public final void onSessionEnd() {
        ++this.packetCounter;
        throw new RuntimeException("ON SESSION END not supported.");
    }

    /**
     * Moves to state 4 and drops every pending packet and router callback, so the resend in
     * onSubProfile only covers packets stored after this call. Connection listeners hear
     * onReconnecting, state listeners get 9, and the result is always false.
     */
    public final boolean reset() {
        this.setState(4);
        ProtocolSession.pendingPackets.clear();
        PacketRouter.releaseCallbacks();
        synchronized (ProtocolSession.connectionListeners) {
            final Enumeration elements = ProtocolSession.connectionListeners.elements();
            while (elements.hasMoreElements()) {
                ((EventDispatcher)elements.nextElement()).onReconnecting();
            }
        }
        notifyState(9);
        return false;
    }

    /**
     * In state 1 this only calls shutdown, which then does nothing. Otherwise the socket is
     * closed, shutdown notifies onClosed and sets state 1, and an error StatusCode is shown.
     */
    public final void abort() {
        if (this.getState() == 1) {
            this.shutdown();
            return;
        }
        try {
            this.connection.close();
        }
        catch (Exception ex) {}
        this.shutdown();
        Notifier.showError(new StatusCode(0, -100));
    }

    /**
     * Null listeners are ignored; this table, like the group, contact and message tables, is not
     * locked while adding.
     */
    public static void addBridgeListener(final BridgeReceiver bridgeListener) {
        if (bridgeListener != null) {
            ProtocolSession.bridgeListeners.put(bridgeListener, bridgeListener);
        }
    }

    private void notifyBridges(final Bridge[] bridges) {
        if (this.isOffReceiverThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.bridgeListeners.elements();
        while (elements.hasMoreElements()) {
            ((BridgeReceiver)elements.nextElement()).onBridgesReceived(bridges);
        }
    }

    /**
     * Uses the presence listener table; like the other notify methods it does nothing off the
     * receiver thread.
     */
    private void notifyLocationAcl(final Flags flags) {
        if (this.isOffReceiverThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.presenceListeners.elements();
        while (elements.hasMoreElements()) {
            ((EventDispatcher)elements.nextElement()).onLocationAcl(flags);
        }
    }

    /**
     * For each bridge listener whose owner knows the bridge, the REASON text is written into the
     * bridge's username field and the bridge goes offline.
     */
    private void notifyBridgeOff(final long bridgeId, final String reason) {
        if (this.isOffReceiverThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.bridgeListeners.elements();
        while (elements.hasMoreElements()) {
            final BridgeReceiver bridgeListener = (BridgeReceiver)elements.nextElement();
            final Bridge bridge;
            if ((bridge = bridgeListener.owner.findItem(bridgeId)) != null) {
                bridge.username = reason;
                bridge.setStatus(PresenceStatus.offlineStatus);
            }
        }
    }

    /**
     * Each bridge found by a listener's owner gets back its requestedStatus. Then, if the saved
     * data has a non-empty child b<id> (bridge 42 gives "b42"), its nickname, status and state are
     * sent again through ServiceHost; a state of -1 leaves the online status unset.
     */
    private void notifyBridgeOn(final long bridgeId) {
        if (this.isOffReceiverThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.bridgeListeners.elements();
        while (elements.hasMoreElements()) {
            final BridgeReceiver bridgeListener = (BridgeReceiver)elements.nextElement();
            final Bridge bridge;
            if ((bridge = bridgeListener.owner.findItem(bridgeId)) != null) {
                bridge.setStatus(bridge.requestedStatus);
            }
        }
        final Headers saved;
        if (this.extBridgeData != null && (saved = this.extBridgeData.getSubtreeByPath(new StringBuffer().append("b").append(bridgeId).toString())) != null
                && saved.headers.size() > 0) {
            final BridgeDetail detail;
            (detail = new BridgeDetail()).setBridgeId(bridgeId);
            final String nickname = saved.getString("nicknameoutline");
            final String status = saved.getString("statusoutline");
            final int state;
            if ((state = saved.getInt("state")) != -1) {
                detail.onlineStatus = Status.fromCode(state);
            }
            if (nickname != null) {
                detail.nickname = nickname;
            }
            if (status != null) {
                detail.status = status;
            }
            ServiceHost.getInstance().send(detail);
        }
    }

    /**
     * For each bridge listener the TrackInfo for the bridge type is looked up in its owner's
     * types, given the new fields, updated and fired, and the owner's pending type is then
     * cleared.
     */
    private void notifyBridgeFieldsReceived(final long bridgeType, final Vector fields) {
        if (this.isOffReceiverThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.bridgeListeners.elements();
        while (elements.hasMoreElements()) {
            final BridgeReceiver bridgeListener = (BridgeReceiver)elements.nextElement();
            final TrackInfo trackInfo = (TrackInfo)ServiceHost.getBridgeTypes(bridgeListener.owner).get(new Long(bridgeType));
            trackInfo.fields = fields;
            trackInfo.update();
            trackInfo.fireUpdate();
            ServiceHost.clearPendingType(bridgeListener.owner);
        }
    }

    public static void addGroupListener(final GroupListener groupListener) {
        if (groupListener != null) {
            ProtocolSession.groupListeners.put(groupListener, groupListener);
        }
    }

    /**
     * Adds the room to each group listener's rooms; a null room is skipped for every listener.
     */
    private void notifyGroup(final ChatRoom chatRoom) {
        if (this.isOffReceiverThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.groupListeners.elements();
        while (elements.hasMoreElements()) {
            final GroupListener groupListener = (GroupListener)elements.nextElement();
            if (chatRoom != null) {
                groupListener.groups.rooms.add(chatRoom);
            }
        }
    }

    /**
     * The listener itself is not used in the body, so the same room and contacts are updated once
     * per registered group listener, and not at all when there is none.
     */
    private void notifyGroupContacts(final ChatRoom chatRoom, final Contact[] contacts) {
        if (this.isOffReceiverThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.groupListeners.elements();
        while (elements.hasMoreElements()) {
            elements.nextElement();
            for (int i = 0; i < contacts.length; ++i) {
                chatRoom.addMemberId(contacts[i].getId());
            }
            chatRoom.addContacts(contacts);
            ChatManager.getInstance().updateContacts(contacts, chatRoom);
        }
    }

    /**
     * Same loop shape: ChatManager.removeContactFrom runs once per group listener and never when
     * none is registered.
     */
    private void notifyGroupContact(final ChatRoom chatRoom, final Contact contact) {
        if (this.isOffReceiverThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.groupListeners.elements();
        while (elements.hasMoreElements()) {
            elements.nextElement();
            ChatManager.getInstance().removeContactFrom(contact, chatRoom);
        }
    }

    /**
     * Adding is locked on the same table the notify loops lock, so a listener is not added while
     * the table is being walked.
     */
    public static void addConnectionListener(final EventDispatcher eventDispatcher) {
        synchronized (ProtocolSession.connectionListeners) {
            if (eventDispatcher != null) {
                ProtocolSession.connectionListeners.put(eventDispatcher, eventDispatcher);
            }
        }
    }

    public static void addStatusListener(final EventDispatcher eventDispatcher) {
        synchronized (ProtocolSession.statusListeners) {
            if (eventDispatcher != null) {
                ProtocolSession.statusListeners.put(eventDispatcher, eventDispatcher);
            }
        }
    }

    /**
     * Has no null check; Hashtable.put throws NullPointerException for a null key.
     */
    public static void addPresenceListener(final EventDispatcher eventDispatcher) {
        ProtocolSession.presenceListeners.put(eventDispatcher, eventDispatcher);
    }

    /**
     * True when the caller is not the connection's receiver thread; notify methods that check this
     * drop their event silently instead of delivering it from another thread.
     */
    private boolean isOffReceiverThread() {
        return this.connection.getReceiverThread() != Thread.currentThread();
    }

    private void notifyStatus(final Status status) {
        if (this.isOffReceiverThread()) {
            return;
        }
        synchronized (ProtocolSession.connectionListeners) {
            final Enumeration elements = ProtocolSession.connectionListeners.elements();
            while (elements.hasMoreElements()) {
                ((EventDispatcher)elements.nextElement()).onStatusChanged(status);
            }
        }
    }

    /**
     * Static and not thread-checked, so shutdown and logoff deliver onClosed from any thread.
     */
    private static void notifyClose() {
        synchronized (ProtocolSession.connectionListeners) {
            final Enumeration elements = ProtocolSession.connectionListeners.elements();
            while (elements.hasMoreElements()) {
                ((EventDispatcher)elements.nextElement()).onClosed();
            }
        }
    }

    /**
     * Static and not thread-checked, unlike notifyStatus; the handlers use it to report states
     * such as 4 and 5 without changing this session's own state.
     */
    private static void notifyState(final int state) {
        synchronized (ProtocolSession.statusListeners) {
            final Enumeration elements = ProtocolSession.statusListeners.elements();
            while (elements.hasMoreElements()) {
                ((EventDispatcher)elements.nextElement()).onStateChanged(state);
            }
        }
    }

    private void notifyUpgrade(final String version, final String versionData, final String description) {
        if (this.isOffReceiverThread()) {
            return;
        }
        synchronized (ProtocolSession.connectionListeners) {
            final Enumeration elements = ProtocolSession.connectionListeners.elements();
            while (elements.hasMoreElements()) {
                ((EventDispatcher)elements.nextElement()).onUpgradeAvailable(version, versionData, description);
            }
        }
    }

    public static void addContactListener(final StoreSyncer storeSyncer) {
        if (storeSyncer != null) {
            ProtocolSession.contactListeners.put(storeSyncer, storeSyncer);
        }
    }

    /**
     * Each contact listener gets updateContacts and then addContacts with the same array.
     */
    private void notifyContactsReceived(final Contact[] contacts) {
        if (this.isOffReceiverThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.contactListeners.elements();
        while (elements.hasMoreElements()) {
            final StoreSyncer storeSyncer = (StoreSyncer)elements.nextElement();
            storeSyncer.updateContacts(contacts);
            storeSyncer.addContacts(contacts);
        }
    }

    /**
     * For anyone who is neither a personal contact nor the user, the contact is put in state 10,
     * merged into the listener owner's store, and every ChatManager listener key receives it
     * through handleError. Personal contacts and the user's own contact are merged and answered
     * with true at once.
     */
    private void notifyContactInvitation(final Contact contact, final String message) {
        if (this.isOffReceiverThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.contactListeners.elements();
        while (elements.hasMoreElements()) {
            final StoreSyncer storeSyncer = (StoreSyncer)elements.nextElement();
            final Contact me = AppContext.getInstance().getCurrentContact();
            if (!contact.isPersonalContact() && contact != me) {
                contact.setState(10);
                ChatManager.getStore(storeSyncer.owner).merge(contact);
                final Enumeration keys = ChatManager.getListeners().keys();
                while (keys.hasMoreElements()) {
                    ((ResultHandler)keys.nextElement()).handleError(contact);
                }
                continue;
            }
            ChatManager.getStore(storeSyncer.owner).merge(contact);
            storeSyncer.owner.answerRequest(contact, true);
        }
    }

    public static void addMessageListener(final MessageHandler messageHandler) {
        if (messageHandler != null) {
            ProtocolSession.messageListeners.put(messageHandler, messageHandler);
        }
    }

    /**
     * Static, with no thread check and no lock, so it delivers on whichever thread calls it.
     */
    private static void notifyMessage(final Callback callback) {
        final Enumeration elements = ProtocolSession.messageListeners.elements();
        while (elements.hasMoreElements()) {
            ((MessageHandler)elements.nextElement()).handleMessage(callback);
        }
    }

    public final void setGroupStore(final ChatRoomRegistry groupStore) {
        this.groupStore = groupStore;
    }

    public final void setContactStore(final ContactCache contactStore) {
        this.contactStore = contactStore;
    }

    public final ContactCache getContactStore() {
        return this.contactStore;
    }

    public final void setConnection(final ConnectionManager connection) {
        this.connection = connection;
    }

    public final ConnectionManager getConnection() {
        return this.connection;
    }

    public final void setAppType(final String appType) {
        this.appType = appType;
    }

    public final void setOperator(final String operator) {
        this.operator = operator;
    }

    /**
     * Lowercases the family and keeps it only if it is in the fixed list; anything else becomes
     * generic. Example: "GENERIC" is stored as "generic", and an unlisted name is stored as
     * "generic" too.
     */
    public final void setVersionData(final String family) {
        final String[] families = { "generic", "blackberry", "htc", "lg", "lgtouch", "motorola", "nokia40", "nokia60", "nokiaqwerty", "sagem-huawei", "samsung", "sonyericsson", "sonyericssontouch" };
        final String name = family.toLowerCase();
        boolean known = false;
        for (int i = 0; i < families.length; ++i) {
            if (name.equals(families[i])) {
                known = true;
                break;
            }
        }
        if (known) {
            this.versionData = name;
            return;
        }
        this.versionData = "generic";
    }

    public final void setBridgeStore(final ItemLookup bridgeStore) {
        this.bridgeStore = bridgeStore;
    }

    /**
     * A second packet with the same MESG-ID replaces the first, since the Long key is equal.
     */
    private static void storePacket(final HttpMessage httpMessage) {
        final long messageId = httpMessage.getLongHeader("MESG-ID");
        synchronized (ProtocolSession.pendingPackets) {
            ProtocolSession.pendingPackets.put(new Long(messageId), httpMessage);
        }
    }

    /**
     * Returns null when nothing was stored under the id, for example after reset cleared the
     * table.
     */
    private static HttpMessage removePacket(final long messageId) {
        synchronized (ProtocolSession.pendingPackets) {
            return (HttpMessage)ProtocolSession.pendingPackets.remove(new Long(messageId));
        }
    }

    public final void setCipher(final CipherEngine cipher) {
        this.cipher = cipher;
    }

    public final void setAppIdentifier(final String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }

    /**
     * Counts the packet, then always throws; the two handlers below do the same.
     */
    public final void onContactAddUnsupported() {
        ++this.packetCounter;
        throw new RuntimeException("The packet CONTACT ADD is not supported under Palringo Protocol V2");
    }

    public final void onBridgeUnsupported() {
        ++this.packetCounter;
        throw new RuntimeException("The packet BRIDGE is not supported under Palringo Protocol V2");
    }

    public final void onRegUnsupported() {
        ++this.packetCounter;
        throw new RuntimeException("The server team claims they won't support REG, so how come we got a REG packet?");
    }

    /**
     * Both profile blob handlers pass the body and start line to handleProfile; the start line
     * picks the extra handling there.
     */
    public final void onProfileBlobA(final HttpMessage httpMessage) {
        ++this.packetCounter;
        this.handleProfile(httpMessage.getBody(), httpMessage.getStartLine());
    }

    public final void onProfileBlobB(final HttpMessage httpMessage) {
        ++this.packetCounter;
        this.handleProfile(httpMessage.getBody(), httpMessage.getStartLine());
    }

    /**
     * Runs in any state. The body's SUB-ID names the contact, which is fetched or created and
     * given the profile data, and then every handler that onMesgReceived left waiting for that id
     * runs with it. The list is removed first, so a later profile for the same id finds nothing to
     * run.
     */
    public final void onSubProfileInfo(final HttpMessage httpMessage) {
        ++this.packetCounter;
        Headers headers;
        final long contactId = (headers = new Headers(httpMessage.getBody())).getLong("SUB-ID");
        final Contact contact;
        applyContactData(contact = this.contactStore.getOrCreate(contactId), headers);
        final Vector waiting = (Vector)ProtocolSession.subProfileCallbacks.remove(new Long(contactId));
        for (int i = 0; waiting != null && i < waiting.size(); i++) {
            ((PageEventHandler)waiting.elementAt(i)).onEvent(contact);
        }
    }

    public final void onIgnored(final HttpMessage httpMessage) {
        ++this.packetCounter;
    }

    /**
     * Ignored in state 1. In state 4 the session returns to 5, resends every pending packet and
     * reports its status; in state 2 it reads the key material, handles the profile and ends in
     * state 3 with stored messages requested, like onLogonAccepted.
     */
    public final void onSubProfile(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() == 1) {
            System.out.println("Got SUB PROFILE while we were supposed to be disconnected.");
            return;
        }
        if (this.getState() == 4) {
            this.setState(5);
            Enumeration elements;
            // Only fetching the enumeration is locked; the packets are enqueued after the lock is
            // released.
            synchronized (ProtocolSession.pendingPackets) {
                elements = ProtocolSession.pendingPackets.elements();
            }
            // Resend the packets that were pending before reconnecting
            if (elements != null) {
                while (elements.hasMoreElements()) {
                    final HttpMessage pending = (HttpMessage)elements.nextElement();
                    this.connection.enqueue(pending);
                }
            }
            this.notifyStatus(this.onlineStatus);
        }
        int keyLength = 0;
        if (this.getState() == 2) {
            notifyState(5);
            // In cipher mode 1, RK gives the key length and the key comes from the body; in any
            // other mode the RK text's bytes are the key data and the key length stays 0.
            if (this.cipher.getMode() == 1) {
                final String rk;
                if ((rk = httpMessage.getHeader("RK")) != null) {
                    keyLength = Integer.parseInt(rk);
                }
                try {
                    this.cipher.setKey(httpMessage.getBody(), keyLength);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else {
                final String rk;
                if ((rk = httpMessage.getHeader("RK")) != null) {
                    this.cipher.setKeyData(rk.getBytes());
                }
            }
        }
        int ivLength = 0;
        try {
            // An IV of -1 counts as 0; if reading the header throws, ivLength keeps 0.
            if ((ivLength = httpMessage.getIntHeader("IV")) == -1) {
                ivLength = 0;
            }
        }
        catch (Exception ex2) {}
        final byte[] body;
        // The profile is the body minus the first ivLength bytes and the last keyLength bytes.
        // Example: a 100-byte body with IV 16 and RK 32 gives a 52-byte profile copied from offset
        // 16; lengths that do not fit skip the profile.
        if ((body = httpMessage.getBody()) != null && ivLength >= 0 && keyLength >= 0 && keyLength <= body.length && ivLength <= body.length - keyLength) {
            final byte[] profile = new byte[body.length - (ivLength + keyLength)];
            System.arraycopy(body, ivLength, profile, 0, profile.length);
            this.handleProfile(profile, httpMessage.getStartLine());
        }
        final boolean signingIn;
        // Only a profile taken in state 2 counts as signing in; the state is set to 5 here and
        // then to 3 below.
        if (signingIn = (this.getState() == 2)) {
            this.setState(5);
        }
        // These fields only carry one profile into handleProfile, so they are cleared once it has
        // run.
        this.statusText = null;
        this.nickname = null;
        this.serverSubId = -1L;
        if (signingIn) {
            // Uses this packet's TIMESTAMP times 1000 and LAST-ONLINE, the same steps
            // onLogonAccepted takes.
            TimeUtil.setServerTime(httpMessage.getDoubleHeader("TIMESTAMP") * 1000.0);
            this.notifyStatus(this.onlineStatus);
            final double lastOnline = httpMessage.getDoubleHeader("LAST-ONLINE");
            this.setState(3);
            this.requestStoredMessages(lastOnline);
        }
    }

    /**
     * In state 1 the socket is closed first, because requestUrl may have opened it without
     * changing state. A known MESG-ID has its reply body parsed into the holder's response and the
     * waiting thread woken; if parsing fails the waiter is still woken with the response
     * unchanged.
     */
    public final void onUrlResponse(final HttpMessage httpMessage) {
        if (this.getState() == 1) {
            this.closeSocket();
        }
        ++this.packetCounter;
        final int messageId = httpMessage.getIntHeader("MESG-ID");
        final byte[] body = httpMessage.getBody();
        final HttpClientHolder holder;
        if ((holder = (HttpClientHolder)ProtocolSession.urlCallbacks.remove(new Long(messageId))) != null) {
            try {
                holder.source.response = HttpClient.parseResponse(new ByteArrayInputStream(body));
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            synchronized (holder.source.lock) {
                holder.source.lock.notify();
            }
        }
    }

    /**
     * Sends NAME, the online status and PS with ENCRYPTION-TYPE 0 and the password's own bytes as
     * body; the packet is not stored, so a reply finds no request in onResponse.
     */
    private void sendAuth() {
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("AUTH");
        packet.setHeaderLong("ENCRYPTION-TYPE", 0L);
        packet.setHeader("NAME", this.userName);
        packet.setHeaderLong("ONLINE-STATUS", this.onlineStatus.getCode());
        packet.setHeaderLong("PS", this.packetCounter);
        packet.setBody(this.password.getBytes());
        this.connection.enqueue(packet);
    }

    /**
     * Handled in states 2 and 4. In state 4 an AUTH with an ENCRYPTION-TYPE header moves the
     * session to 2 and follows the sign-in path; one without it (type -1) gets a challenge answer.
     * Type 0 sends the plain AUTH in either state.
     */
    public final void onAuth(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 2 && this.getState() != 4) {
            return;
        }
        int type;
        if ((type = httpMessage.getIntHeader("ENCRYPTION-TYPE")) != -1 && this.getState() == 4) {
            this.setState(2);
        }
        this.cipher.setEncryptionType(type);
        if (type == 0) {
            this.sendAuth();
            return;
        }
        if (this.getState() == 4) {
            // Example: a count of 6 before this packet becomes 7 on entry and 6 again here, so the
            // answer carries PS 6.
            --this.packetCounter;
            final byte[] answer = this.cipher.answerChallenge(httpMessage.getBody());
            final HttpMessage packet = IdGenerator.create(false);
            packet.setStartLine("AUTH");
            packet.setHeaderLong("PS", this.packetCounter);
            packet.setBody(answer);
            this.connection.enqueue(packet);
            return;
        }
        // Signing in needs a non-empty password; without one the AUTH is dropped and nothing is
        // sent.
        if (this.password == null || this.password.length() <= 0) {
            System.out.println("We're trying to sign in, but password has not been set.");
            return;
        }
        this.challenge = httpMessage.getBody();
        this.encryptionType = type;
        final String serverVersion = httpMessage.getHeader("CLIENT-VERSION");
        final Version offered = new Version(serverVersion);
        final Version ours = new Version(this.clientVersion);
        // Offer an upgrade when the server's client version is newer than ours
        final boolean newer = offered.major > ours.major
                || offered.major == ours.major && (offered.minor > ours.minor
                || offered.minor == ours.minor && offered.patch > ours.patch);
        if (newer) {
            final String upgradeData = httpMessage.getHeader("VERSION-DATA");
            final String description = httpMessage.getHeader("UPGRADE-DESC");
            this.notifyUpgrade(serverVersion, upgradeData, description);
        }
        if (this.encryptionType == 0) {
            this.sendAuth();
            return;
        }
        try {
            // The challenge and the password bytes go to the cipher and the result is sent with
            // the encryption type; if encryption throws, the trace is printed and no AUTH is sent.
            final byte[] encrypted = this.cipher.encryptPassword(this.challenge, this.password.getBytes());
            final HttpMessage packet = IdGenerator.create(false);
            packet.setStartLine("AUTH");
            packet.setHeaderLong("ENCRYPTION-TYPE", this.encryptionType);
            packet.setHeaderLong("ONLINE-STATUS", this.onlineStatus.getCode());
            packet.setBody(encrypted);
            this.connection.enqueue(packet);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * First clears the profile location without forgetting the stored values. Flags start at 2
     * when onService is set and add 4 and 8 for proximity and roaming, so all three give 14;
     * exclusions {5, 9} become "5,9". The ACL goes out as user_acl.loc, then the last cell or GPS
     * location is sent again, or the manual one if neither exists.
     */
    public final void sendLocationAcl(final boolean onService, final boolean onProximity, final boolean onRoaming, final long[] exclusions) {
        this.sendLocationClear(false);
        int flags = 0;
        if (onService) {
            flags = 2;
        }
        if (onProximity) {
            flags |= 0x4;
        }
        if (onRoaming) {
            flags |= 0x8;
        }
        final StringBuffer sb = new StringBuffer();
        if (exclusions != null) {
            int i = 0;
            while (i < exclusions.length) {
                sb.append(exclusions[i]);
                if (i < exclusions.length - 1) {
                    sb.append(",");
                }
                ++i;
            }
        }
        final Headers acl;
        (acl = new Headers()).addHeader("a", String.valueOf(flags));
        acl.addHeader("b", "1");
        acl.addHeader("t", "0");
        acl.addHeader("u", sb.toString());
        final Headers update;
        (update = new Headers()).addSubtree("user_acl.loc", acl);
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("SUB PROFILE UPDATE");
        packet.setBody(update.toBytes());
        this.connection.enqueue(packet);
        if (this.cellLocation == null && this.gpsLocation == null) {
            if (this.manualLocation != null) {
                this.sendManualLocationData(this.manualLocation.getString("country"), this.manualLocation.getString("name"));
            }
            return;
        }
        this.sendLocation(this.cellLocation, this.gpsLocation);
    }

    public final void sendLocationManual(final Country country, final String city) {
        this.sendManualLocationData(country.code, city);
    }

    /**
     * The manual location is remembered before sending, so a later sendLocationAcl can resend it
     * with the same country and name.
     */
    private void sendManualLocationData(final String countryCode, final String city) {
        final Headers location;
        (location = new Headers()).addHeader("country", countryCode);
        location.addHeader("name", city);
        location.addHeader("manual", "1");
        this.manualLocation = location;
        final HttpMessage packet;
        (packet = IdGenerator.create(true)).setStartLine("PLS LOC");
        packet.setBody(location.toBytes());
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    /**
     * Clears the location in the profile and forgets the cell, GPS and manual values, so a later
     * ACL update resends none.
     */
    public final void dispose() {
        this.sendLocationClear(true);
    }

    /**
     * Sends user_data.loc with an empty value in any state; only forget true drops the values kept
     * for resending.
     */
    private void sendLocationClear(final boolean forget) {
        final Headers headers;
        (headers = new Headers()).addHeader("user_data.loc", "");
        if (forget) {
            this.cellLocation = null;
            this.gpsLocation = null;
            this.manualLocation = null;
        }
        final HttpMessage packet;
        (packet = IdGenerator.create(true)).setStartLine("SUB PROFILE UPDATE");
        packet.setBody(headers.toBytes());
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    /**
     * Only in state 5. A cell is used only when mcc, mnc, lac and cid are all not -1, so a partial
     * cell neither is sent nor replaces the one kept. Example: mcc 234, mnc 10, lac 100, cid 7
     * give the id c234-10-100-7. Nothing is sent when neither part is usable.
     */
    public final void sendLocation(final CellId cellLocation, final GeoPoint gpsLocation) {
        if (this.getState() != 5) {
            return;
        }
        final Headers location;
        (location = new Headers()).addHeader("v", "1");
        boolean found = false;
        if (cellLocation != null) {
            if (cellLocation.mcc != -1L && cellLocation.mnc != -1L && cellLocation.lac != -1L && cellLocation.cid != -1L) {
                final Headers cell = new Headers();
                cell.addHeader("id", new StringBuffer().append("c").append(cellLocation.mcc).append("-").append(cellLocation.mnc).append("-").append(cellLocation.lac).append("-").append(cellLocation.cid).toString());
                cell.addHeader("sig", "-100");
                cell.addHeader("type", "Cell");
                this.cellLocation = cellLocation;
                location.addSubtree("Beacon0", cell);
                found = true;
            }
        }
        if (gpsLocation != null) {
            final Headers gps;
            (gps = new Headers()).addHeader("lat", String.valueOf(gpsLocation.lat));
            gps.addHeader("lng", String.valueOf(gpsLocation.lon));
            gps.addHeader("acc", String.valueOf(gpsLocation.accuracy));
            gps.addHeader("type", "GPS");
            this.gpsLocation = gpsLocation;
            location.addSubtree("Loc0", gps);
            found = true;
        }
        if (found) {
            final HttpMessage packet;
            (packet = IdGenerator.create(true)).setStartLine("PLS SUBMIT");
            packet.setBody(location.toBytes());
            storePacket(packet);
            this.connection.enqueue(packet);
        }
    }

    /**
     * Closes only in state 1, so an open session is never dropped by this call.
     */
    public final void closeSocket() {
        if (this.getState() == 1) {
            try {
                this.connection.close();
            }
            catch (Exception ex) {}
        }
    }

    /**
     * In state 1 this opens the connection without changing the state. The holder is registered
     * before the packet is queued so an early reply finds it, and the int MESG-ID returned is the
     * key removeUrlCallback needs.
     */
    public final int requestUrl(final String request, final HttpClientHolder holder) {
        if (this.getState() == 1) {
            this.connection.connect();
        }
        final HttpMessage packet;
        (packet = IdGenerator.create(true)).setStartLine("URL");
        packet.setBody(request.getBytes());
        final int messageId = packet.getIntHeader("MESG-ID");
        if (holder != null) {
            ProtocolSession.urlCallbacks.put(new Long(messageId), holder);
        }
        this.connection.enqueue(packet);
        return messageId;
    }

    public static boolean removeUrlCallback(final int messageId) {
        return ProtocolSession.urlCallbacks.remove(new Long(messageId)) != null;
    }

    /**
     * Moves to state 4, connects if needed and sends LOGON at once with sendNow, carrying no user
     * id; the onAuth and onSubProfile state-4 paths finish the reconnect.
     */
    public final void logon() {
        this.setState(4);
        if (!this.connection.isConnected()) {
            this.connection.connect();
        }
        final HttpMessage packet = this.buildLogonPacket(null);
        this.connection.sendNow(packet);
    }

    /**
     * OPERATOR falls back to UNKNOWN and VERSION-DATA to generic, and SUB-ID is sent only once a
     * profile has supplied one. Capabilities add 4, 1024 and 2048: the defaults give 1028, and
     * with acceptAllMessages false it is 3076. A total of 0 leaves the header out.
     */
    private HttpMessage buildLogonPacket(final String userId) {
        final HttpMessage packet = IdGenerator.create(true);
        packet.setStartLine("LOGON");
        packet.setHeader("APP-TYPE", this.appType);
        packet.setHeader("OPERATOR", (this.operator != null) ? this.operator : "UNKNOWN");
        packet.setHeader("PROTOCOL-VERSION", "2.0");
        if (this.subId != -1L) {
            packet.setHeaderLong("SUB-ID", this.subId);
        }
        packet.setHeader("VERSION-DATA", (this.versionData != null) ? this.versionData.toLowerCase() : "generic");
        packet.setHeader("CLIENT-VERSION", this.clientVersion);
        if (this.appIdentifier != null) {
            packet.setHeader("APP-IDENTIFIER", this.appIdentifier);
        }
        if (userId != null) {
            packet.setHeader("X-PAX-USER-ID", userId);
        }
        packet.setHeader("NAME", this.userName);
        int capabilities = 0;
        if (this.capabilityFlagA) {
            capabilities += 4;
        }
        if (this.capabilityFlagB) {
            capabilities += 1024;
        }
        if (!this.acceptAllMessages) {
            capabilities += 2048;
        }
        if (capabilities != 0) {
            packet.setHeaderLong("capabilities", capabilities);
        }
        return packet;
    }

    /**
     * BYE is sent at once in any state, even in state 1; only outside state 1 are listeners told
     * onClosed and the state set to 1. The socket is not closed here.
     */
    public final void logoff() {
        final HttpMessage packet;
        (packet = IdGenerator.create(false)).markComplete();
        packet.setStartLine("BYE");
        this.connection.sendNow(packet);
        if (this.getState() == 1) {
            return;
        }
        notifyClose();
        this.setState(1);
    }

    /**
     * Only from state 1. State listeners get 8 before connecting and 7 after the state becomes 2;
     * the credentials and status are kept for onAuth, and the LOGON with the optional user id is
     * queued.
     */
    public final void connect(final String userName, final String password, final Status onlineStatus, final String userId) {
        if (this.getState() != 1) {
            return;
        }
        notifyState(8);
        this.connection.connect();
        this.setState(2);
        notifyState(7);
        this.userName = userName;
        this.password = password;
        this.onlineStatus = onlineStatus;
        final HttpMessage packet = this.buildLogonPacket(userId);
        this.connection.enqueue(packet);
    }

    /**
     * Only in state 5. Null or empty values are skipped and each key becomes capitalised
     * lowercase, so "userNAME" turns into "Username". The header block is encrypted and IV gives
     * the cipher's IV length; if encryption throws, the packet is still stored and sent without a
     * body.
     */
    public final void sendBridgeRegisterFields(final Hashtable values) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage packet;
        (packet = IdGenerator.create(true)).setStartLine("BRIDGE REGISTER FIELDS");
        final Headers headers = new Headers();
        final Enumeration keys = values.keys();
        while (keys.hasMoreElements()) {
            final String key = (String)keys.nextElement();
            final String value;
            if ((value = (String)values.get(key)) != null && value.length() > 0) {
                headers.addHeader(new StringBuffer().append(key.substring(0, 1).toUpperCase()).append(key.substring(1).toLowerCase()).toString(), value);
            }
        }
        try {
            final byte[] encrypted = this.cipher.encrypt(headers.toBytes());
            packet.setHeaderLong("IV", this.cipher.getIv().length);
            packet.setBody(encrypted);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        storePacket(packet);
        this.connection.enqueue(packet);
    }

    /**
     * Only in state 5. After sending the detail packet, extBridgeData is replaced by the nickname,
     * status and state just sent and saved in the profile under user_data.extbridge.b<bridgeId>;
     * the second packet is built but sent only when at least one of those values is present.
     */
    public final void sendBridgeDetail(final BridgeDetail detail) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage detailPacket = buildDetailPacket(detail);
        storePacket(detailPacket);
        this.connection.enqueue(detailPacket);
        final HttpMessage packet = IdGenerator.create(true);
        this.extBridgeData = new Headers();
        if (detail.nickname != null) {
            this.extBridgeData.addHeader("nicknameoutline", detail.nickname);
        }
        if (detail.status != null) {
            this.extBridgeData.addHeader("statusoutline", detail.status);
        }
        if (detail.onlineStatus != null) {
            this.extBridgeData.addHeader("state", String.valueOf(detail.onlineStatus.getCode()));
        }
        if (this.extBridgeData.headers.size() > 0) {
            final Headers update;
            (update = new Headers()).addSubtree(new StringBuffer().append("user_data.extbridge.b").append(detail.bridgeId).toString(), this.extBridgeData);
            packet.setStartLine("SUB PROFILE UPDATE");
            packet.setBody(update.toBytes());
            storePacket(packet);
            this.connection.enqueue(packet);
        }
    }

    /**
     * Top-level names are group ids and each child gives desc, name and numeric member keys whose
     * capabilities set roles. lowMemCount and criticalMemCount span all groups: below ratio 0.14
     * the first three readings run System.gc and later ones skip offline members, and below 0.07
     * the fourth reading sends a low-memory notice and ends this group's member loop.
     */
    private void handleGroupSubscriptions(final Headers headers) {
        int lowMemCount = 0;
        int criticalMemCount = 0;
        final int size = headers.headers.size();
        for (int i = 0; i < size; ++i) {
            final long groupId;
            if ((groupId = NumberParser.parse(headers.getNameAt(i))) != -1L) {
                final ChatRoom group = new ChatRoom(groupId);
                final Vector members = new Vector();
                final Headers entry;
                final String description = (entry = headers.getChildAt(i)).getString("desc");
                final String name = entry.getString("name");
                group.setDescription(description);
                group.setName(name);
                final int fieldCount = entry.headers.size();
                for (int j = 0; j < fieldCount; ++j) {
                    final String key;
                    if (isNumeric(key = entry.getNameAt(j))) {
                        final int memberId = Integer.parseInt(key);
                        final Headers member;
                        final String capabilities;
                        if ((member = entry.getChildAt(j)) != null && (capabilities = member.getString("capabilities")) != null) {
                            group.setRole(memberId, Status.fromCode(Integer.parseInt(capabilities)));
                        }
                        final Contact contact = this.contactStore.getOrCreate(memberId);
                        if (this.lowMemCheckEnabled) {
                            // Under memory pressure offline members are skipped
                            if (contact != null && MemoryMonitor.memoryRatio() < 0.14) {
                                // lowMemCount++ >= 3 is false for the values 0, 1 and 2, so the
                                // first three low readings only collect garbage and the fourth
                                // starts skipping offline members.
                                if (lowMemCount++ >= 3) {
                                    if (contact.onlineStatus == PresenceStatus.offlineStatus) {
                                        continue;
                                    }
                                }
                                else {
                                    System.gc();
                                }
                            }
                            else {
                                lowMemCount = 0;
                            }
                            if (MemoryMonitor.memoryRatio() < 0.07) {
                                if (criticalMemCount++ >= 3) {
                                    Notifier.dispatchSilentNotice("errorLowMem");
                                    System.gc();
                                    break;
                                }
                                System.gc();
                            }
                            else {
                                criticalMemCount = 0;
                            }
                        }
                        // Members missing from the store are recorded by id only; found ones are
                        // passed on through notifyGroupContacts.
                        if (contact != null) {
                            members.addElement(contact);
                        }
                        else {
                            group.addMemberId(memberId);
                        }
                    }
                }
                this.notifyGroup(group);
                try {
                    final Contact[] contacts = new Contact[members.size()];
                    members.copyInto(contacts);
                    this.notifyGroupContacts(group, contacts);
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                }
                // A group whose member loop ended with three or more low readings still in a row
                // sends the low-memory notice.
                if (lowMemCount >= 3) {
                    Notifier.dispatchSilentNotice("errorLowMem");
                }
            }
        }
    }

    /**
     * Returns true for the empty string, since the loop never runs.
     */
    private static boolean isNumeric(final String text) {
        int i = 0;
        while (i < text.length()) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
            ++i;
        }
        return true;
    }

    /**
     * Names are contact ids. With bridgeId -1 each contact is a plain one; for a bridge, an empty
     * child removes the contact from every contact listener's owner and skips it, while a
     * non-empty child makes a bridge contact marked as a contact. Below memory ratio 0.07 the
     * first three readings run System.gc and later entries are skipped.
     */
    private void handleContacts(final Headers headers, final long bridgeId) {
        if (headers == null) {
            return;
        }
        final Vector contacts = new Vector();
        final int size = headers.headers.size();
        int lowMemCount = 0;
        for (int i = 0; i < size; ++i) {
            if (this.lowMemCheckEnabled) {
                if (MemoryMonitor.memoryRatio() < 0.07) {
                    if (lowMemCount++ >= 3) {
                        continue;
                    }
                    System.gc();
                }
                else {
                    lowMemCount = 0;
                }
            }
            final long contactId;
            if ((contactId = NumberParser.parse(headers.getNameAt(i))) != -1L) {
                final Headers child = headers.getChildAt(i);
                Contact contact;
                if (bridgeId == -1L) {
                    contact = this.contactStore.getOrCreate(contactId);
                }
                else if (child.headers.isEmpty()) {
                    if ((contact = this.contactStore.getOrCreateBridgeContact(contactId, bridgeId, child.getString("username"), false)) != null) {
                        // Off the receiver thread this returns from the whole method, so contacts
                        // collected so far are never passed to listeners.
                        if (this.isOffReceiverThread()) {
                            return;
                        }
                        final Enumeration elements = ProtocolSession.contactListeners.elements();
                        while (elements.hasMoreElements()) {
                            ((StoreSyncer)elements.nextElement()).owner.removeContact(contact);
                        }
                        continue;
                    }
                }
                else {
                    (contact = this.contactStore.getOrCreateBridgeContact(contactId, bridgeId, child.getString("username"), true)).setIsContact(true);
                }
                applyContactData(contact, child);
                contacts.addElement(contact);
            }
        }
        // If building the array runs out of memory, the batch is dropped without notice.
        try {
            final Contact[] received = new Contact[contacts.size()];
            contacts.copyInto(received);
            this.notifyContactsReceived(received);
            return;
        }
        catch (OutOfMemoryError outOfMemoryError) {
            return;
        }
    }

    /**
     * Integer fields read -1 when absent and are then left alone; all changes sit between
     * beginUpdate and endUpdate, with endUpdate in finally so it runs even if a setter throws.
     * CONTACT 1 marks the contact as one of the user's contacts and any other value but -1 unmarks
     * it.
     */
    private static void applyContactData(final Contact contact, final Headers headers) {
        final String status = headers.getString("status");
        final Status presence = Status.fromCode(headers.getInt("online-status"));
        final int deviceType = headers.getInt("device-type");
        final int state = headers.getInt("state");
        final String nickname = headers.getString("nickname");
        final String username = headers.getString("username");
        contact.beginUpdate();
        try {
            if (status != null) {
                contact.setStatus(status);
            }
            if (presence != null) {
                contact.setPresence(presence);
            }
            if (deviceType != -1) {
                contact.deviceType = deviceType;
                contact.fire(null, -1);
            }
            if (state != -1) {
                contact.setState(state);
            }
            if (nickname != null) {
                contact.setNickname(nickname);
            }
            if (headers.getInt("CONTACT") != -1) {
                contact.setIsContact(headers.getInt("CONTACT") == 1);
            }
            if (contact.isBridgeContact() && username != null) {
                ((BridgeContact)contact).username = username;
            }
            final Headers location;
            // An empty user_data.loc subtree clears the location; otherwise the contact gets a
            // ContactInfo, with longitude and latitude 0.0 when either coordinate is missing.
            if ((location = headers.getSubtreeByPath("user_data.loc")) != null) {
                if (location.headers.isEmpty()) {
                    contact.setLocation(null);
                }
                else {
                    final String lon = location.getString("lon");
                    final String lat = location.getString("lat");
                    ContactInfo info;
                    if (lon != null && lat != null) {
                        final String source = location.getString("src");
                        final double longitude = location.getDouble("lon");
                        final double latitude = location.getDouble("lat");
                        final String name = location.getString("name");
                        location.getDouble("accuracy");
                        final String localName = location.getString("localname");
                        final String area = location.getString("area");
                        final String country = location.getString("country");
                        location.getDouble("time");
                        info = new ContactInfo(source, longitude, latitude, name, localName, area, country);
                        contact.setLocation(info);
                    }
                    else {
                        final String source = location.getString("src");
                        final String name = location.getString("name");
                        final String localName = location.getString("localname");
                        final String area = location.getString("area");
                        final String country = location.getString("country");
                        location.getDouble("time");
                        info = new ContactInfo(source, 0.0, 0.0, name, localName, area, country);
                        contact.setLocation(info);
                    }
                }
            }
        }
        finally {
            contact.endUpdate();
        }
    }

    /**
     * Only when capabilityFlagA is set and the ACL has a loc subtree; listeners get its a value
     * wrapped in Flags.
     */
    private void handleUserAcl(final Headers headers) {
        if (this.capabilityFlagA) {
            final Headers acl;
            if ((acl = headers.getSubtreeByPath("loc")) == null) {
                return;
            }
            final String users;
            if ((users = acl.getString("u")) != null && users.length() > 0) {
                final char[] chars = users.toCharArray();
                int start = 0;
                final Vector parts = new Vector();
                for (int j = 0; j < chars.length; ++j) {
                    if (chars[j] == ',') {
                        parts.addElement(new String(chars, start, j - start));
                        start = j + 1;
                    }
                }
                parts.addElement(new String(chars, start, chars.length - start));
                final String[] idTexts = new String[parts.size()];
                parts.copyInto(idTexts);
                final long[] userIds = new long[idTexts.length];
                for (int k = 0; k < userIds.length; ++k) {
                    userIds[k] = Long.parseLong(idTexts[k].trim());
                }
            }
            this.notifyLocationAcl(new Flags(acl.getInt("a")));
        }
    }

    /**
     * Names are bridge ids; each entry gives bridge-type, enabled, nickname, username and status,
     * and only enabled "1" puts a bridge online. Below memory ratio 0.07 the first three readings
     * run System.gc and later entries are skipped; listeners are told only if at least one bridge
     * was built.
     */
    private void handleBridges(final Headers headers) {
        int lowMemCount = 0;
        final int size = headers.headers.size();
        final Vector bridges = new Vector();
        for (int i = 0; i < size; ++i) {
            if (this.lowMemCheckEnabled) {
                if (MemoryMonitor.memoryRatio() < 0.07) {
                    if (lowMemCount++ >= 3) {
                        continue;
                    }
                    System.gc();
                }
                else {
                    lowMemCount = 0;
                }
            }
            final String key;
            final long bridgeId;
            if ((bridgeId = NumberParser.parse(key = headers.getNameAt(i))) != -1L) {
                final Headers entry;
                final int bridgeType = (entry = headers.getSubtreeByPath(key)).getInt("bridge-type");
                final String enabled = entry.getString("enabled");
                final String nickname = entry.getString("nickname");
                final String username = entry.getString("username");
                final String status = entry.getString("status");
                entry.getString("domain");
                final Bridge bridge;
                (bridge = new Bridge(bridgeType)).beginUpdate();
                try {
                    bridge.id = bridgeId;
                    bridge.setOnline("1".equals(enabled));
                    bridge.setName(username);
                    bridge.setNickname(nickname);
                    bridge.setStatusText(status);
                }
                finally {
                    bridge.endUpdate();
                }
                bridges.addElement(bridge);
            }
        }
        if (bridges.size() > 0) {
            final Bridge[] received = new Bridge[bridges.size()];
            for (int k = 0; k < received.length; ++k) {
                received[k] = (Bridge)bridges.elementAt(k);
            }
            this.notifyBridges(received);
        }
    }

    /**
     * Only a group already in groupStore is updated. A known contact is added when type is 0 and
     * removed when type is 1, any other type is only printed, and an unknown contact id is
     * recorded as a member; a nested contacts subtree is then handled as plain contacts.
     */
    private void handleGroupUpdate(final Headers headers) {
        final long contactId = NumberParser.parse(headers.getString("contact-id"));
        final long groupId = headers.getLong("group-id");
        final String name = headers.getString("name");
        final String description = headers.getString("desc");
        final int type = headers.getInt("type");
        final Contact contact = this.contactStore.findByKey(contactId);
        ChatRoom group;
        if ((group = this.groupStore.getGroup(groupId)) != null) {
            if (name != null) {
                group.setName(name);
            }
            if (description != null) {
                group.setDescription(description);
            }
            if (contact != null) {
                if (type == 0) {
                    this.notifyGroupContacts(group, new Contact[] { contact });
                }
                else if (type == 1) {
                    this.notifyGroupContact(group, contact);
                }
                else {
                    System.out.println(new StringBuffer().append("Wrong contactAddType: ").append(type).append(".\nPacket:").toString());
                }
            }
            else {
                group.addMemberId(contactId);
            }
            final Headers contacts;
            if ((contacts = headers.getSubtreeByPath("contacts")) != null) {
                this.handleContacts(contacts, -1L);
            }
        }
    }

    /**
     * Names must be numeric type ids, as Integer.parseInt throws otherwise. On the receiver thread
     * every bridge listener's owner gets the new types and the listener is enabled, and bridges
     * buffered on it are delivered and then cleared.
     */
    private void handleSupportedServices(final Headers headers) {
        if (headers == null) {
            return;
        }
        final int size;
        final TrackInfo[] types = new TrackInfo[size = headers.headers.size()];
        for (int i = 0; i < size; ++i) {
            final int typeId = Integer.parseInt(headers.getNameAt(i));
            final Headers entry;
            final String service = (entry = headers.getChildAt(i)).getString("service");
            final String description = entry.getString("desc");
            final int capability = entry.getInt("capability");
            types[i] = new TrackInfo(typeId, service, description, capability);
        }
        if (!this.isOffReceiverThread()) {
            final Enumeration elements = ProtocolSession.bridgeListeners.elements();
            while (elements.hasMoreElements()) {
                final BridgeReceiver bridgeListener = (BridgeReceiver)elements.nextElement();
                ServiceHost.setSupportedBridges(bridgeListener.owner, types);
                bridgeListener.enabled = true;
                if (bridgeListener.bridges != null) {
                    bridgeListener.onBridgesReceived(bridgeListener.bridges);
                    bridgeListener.bridges = null;
                }
            }
        }
    }

    private void handleContactAdds(final Headers headers) {
        if (headers == null) {
            return;
        }
        int lowMemCount = 0;
        final int size = headers.headers.size();
        for (int i = 0; i < size; ++i) {
            if (this.lowMemCheckEnabled) {
                if (MemoryMonitor.memoryRatio() < 0.07) {
                    if (lowMemCount++ >= 3) {
                        continue;
                    }
                    System.gc();
                }
                else {
                    lowMemCount = 0;
                }
            }
            final String key;
            final long requesterId;
            if ((requesterId = NumberParser.parse(key = headers.getNameAt(i))) != -1L) {
                final Contact requester = this.contactStore.getOrCreate(requesterId);
                final Headers request;
                final String name = (request = headers.getSubtreeByPath(key)).getString("name");
                final String message = request.getString("mesg");
                if (name != null) {
                    requester.setNickname(name);
                }
                this.notifyContactInvitation(requester, message);
            }
        }
    }

    /**
     * A body too large to parse abandons the whole profile. A sub-id replaces subId, and a
     * nickname together with a sub-id updates the own contact and makes it current if none is set.
     * The start line picks BRIDGE CONTACT or GROUP UPDATE handling, and then the contacts, bridge,
     * contact_add, group_sub, user_acl and supported_services sections are handled in that fixed
     * order.
     */
    private void handleProfile(final byte[] body, final String startLine) {
        Headers headers;
        try {
            headers = new Headers(body);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            return;
        }
        this.nickname = headers.getString("nickname");
        this.statusText = headers.getString("status");
        this.serverSubId = headers.getLong("sub-id");
        if (this.serverSubId != -1L) {
            this.subId = this.serverSubId;
        }
        if (this.nickname != null && this.serverSubId != -1L) {
            final Contact own = this.contactStore.getOrCreate(this.serverSubId);
            if (this.nickname != null) {
                own.setNickname(this.nickname);
            }
            if (this.statusText != null) {
                own.setStatus(this.statusText);
            }
            this.contactStore.merge(own);
            if (this.currentUser.getCurrentContact() == null) {
                this.currentUser.setCurrentContact(own);
            }
        }
        final Headers userData;
        if ((userData = headers.getSubtreeByPath("user_data")) != null) {
            this.extBridgeData = userData.getSubtreeByPath("extbridge");
        }
        if (startLine.equalsIgnoreCase("BRIDGE CONTACT")) {
            // For BRIDGE CONTACT every numeric top-level name is a bridge id whose contacts
            // subtree is handled as that bridge's contacts.
            for (int size = headers.headers.size(), i = 0; i < size; ++i) {
                final String key;
                final long bridgeId;
                if ((bridgeId = NumberParser.parse(key = headers.getNameAt(i))) != -1L) {
                    this.handleContacts(headers.getSubtreeByPath(new StringBuffer().append(key).append(".contacts").toString()), bridgeId);
                }
            }
        }
        else if (startLine.equalsIgnoreCase("GROUP UPDATE")) {
            this.handleGroupUpdate(headers);
        }
        final Headers contacts;
        if ((contacts = headers.getSubtreeByPath("contacts")) != null) {
            this.handleContacts(contacts, -1L);
        }
        final Headers bridges;
        if ((bridges = headers.getSubtreeByPath("bridge")) != null) {
            this.handleBridges(bridges);
        }
        final Headers contactAdds;
        if ((contactAdds = headers.getSubtreeByPath("contact_add")) != null) {
            this.handleContactAdds(contactAdds);
        }
        final Headers groups;
        if ((groups = headers.getSubtreeByPath("group_sub")) != null) {
            this.handleGroupSubscriptions(groups);
        }
        final Headers acl;
        if ((acl = headers.getSubtreeByPath("user_acl")) != null) {
            this.handleUserAcl(acl);
        }
        final Headers services;
        if ((services = headers.getSubtreeByPath("supported_services")) != null) {
            this.handleSupportedServices(services);
        }
    }
}
