package unnamed;

/**
 * Told when the text of a chat field changes.
 */
public interface ToggleListener {
   /**
    * @param replaced true when the whole text was set from outside (the native editor, or
    *                 AbstractChatField.addMessage with true), false for an edit in the field
    */
   void onTextChanged(boolean replaced);
}
