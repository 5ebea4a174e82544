package unnamed;

/**
 * Lets only the first add through while armed and not disabled; later ones are told they were
 * refused.
 */
public final class ActionLatch {

   ActionTarget selected = null;
   private boolean armed = true;
   private boolean disabled;
   
   public ActionLatch(boolean disabled) {
      this.disabled = disabled;
   }
   
   public final void add(ActionTarget next) {
      // next is informed before the latch disarms, so it sees whether it won.
      next.setGroup(this, this.armed && !this.disabled);
      if (this.armed && !this.disabled) {
         selected = next;
         armed = false;
      }
   }

   /**
    * Selects next in the group (ActionTarget.setChecked(true)): the one selected before is
    * unchecked, next is checked.
    */
   public final void select(ActionTarget next) {
      if (selected != null && selected != next) {
         selected.setGroup(this, false);
      }
      next.setGroup(this, true);
      selected = next;
   }
}
