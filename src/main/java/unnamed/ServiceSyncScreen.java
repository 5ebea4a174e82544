/*
 * A screen listing TrackInfo services that the user can add. OK on the focused service starts a
 * sync: the title changes, the screen enters its busy state, and a SyncTimeoutTask is scheduled
 * for 20 seconds. If the service has no fields yet, the screen listens on it and asks ServiceHost
 * for them, and `handle` then passes the fields to `finishSync`. `finishSync` shows a
 * ServiceFormScreen built from the fields, leaves the busy state and cancels the timer. A non-null
 * timer marks a sync in progress.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

public final class ServiceSyncScreen extends BaseScreen implements Refreshable, ChangeListener {
	
	/**
	 * Non-null while a sync runs, so a second OK is ignored until `finishSync` clears it.
	 */
	Timer timer = null;
	
	public ServiceSyncScreen(GameApp display) {
		super(Messages.bundle.get("addServiceTitle"), display);
	}

	public final void showServices(final TrackInfo[] services) {
		contentArea.setPadding(0, 0);
		contentArea.clear();

		if (services != null) {
			for (int i = 0; i < services.length; i++) {
				TrackInfo p = services[i];
				Component item = new TrackItem(p);
				item.addListener(this);
				item.addListener(new SelectionLogger());
				contentArea.addChild(item);
			}
		}
		contentArea.updateLayout();

		super.commands.setLeftCommand(Commands.okCommand);
		super.commands.setRightCommand(Commands.backCommand);
	}

	public final void onRefresh() {
		// The screen leaves only while the splash is running.
		if (splash.running) {
			leave();
		}
	}

	public final void onCommand(final SelectionEvent event) {
		if (!isEnabled()) {
			return;
		}
		// A null command counts as OK.
		if (event.command == null || event.command == Commands.okCommand) {
			if (timer != null)
				return;
			timer = new Timer();
			setTitle(Messages.bundle.get("statusBarSynchronizing"));
			enter(true, this);
			SyncTimeoutTask task = new SyncTimeoutTask(this);
			// The timeout is 20000 ms, which is 20 seconds.
			timer.schedule(task, 20000);

			TrackInfo item = ((TrackItem) contentArea.getFocusedChild()).track;
			Vector resp = item.fields;
			
			if(resp == null)
			{
				// While ServiceHost is busy, nothing is requested, and only the scheduled task
				// stays pending.
				if (!ServiceHost.getInstance().isBusy())
				{
					item.addListener(this);
					ServiceHost.getInstance().requestFields(item);
				}
			}
			else
			{
				// When fields are already present, they are requested again, but the form is built
				// at once from the present fields.
				ServiceHost.getInstance().requestFields(item);
				finishSync(item, resp);
			}
		} else if (event.command == Commands.backCommand) {
			app.show();
		}
	}
	
	public final void handle(ChangeNotifier dispatcher, Object event, int sequence){
		TrackInfo item = (TrackInfo) dispatcher;
		Vector response = item.fields;
		
		if(response != null)
			finishSync(item, response);
		// The listener is removed after every notification, even one without fields, so one
		// request leads to at most one `finishSync` from here.
		item.removeListener(this);
	}
	
	final void finishSync(TrackInfo service, Vector response){
		if (response != null) {
			// The form screen is created and first pushed only once, then reused for later
			// services.
			if (app.serviceForm == null) {
				app.serviceForm = new ServiceFormScreen(app);
				app.screen.push(app.serviceForm, 12);
			}
			ServiceFormScreen screen = app.serviceForm;
			screen.buildForm(service, response);
			app.screen.push(screen);
		}
		onRefresh();
		// Cancelling and clearing the timer lets a later OK start a new sync.
		if (timer != null) {
			timer.cancel();
			synchronized (this) {
				timer = null;
			}
		} else if (response == null){
			// This runs only when no timer is running and no fields came back. Registration is
			// cancelled, and a connection-timeout error is shown.
			ServiceHost.getInstance().cancelRegistration();
			Alerts.show
				(Messages.bundle.get("alertTitleError"),
				Messages.bundle.get("errorServerConnectionTimeout"));
		}		
	}
}
