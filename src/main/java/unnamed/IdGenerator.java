/*
 * Creates HttpMessages, numbering those that ask for it from a static counter that starts at 1.
 */
package unnamed;

public final class IdGenerator
{
    private static long nextId;
    
    static {
        IdGenerator.nextId = 1L;
    }
    
    /**
     * Only numbered messages advance the counter. currentId therefore returns the next id to hand
     * out, not the last one given.
     */
    public static HttpMessage create(final boolean numbered) {
        return createWithId(numbered, numbered ? IdGenerator.nextId++ : IdGenerator.nextId);
    }
    
    private static HttpMessage createWithId(final boolean numbered, final long messageId) {
        final HttpMessage message = new HttpMessage();
        if (numbered) {
            message.setMessageId(messageId);
        }
        return message;
    }
    
    public static long currentId() {
        return IdGenerator.nextId;
    }
}
