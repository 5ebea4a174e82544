package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ProtocolSession implements SessionMarkers, ChatEvents, EventHandler {

    private static Hashtable pendingPackets = new Hashtable();
    private static Hashtable bridgeListeners = new Hashtable();
    private static Hashtable connectionListeners = new Hashtable();
    private static Hashtable contactListeners = new Hashtable();
    private static Hashtable groupListeners = new Hashtable();
    private static Hashtable messageListeners = new Hashtable();
    private static Hashtable statusListeners = new Hashtable();
    private static Hashtable presenceListeners = new Hashtable();
    private static Hashtable urlCallbacks = new Hashtable();
    private static Hashtable subProfileCallbacks = new Hashtable();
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
    private long subId;
    private CipherEngine cipher;
    private String appIdentifier;
    private byte[] messageData;
    private String userName;
    private String password;
    private Status onlineStatus;
    private int packetCounter;
    private boolean lowMemCheckEnabled;
    private boolean capabilityFlagA;
    private boolean capabilityFlagB;
    private boolean acceptAllMessages;
    private Headers extBridgeData;
    private int state;
    private Element lastChatTarget;
    private byte[] signedData;
    private int encryptionType;
    private CellId cellLocation;
    private GeoPoint gpsLocation;
    private Headers manualLocation;
    private String nickname;
    private String statusText;
    private long serverSubId;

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
        this.dispatcher.setScreen(this);
        this.currentUser = AppContext.getInstance();
    }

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

    public final void disableLowMemCheck() {
        this.lowMemCheckEnabled = false;
    }

    private synchronized void setState(final int n) {
        this.state = n;
    }

    private synchronized int getState() {
        return this.state;
    }

    private static HttpMessage buildBridgeContactAddResponse(final long longHeader, final long longHeader2) {
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("BRIDGE CONTACT ADD RESP");
        create.setHeaderLong("BRIDGE-ID", longHeader);
        create.setHeaderLong("RESPONSE-ID", longHeader2);
        return create;
    }

    public final void acceptContactInvite(final long longHeader, final String header, final long longHeader2) {
        if (this.getState() != 5) {
            return;
        }
        final ChatManager instance = ChatManager.getInstance();
        Account2 message = null;
        try {
            message = instance.findBridgeContact(longHeader, header, longHeader2);
        }
        catch (ContactConflictException ex) {
            System.out.println(ex.toString());
            message = ex.contact;
            message.setId(ex.id);
        }
        if (!message.isPersonalContact() && message != this.currentUser.getCurrentContact()) {
            this.sendBridgeContactAdd(longHeader2, message.getName(), "You just added me, I want to add you too");
        }
        PacketRouter.registerHandler(message, IdGenerator.currentId());
        final HttpMessage bridgeContactAddResponse = buildBridgeContactAddResponse(longHeader2, longHeader);
        bridgeContactAddResponse.setHeaderLong("Accepted", 1L);
        storePacket(bridgeContactAddResponse);
        this.connection.enqueue(bridgeContactAddResponse);
    }

    public final void ackContactInvite(final long longHeader, final String header, final long longHeader2) {
        if (this.getState() != 5) {
            return;
        }
        final ChatManager instance = ChatManager.getInstance();
        Account2 message = null;
        try {
            message = instance.findBridgeContact(longHeader, header, longHeader2);
        }
        catch (ContactConflictException ex) {
            System.out.println(ex.toString());
            message = ex.contact;
            message.setId(ex.id);
        }
        PacketRouter.registerHandler(message, IdGenerator.currentId());
        final HttpMessage bridgeContactAddResponse = buildBridgeContactAddResponse(longHeader2, longHeader);
        storePacket(bridgeContactAddResponse);
        this.connection.enqueue(bridgeContactAddResponse);
    }

    public final void sendBridgeContactAdd(final long longHeader, final String header, final String s) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("BRIDGE CONTACT ADD");
        create.setHeaderLong("BRIDGE-ID", longHeader);
        create.setHeader("ID", header);
        if (s != null && s.length() > 0) {
            create.setBody(s.getBytes());
        }
        else {
            create.setBody("This user wants to add you as a contact.".getBytes());
        }
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void acceptContactRequest(final long longHeader) {
        if (this.getState() != 5) {
            return;
        }
        final Account2 message = ChatManager.getInstance().getContact(longHeader);
        if (!message.isPersonalContact() && message != this.currentUser.getCurrentContact()) {
            this.sendContactAdd(message.getName(), "You just added me - I'd like to add you too");
        }
        PacketRouter.registerHandler(message, IdGenerator.currentId());
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("CONTACT ADD RESP");
        create.setHeaderLong("SOURCE-ID", longHeader);
        create.setHeaderLong("Accepted", 1L);
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void sendContactAddAck(final long longHeader) {
        if (this.getState() != 5) {
            return;
        }
        PacketRouter.registerHandler(ChatManager.getInstance().getContact(longHeader), IdGenerator.currentId());
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("CONTACT ADD RESP");
        create.setHeaderLong("SOURCE-ID", longHeader);
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void sendContactAdd(final String header, final String s) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("CONTACT ADD");
        create.setHeader("NAME", header);
        if (s != null && s.length() > 0) {
            create.setBody(s.getBytes());
        }
        else {
            create.setBody("This user wants to add you as a contact.".getBytes());
        }
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void sendGroupAdmin(final long longHeader, final long longHeader2, final Status statusCode2) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("GROUP ADMIN");
        create.setHeaderLong("GROUP-ID", longHeader2);
        create.setHeaderLong("TARGET-ID", longHeader);
        create.setHeaderLong("ACTION", statusCode2.getCode());
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void sendBridgeUpdate(final long longHeader) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("BRIDGE UPDATE");
        create.setHeaderLong("BRIDGE-ID", longHeader);
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void removeContact(final long longHeader) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("CONTACT UPDATE");
        create.setHeaderLong("CONTACT-ID", longHeader);
        create.setHeader("REMOVE", "1");
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void createGroup(final String s) {
        if (this.getState() != 5) {
            return;
        }
        PacketRouter.registerGroup(s, IdGenerator.currentId());
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("GROUP CREATE");
        create.setHeader("DESC", "Chat group");
        create.setHeader("NAME", s);
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void subscribeGroup(final String s) {
        if (this.getState() != 5) {
            return;
        }
        PacketRouter.registerGroup(s, IdGenerator.currentId());
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("GROUP SUBSCRIBE");
        create.setHeader("NAME", s);
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void unsubscribeGroup(final long longHeader) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("GROUP UNSUB");
        create.setHeaderLong("GROUP-ID", longHeader);
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final long registerBridge(final long n) {
        if (this.getState() != 5) {
            return -1L;
        }
        final long currentId = IdGenerator.currentId();
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("BRIDGE REGISTER");
        create.setHeaderLong("BRIDGE-TYPE", n);
        storePacket(create);
        this.connection.enqueue(create);
        return currentId;
    }

    public final void requestHistoryBefore(final long headerLong, final double n) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("MESG HIST");
        create.setHeaderLong("COUNT", -5L);
        create.setHeaderLong("SOURCE-ID", headerLong);
        create.setHeader("FROM-GROUP", TimeUtil.format(TimeUtil.toServerTime(n)));
        storePacket(create);
        PacketRouter.registerPending(this.groupStore.getGroup(headerLong), create.getIntHeader("MESG-ID"));
        this.connection.enqueue(create);
    }

    public final void requestHistoryAfter(final long headerLong, final double n) {
        if (this.getState() != 5) {
            return;
        }
        this.lastChatTarget = this.contactStore.findByKey(headerLong);
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("MESG HIST");
        create.setHeaderLong("COUNT", 5L);
        create.setHeaderLong("SOURCE-ID", headerLong);
        create.setHeader("FROM-PRIVATE", TimeUtil.format(TimeUtil.toServerTime(n)));
        create.setHeaderLong("SOURCE-ID", headerLong);
        storePacket(create);
        PacketRouter.registerPending(this.contactStore.findByKey(headerLong), create.getIntHeader("MESG-ID"));
        this.connection.enqueue(create);
    }

    public final void sendMessage(final Callback callback) {
        if (this.getState() != 5) {
            callback.onFailure();
            return;
        }
        final Element target = callback.to;
        this.messageData = callback.data;
        final long currentId = IdGenerator.currentId();
        // Messages are sent in chunks of 512 bytes
        int n = this.messageData.length / 512;
        if (this.messageData.length % 512 > 0) {
            ++n;
        }
        callback.maxRetries = n;
        int i = 0;
        while (i < n) {
            if (callback.cancelled) {
                return;
            }
            final boolean b = i == n - 1;
            final long partId = IdGenerator.currentId();
            final HttpMessage create = IdGenerator.create(true);
            final long targetId = callback.to.getId();
            if (!target.isBridgeContact() && !target.isBridgeChat()) {
                create.setStartLine("MESG");
                create.setHeader("SESSION-START", "T");
                create.setHeaderLong("TARGET-ID", targetId);
            }
            else {
                create.setStartLine("BRIDGE MESG");
                Bridge bridge;
                if (target.isBridgeContact()) {
                    bridge = ((BridgeContact)target).getBridge();
                    create.setHeader("TARGET-TYPE", "0");
                    create.setHeader("MESG-TARGET", "0");
                }
                else {
                    bridge = ((ChatGroup)target).bridge;
                    create.setHeader("TARGET-TYPE", "1");
                }
                create.setHeaderLong("BRIDGE-ID", bridge.id);
                create.setHeaderLong("TARGET-ID", targetId);
            }
            create.setHeader("CONTENT-TYPE", callback.contentType);
            if (b) {
                create.setHeader("LAST", "T");
            }
            PacketRouter.registerCallback(callback, partId);
            if (i > 0) {
                create.setHeaderLong("CORRELATION-ID", currentId);
            }
            else {
                create.setHeaderLong("TOTAL-LENGTH", this.messageData.length);
            }
            if (!target.isBridgeContact()) {
                create.setHeader("MESG-TARGET", target.isGroup() ? "1" : "0");
            }
            final int n2 = i << 9;
            final int min = Math.min(this.messageData.length, n2 + 512);
            create.setBody(this.messageData, n2, min - n2);
            storePacket(create);
            this.connection.enqueue(create);
            ++i;
        }
    }

    public final void setBridgeOnline(final long longHeader, final Status status) {
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("BRIDGE ON");
        create.setHeaderLong("BRIDGE-ID", longHeader);
        create.setHeaderLong("ONLINE-STATUS", status.getCode());
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void setBridgeOffline(final long longHeader) {
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("BRIDGE OFF");
        create.setHeaderLong("BRIDGE-ID", longHeader);
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void cancelBridgeRegister() {
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("BRIDGE REGISTER CANCEL");
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void setOnlineStatus(final Status status) {
        if (this.getState() == 5 && status == PresenceStatus.offlineStatus) {
            this.logoff();
            return;
        }
        if (this.getState() != 1) {
            final HttpMessage create = IdGenerator.create(true);
            create.setStartLine("CONTACT DETAIL");
            create.setHeaderLong("ONLINE-STATUS", status.getCode());
            storePacket(create);
            this.connection.enqueue(create);
        }
    }

    private static HttpMessage buildDetailPacket(final BridgeDetail bridgeDetail) {
        final HttpMessage create = IdGenerator.create(true);
        if (bridgeDetail.isBridge) {
            create.setStartLine("BRIDGE UPDATE");
            create.setHeaderLong("BRIDGE-ID", bridgeDetail.bridgeId);
            if (bridgeDetail.removeNickname) {
                create.setHeaderLong("REMOVE-NICKNAME", 1L);
            }
            else if (bridgeDetail.nickname != null) {
                create.setHeader("NICKNAME", bridgeDetail.nickname);
            }
            if (bridgeDetail.removeStatus) {
                create.setHeaderLong("REMOVE-STATUS", 1L);
            }
            else if (bridgeDetail.status != null) {
                create.setHeader("STATUS", bridgeDetail.status);
            }
        }
        else {
            create.setStartLine("CONTACT DETAIL");
            if (bridgeDetail.removeNickname && bridgeDetail.removeStatus) {
                create.setHeader("Unset", "3");
            }
            else {
                if (bridgeDetail.removeNickname) {
                    create.setHeader("Unset", "1");
                }
                else if (bridgeDetail.nickname != null) {
                    create.setHeader("NICKNAME", bridgeDetail.nickname);
                }
                if (bridgeDetail.removeStatus) {
                    create.setHeader("Unset", "2");
                }
                else {
                    create.setHeader("STATUS", bridgeDetail.status);
                }
            }
        }
        if (bridgeDetail.onlineStatus != null) {
            create.setHeaderLong("ONLINE-STATUS", bridgeDetail.onlineStatus.getCode());
        }
        return create;
    }

    public final void sendContactDetail(final BridgeDetail bridgeDetail) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage buildDetailPacket = buildDetailPacket(bridgeDetail);
        storePacket(buildDetailPacket);
        this.connection.enqueue(buildDetailPacket);
    }

    public final void onBridgeChatContact(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 5) {
            return;
        }
        final long dateHeader = httpMessage.getIdHeader("BRIDGE-ID");
        final long dateHeader2 = httpMessage.getIdHeader("CHAT-ID");
        final long dateHeader3 = httpMessage.getIdHeader("CONTACT-ID");
        final Bridge item = this.bridgeStore.findItem(dateHeader);
        ChatRoom chat;
        if ((chat = (ChatGroup)this.groupStore.getBridgeChat(dateHeader2, item.typeId)) == null) {
            chat = new ChatGroup(dateHeader2, item);
            this.notifyGroup(chat);
        }
        Account2 account2;
        (account2 = this.contactStore.getOrCreateBridgeContact(dateHeader3, dateHeader, null, true)).setIsContact(false);
        if (account2 != null) {
            // The body holds a big-endian number; zero means the contact joined the chat
            final byte[] body = httpMessage.getBody();
            int n = 0;
            for (int i = 0; i < body.length; ++i) {
                n = (int)(n + ((long)body[i] << 56 - (i << 3)));
            }
            if (n == 0) {
                this.notifyGroupContact(chat, account2);
                return;
            }
            if (!chat.contains(account2)) {
                chat.addMemberId(account2.getId());
                this.notifyContactsReceived(new Account2[] { account2 });
            }
        }
    }

    public final void onBridgeChatEnd(final HttpMessage httpMessage) {
        ++this.packetCounter;
        throw new RuntimeException("BRIDGE CHAT END probably not supported in Protocol v1, or we need to update our documentation.");
    }

    public final void onBridgeContactAdd(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 5) {
            return;
        }
        final long longHeader = httpMessage.getLongHeader("BRIDGE-ID");
        final long contactId;
        BridgeContact bridgeContact;
        if ((contactId = httpMessage.getIdHeader("CONTACT-ID")) != -1L) {
            bridgeContact = this.contactStore.getOrCreateBridgeContact(contactId, longHeader, httpMessage.getHeader("NAME"), true);
        }
        else {
            bridgeContact = this.contactStore.getOrCreateBridgeContact(httpMessage.getIdHeader("REQUEST-ID"), longHeader, httpMessage.getHeader("NAME"), true);
        }
        bridgeContact.username = httpMessage.getHeader("NAME");
        bridgeContact.setNickname(httpMessage.getHeader("NICKNAME"));
        String s = "";
        if (httpMessage.getContentLength() > 0) {
            try {
                s = new String(httpMessage.getBody(), "UTF-8");
            }
            catch (Exception ex) {}
        }
        this.notifyContactInvitation(bridgeContact, s);
    }

    public final void onBridgeIMEnd() {
        ++this.packetCounter;
        throw new RuntimeException("BridgeIMEnd is not a supported packet.");
    }

    public final void onBridgeMesg(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 5 && this.getState() != 3) {
            return;
        }
        if (this.getState() == 3) {
            notifyState(4);
        }
        final long longHeader = httpMessage.getLongHeader("BRIDGE-ID");
        final Bridge item = this.bridgeStore.findItem(longHeader);
        boolean booleanHeader = false;
        if (httpMessage.getHeader("LAST") != null) {
            booleanHeader = httpMessage.getBooleanHeader("LAST");
        }
        boolean booleanHeader2 = false;
        if (httpMessage.getHeader("HIST") != null) {
            booleanHeader2 = httpMessage.getBooleanHeader("HIST");
        }
        final double doubleHeader = httpMessage.getDoubleHeader("TIMESTAMP");
        final long dateHeader = httpMessage.getIdHeader("SOURCE-ID");
        final long dateHeader2 = httpMessage.getIdHeader("TARGET-ID");
        Account2 account2 = this.contactStore.findById(dateHeader, item.id);
        Element target;
        if (dateHeader2 != -1L) {
            target = this.groupStore.getBridgeChat(dateHeader2, item.typeId);
        }
        else {
            if (account2 == null) {
                String header;
                if ((header = httpMessage.getHeader("NAME")) == null) {
                    header = "";
                }
                final Account2 created = this.contactStore.getOrCreateContact(dateHeader, item.id, header);
                this.contactStore.put(created);
                account2 = created;
            }
            target = account2;
        }
        final Callback from = Callback.create(httpMessage.getLongHeader("MESG-ID"), account2, target, httpMessage.getBody(), booleanHeader, booleanHeader2, TimeUtil.fromServerTime(doubleHeader), httpMessage.getHeader("CONTENT-TYPE"), httpMessage.getLongHeader("TOTAL-LENGTH"));
        if (!this.acceptAllMessages && from.mediaType != 1) {
            return;
        }
        final long longHeader2;
        if ((longHeader2 = httpMessage.getLongHeader("CORRELATION-ID")) != -1L) {
            from.correlationId = longHeader2;
        }
        notifyMessage(from);
    }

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

    public final void onBridgeRegister(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 5) {
            return;
        }
        final long longHeader = httpMessage.getLongHeader("TRANS-ID");
        if (httpMessage.getContentLength() > 0) {
            final Vector vector = new Vector();
            final Headers headers;
            final int size = (headers = new Headers(httpMessage.getBody())).headers.size();
            for (int i = 0; i < size; ++i) {
                final String valueAt = headers.getNameAt(i);
                final Headers child;
                final BridgeFieldType parse;
                if ((parse = BridgeFieldType.parse((child = headers.getChildAt(i)).getString("type"))) != null) {
                    final String string = child.getString("label");
                    final String string2 = child.getString("default");
                    final int int1 = child.getInt("pos");
                    final String string3 = child.getString("value");
                    final boolean equalsIgnoreCase = child.getString("required").equalsIgnoreCase("1");
                    final String string4 = child.getString("regex");
                    vector.addElement(new BridgeFieldDescriptor(parse, string, equalsIgnoreCase, string2, string3, string4, int1, valueAt));
                }
            }
            this.notifyBridgeFieldsReceived(longHeader, vector);
        }
    }

    public final void onContactDetail(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() == 1) {
            return;
        }
        if (this.getState() == 3) {
            notifyState(5);
        }
        long n;
        if ((n = httpMessage.getIdHeader("CONTACT-ID")) == -1L) {
            return;
        }
        Status offlineStatus = PresenceStatus.offlineStatus;
        try {
            offlineStatus = Status.fromCode(httpMessage.getIntHeader("ONLINE-STATUS"));
        }
        catch (Exception ex) {
        }
        final String header = httpMessage.getHeader("STATUS");
        final String header2 = httpMessage.getHeader("NICKNAME");
        final String header3 = httpMessage.getHeader("CONTACT");
        Account2 account2 = this.contactStore.getOrCreate(n);
        if (header != null) {
            account2.setStatus(header);
        }
        if (header2 != null) {
            account2.setNickname(header2);
        }
        if (offlineStatus != null) {
            account2.setPresence(offlineStatus);
        }
        if (header3 != null) {
            account2.setIsContact("T".equalsIgnoreCase(header3) || "1".equals(header3));
        }
        this.notifyContactsReceived(new Account2[] { account2 });
    }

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

    public final void onGroupAction(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 5) {
            return;
        }
        final long dateHeader = httpMessage.getIdHeader("GROUP-ID");
        final long dateHeader2 = httpMessage.getIdHeader("TARGET-ID");
        final long dateHeader3 = httpMessage.getIdHeader("SOURCE-ID");
        final Status fromCode = Status.fromCode(httpMessage.getIntHeader("ACTION"));
        if (!this.isNotCurrentThread()) {
            final Enumeration elements = ProtocolSession.groupListeners.elements();
            while (elements.hasMoreElements()) {
                final GroupListener groupListener = (GroupListener)elements.nextElement();
                ChatRoom group;
                if ((group = groupListener.groups.getGroup(dateHeader)) != null) {
                    final GroupEntry member;
                    if ((member = group.findEntry(dateHeader2)) != null) {
                        member.role = fromCode;
                    }
                    if ((fromCode == UserRoles.BAN || fromCode == UserRoles.KICK) && member != null) {
                        final long memberId = member.memberId;
                        if (AppContext.getInstance().getUserId() == memberId) {
                            groupListener.groups.removeRoom(group);
                        }
                    }
                }
                final EventDispatcher2 message;
                if ((message = ChatManager.getInstance().getContact(dateHeader2)) != null) {
                    message.fire(null, -1);
                }
                if (group != null) {
                    final Callback adminMessage = MediaManager.getInstance().createAdminMessage(dateHeader2, dateHeader3, fromCode, dateHeader);
                    MediaManager.getInstance().getHandler().addMessage(adminMessage);
                }
            }
        }
    }

    public final void onGroupUpdate(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() == 1) {
            return;
        }
        final long dateHeader = httpMessage.getIdHeader("GROUP-ID");
        ChatRoom group;
        if ((group = this.groupStore.getGroup(dateHeader)) == null) {
            group = new ChatRoom(dateHeader, httpMessage.getHeader("NAME"));
        }
        final String header = httpMessage.getHeader("ADMIN");
        Integer[] array;
        if (header != null && header.length() > 0) {
            // Format: "id|capabilities,id|capabilities,..."
            final Vector vector = new Vector();
            int i = 0;
            int n = 0;
            while (i + 1 < header.length()) {
                final int n2 = i;
                final int indexOf;
                i = (indexOf = header.indexOf(",", n2 + 1)) >= 0 ? indexOf : header.length();
                n = header.indexOf("|", n + 1);
                vector.addElement(header.substring((n2 == 0) ? n2 : (n2 + 1), n).trim());
                vector.addElement(header.substring(n + 1, i).trim());
            }
            final Integer[] array2 = new Integer[vector.size()];
            for (int n3 = 0; n3 < array2.length; ++n3) {
                array2[n3] = new Integer(Integer.parseInt((String)vector.elementAt(n3)));
            }
            array = array2;
        }
        else {
            array = new Integer[0];
        }
        if (array.length % 2 == 0) {
            for (int j = 0; j < array.length; j += 2) {
                group.setRole(array[j].intValue(), Status.fromCode(array[j + 1].intValue()));
            }
        }
        if (httpMessage.getContentLength() <= 0) {
            return;
        }
        final byte[] body;
        final int n4 = (body = httpMessage.getBody()).length / 8;
        final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(body));
        for (int k = 0; k < n4; ++k) {
            try {
                final long long1 = dataInputStream.readLong();
                group.addMemberId(long1);
                final Account2 account2;
                if ((account2 = this.contactStore.findByKey(long1)) != null) {
                    group.addContacts(new Account2[] { account2 });
                }
            }
            catch (IOException ex) {}
        }
        this.notifyGroup(group);
    }

    public final void onGroupInvite() {
        throw new RuntimeException("GROUP INVITE is not supported.");
    }

    public final void onLogonRejected(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 2) {
            return;
        }
        final String header = httpMessage.getHeader("REASON");
        if (!this.isNotCurrentThread()) {
            synchronized (ProtocolSession.connectionListeners) {
                final Enumeration elements = ProtocolSession.connectionListeners.elements();
                while (elements.hasMoreElements()) {
                    ((EventDispatcher)elements.nextElement()).onLogonFailed(header);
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

    public final void onLogonAccepted(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 2) {
            return;
        }
        final double doubleHeader = httpMessage.getDoubleHeader("TIMESTAMP");
        final String header = httpMessage.getHeader("NICKNAME");
        final long longHeader = httpMessage.getLongHeader("SUB-ID");
        final String header2 = httpMessage.getHeader("STATUS");
        final double doubleHeader2 = httpMessage.getDoubleHeader("LAST-ONLINE");
        TimeUtil.setServerTime(doubleHeader * 1000.0);
        Account2 account2;
        if ((account2 = this.currentUser.getCurrentContact()) == null) {
            (account2 = new Account2(longHeader)).setNickname(header);
            // one object for the own account: the one the profile and messages from it find
            account2 = this.contactStore.merge(account2);
            this.currentUser.setCurrentContact(account2);
        }
        account2.setDetails(header, header2, this.onlineStatus);
        this.notifyStatus(this.onlineStatus);
        this.setState(3);
        this.requestStoredMessages(doubleHeader2);
    }

    private void requestStoredMessages(final double n) {
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("MESG STORED");
        create.setHeaderLong("COUNT", 10L);
        if (n != -1.0) {
            create.setHeader("FROM-PRIVATE", TimeUtil.format(n));
        }
        create.setHeaderLong("INCLUDE-SELF", 0L);
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void markReady() {
        if (this.getState() == 3) {
            this.setState(5);
        }
    }

    public final void onMesgReceived(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 5) {
            return;
        }
        if (!this.currentUser.isOnline()) {
            notifyState(4);
        }
        boolean equals = false;
        if (httpMessage.getHeader("LAST") != null) {
            equals = httpMessage.getHeader("LAST").equals("T");
        }
        boolean equals2 = false;
        if (httpMessage.getHeader("HIST") != null) {
            equals2 = httpMessage.getHeader("HIST").equals("T");
        }
        final double doubleHeader = httpMessage.getDoubleHeader("TIMESTAMP");
        final long dateHeader = httpMessage.getIdHeader("SOURCE-ID");
        final long dateHeader2 = httpMessage.getIdHeader("TARGET-ID");
        Account2 account2;
        if ((account2 = this.contactStore.findByKey(dateHeader)) == null) {
            (account2 = this.contactStore.getOrCreateContact(dateHeader, -1L, null)).setNickname(String.valueOf(dateHeader));
            this.contactStore.merge(account2);
        }
        Element target;
        if (dateHeader2 != -1L) {
            target = this.groupStore.getGroup(dateHeader2);
        }
        else if (equals2 && this.lastChatTarget != null) {
            target = this.lastChatTarget;
        }
        else {
            target = account2;
        }
        if (target == null) {
            // Unknown target: query the sender's profile and handle the message once it arrives
            final PageEventHandler pageEventHandler = new PageEventHandler(this, httpMessage);
            final long senderId = dateHeader;
            if (this.getState() == 5) {
                final Headers query;
                (query = new Headers()).addHeader("SUB-ID", String.valueOf(senderId));
                final HttpMessage create;
                (create = IdGenerator.create(true)).setStartLine("SUB PROFILE QUERY");
                create.setBody(query.toBytes());
                // Messages waiting for the same sender's profile are kept together; the first reply
                // handles them all.
                Vector waiting;
                if ((waiting = (Vector)ProtocolSession.subProfileCallbacks.get(new Long(senderId))) == null) {
                    ProtocolSession.subProfileCallbacks.put(new Long(senderId), waiting = new Vector());
                }
                waiting.addElement(pageEventHandler);
                storePacket(create);
                this.connection.enqueue(create);
            }
            return;
        }
        final long longHeader = httpMessage.getLongHeader("MESG-ID");
        final String header;
        Callback callback;
        if ((header = httpMessage.getHeader("ADVERT-URL")) != null) {
            final byte[] body = httpMessage.getBody();
            final double b = TimeUtil.fromServerTime(doubleHeader);
            final String header2 = httpMessage.getHeader("CONTENT-TYPE");
            final long longHeader2 = httpMessage.getLongHeader("TOTAL-LENGTH");
            final Callback advert;
            (advert = new Callback(longHeader, account2, target, body, (short)0, equals, equals2, b, header2)).advertUrl = header;
            advert.totalSize = longHeader2;
            callback = advert;
        }
        else {
            callback = Callback.create(longHeader, account2, target, httpMessage.getBody(), equals, equals2, TimeUtil.fromServerTime(doubleHeader), httpMessage.getHeader("CONTENT-TYPE"), httpMessage.getLongHeader("TOTAL-LENGTH"));
        }
        if (!this.acceptAllMessages && (callback.mediaType == 2 || callback.mediaType == 3)) {
            return;
        }
        final long longHeader3;
        if ((longHeader3 = httpMessage.getLongHeader("CORRELATION-ID")) != -1L) {
            callback.correlationId = longHeader3;
        }
        notifyMessage(callback);
    }

    public final void onPingReply() {
        ++this.packetCounter;
        if (this.getState() != 5) {
            return;
        }
        this.connection.onPingReply(System.currentTimeMillis());
    }

    public final void onResponse(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() == 1) {
            return;
        }
        final int intHeader = httpMessage.getIntHeader("WHAT");
        final int intHeader2 = httpMessage.getIntHeader("MESG-ID");
        final HttpMessage removePacket = removePacket(httpMessage.getLongHeader("MESG-ID"));
        final int intHeader3;
        if ((intHeader3 = httpMessage.getIntHeader("TYPE")) == 0) {
            try {
                final int code = (int)new DataInputStream(new ByteArrayInputStream(httpMessage.getBody())).readLong();
                this.dispatcher.handleResponse(removePacket, intHeader, code, intHeader2);
                return;
            }
            catch (IOException ex) {
                ex.printStackTrace();
                return;
            }
        }
        if (intHeader3 == 1) {
            if (intHeader == 14) {
                final int intHeader4 = removePacket.getIntHeader("BRIDGE-ID");
                ServiceHost.getInstance().findItem(intHeader4).setStatus(PresenceStatus.offlineStatus);
            }
            Notifier.dispatchNotice(new String(httpMessage.getBody()));
            return;
        }
        System.out.println(new StringBuffer().append("Wrong type in response: ").append(intHeader3).toString());
    }

    public final void onSessionEnd() {
        ++this.packetCounter;
        throw new RuntimeException("ON SESSION END not supported.");
    }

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

    public static void addBridgeListener(final BridgeReceiver bridgeListener) {
        if (bridgeListener != null) {
            ProtocolSession.bridgeListeners.put(bridgeListener, bridgeListener);
        }
    }

    private void notifyBridges(final Bridge[] array) {
        if (this.isNotCurrentThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.bridgeListeners.elements();
        while (elements.hasMoreElements()) {
            ((BridgeReceiver)elements.nextElement()).onBridgesReceived(array);
        }
    }

    private void notifyBridgeData(final Flags flags) {
        if (this.isNotCurrentThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.presenceListeners.elements();
        while (elements.hasMoreElements()) {
            ((EventDispatcher)elements.nextElement()).onLocationAcl(flags);
        }
    }

    private void notifyBridgeOff(final long n, final String s) {
        if (this.isNotCurrentThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.bridgeListeners.elements();
        while (elements.hasMoreElements()) {
            final BridgeReceiver bridgeListener = (BridgeReceiver)elements.nextElement();
            final Bridge bridge;
            if ((bridge = bridgeListener.owner.findItem(n)) != null) {
                bridge.username = s;
                bridge.setStatus(PresenceStatus.offlineStatus);
            }
        }
    }

    private void notifyBridgeOn(final long n) {
        if (this.isNotCurrentThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.bridgeListeners.elements();
        while (elements.hasMoreElements()) {
            final BridgeReceiver bridgeListener = (BridgeReceiver)elements.nextElement();
            final Bridge bridge;
            if ((bridge = bridgeListener.owner.findItem(n)) != null) {
                bridge.setStatus(bridge.bridgeData);
            }
        }
        final Headers subtreeByPath;
        if (this.extBridgeData != null && (subtreeByPath = this.extBridgeData.getSubtreeByPath(new StringBuffer().append("b").append(n).toString())) != null
                && subtreeByPath.headers.size() > 0) {
            final BridgeDetail bridgeDetail;
            (bridgeDetail = new BridgeDetail()).setBridgeId(n);
            final String string = subtreeByPath.getString("nicknameoutline");
            final String string2 = subtreeByPath.getString("statusoutline");
            final int int1;
            if ((int1 = subtreeByPath.getInt("state")) != -1) {
                bridgeDetail.onlineStatus = Status.fromCode(int1);
            }
            if (string != null) {
                bridgeDetail.nickname = string;
            }
            if (string2 != null) {
                bridgeDetail.status = string2;
            }
            ServiceHost.getInstance().send(bridgeDetail);
        }
    }

    private void notifyBridgeFieldsReceived(final long n, final Vector vector) {
        if (this.isNotCurrentThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.bridgeListeners.elements();
        while (elements.hasMoreElements()) {
            final BridgeReceiver bridgeListener = (BridgeReceiver)elements.nextElement();
            final TrackInfo trackInfo = (TrackInfo)ServiceHost.getBridgeTypes(bridgeListener.owner).get(new Long(n));
            trackInfo.fields = vector;
            trackInfo.update();
            trackInfo.fireUpdate();
            ServiceHost.refreshBridgeTypes(bridgeListener.owner);
        }
    }

    public static void addGroupListener(final GroupListener groupListener) {
        if (groupListener != null) {
            ProtocolSession.groupListeners.put(groupListener, groupListener);
        }
    }

    private void notifyGroup(final ChatRoom chatRoom) {
        if (this.isNotCurrentThread()) {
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

    private void notifyGroupContacts(final ChatRoom chatRoom, final Account2[] array) {
        if (this.isNotCurrentThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.groupListeners.elements();
        while (elements.hasMoreElements()) {
            elements.nextElement();
            for (int i = 0; i < array.length; ++i) {
                chatRoom.addMemberId(array[i].getId());
            }
            chatRoom.addContacts(array);
            ChatManager.getInstance().updateContacts(array, chatRoom);
        }
    }

    private void notifyGroupContact(final ChatRoom chatRoom, final Account2 account2) {
        if (this.isNotCurrentThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.groupListeners.elements();
        while (elements.hasMoreElements()) {
            elements.nextElement();
            ChatManager.getInstance().removeContactFrom(account2, chatRoom);
        }
    }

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

    public static void addPresenceListener(final EventDispatcher eventDispatcher) {
        ProtocolSession.presenceListeners.put(eventDispatcher, eventDispatcher);
    }

    private boolean isNotCurrentThread() {
        return this.connection.getReceiverThread() != Thread.currentThread();
    }

    private void notifyStatus(final Status status) {
        if (this.isNotCurrentThread()) {
            return;
        }
        synchronized (ProtocolSession.connectionListeners) {
            final Enumeration elements = ProtocolSession.connectionListeners.elements();
            while (elements.hasMoreElements()) {
                ((EventDispatcher)elements.nextElement()).onStatusChanged(status);
            }
        }
    }

    private static void notifyClose() {
        synchronized (ProtocolSession.connectionListeners) {
            final Enumeration elements = ProtocolSession.connectionListeners.elements();
            while (elements.hasMoreElements()) {
                ((EventDispatcher)elements.nextElement()).onClosed();
            }
        }
    }

    private static void notifyState(final int n) {
        synchronized (ProtocolSession.statusListeners) {
            final Enumeration elements = ProtocolSession.statusListeners.elements();
            while (elements.hasMoreElements()) {
                ((EventDispatcher)elements.nextElement()).onStateChanged(n);
            }
        }
    }

    private void notifyUpgrade(final String s, final String s2, final String s3) {
        if (this.isNotCurrentThread()) {
            return;
        }
        synchronized (ProtocolSession.connectionListeners) {
            final Enumeration elements = ProtocolSession.connectionListeners.elements();
            while (elements.hasMoreElements()) {
                ((EventDispatcher)elements.nextElement()).onUpgradeAvailable(s, s2, s3);
            }
        }
    }

    public static void addContactListener(final StoreSyncer storeSyncer) {
        if (storeSyncer != null) {
            ProtocolSession.contactListeners.put(storeSyncer, storeSyncer);
        }
    }

    private void notifyContactsReceived(final Account2[] array) {
        if (this.isNotCurrentThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.contactListeners.elements();
        while (elements.hasMoreElements()) {
            final StoreSyncer storeSyncer = (StoreSyncer)elements.nextElement();
            storeSyncer.updateContacts(array);
            storeSyncer.addContacts(array);
        }
    }

    private void notifyContactInvitation(final Account2 account2, final String s) {
        if (this.isNotCurrentThread()) {
            return;
        }
        final Enumeration elements = ProtocolSession.contactListeners.elements();
        while (elements.hasMoreElements()) {
            final StoreSyncer storeSyncer = (StoreSyncer)elements.nextElement();
            final Account2 self = AppContext.getInstance().getCurrentContact();
            if (!account2.isPersonalContact() && account2 != self) {
                account2.setState(10);
                ChatManager.getStore(storeSyncer.owner).merge(account2);
                final Enumeration keys = ChatManager.getListeners().keys();
                while (keys.hasMoreElements()) {
                    ((ResultHandler)keys.nextElement()).handleError(account2);
                }
                continue;
            }
            ChatManager.getStore(storeSyncer.owner).merge(account2);
            storeSyncer.owner.answerRequest(account2, true);
        }
    }

    public static void addMessageListener(final MessageHandler messageHandler) {
        if (messageHandler != null) {
            ProtocolSession.messageListeners.put(messageHandler, messageHandler);
        }
    }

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

    public final void setVersionData(final String c) {
        final String[] array = { "generic", "blackberry", "htc", "lg", "lgtouch", "motorola", "nokia40", "nokia60", "nokiaqwerty", "sagem-huawei", "samsung", "sonyericsson", "sonyericssontouch" };
        final String lowerCase = c.toLowerCase();
        boolean b = false;
        for (int i = 0; i < array.length; ++i) {
            if (lowerCase.equals(array[i])) {
                b = true;
                break;
            }
        }
        if (b) {
            this.versionData = lowerCase;
            return;
        }
        this.versionData = "generic";
    }

    public final void setDispatcher(final ItemLookup bridgeStore) {
        this.bridgeStore = bridgeStore;
    }

    private static void storePacket(final HttpMessage httpMessage) {
        final long longHeader = httpMessage.getLongHeader("MESG-ID");
        synchronized (ProtocolSession.pendingPackets) {
            ProtocolSession.pendingPackets.put(new Long(longHeader), httpMessage);
        }
    }

    private static HttpMessage removePacket(final long n) {
        synchronized (ProtocolSession.pendingPackets) {
            return (HttpMessage)ProtocolSession.pendingPackets.remove(new Long(n));
        }
    }

    public final void setCipher(final CipherEngine cipher) {
        this.cipher = cipher;
    }

    public final void setAppIdentifier(final String appIdentifier) {
        this.appIdentifier = appIdentifier;
    }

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

    public final void onProfileBlobA(final HttpMessage httpMessage) {
        ++this.packetCounter;
        this.handlePacket(httpMessage.getBody(), httpMessage.getStartLine());
    }

    public final void onProfileBlobB(final HttpMessage httpMessage) {
        ++this.packetCounter;
        this.handlePacket(httpMessage.getBody(), httpMessage.getStartLine());
    }

    public final void onSubProfileInfo(final HttpMessage httpMessage) {
        ++this.packetCounter;
        Headers headers;
        final long long1 = (headers = new Headers(httpMessage.getBody())).getLong("SUB-ID");
        final Account2 orCreate;
        applyContactData(orCreate = this.contactStore.getOrCreate(long1), headers);
        final Vector waiting = (Vector)ProtocolSession.subProfileCallbacks.remove(new Long(long1));
        for (int i = 0; waiting != null && i < waiting.size(); i++) {
            ((PageEventHandler)waiting.elementAt(i)).onEvent(orCreate);
        }
    }

    public final void onIgnored(final HttpMessage httpMessage) {
        ++this.packetCounter;
    }

    public final void onSubProfile(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() == 1) {
            System.out.println("Got SUB PROFILE while we were supposed to be disconnected.");
            return;
        }
        if (this.getState() == 4) {
            this.setState(5);
            Enumeration elements;
            synchronized (ProtocolSession.pendingPackets) {
                elements = ProtocolSession.pendingPackets.elements();
            }
            // Resend the packets that were pending before reconnecting
            if (elements != null) {
                while (elements.hasMoreElements()) {
                    final HttpMessage httpMessage2 = (HttpMessage)elements.nextElement();
                    this.connection.enqueue(httpMessage2);
                }
            }
            this.notifyStatus(this.onlineStatus);
        }
        int n = 0;
        if (this.getState() == 2) {
            notifyState(5);
            if (this.cipher.getMode() == 1) {
                final String header;
                if ((header = httpMessage.getHeader("RK")) != null) {
                    n = Integer.parseInt(header);
                }
                try {
                    this.cipher.setKey(httpMessage.getBody(), n);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else {
                final String header2;
                if ((header2 = httpMessage.getHeader("RK")) != null) {
                    this.cipher.setKeyData(header2.getBytes());
                }
            }
        }
        int int1 = 0;
        try {
            if ((int1 = httpMessage.getIntHeader("IV")) == -1) {
                int1 = 0;
            }
        }
        catch (Exception ex2) {}
        final byte[] body;
        if ((body = httpMessage.getBody()) != null && int1 >= 0 && n >= 0 && n <= body.length && int1 <= body.length - n) {
            final byte[] array = new byte[body.length - (int1 + n)];
            System.arraycopy(body, int1, array, 0, array.length);
            this.handlePacket(array, httpMessage.getStartLine());
        }
        final boolean b;
        if (b = (this.getState() == 2)) {
            this.setState(5);
        }
        this.statusText = null;
        this.nickname = null;
        this.serverSubId = -1L;
        if (b) {
            TimeUtil.setServerTime(httpMessage.getDoubleHeader("TIMESTAMP") * 1000.0);
            this.notifyStatus(this.onlineStatus);
            final double doubleHeader = httpMessage.getDoubleHeader("LAST-ONLINE");
            this.setState(3);
            this.requestStoredMessages(doubleHeader);
        }
    }

    public final void onUrlResponse(final HttpMessage httpMessage) {
        if (this.getState() == 1) {
            this.closeSocket();
        }
        ++this.packetCounter;
        final int intHeader = httpMessage.getIntHeader("MESG-ID");
        final byte[] body = httpMessage.getBody();
        final Holder2 holder;
        if ((holder = (Holder2)ProtocolSession.urlCallbacks.remove(new Long(intHeader))) != null) {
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

    private void sendAuth() {
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("AUTH");
        create.setHeaderLong("ENCRYPTION-TYPE", 0L);
        create.setHeader("NAME", this.userName);
        create.setHeaderLong("ONLINE-STATUS", this.onlineStatus.getCode());
        create.setHeaderLong("PS", this.packetCounter);
        create.setBody(this.password.getBytes());
        this.connection.enqueue(create);
    }

    public final void onAuth(final HttpMessage httpMessage) {
        ++this.packetCounter;
        if (this.getState() != 2 && this.getState() != 4) {
            return;
        }
        int intHeader;
        if ((intHeader = httpMessage.getIntHeader("ENCRYPTION-TYPE")) != -1 && this.getState() == 4) {
            this.setState(2);
        }
        this.cipher.setEncryptionType(intHeader);
        if (intHeader == 0) {
            this.sendAuth();
            return;
        }
        if (this.getState() == 4) {
            --this.packetCounter;
            final byte[] answer = this.cipher.answerChallenge(httpMessage.getBody());
            final HttpMessage create = IdGenerator.create(false);
            create.setStartLine("AUTH");
            create.setHeaderLong("PS", this.packetCounter);
            create.setBody(answer);
            this.connection.enqueue(create);
            return;
        }
        if (this.password == null || this.password.length() <= 0) {
            System.out.println("We're trying to sign in, but password has not been set.");
            return;
        }
        this.signedData = httpMessage.getBody();
        this.encryptionType = intHeader;
        final String header = httpMessage.getHeader("CLIENT-VERSION");
        final Version version = new Version(header);
        final Version version2 = new Version(this.clientVersion);
        // Offer an upgrade when the server's client version is newer than ours
        final boolean newer = version.major > version2.major
                || version.major == version2.major && (version.minor > version2.minor
                || version.minor == version2.minor && version.patch > version2.patch);
        if (newer) {
            final String header2 = httpMessage.getHeader("VERSION-DATA");
            final String header3 = httpMessage.getHeader("UPGRADE-DESC");
            this.notifyUpgrade(header, header2, header3);
        }
        if (this.encryptionType == 0) {
            this.sendAuth();
            return;
        }
        try {
            final byte[] encrypted = this.cipher.encryptPassword(this.signedData, this.password.getBytes());
            final HttpMessage create2 = IdGenerator.create(false);
            create2.setStartLine("AUTH");
            create2.setHeaderLong("ENCRYPTION-TYPE", this.encryptionType);
            create2.setHeaderLong("ONLINE-STATUS", this.onlineStatus.getCode());
            create2.setBody(encrypted);
            this.connection.enqueue(create2);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void sendLocationAcl(final boolean b, final boolean b2, final boolean b3, final long[] array) {
        this.sendLocationClear(false);
        int n = 0;
        if (b) {
            n = 2;
        }
        if (b2) {
            n |= 0x4;
        }
        if (b3) {
            n |= 0x8;
        }
        final StringBuffer sb = new StringBuffer();
        if (array != null) {
            int i = 0;
            while (i < array.length) {
                sb.append(array[i]);
                if (i < array.length - 1) {
                    sb.append(",");
                }
                ++i;
            }
        }
        final Headers headers;
        (headers = new Headers()).addHeader("a", String.valueOf(n));
        headers.addHeader("b", "1");
        headers.addHeader("t", "0");
        headers.addHeader("u", sb.toString());
        final Headers headers2;
        (headers2 = new Headers()).addSubtree("user_acl.loc", headers);
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("SUB PROFILE UPDATE");
        create.setBody(headers2.toBytes());
        this.connection.enqueue(create);
        if (this.cellLocation == null && this.gpsLocation == null) {
            if (this.manualLocation != null) {
                this.sendManualLocationData(this.manualLocation.getString("country"), this.manualLocation.getString("name"));
            }
            return;
        }
        this.sendLocation(this.cellLocation, this.gpsLocation);
    }

    public final void sendLocationManual(final Country country, final String s) {
        this.sendManualLocationData(country.code, s);
    }

    private void sendManualLocationData(final String s, final String s2) {
        final Headers headers;
        (headers = new Headers()).addHeader("country", s);
        headers.addHeader("name", s2);
        headers.addHeader("manual", "1");
        this.manualLocation = headers;
        final HttpMessage create;
        (create = IdGenerator.create(true)).setStartLine("PLS LOC");
        create.setBody(headers.toBytes());
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void dispose() {
        this.sendLocationClear(true);
    }

    private void sendLocationClear(final boolean b) {
        final Headers headers;
        (headers = new Headers()).addHeader("user_data.loc", "");
        if (b) {
            this.cellLocation = null;
            this.gpsLocation = null;
            this.manualLocation = null;
        }
        final HttpMessage create;
        (create = IdGenerator.create(true)).setStartLine("SUB PROFILE UPDATE");
        create.setBody(headers.toBytes());
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void sendLocation(final CellId cellLocation, final GeoPoint gpsLocation) {
        if (this.getState() != 5) {
            return;
        }
        final Headers headers;
        (headers = new Headers()).addHeader("v", "1");
        boolean b = false;
        if (cellLocation != null) {
            if (cellLocation.mcc != -1L && cellLocation.mnc != -1L && cellLocation.lac != -1L && cellLocation.cid != -1L) {
                final Headers headers2 = new Headers();
                headers2.addHeader("id", new StringBuffer().append("c").append(cellLocation.mcc).append("-").append(cellLocation.mnc).append("-").append(cellLocation.lac).append("-").append(cellLocation.cid).toString());
                headers2.addHeader("sig", "-100");
                headers2.addHeader("type", "Cell");
                this.cellLocation = cellLocation;
                headers.addSubtree("Beacon0", headers2);
                b = true;
            }
        }
        if (gpsLocation != null) {
            final Headers headers3;
            (headers3 = new Headers()).addHeader("lat", String.valueOf(gpsLocation.lat));
            headers3.addHeader("lng", String.valueOf(gpsLocation.lon));
            headers3.addHeader("acc", String.valueOf(gpsLocation.accuracy));
            headers3.addHeader("type", "GPS");
            this.gpsLocation = gpsLocation;
            headers.addSubtree("Loc0", headers3);
            b = true;
        }
        if (b) {
            final HttpMessage create;
            (create = IdGenerator.create(true)).setStartLine("PLS SUBMIT");
            create.setBody(headers.toBytes());
            storePacket(create);
            this.connection.enqueue(create);
        }
    }

    public final void closeSocket() {
        if (this.getState() == 1) {
            try {
                this.connection.close();
            }
            catch (Exception ex) {}
        }
    }

    public final int requestUrl(final String s, final Holder2 holder2) {
        if (this.getState() == 1) {
            this.connection.connect();
        }
        final HttpMessage create;
        (create = IdGenerator.create(true)).setStartLine("URL");
        create.setBody(s.getBytes());
        final int intHeader = create.getIntHeader("MESG-ID");
        if (holder2 != null) {
            ProtocolSession.urlCallbacks.put(new Long(intHeader), holder2);
        }
        this.connection.enqueue(create);
        return intHeader;
    }

    public static boolean removeUrlCallback(final int n) {
        return ProtocolSession.urlCallbacks.remove(new Long(n)) != null;
    }

    public final void logon() {
        this.setState(4);
        if (!this.connection.isConnected()) {
            this.connection.connect();
        }
        final HttpMessage buildLogonPacket = this.buildLogonPacket(null);
        this.connection.sendNow(buildLogonPacket);
    }

    private HttpMessage buildLogonPacket(final String s) {
        final HttpMessage create = IdGenerator.create(true);
        create.setStartLine("LOGON");
        create.setHeader("APP-TYPE", this.appType);
        create.setHeader("OPERATOR", (this.operator != null) ? this.operator : "UNKNOWN");
        create.setHeader("PROTOCOL-VERSION", "2.0");
        if (this.subId != -1L) {
            create.setHeaderLong("SUB-ID", this.subId);
        }
        create.setHeader("VERSION-DATA", (this.versionData != null) ? this.versionData.toLowerCase() : "generic");
        create.setHeader("CLIENT-VERSION", this.clientVersion);
        if (this.appIdentifier != null) {
            create.setHeader("APP-IDENTIFIER", this.appIdentifier);
        }
        if (s != null) {
            create.setHeader("X-PAX-USER-ID", s);
        }
        create.setHeader("NAME", this.userName);
        int n = 0;
        if (this.capabilityFlagA) {
            n += 4;
        }
        if (this.capabilityFlagB) {
            n += 1024;
        }
        if (!this.acceptAllMessages) {
            n += 2048;
        }
        if (n != 0) {
            create.setHeaderLong("capabilities", n);
        }
        return create;
    }

    public final void logoff() {
        final HttpMessage create;
        (create = IdGenerator.create(false)).markComplete();
        create.setStartLine("BYE");
        this.connection.sendNow(create);
        if (this.getState() == 1) {
            return;
        }
        notifyClose();
        this.setState(1);
    }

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
        final HttpMessage buildLogonPacket = this.buildLogonPacket(userId);
        this.connection.enqueue(buildLogonPacket);
    }

    public final void sendBridgeRegisterFields(final Hashtable hashtable) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage create;
        (create = IdGenerator.create(true)).setStartLine("BRIDGE REGISTER FIELDS");
        final Headers headers = new Headers();
        final Enumeration keys = hashtable.keys();
        while (keys.hasMoreElements()) {
            final String key = (String)keys.nextElement();
            final String s;
            if ((s = (String)hashtable.get(key)) != null && s.length() > 0) {
                headers.addHeader(new StringBuffer().append(key.substring(0, 1).toUpperCase()).append(key.substring(1).toLowerCase()).toString(), s);
            }
        }
        try {
            final byte[] b = this.cipher.encrypt(headers.toBytes());
            create.setHeaderLong("IV", this.cipher.getIv().length);
            create.setBody(b);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        storePacket(create);
        this.connection.enqueue(create);
    }

    public final void sendBridgeDetail(final BridgeDetail bridgeDetail) {
        if (this.getState() != 5) {
            return;
        }
        final HttpMessage buildDetailPacket = buildDetailPacket(bridgeDetail);
        storePacket(buildDetailPacket);
        this.connection.enqueue(buildDetailPacket);
        final HttpMessage create = IdGenerator.create(true);
        this.extBridgeData = new Headers();
        if (bridgeDetail.nickname != null) {
            this.extBridgeData.addHeader("nicknameoutline", bridgeDetail.nickname);
        }
        if (bridgeDetail.status != null) {
            this.extBridgeData.addHeader("statusoutline", bridgeDetail.status);
        }
        if (bridgeDetail.onlineStatus != null) {
            this.extBridgeData.addHeader("state", String.valueOf(bridgeDetail.onlineStatus.getCode()));
        }
        if (this.extBridgeData.headers.size() > 0) {
            final Headers update;
            (update = new Headers()).addSubtree(new StringBuffer().append("user_data.extbridge.b").append(bridgeDetail.bridgeId).toString(), this.extBridgeData);
            create.setStartLine("SUB PROFILE UPDATE");
            create.setBody(update.toBytes());
            storePacket(create);
            this.connection.enqueue(create);
        }
    }

    private void handleGroupSubscriptions(final Headers headers) {
        int lowMemCount = 0;
        int criticalMemCount = 0;
        final int size = headers.headers.size();
        for (int i = 0; i < size; ++i) {
            final long a;
            if ((a = NumberParser.parse(headers.getNameAt(i))) != -1L) {
                final ChatRoom chatRoom = new ChatRoom(a);
                final Vector vector = new Vector();
                final Headers child;
                final String string = (child = headers.getChildAt(i)).getString("desc");
                final String string2 = child.getString("name");
                chatRoom.setDescription(string);
                chatRoom.setName(string2);
                final int size2 = child.headers.size();
                for (int j = 0; j < size2; ++j) {
                    final String value;
                    if (isNumeric(value = child.getNameAt(j))) {
                        final int memberId = Integer.parseInt(value);
                        final Headers childAt;
                        final String string3;
                        if ((childAt = child.getChildAt(j)) != null && (string3 = childAt.getString("capabilities")) != null) {
                            chatRoom.setRole(memberId, Status.fromCode(Integer.parseInt(string3)));
                        }
                        final Account2 orCreate = this.contactStore.getOrCreate(memberId);
                        if (this.lowMemCheckEnabled) {
                            // Under memory pressure offline members are skipped
                            if (orCreate != null && MemoryMonitor.memoryRatio() < 0.14) {
                                if (lowMemCount++ >= 3) {
                                    if (orCreate.onlineStatus == PresenceStatus.offlineStatus) {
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
                        if (orCreate != null) {
                            vector.addElement(orCreate);
                        }
                        else {
                            chatRoom.addMemberId(memberId);
                        }
                    }
                }
                this.notifyGroup(chatRoom);
                try {
                    final Account2[] array = new Account2[vector.size()];
                    vector.copyInto(array);
                    this.notifyGroupContacts(chatRoom, array);
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                }
                if (lowMemCount >= 3) {
                    Notifier.dispatchSilentNotice("errorLowMem");
                }
            }
        }
    }

    private static boolean isNumeric(final String s) {
        int i = 0;
        while (i < s.length()) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
            ++i;
        }
        return true;
    }

    private void handleContacts(final Headers headers, final long n) {
        if (headers == null) {
            return;
        }
        final Vector vector = new Vector();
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
            final long a;
            if ((a = NumberParser.parse(headers.getNameAt(i))) != -1L) {
                final Headers child = headers.getChildAt(i);
                Account2 account2;
                if (n == -1L) {
                    account2 = this.contactStore.getOrCreate(a);
                }
                else if (child.headers.isEmpty()) {
                    if ((account2 = this.contactStore.getOrCreateBridgeContact(a, n, child.getString("username"), false)) != null) {
                        if (this.isNotCurrentThread()) {
                            return;
                        }
                        final Enumeration elements = ProtocolSession.contactListeners.elements();
                        while (elements.hasMoreElements()) {
                            ((StoreSyncer)elements.nextElement()).owner.removeContact(account2);
                        }
                        continue;
                    }
                }
                else {
                    (account2 = this.contactStore.getOrCreateBridgeContact(a, n, child.getString("username"), true)).setIsContact(true);
                }
                applyContactData(account2, child);
                vector.addElement(account2);
            }
        }
        try {
            final Account2[] array = new Account2[vector.size()];
            vector.copyInto(array);
            this.notifyContactsReceived(array);
            return;
        }
        catch (OutOfMemoryError outOfMemoryError) {
            return;
        }
    }

    private static void applyContactData(final Account2 account2, final Headers headers) {
        final String string = headers.getString("status");
        final Status a = Status.fromCode(headers.getInt("online-status"));
        final int int1 = headers.getInt("device-type");
        final int int2 = headers.getInt("state");
        final String string2 = headers.getString("nickname");
        final String string3 = headers.getString("username");
        account2.beginUpdate();
        try {
            if (string != null) {
                account2.setStatus(string);
            }
            if (a != null) {
                account2.setPresence(a);
            }
            if (int1 != -1) {
                account2.deviceType = int1;
                account2.fire(null, -1);
            }
            if (int2 != -1) {
                account2.setState(int2);
            }
            if (string2 != null) {
                account2.setNickname(string2);
            }
            if (headers.getInt("CONTACT") != -1) {
                account2.setIsContact(headers.getInt("CONTACT") == 1);
            }
            if (account2.isBridgeContact() && string3 != null) {
                ((BridgeContact)account2).username = string3;
            }
            final Headers subtreeByPath;
            if ((subtreeByPath = headers.getSubtreeByPath("user_data.loc")) != null) {
                if (subtreeByPath.headers.isEmpty()) {
                    account2.setLocation(null);
                }
                else {
                    final String string4 = subtreeByPath.getString("lon");
                    final String string5 = subtreeByPath.getString("lat");
                    ContactInfo contactInfo;
                    if (string4 != null && string5 != null) {
                        final String string6 = subtreeByPath.getString("src");
                        final double double1 = subtreeByPath.getDouble("lon");
                        final double double2 = subtreeByPath.getDouble("lat");
                        final String string7 = subtreeByPath.getString("name");
                        subtreeByPath.getDouble("accuracy");
                        final String string8 = subtreeByPath.getString("localname");
                        final String string9 = subtreeByPath.getString("area");
                        final String string10 = subtreeByPath.getString("country");
                        subtreeByPath.getDouble("time");
                        contactInfo = new ContactInfo(string6, double1, double2, string7, string8, string9, string10);
                        account2.setLocation(contactInfo);
                    }
                    else {
                        final String string11 = subtreeByPath.getString("src");
                        final String string12 = subtreeByPath.getString("name");
                        final String string13 = subtreeByPath.getString("localname");
                        final String string14 = subtreeByPath.getString("area");
                        final String string15 = subtreeByPath.getString("country");
                        subtreeByPath.getDouble("time");
                        contactInfo = new ContactInfo(string11, 0.0, 0.0, string12, string13, string14, string15);
                        account2.setLocation(contactInfo);
                    }
                }
            }
        }
        finally {
            account2.endUpdate();
        }
    }

    private void handleUserAcl(final Headers headers) {
        if (this.capabilityFlagA) {
            final Headers subtreeByPath;
            if ((subtreeByPath = headers.getSubtreeByPath("loc")) == null) {
                return;
            }
            final String string;
            if ((string = subtreeByPath.getString("u")) != null && string.length() > 0) {
                final char[] charArray = string.toCharArray();
                int i = 0;
                final Vector vector = new Vector();
                for (int j = 0; j < charArray.length; ++j) {
                    if (charArray[j] == ',') {
                        vector.addElement(new String(charArray, i, j - i));
                        i = j + 1;
                    }
                }
                vector.addElement(new String(charArray, i, charArray.length - i));
                final String[] elements = new String[vector.size()];
                vector.copyInto(elements);
                final long[] array2 = new long[elements.length];
                for (int k = 0; k < array2.length; ++k) {
                    array2[k] = Long.parseLong(elements[k].trim());
                }
            }
            this.notifyBridgeData(new Flags(subtreeByPath.getInt("a")));
        }
    }

    private void handleBridges(final Headers headers) {
        int lowMemCount = 0;
        final int size = headers.headers.size();
        final Vector vector = new Vector();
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
            final long a;
            if ((a = NumberParser.parse(key = headers.getNameAt(i))) != -1L) {
                final Headers subtreeByPath;
                final int int1 = (subtreeByPath = headers.getSubtreeByPath(key)).getInt("bridge-type");
                final String string = subtreeByPath.getString("enabled");
                final String string2 = subtreeByPath.getString("nickname");
                final String string3 = subtreeByPath.getString("username");
                final String string4 = subtreeByPath.getString("status");
                subtreeByPath.getString("domain");
                final Bridge bridge;
                (bridge = new Bridge(int1)).beginUpdate();
                try {
                    bridge.id = a;
                    bridge.setOnline("1".equals(string));
                    bridge.setName(string3);
                    bridge.setNickname(string2);
                    bridge.setStatusText(string4);
                }
                finally {
                    bridge.endUpdate();
                }
                vector.addElement(bridge);
            }
        }
        if (vector.size() > 0) {
            final Bridge[] array = new Bridge[vector.size()];
            for (int n = 0; n < array.length; ++n) {
                array[n] = (Bridge)vector.elementAt(n);
            }
            this.notifyBridges(array);
        }
    }

    private void handleGroupUpdate(final Headers headers) {
        final long a = NumberParser.parse(headers.getString("contact-id"));
        final long groupId = headers.getLong("group-id");
        final String string = headers.getString("name");
        final String string2 = headers.getString("desc");
        final int int1 = headers.getInt("type");
        final Account2 byKey = this.contactStore.findByKey(a);
        ChatRoom group;
        if ((group = this.groupStore.getGroup(groupId)) != null) {
            if (string != null) {
                group.setName(string);
            }
            if (string2 != null) {
                group.setDescription(string2);
            }
            if (byKey != null) {
                if (int1 == 0) {
                    this.notifyGroupContacts(group, new Account2[] { byKey });
                }
                else if (int1 == 1) {
                    this.notifyGroupContact(group, byKey);
                }
                else {
                    System.out.println(new StringBuffer().append("Wrong contactAddType: ").append(int1).append(".\nPacket:").toString());
                }
            }
            else {
                group.addMemberId(a);
            }
            final Headers subtreeByPath;
            if ((subtreeByPath = headers.getSubtreeByPath("contacts")) != null) {
                this.handleContacts(subtreeByPath, -1L);
            }
        }
    }

    private void handleSupportedServices(final Headers headers) {
        if (headers == null) {
            return;
        }
        final int size;
        final TrackInfo[] array = new TrackInfo[size = headers.headers.size()];
        for (int i = 0; i < size; ++i) {
            final int parseInt = Integer.parseInt(headers.getNameAt(i));
            final Headers childAt;
            final String string = (childAt = headers.getChildAt(i)).getString("service");
            final String string2 = childAt.getString("desc");
            final int int1 = childAt.getInt("capability");
            array[i] = new TrackInfo(parseInt, string, string2, int1);
        }
        if (!this.isNotCurrentThread()) {
            final Enumeration elements = ProtocolSession.bridgeListeners.elements();
            while (elements.hasMoreElements()) {
                final BridgeReceiver bridgeListener = (BridgeReceiver)elements.nextElement();
                ServiceHost.setSupportedBridges(bridgeListener.owner, array);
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
            final long a;
            if ((a = NumberParser.parse(key = headers.getNameAt(i))) != -1L) {
                final Account2 orCreate = this.contactStore.getOrCreate(a);
                final Headers subtreeByPath;
                final String string = (subtreeByPath = headers.getSubtreeByPath(key)).getString("name");
                final String string2 = subtreeByPath.getString("mesg");
                if (string != null) {
                    orCreate.setNickname(string);
                }
                this.notifyContactInvitation(orCreate, string2);
            }
        }
    }

    private void handlePacket(final byte[] array, final String s) {
        Headers headers;
        try {
            headers = new Headers(array);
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
            final Account2 orCreate = this.contactStore.getOrCreate(this.serverSubId);
            if (this.nickname != null) {
                orCreate.setNickname(this.nickname);
            }
            if (this.statusText != null) {
                orCreate.setStatus(this.statusText);
            }
            this.contactStore.merge(orCreate);
            if (this.currentUser.getCurrentContact() == null) {
                this.currentUser.setCurrentContact(orCreate);
            }
        }
        final Headers subtreeByPath;
        if ((subtreeByPath = headers.getSubtreeByPath("user_data")) != null) {
            this.extBridgeData = subtreeByPath.getSubtreeByPath("extbridge");
        }
        if (s.equalsIgnoreCase("BRIDGE CONTACT")) {
            for (int size = headers.headers.size(), i = 0; i < size; ++i) {
                final String key;
                final long a;
                if ((a = NumberParser.parse(key = headers.getNameAt(i))) != -1L) {
                    this.handleContacts(headers.getSubtreeByPath(new StringBuffer().append(key).append(".contacts").toString()), a);
                }
            }
        }
        else if (s.equalsIgnoreCase("GROUP UPDATE")) {
            this.handleGroupUpdate(headers);
        }
        final Headers subtreeByPath2;
        if ((subtreeByPath2 = headers.getSubtreeByPath("contacts")) != null) {
            this.handleContacts(subtreeByPath2, -1L);
        }
        final Headers subtreeByPath3;
        if ((subtreeByPath3 = headers.getSubtreeByPath("bridge")) != null) {
            this.handleBridges(subtreeByPath3);
        }
        final Headers subtreeByPath4;
        if ((subtreeByPath4 = headers.getSubtreeByPath("contact_add")) != null) {
            this.handleContactAdds(subtreeByPath4);
        }
        final Headers subtreeByPath5;
        if ((subtreeByPath5 = headers.getSubtreeByPath("group_sub")) != null) {
            this.handleGroupSubscriptions(subtreeByPath5);
        }
        final Headers subtreeByPath6;
        if ((subtreeByPath6 = headers.getSubtreeByPath("user_acl")) != null) {
            this.handleUserAcl(subtreeByPath6);
        }
        final Headers subtreeByPath7;
        if ((subtreeByPath7 = headers.getSubtreeByPath("supported_services")) != null) {
            this.handleSupportedServices(subtreeByPath7);
        }
    }
}
