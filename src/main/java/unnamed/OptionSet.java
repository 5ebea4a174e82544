package unnamed;

public final class OptionSet
{
    InputMode[] modes;
    InputMode mode;
    int selectedIndex;
    
    public OptionSet(final InputMode[] modes) {
        this(modes, 0);
    }
    
    /**
     * The index must be inside modes, or the constructor throws. selectedIndex stays 0 whatever
     * index is given.
     */
    public OptionSet(final InputMode[] modes, final int index) {
        this.modes = modes;
        this.mode = modes[index];
    }
}
