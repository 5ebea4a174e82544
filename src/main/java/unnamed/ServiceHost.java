package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The IM bridge services of the account: the list of bridges, the bridge types the server
 * supports, and the requests that register, switch, update and remove a bridge.
 */
public final class ServiceHost extends AbstractService implements ItemLookup {
    private static ServiceHost instance;

    private final BridgeReceiver receiver = new BridgeReceiver(this);
    private ItemList bridgeList;
    private TrackInfo[] supportedBridges;
    private final Hashtable bridgeTypes = new Hashtable();
    /** The bridge type whose registration fields are awaited, or -1. */
    private long pendingType = -1L;

    public static ServiceHost getInstance() {
        // Created on first call; this lazy check is not synchronized.
        if (instance == null) {
            instance = new ServiceHost();
        }
        return instance;
    }

    private ServiceHost() {
    }

    public final void setBridgeList(ItemList bridges) {
        this.bridgeList = bridges;
    }

    public final void setSession(ProtocolSession session) {
        super.setSession(session);
        // The bridge receiver is registered with ProtocolSession each time a session is set.
        ProtocolSession.addBridgeListener(this.receiver);
    }

    public final Bridge findItem(long id) {
        // bridgeList is null until setBridgeList, so lookups need it set first.
        return this.bridgeList.getEntry(id);
    }

    public final TrackInfo findType(long typeId) {
        return (TrackInfo) this.bridgeTypes.get(new Long(typeId));
    }

    /**
     * Switching on sends the presence the bridge is to take, and keeps it as the presence the
     * bridge takes once the server reports it on (BRIDGE ON); switching off takes it offline.
     */
    public final void setEnabled(long id, boolean on, Status status) {
        if (on) {
            Bridge bridge;
            if ((bridge = findItem(id)) != null) {
                // An unknown id still sends the request; only the remembered status is skipped.
                bridge.requestedStatus = status;
            }
            this.session.setBridgeOnline(id, status);
        } else {
            this.session.setBridgeOffline(id);
        }
    }

    /**
     * Sends a nickname, status text or presence change of a bridge, and shows it on the bridge.
     */
    public final void send(BridgeDetail detail) {
        this.session.sendBridgeDetail(detail);
        Bridge bridge;
        if ((bridge = findItem(detail.bridgeId)) != null) {
            // Changes are grouped between beginUpdate and endUpdate; finally ends the group even
            // if apply throws.
            bridge.beginUpdate();
            try {
                // Removals run before apply, so the detail's own values are applied after the
                // clearing.
                if (detail.removeNickname) {
                    bridge.setNickname(null);
                }
                if (detail.removeStatus) {
                    bridge.setStatusText(null);
                }
                bridge.apply(detail);
            } finally {
                bridge.endUpdate();
            }
        }
    }

    /**
     * Removes the bridge's account from the service, and the bridge from the list (event 2).
     */
    public final void remove(Bridge bridge) {
        // The request is sent even for a bridge no longer in the list; the event fires only when
        // it was removed here.
        this.session.sendBridgeUpdate(bridge.id);
        if (this.bridgeList.items.removeElement(bridge)) {
            this.bridgeList.fire(bridge, 2);
        }
    }

    public final boolean isBusy() {
        return this.pendingType != -1L;
    }

    /**
     * Asks the server for the registration fields of the bridge type; they come back through
     * the bridge listener into the type's fields.
     */
    public final void requestFields(TrackInfo type) {
        // Set before the request goes out, so isBusy is true at once.
        this.pendingType = type.typeId;
        this.session.registerBridge(type.typeId);
    }

    public final void cancelRegistration() {
        this.pendingType = -1L;
        this.session.cancelBridgeRegister();
    }

    /**
     * Sends the filled-in registration form: each field's name with its value.
     */
    public final void submit(TrackInfo type, Enumeration fields) {
        Hashtable values = new Hashtable();
        while (fields.hasMoreElements()) {
            BridgeFieldDescriptor field = (BridgeFieldDescriptor) fields.nextElement();
            // Fields without a value are not sent at all; Hashtable also refuses a null value.
            if (field.value != null) {
                values.put(field.name, field.value);
            }
        }
        // Submitting ends the pending request before the fields are sent.
        this.pendingType = -1L;
        this.session.sendBridgeRegisterFields(values);
    }

    final void reset() {
        this.pendingType = -1L;
        // The receiver's state is cleared so old bridge data is not applied after the reset.
        this.receiver.enabled = false;
        this.receiver.bridges = null;
        if (this.bridgeList != null) {
            this.bridgeList.items.removeAllElements();
            // Event 3: the list was cleared, so the home screen drops its service rows.
            this.bridgeList.fire(null, 3);
        }
    }

    static TrackInfo[] getSupportedBridges(ServiceHost host) {
        return host.supportedBridges;
    }

    /**
     * The supported types also become the type table that bridges and registrations look up.
     */
    static void setSupportedBridges(ServiceHost host, TrackInfo[] types) {
        host.supportedBridges = types;
        // The table is rebuilt from scratch, so types missing from the new list are no longer
        // found; for a repeated typeId the last entry wins.
        host.bridgeTypes.clear();
        for (int i = 0; i < types.length; i++) {
            host.bridgeTypes.put(new Long(types[i].typeId), types[i]);
        }
    }

    static Hashtable getBridgeTypes(ServiceHost host) {
        return host.bridgeTypes;
    }

    /**
     * The registration fields of the awaited type have arrived, so no request is pending any
     * more.
     */
    static void clearPendingType(ServiceHost host) {
        host.pendingType = -1L;
    }

    static ItemList getBridgeList(ServiceHost host) {
        return host.bridgeList;
    }

    static void setBridgeStatus(ServiceHost host, long id, Status status) {
        Bridge bridge;
        // A status for an unknown bridge id is dropped.
        if ((bridge = host.findItem(id)) != null) {
            bridge.setStatus(status);
        }
    }
}
