package unnamed;

/**
 * An interface that provides shared sound data
 * between a sample generator and an audio output device
 */
public interface Processor 
{
	/**
	 * Reads coded data from bits into sample and returns an int count.
	 */
	public abstract int process(BitReader bits, float[] sample) throws DecodeException;
	public abstract void fill(float[] buf, int blockPts);
	public abstract void reset();
	public abstract int getSize();
	public abstract void prepare();
	public abstract int getFrameSize();
}
