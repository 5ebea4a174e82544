/*
 * Keeps the signed-in user's state as one shared instance: the current contact, a connection state
 * code, the last presence status, the location policy, an identity token and a poll scheduler. It
 * pushes status and location changes both to the inherited session and to the root item of the
 * bridge list, which must be set before most methods run. State 2 counts as online. Any state
 * other than 2 or 6 forces the status to connecting. Static accessors let other classes reach the
 * private status, state, policy and session data.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Timer;

public final class AppContext extends AbstractService
{
	private static final AppContext instance = new AppContext();


	public static AppContext getInstance()
	{
		return instance;
	}
	
	private AppContext()
	{
	}	


	private ItemList bridgeList;
	/**
	 * Keyed by the listener itself, so registering the same listener twice keeps one entry.
	 */
	private static final Hashtable listeners = new Hashtable();
	/**
	 * Takes the session's connection, status and presence events and the current contact's events;
	 * it also holds the recorded location returned by getRecordedLocation.
	 */
	private final EventDispatcher identityHolder =  new EventDispatcher(this);

	private Contact currentContact;
	private TaskScheduler pollTask;
	/**
	 * Holds -1 until the first setState; shutdown sets 6.
	 */
	private int state = -1;

	private Flags policy;
	private Status status = PresenceStatus.offlineStatus;

	private static final Hashtable contactListeners = new Hashtable();
	private String identityToken;
	
	public final void setBridgeList(ItemList list)
	{
		this.bridgeList = list;		
	}

	public static void register(ResultListener listener)
	{
		listeners.put(listener, listener);
	}
	
	public static void register(Holder contactListener)
	{
		contactListeners.put(contactListener, contactListener);
	}
	
	public final void register(TaskScheduler poller)
	{
		this.pollTask = poller;
	}

	public final void setSession(ProtocolSession session)
	{
		super.setSession(session);    

        // The listener registration on ProtocolSession is static and repeats on each setSession
        // call.
        ProtocolSession.addConnectionListener(identityHolder);		
        ProtocolSession.addStatusListener(identityHolder);
        ProtocolSession.addPresenceListener(identityHolder);
	}


	/**
	 * The host always receives the new status; the list root and the current contact receive it only
	 * while online.
	 */
	public final void setStatus(Status status)
	{
		session.setOnlineStatus(status);
		
		// flush status changes to the session
		if (this.isOnline()) applyStatus(status);
	}
	

	public final Contact getCurrentContact()
	{
		return currentContact;
	}


	public final long getUserId()
	{
		if (currentContact == null) return -1L;
		return currentContact.getId();
	}
	
	
	/**
	 * With a current contact, its presence is reported only in state 2, otherwise connecting; without
	 * one, the last stored status.
	 */
	public final Status getStatus()
	{
		if (currentContact != null)
			return state == 2 ? currentContact.presence : PresenceStatus.connectingStatus;
		return status;
	}
	
	public final boolean isOnline()
	{
		// All three must hold: a contact exists, that contact is online, and state is 2.
		return (currentContact != null && currentContact.isOnline() && state == 2); 
	}
	
	
	final void setGhosted(boolean ghosted)
	{
		bridgeList.root.ghosted = ghosted;
		bridgeList.root.fire(null, -1);
	}

	final void setState(int state)
	{
		SelectableItem root = bridgeList.root;
		
		// Root listeners fire only when the root's state really changes.
		if (root.state != state)
		{
			root.state = state;
			root.fire(null, -1);

		}
		
		// flush state changes to session
		if (state != this.state)
		{
			this.state = state;
			// States 2 and 6 keep the stored status. E.g. a move to state 1 makes the root and
			// contact show connecting, while repeating the current state does nothing here.
			if (state != 2 && state != 6)
				applyStatus(PresenceStatus.connectingStatus);
		}
	}
	
    /**
     * Requires setBridgeList first, since bridgeList.root is read. The stored status is pushed to the
     * new contact.
     */
    public final void setCurrentContact(Contact currentContact)
    {
		this.currentContact = currentContact;
		SelectableItem me = bridgeList.root;
        // Each call adds two more listeners to the given contact, which is dereferenced, so null
        // is not accepted.
        currentContact.addListener(new ResponseForwarder(me));
        currentContact.setPresence(status);
        currentContact.addListener(identityHolder);
    }


	public final void setIdentity(BridgeDetail detail)
	{
		session.sendContactDetail(detail);
		currentContact.setDetails(detail.nickname, detail.status, detail.onlineStatus);
	}	
		

		
	public final void startPolling()
    {
		// start monitoring current location
		SelectableItem root = bridgeList.root;
		root.location = new ContactInfo("position");
		root.location.startScanning();
		root.fire(null, -1);
		
        // restart the periodic refresh
        TaskScheduler poller = pollTask;
        if (poller != null)
        {
            // Any running timer is cancelled first, and a new Timer is made only if the field is
            // then null. The refresh runs after 1 s and every 60 s, and once more right away on
            // its own thread.
            poller.cancelTimer();
            if (poller.timer == null) poller.timer = new Timer();
            RefreshTask task = new RefreshTask(poller); 
            poller.timer.schedule(task, 1000L, 60000L);
            new Thread(task).start();
        }
    }
    
	
	
	public final void setManualLocation(Country country, String city)
    {	
		// we have only a manual location
		SelectableItem root = bridgeList.root;
		// A null country passes a null code.
		root.location = new ContactInfo("manual", country == null ? null : country.code, city);
		root.location.startScanning();
		root.fire(null, -1);
		
		// attach the location as owner of elements
		root.setLocation(bridgeList.root.location);
 
		// The root location is set even when country or city is missing; only a complete pair
		// stops polling and goes to the session.
		if (country == null || city == null) return;
	
		if (pollTask != null) pollTask.cancelTimer();
	
		if (session != null) session.sendLocationManual(country, city);
    }




    public final void pausePolling()
    {		
	    bridgeList.root.setLocation(null);
        if (pollTask != null)
        {
            pollTask.cancelTimer();
            // Beyond cancelling the timer as reset does, this also disposes the scheduler's event
            // sink.
            pollTask.eventSink.dispose();
        }
    }


    public final void setPolicy(boolean onService, boolean onProximity, boolean onRoaming, long[] exclusions)
    {
        // The exclusions go only to the session; the root gets just the three flags.
        policy = new Flags(onService, onProximity, onRoaming);
		bridgeList.root.setLocationPolicy(policy);
        session.sendLocationAcl(onService, onProximity, onRoaming, exclusions);
    }
    
	public final ContactInfo getOwnLocation()
	{
		return currentContact == null ? null : currentContact.location;
	}

	
	/**
	 * The list root is updated even for null; only non-null values are stored and pushed to the
	 * current contact.
	 */
	private void applyStatus(Status status)
	{
		bridgeList.root.setStatus(status);
		
		// no changes
		if (status == null) return;
		
		if (currentContact != null)
		{
			this.status = status;
			currentContact.setPresence(status);
			return;
		}
		this.status = status;
	}


	public final void setUserId(String value)
	{
		identityToken = value;
	}
	

	public final void connect(String userName, String password, Status status, boolean automatic)
	{
		// remove all existing friends and state
		clearSession();
		// The stored identity token is sent only for an automatic sign-in, otherwise null.
		String token = null;
		if (automatic) token = identityToken;
		bridgeList.root.setName(userName);
		setGhosted(false);
		session.connect(userName, password, status, token);
	}

    
   
    public final void reset()
    {
        if (pollTask != null)
            pollTask.cancelTimer();
    }

	public final void shutdown()
	{
		bridgeList.root.setStatus(PresenceStatus.offlineStatus);
		if (session != null)
		{
			// When online the session logs off, otherwise it is shut down.
			if (isOnline() )
			{
				session.logoff();
			}
			else
			{
				session.shutdown();
			}
		}

		// Each registered service's reset runs, and for this class reset cancels the poll timer.
		int count = AbstractService.getServices().size();
		for (int i = 0; i < count; i++)
			((AbstractService)AbstractService.getServices().elementAt(i)).reset();

		// Offline is stored and pushed first. State 6 is one of the two states setState excludes
		// from the connecting override, so offline stays.
		applyStatus(PresenceStatus.offlineStatus);
		setState(6);
	}

	public final String toString()
	{
		return "MyContactDetails = " + currentContact;
	}


	private void clearSession()
	{
		// Only the contact, the policy and the holder's locations are cleared; state, status and
		// token stay.
		currentContact = null;
		policy = null;

		identityHolder.lastValidLocation = null;
		identityHolder.location = null;
	}

	
	public final ContactInfo getRecordedLocation()
	{
		return identityHolder.location;
	}


	/**
	 * These static accessors reach private members through an explicit instance.
	 */
	public static Status getStatusOf(AppContext accessor)
	{
		return accessor.status;
	}

	public static void setStatusOf(AppContext accessor, Status status)
	{
		accessor.applyStatus(status);		 
	}
	
	
	public static void setStateOf(AppContext accessor, int state)
	{
		accessor.setState(state);
	}
	
	
	public static Hashtable getListeners()
	{
		return listeners;
	}


	public static void clearSession(AppContext accessor)
	{
		accessor.clearSession();
	}


	/**
	 * Sets the policy and hands it to the list root without telling the host, unlike setPolicy.
	 */
	public static void setPolicyOf(AppContext accessor, Flags value)
	{
		accessor.policy = value;
		accessor.bridgeList.root.setLocationPolicy(accessor.policy);
	}


	public static Hashtable getContactListeners()
	{
		return contactListeners;
	}

}
