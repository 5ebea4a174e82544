package unnamed;

/** 
 *  The <code>FloatTransform</code> is a base class for processing
 *  blocks of float samples into a <code>Sink</code>.
 */
public abstract class FloatTransform {
        /**
         * Processes a range of the input data and passes the result to the sink.
         *
         * @param input the input buffer containing incoming samples
         * @param offset the index of the first sample that should be processed
         * @param count the number of available samples
         * @param output the sink that processed samples should be transferred into
         */
	public abstract void transform(float[] input, int offset, int count, BitReader output);
}
