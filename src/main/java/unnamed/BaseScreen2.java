package unnamed;

/**
 * Sets up the protocol session and its managers.
 */
public abstract class BaseScreen2 {

    private boolean initialized = false;

    ProtocolSession session = null;

    public ConnectionManager pageManager;
    

    private ContactCache settings = ContactCache.getInstance();

    public SessionRegistry history = new SessionRegistry();

    protected ItemList resources = new ItemList();

    protected ChatCache cache = new ChatCache();


    /**
     * Initializes screen.
     */
    public abstract void init();


  
    public abstract boolean isReady();


    public void pause() {
        if (pageManager != null) {
            pageManager.setPowerSavingMode(true);
        }
    }


    public void resume() {
        if (pageManager != null) {
            pageManager.setPowerSavingMode(false);
        }
    }


    /**
     * Sets up the session and wires it into the shared managers, once only: later calls only
     * report progress levels and then return. The step order matters because each manager receives
     * the session created here.
     */
    protected final void start(LevelMapper perfCounter, Transport transport, String addresses) {
        if (perfCounter != null) {
            perfCounter.setLevel(3);
        }

        // The progress levels above run before this check, so a repeated call still reports level
        // 3.
        if (initialized) {
            return;
        }
        
        initialized = true;


        SessionCipher sessionCipher = new SessionCipher();
        session = new ProtocolSession(addresses);
        session.setCipher(sessionCipher);

        if (perfCounter != null) {
            perfCounter.setLevel(4);
            perfCounter.setLevel(6);
        }

        if (perfCounter != null) {
            perfCounter.setLevel(7);
            perfCounter.setLevel(8);
            perfCounter.setLevel(9);
            perfCounter.setLevel(10);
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
        dataLayer.setResources(resources);
        appContext.setResources(resources);
        chatRoomRegistry.rooms = cache;
        chatManager.setRoomCache(cache);

        // Created after the session and before session.setConnection, which needs it; show and
        // hide do nothing while it is still null.
        pageManager = new ConnectionManager(session, transport);

        session.setContactStore(settings);
        session.setGroupStore(ChatRoomRegistry.getInstance());
       

        session.setDispatcher(dataLayer);
        session.setConnection(pageManager);

        
        mediaManager.initialize(session);

        dataLayer.setSession(session);
        chatManager.registerNotification(session);
        appContext.setSession(session);
        
        TimerScheduler.getInstance().setSession(session);

        mediaManager.setCache(history);
        mediaManager.setContacts(settings);
        chatRoomRegistry.setSession(session);
        chatManager.setStore(settings);
    }


    /**
     * Hands the session to the holder and registers it with the app context.
     * @param keeper session holder
     */
    public final void register(TaskScheduler keeper) {
        // A null keeper is ignored. If start has not run yet, the holder receives a null session.
        if (keeper != null) {
            keeper.eventSink = session;
            AppContext.getInstance().register(keeper);
        }
    }

    
    
    public abstract void start();


}
