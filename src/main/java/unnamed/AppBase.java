package unnamed;

/**
 * Sets up the protocol session and its managers.
 */
public abstract class AppBase {

    /**
     * Guards start so that the session and the managers are built at most once.
     */
    private boolean initialized = false;

    /**
     * Null until start runs; register hands it out as it stands.
     */
    ProtocolSession session = null;

    public ConnectionManager connectionManager;
    

    /**
     * The shared contact cache, given both to the session and to the media and chat managers.
     */
    private ContactCache contacts = ContactCache.getInstance();

    public SessionRegistry history = new SessionRegistry();

    protected ItemList resources = new ItemList();

    protected ChatCache cache = new ChatCache();


    /**
     * Initializes screen.
     */
    public abstract void init();


  
    public abstract boolean isPaused();


    public void pause() {
        if (connectionManager != null) {
            connectionManager.setPowerSavingMode(true);
        }
    }


    public void resume() {
        if (connectionManager != null) {
            connectionManager.setPowerSavingMode(false);
        }
    }


    /**
     * Sets up the session and wires it into the shared managers, once only: later calls only
     * report progress levels and then return. The step order matters because each manager receives
     * the session created here.
     */
    protected final void start(LevelMapper levelMapper, Transport transport, String version) {
        // The level mapper is optional; every progress report is skipped when it is null.
        if (levelMapper != null) {
            levelMapper.setLevel(3);
        }

        // The progress levels above run before this check, so a repeated call still reports level
        // 3.
        if (initialized) {
            return;
        }
        
        initialized = true;


        // The cipher is set on the session before any manager receives the session.
        SessionCipher sessionCipher = new SessionCipher();
        session = new ProtocolSession(version);
        session.setCipher(sessionCipher);

        if (levelMapper != null) {
            levelMapper.setLevel(4);
            levelMapper.setLevel(6);
        }

        if (levelMapper != null) {
            levelMapper.setLevel(7);
            levelMapper.setLevel(8);
            levelMapper.setLevel(9);
            levelMapper.setLevel(10);
        }

        ServiceHost dataLayer;
        MediaManager mediaManager;
        AppContext appContext;
        ChatManager chatManager;
        ChatRoomRegistry chatRoomRegistry;
        dataLayer = ServiceHost.getInstance();
        mediaManager = MediaManager.getInstance();
        appContext = AppContext.getInstance();
        chatManager = ChatManager.getInstance();
        chatRoomRegistry = ChatRoomRegistry.getInstance();
        // Events dispatchers initialization

        // dependency injection
        dataLayer.setBridgeList(resources);
        // The service host and the app context share the one resources list.
        appContext.setBridgeList(resources);
        // The room registry and the chat manager share one ChatCache, so rooms stored through
        // either are seen by both.
        chatRoomRegistry.rooms = cache;
        chatManager.setRoomCache(cache);

        // Created after the session and before session.setConnection, which needs it; pause and
        // resume do nothing while it is still null.
        connectionManager = new ConnectionManager(session, transport);

        // The stores are attached to the session before the connection manager is.
        session.setContactStore(contacts);
        session.setGroupStore(ChatRoomRegistry.getInstance());
       

        session.setBridgeStore(dataLayer);
        session.setConnection(connectionManager);

        
        // The managers are hooked up only after the session is fully wired, so each one receives
        // the complete session.
        mediaManager.initialize(session);

        dataLayer.setSession(session);
        chatManager.registerNotification(session);
        appContext.setSession(session);
        
        TimerScheduler.getInstance().setSession(session);

        // The media manager gets the history registry, not the chat cache.
        mediaManager.setCache(history);
        mediaManager.setContacts(contacts);
        chatRoomRegistry.setSession(session);
        chatManager.setStore(contacts);
    }


    /**
     * Hands the session to the location source and registers it with the app context.
     * @param locationSource the phone's location source
     */
    public final void register(TaskScheduler locationSource) {
        // A null source is ignored. If start has not run yet, the source receives a null session.
        if (locationSource != null) {
            locationSource.eventSink = session;
            AppContext.getInstance().register(locationSource);
        }
    }

    
    
    public abstract void start();


}
