package unnamed;

public abstract class Element extends ChangeNotifier implements UserRoles, PresenceStatus
{
        public ContactInfo location = null;
        public boolean open;
        public boolean pending;
        
        public int level;

        public int refCount;
        
        public abstract long getId();
        
        public abstract boolean isGroup();
        public abstract boolean isBridgeChat();
        
        public abstract boolean isOnline();
        
        public abstract int compareOrder(Element e);

        public abstract String getName();
        public abstract String getStatusText();
        public abstract boolean isBridgeContact();
        public abstract boolean isTemporary();
        
        /**
         * Every setter here fires a change with no old value and key -1, so listeners see one
         * event per call.
         */
        public final void setLevel(int x) {
                level = x;

                fire(null, -1);
        }

        public abstract Status getStatus();
        
        /**
         * Returns the count after the increment.
         */
        public final int acquire() {
                return ++ refCount;
        }
        
        /**
         * Never goes below zero; releasing at zero returns 0 and changes nothing.
         */
        public final int release() {
                if (refCount > 0) {
                        return -- refCount;
                } else {
                        return 0;
                }
        }
        
        /**
         * Sets the new location value.
         *
         * @param c the new <code>ContactInfo</code>
         */
        public final void setLocation(ContactInfo c) {
                location = c;

                fire(null, -1);
        }

        /**
         * Sets the new open flag.
         *
         * @param v the new flag value
         */
        public final void setOpen(boolean v) {
                open = v;

                fire(null, -1);
        }
        
        /**
         * Sets the pending flag to the inverse of <code>isOnline()</code>.
         */
        public final void updateDirty() {
                // The stored flag is the inverse of isOnline(), so pending here is true when
                // isOnline() returns false.
                pending = !isOnline();
        }
}
