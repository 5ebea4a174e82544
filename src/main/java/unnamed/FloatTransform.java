package unnamed;

/** 
 *  The <code>FloatTransform</code> is a base class for processing
 *  blocks of float samples in place.
 */
public abstract class FloatTransform {
        /**
         * Processes a range of the input data in place.
         *
         * @param input the input buffer containing incoming samples
         * @param offset the index of the first sample that should be processed
         * @param count the number of available samples
         * @param reader the bits the transform reads
         */
	public abstract void transform(float[] input, int offset, int count, BitReader reader);
}
