package unnamed;

import java.util.Timer;
import java.util.Vector;

public final class ServiceSyncScreen extends BaseScreen implements Refreshable, ResultHandler2 {
	
	Timer timer = null;
	
	public ServiceSyncScreen(GameApp display) {
		super(Messages.bundle.getMessage("addServiceTitle"), display);
	}

	public final void showServices(final TrackInfo[] services) {
		contentArea.setScroll(0, 0);
		contentArea.clear();

		if (services != null) {
			for (int i = 0; i < services.length; i++) {
				TrackInfo p = services[i];
				Widget2 item = new ServiceItem(p);
				item.setCommandListener(this);
				item.setSelectionLogger(new SelectionLogger());
				contentArea.addItem(item);
			}
		}
		contentArea.updateLayout();

		super.commands.add(Commands.okCommand);
		super.commands.setDefault(Commands.backCommand);
	}

	public final void onRefresh() {
		if (mode.active) {
			reload();
		}
	}

	public final void onCommand(final CommandEvent event) {
		if (!isActive()) {
			return;
		}
		// A null command acts like OK. A non-null timer means a sync is already running, so repeat
		// presses are ignored.
		if (event.command == null || event.command == Commands.okCommand) {
			if (timer != null)
				return;
			timer = new Timer();
			setTitle(Messages.bundle.getMessage("statusBarSynchronizing"));
			setBusy(true, this);
			TimeoutTask task = new TimeoutTask(this);
			// The timeout task is scheduled for 20 seconds.
			timer.schedule(task, 20000);

			TrackInfo item = ((ServiceItem) contentArea.getSelected()).service;
			Vector resp = item.tracks;
			
			// If no tracks are loaded yet, fetching is requested only when the fetcher is idle;
			// otherwise the press just waits for the timeout.
			if(resp == null)
			{
				if (!ServiceFetcher.getInstance().isBusy())
				{
					ServiceFetcher.getInstance().load(item);
					item.addListener(this);
				}
			}
			else
			{
				ServiceFetcher.getInstance().load(item);
				finishSync(item, resp);
			}
		} else if (event.command == Commands.backCommand) {
			display.show();
		}
	}
	
	/**
	 * The dispatcher is the TrackInfo that was listened to; the listener is removed after one
	 * event.
	 */
	public final void handle(EventDispatcher2 dispatcher, Object event, int sequence){
		TrackInfo item = (TrackInfo) dispatcher;
		Vector response = item.tracks;
		
		if(response != null)
			finishSync(item, response);
		item.removeListener(this);
	}
	
	private void finishSync(TrackInfo service, Vector response){
		if (response != null) {
			GameApp display = this.display;
			// The form screen is created once and announced with event 12.
			if (display.serviceForm == null) {
				display.serviceForm = new ServiceFormScreen(display);
				display.dispatcher.fire(display.serviceForm, 12);
			}
			ServiceFormScreen screen = display.serviceForm;
			screen.buildForm(service, response);
			display.dispatcher.addListener(screen);
		}
		onRefresh();
		// A live timer means the sync finished before the timeout, so only the timer is cancelled.
		// The error alert shows only when no timer is left and there is no response.
		if (timer != null) {
			timer.cancel();
			synchronized (this) {
				timer = null;
			}
		} else if (response == null){
			ServiceFetcher.getInstance().cancel();
			Alerts.showError
				(Messages.bundle.getMessage("alertTitleError"),
				Messages.bundle.getMessage("errorServerConnectionTimeout"));
		}		
	}
}
