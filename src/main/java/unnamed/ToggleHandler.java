package unnamed;

final class ToggleHandler implements ToggleListener {
      private final IdentityScreen controller;

      ToggleHandler(IdentityScreen ic) {
         controller = ic;
      }

      /**
       * The checked value is ignored; commands are added whenever canToggle allows.
       */
      public final void onToggle(boolean checked) {
        if (controller.canToggle())
            controller.addCommands(Commands.okCommand, Commands.backCommand);
      }
}
