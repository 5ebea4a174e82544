/*
 * Mutable record of one service identity. id stays -1 until setId, which also marks the identity
 * active and returns it for chaining.
 */
package unnamed;

public final class ServiceIdentity {
	public long id = -1;
    public String name;
	public String state;
	public Status platform;
	public boolean active;
    public boolean visible;
	public boolean flagged;

	public final ServiceIdentity setId(long id) {
		active = true;
		this.id = id;
		return this;
	}

	public final String toString() {
		return "ServiceIdentity - id:" + this.id + ", nm:" + this.name + ", st:" + this.state + ", os:" + this.platform;
	}

}
