/*
 * List row showing a service type's icon, name and subtitle, drawn without a background.
 */
package unnamed;

public final class TrackItem extends IconTextRow {
	
	public TrackInfo track;
	
	public TrackItem(TrackInfo track) {		
		super(Resources.forServiceType(track));
		this.track = track;
		setItemText(1, track.name);
        setItemText(2, track.subtitle);
	}
	
	public final boolean hasBackground() {
		return false;
	}
}
