package unnamed;

public final class OptionSet
{
    InputMode[] modes;
    InputMode current;
    int index;
    
    public OptionSet(final InputMode[] modes) {
        this(modes, 0);
    }
    
    /**
     * The index must be inside modes, or the constructor throws. The mode key cycles on from the
     * given index.
     */
    public OptionSet(final InputMode[] modes, final int index) {
        this.modes = modes;
        this.current = modes[index];
        this.index = index;
    }
}
