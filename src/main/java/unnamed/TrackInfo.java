package unnamed;

import java.util.Vector;

public final class TrackInfo extends ChangeNotifier {
	/** Service type identifier **/
	public final int typeId;
	/** Service display title **/
	public final String name;
	/** Service display subtitle **/
	public final String subtitle;
	/** Service flags **/
	public final int flags;
	/** Service credentials / authentication information fields **/
	public Vector fields;
	
	public TrackInfo(int typeId, String title, String subtitle, int flags) {
		this.typeId = typeId;
		this.name = title;
		this.subtitle = subtitle;
		this.flags = flags;
	}
	
	/**
	 * Selection sort by ascending position; on equal positions the earliest field wins, since only
	 * a strictly smaller position replaces it.
	 */
	public final void update() {
		if (this.fields == null) {
			return;
		}
		Vector sortedList = new Vector();
		int max = Integer.MAX_VALUE;
		BridgeFieldDescriptor next = null;
		while (this.fields.size() > 0) {
			max = Integer.MAX_VALUE;
			for (int i = 0; i < this.fields.size(); i++) {
				BridgeFieldDescriptor field = (BridgeFieldDescriptor) this.fields.elementAt(i);
				// Null entries are never picked, so a vector holding a null can loop without end.
				if (field != null && max > field.position) {
					next = field;
					max = field.position;
				}
			}
			sortedList.addElement(next);
			this.fields.removeElement(next);
		}
		this.fields = sortedList;
	}
	
	/**
	 * Hash and equality depend only on typeId, so two infos with the same id are equal whatever
	 * their titles.
	 */
	public final int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + this.typeId;
		return result;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		TrackInfo other = (TrackInfo) obj;
		if (this.typeId != other.typeId) {
			return false;
		}
		return true;
	}


}
