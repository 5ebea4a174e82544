package unnamed;

/** Window function built from a linear ramp and five weighted passes. */
public final class FilterTableGenerator extends WindowFunction
{
	
	public final void apply(float [] window, int size, BitReader reader)
	{
		// Linear ramp starting at 0.25.
		for (int i = 0; i < size; i++) window[i] = 0.25f * i + 0.25f;
		
		// The five passes run in this order with their scales, counts and offsets. Changing the
		// order changes how the reader's bits are used.
		WindowFunction.apply(window, WindowConstants.WINDOW_D, reader, 0.0039062f, 10, 0);
		WindowFunction.apply(window, WindowConstants.WINDOW_E, reader, 0.0019531f, 5, 0);
		WindowFunction.apply(window, WindowConstants.WINDOW_F, reader, 0.00097656f, 5, 0);
		WindowFunction.apply(window, WindowConstants.WINDOW_G, reader, 0.0019531f, 5, 5);
		WindowFunction.apply(window, WindowConstants.WINDOW_H, reader, 0.00097656f, 5, 5);
	}

}
