package unnamed;

final class ToggleHandler implements ToggleListener {
      private final IdentityScreen controller;

      ToggleHandler(IdentityScreen ic) {
         controller = ic;
      }

      /**
       * The replaced flag is ignored; commands are added whenever canToggle allows.
       */
      public final void onTextChanged(boolean replaced) {
        if (controller.canToggle())
            controller.addCommands(Commands.okCommand, Commands.backCommand);
      }
}
