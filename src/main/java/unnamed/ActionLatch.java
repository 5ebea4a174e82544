package unnamed;

/**
 * Lets only the first trigger through while armed and not disabled; later ones are told they were
 * refused.
 */
public final class ActionLatch {

   ActionTarget target = null;
   private boolean armed = true;
   private boolean disabled;
   
   public ActionLatch(boolean disabled) {
      this.disabled = disabled;
   }
   
   public final void trigger(ActionTarget next) {
      // next is informed before the latch disarms, so it sees whether it won.
      next.setGroup(this, this.armed && !this.disabled);
      if (this.armed && !this.disabled) {
         target = next;
         armed = false;
      }
   }

   /**
    * Selects next in the group (ActionTarget.setChecked(true)): the one selected before is
    * unchecked, next is checked.
    */
   public final void setGroup(ActionTarget next) {
      if (target != null && target != next) {
         target.setGroup(this, false);
      }
      next.setGroup(this, true);
      target = next;
   }
}
