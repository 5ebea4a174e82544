/*
 * Runs one protocol connection over a Transport as a state machine, where state 0 means connect, 1
 * close and 2 attempt reconnect. runConnManager loops on the manager thread and connects through
 * internalConnect. That starts a sender, which drains a queue of HttpMessages to the output
 * stream, and a receiver, which parses CRLF-ended start lines, "key: value" headers and
 * Content-Length bodies and hands each message to the handler by its start line. Failures go
 * through connectionLost, which stops the workers and moves to reconnect or, after repeated
 * failures, to close. The queue, buffers, running flags and timing settings are static, and
 * threads wake one another with wait and notify on the Thread objects.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Manages the connection of the messaging protocol: it sends queued messages, receives incoming
 * messages and dispatches them to the client level, and reconnects when the connection is lost.
 */
public final class ConnectionManager {
    
    /** power saving settings */
    private static int pollIntervalSecs = 30;
    /**
     * Read by worker threads through getIdleTimeout and getPollInterval; setPowerSavingMode
     * rewrites both for every instance because they are static.
     */
    private static int  idleTimeoutSecs = 300;
    /**
     * Seconds, read through getTimeout; useShortTimeout lowers it to 45 and setTimeout overwrites
     * it with any value.
     */
    private int      timeoutSecs =  60;
    
    /** states */
    private int state = 1;
    
    /** receiving variables */
    private static final CountingByteStream lineBuffer = new CountingByteStream();
    /**
     * Receives every dispatched message plus the lifecycle calls abort, reset, logon, shutdown and
     * closeConnection.
     */
    private ChatEvents handler;
    
    /** variables used for sending */
    private static final Vector   pendingMessages = new Vector();
    /**
     * When true, readFrom reads byte by byte and never more than the length it is asked for.
     */
    private boolean singleByteMode = false;
    
    /** read buffers */
    private static final byte[] readBuffer = new byte[1024];
    
    /**
     * Passed to transport.connect on every attempt, so setHost and setPort must run before
     * connect.
     */
    private String host , port;
    
    /** running session variables */
    private final Transport transport;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * Set by startReceiver and startSender and cleared by stopThreads; being static, clearing them
     * stops the loops of every instance, which is why isReceiving also compares threads.
     */
    private static boolean receiverRunning = false , senderRunning = false;
    /**
     * Longest wait of the manager loop between state checks; setHeartbeat changes it and wakes the
     * loop so the new interval applies at once.
     */
    private static long heartbeatMillis = 3000L;
    
    /**
     * Also the monitor the sender waits on; enqueue and sendNow notify it when a message lands in
     * an empty queue.
     */
    private Thread senderThread;
    private Thread receiverThread;
    /**
     * Monitor for state-change wakeups; a manager loop whose thread is no longer this field exits,
     * which is how a replaced manager stops.
     */
    private Thread connManThread;
    /**
     * Started by the receiver after a complete message whenever none is alive, and interrupted by
     * stopThreads.
     */
    private PingThread pingThread;
    
    /**
     * Updated after every complete received message and read by worker threads through
     * getLastActivity.
     */
    private long lastActivityMillis = System.currentTimeMillis();
    
    /**
     * Counts connect failures and lost connections; connect and a successful internalConnect reset
     * it. The test failureCount++ >= 5 is first true when the count is already 5, so the sixth
     * consecutive failure switches to the close state.
     */
    private int    failureCount;
    
    /** variables for decoding received lines */
    private String pendingText;
    /**
     * Scratch values for the line being decoded; each is nulled once the line is stored in the
     * message.
     */
    private String pendingKey , pendingValue , pendingLine;

    /**
     * readLen is the number of valid bytes in readBuffer from the last read, and readPos the first
     * byte not yet consumed; findLineEnd and the body copy work between the two.
     */
    private int readPos = 0 , readLen = 0;
    
    /**
     * Constructor
     * @param session
     * @param transport
     */
    public ConnectionManager(final ProtocolSession session, final Transport transport) {
        this.handler = session;
        this.transport = transport;
    }

    /**
     * This method is used to access the underlying transport details.<br><br>
     * 
     * @return The transport object that was initialized when this object was constructed.
     */
    public final Transport getTransport() {
        return transport;
    }
    
    public final void useShortTimeout() {
        this.timeoutSecs = 45;
    }
    
    public final void enableSingleByteReads() {
    	singleByteMode = true;
    }  
    
    public final void shutdownHandler() {
    	handler.shutdown();	
    }    
    
    /**
     * Enabled gives a 60 s heartbeat and a 1200 s idle timeout; disabled gives 2 s and 300 s; the
     * poll interval is 30 s either way. setHeartbeat does nothing until a manager thread exists,
     * so before connect only the idle timeout and poll interval change.
     */
    public final void setPowerSavingMode(final boolean enabled) {
        if (enabled) {
            setHeartbeat(60000L);
            pollIntervalSecs = 30;
            idleTimeoutSecs = 1200;
        } else {
            setHeartbeat(2000L);
            pollIntervalSecs = 30;
            idleTimeoutSecs = 300;
        }
    }
    
    /**
     * Builds "<" plus the current thread's name plus ">".
     */
    private static String threadTag() {
        final StringBuffer sb = new StringBuffer();
        sb.append("<");
        sb.append(Thread.currentThread().getName());
        sb.append(">");
        return sb.toString();
    }
    
    // -- Managing Connection -- //
    
    /**
     * Starts the connection manager thread if needed and asks it to connect.
     */
    public final void connect() {
        // Clears earlier failures, sets the connect state and starts a manager thread only if none
        // is alive. The queue is emptied only in that case, so messages queued under a running
        // manager survive. The notify wakes a waiting manager so it acts on state 0 now rather
        // than after the heartbeat.
        failureCount = 0;
        setState(0, "connect()");
        if (connManThread == null || !connManThread.isAlive()) {
            pendingMessages.removeAllElements();
            //start the connectionManager
            connManThread = new ConnectionManagerThread(this, "CONN-MANAGER");
            connManThread.start();
        }
        
        synchronized (connManThread) {
            connManThread.notify();
        }
    }
    
    /**
     * Synchronized together with getState so the manager, sender, receiver and calling threads see
     * one another's state changes.
     */
    private synchronized void setState(final int state, final String caller) {
        this.state = state;
    }
    
    private synchronized int getState() {
        return state;
    }
    
    /**
     * Returns whether this connection is connected.
     * 
     * @return True if connected.
     */
    public final boolean isConnected() {
        return transport.isConnected();
    }
    
    /**
     * Closes the connection and stops the worker threads.
     */
    public final void close() throws IOException {
        // set status to closed
        setState(1, "close()");
        // No notify follows, so a waiting manager sees state 1 and calls handler.abort on its next
        // wake, at most one heartbeat later. runConnManager calls this itself and checks state 1
        // straight after.
        stopThreads();
    }
    
    // ---------------------------- Receiving Code ---------------------------------- //
    
    private void connectionLost() {
        // Stops the workers first so no old thread keeps reading or writing. The sixth failure
        // ends in the close state. Otherwise a drop while in the connect state switches to
        // reconnect and discards queued messages, while a drop in the close or reconnect state
        // changes nothing more. Either state change wakes the manager.
        stopThreads();
        if (failureCount++ >= 5) {
            // Set the state to indicate that the connection failed
            setState(1, "connectionLost()");
            synchronized (connManThread) {
                connManThread.notify();
            }
        } else if (getState() == 0) {
            setState(2, "connectionLost()");
            pendingMessages.removeAllElements();
            synchronized (connManThread) {
                connManThread.notify();
            }
        }
    }
    
    // -------------------------------- Sending Code ----------------------------------- //
    
    public final void enqueue(final HttpMessage message) {
        // Messages are dropped silently in the close and reconnect states.
        if (getState() == 1 || getState() == 2) {
            return;
        }
        // wake the sender if the queue was empty before this message
        pendingMessages.addElement(message);
        // The sender is woken only when this message made the queue size one, that is when it went
        // from empty to non-empty.
        if (pendingMessages.size() == 1 && senderThread != null) {
            synchronized (senderThread) {
                senderThread.notify();
            }
        }
    }
    
    public final void sendNow(final HttpMessage message) {
        if(getState() == 1 || getState() == 2) {
            return;
        }
        // wake the sender if the queue was empty before this message
        pendingMessages.insertElementAt(message, 0);
        // Same rules as enqueue, but the message went to the front, so it is written before
        // everything already queued; sendPing relies on this.
        if (pendingMessages.size() == 1 && senderThread != null) {
            synchronized (senderThread) {
                senderThread.notify();
            }
        }
    }
    
    /**
     * Closes the transport and stops the receiver, sender and ping threads.
     * 
     */
    private void stopThreads() {
        // The transport is closed first so a read or write blocked in a worker returns with an
        // error. The running flags are cleared before each interrupt, so that error ends the
        // worker loop instead of reporting another lost connection. Errors from close are ignored.
        try {
            if (transport != null) {
                transport.close();
            }
        } catch (final Exception e) {}
        if (receiverThread != null && receiverThread.isAlive()) {
            receiverRunning = false;
            receiverThread.interrupt();
            receiverThread = null;
        }
        if (senderThread != null && senderThread.isAlive()) {
            senderRunning = false;
            senderThread.interrupt();
            senderThread = null;
        }
        //kill pingThread if its active
        if (pingThread != null && pingThread.isAlive()) {
            pingThread.interrupt();
            pingThread = null;
        }        

    }   
    
    /**
     * On success it takes the streams, starts fresh sender and receiver threads and resets the
     * failure count. If connect returns false or throws, the finally block counts a failure,
     * switches to close on the sixth and wakes the manager. The result is the transport's own
     * connected state, not connect's return value.
     */
    private boolean internalConnect() {
        try {
            if (transport.connect(host, port)) {
                outputStream = transport.getOutputStream();
                inputStream = transport.getInputStream();
                senderThread = new SendThread(this, "SENDER");
                senderThread.start();
                receiverThread = new ReceiverThread(this, "RECEIVER");
                receiverThread.start();
                failureCount = 0;
            }
        } catch (final Exception e) {
            try {
                transport.close();
            } catch (final Exception exc) {
            }
        } finally {           
            if (!isConnected()) {
                if (failureCount++ >= 5) {
                    setState(1, "internalConnect()");
                }                
                synchronized (connManThread) {
                    connManThread.notify();
                }
            }
        }        
        return isConnected();
    }
    
    public final Thread getReceiverThread() {
        return receiverThread;
    }
    
    /**
     * Reads data from the network and blocks until some data is returned.<br>
     * Normally a single read fills as much of the buffer as is available. With <code>singleByteMode = true</code>
     * the data is read one byte at a time, up to <code>length</code> bytes.
     * 
     * @param input
     *            The stream to read from.
     * @param buffer
     *            The buffer to load with data.
     * @param length
     *            The number of bytes to read in single-byte mode.
     * @return The number of bytes actually read into the buffer, or -1 at the end of the stream.
     * @throws IOException
     *             Thrown if anything goes wrong with the underlying networking or data stream.
     */
    private int readFrom(final InputStream input, final byte buffer[], final int length) throws IOException {
        // In single-byte mode the count is capped at the buffer size. Asked for 1, it returns
        // after one byte; asked for 6, it blocks until six bytes arrive. A stream end part way
        // returns -1 even though earlier bytes were stored. Otherwise length is ignored and one
        // read fills as much of the buffer as the stream has.
        if (singleByteMode) {
            int available = length > buffer.length ? buffer.length : length;
            int d;
            for (int c = 0; c < available; c++) {
                if ((d = input.read()) != -1) {
                    buffer[c] = (byte) d;
                } else {
                    return -1; // We can't read any more
                }
            }
            return available;
        } else {
            return input.read(buffer);
        }
    }
    
    /**
     * This method looks in the read buffer, from the current read position, for the next line-ending combination (CRLF).
     * Note that this method will not detect a CR character at the very end of the buffer, so the caller needs to check
     * for this.
     * 
     * @return The index in the read buffer where the line ending (CRLF) was found, or -1 if there is none.
     */
    private int findLineEnd() {
        // The scan stops at readLen - 2 so index + 1 stays within the valid bytes; with readPos 0
        // and bytes "AB\r\n" it returns 2.
        int index = readPos;
        while (index < readLen - 1) {
            if (readBuffer[index] == 13 && readBuffer[index + 1] == 10) {
                return index;
            }
            index++;
        }
        return -1;
    }
    
    /**
     * runReceiver compares the hashCode of each received start line against these values, computed
     * once at class load. The first equal value in its chain picks the handler call, and a start
     * line matching none is not dispatched. Four of them come from SessionMarkers constants.
     */
    private static final int authHash = "AUTH".hashCode(); 
    private static final int contactAddHash = "CONTACT ADD".hashCode();
    private static final int contactDetailHash = "CONTACT DETAIL".hashCode();
    private static final int bridgeHash = "BRIDGE".hashCode();
    private static final int bridgeChatContactHash = "BRIDGE CHAT CONTACT".hashCode();
    private static final int bridgeChatEndHash = SessionMarkers.bridgeChatEnd.hashCode();
    private static final int bridgeContactHash = "BRIDGE CONTACT".hashCode();
    private static final int bridgeContactAddHash = "BRIDGE CONTACT ADD".hashCode();
    private static final int bridgeImEndHash = SessionMarkers.bridgeImEnd.hashCode();
    private static final int bridgeMesgHash = "BRIDGE MESG".hashCode();
    private static final int bridgeOffHash = "BRIDGE OFF".hashCode();
    private static final int bridgeOnHash = "BRIDGE ON".hashCode();
    private static final int bridgeRegisterHash = "BRIDGE REGISTER".hashCode();
    private static final int ghostedHash = "GHOSTED".hashCode();
    private static final int groupAdminHash = "GROUP ADMIN".hashCode();
    private static final int groupDetailHash = "GROUP DETAIL".hashCode();
    private static final int groupUpdateHash = "GROUP UPDATE".hashCode();
    private static final int groupInviteHash = SessionMarkers.groupInvite.hashCode();
    private static final int logonFailedHash = "LOGON FAILED".hashCode();
    private static final int logonSuccessfulHash = "LOGON SUCCESSFUL".hashCode();
    private static final int mesgHash = "MESG".hashCode();
    private static final int pingHash = "P".hashCode();
    private static final int urlHash = "URL".hashCode();
    private static final int regHash = "REG".hashCode();
    private static final int responseHash = "RESPONSE".hashCode();
    private static final int sessionEndHash = SessionMarkers.sessionEnd.hashCode();
    private static final int subProfileHash = "SUB PROFILE".hashCode();
    private static final int subProfileQueryResultHash = "SUB PROFILE QUERY RESULT".hashCode();
    private static final int tileHash = "TILE".hashCode();
    
    /**
     * Skips the write when no manager thread exists or the delay is unchanged. Otherwise the
     * notify cuts short the manager's current wait, so its next wait uses the new delay.
     */
    private void setHeartbeat(final long delay) {        
        if (connManThread != null) {
            if (ConnectionManager.heartbeatMillis != delay) {
                ConnectionManager.heartbeatMillis = delay;
                synchronized (connManThread) {
                    connManThread.notify();
                }
            }            
        }
    }
    
    public final void setHost(final String host) {
        this.host = host;
    }
    
    public final void setPort(final String port) {
        this.port = port;    
    }
    
    public final void onPingReply(final long now) {
    	// Copied to a local so the time is set and the notify sent on the same thread even if the
    	// field is replaced meanwhile; a ping thread must already exist.
    	final PingThread pt = pingThread;
        pt.lastActivity = now;
        synchronized (pt) {
        	pt.notify();
        }      
    }
    
    /**
     * receiverRunning is shared by every receiver, so each also checks that it is still the
     * connection's receiver: one replaced by a reconnect touches neither the buffers nor the new
     * connection.
     */
    private static boolean isReceiving(final ConnectionManager conn) {
        return receiverRunning && Thread.currentThread() == conn.receiverThread;
    }

    // -- dispatches the events onto the events interface
    static void runReceiver(final ConnectionManager conn) throws InterruptedException {
        
        // rxMsg collects the message being parsed. activeThread records the manager thread, and
        // messages are dispatched only while that manager is still the current one.
        HttpMessage rxMsg = IdGenerator.create(false);
        int contentLen = 0;
        
        // enter the running loop
        final Thread activeThread = conn.connManThread;
        // Non-negative when the previous read ended in a CR held back from lineBuffer until the
        // next byte shows whether it is followed by LF.
        int cutprev = -1;
        int possibleCut;
        int lineEndLen;
        
        // clear the old buffer contents
        lineBuffer.reset();
        
        try {
            // The main loop passes length 1, which matters only in single-byte mode, where each
            // pass reads one byte.
            while (isReceiving(conn)) {
                // read this block of data (will block so it is not wasted); single-byte mode reads one byte per pass
                if ((conn.readLen = conn.readFrom(conn.inputStream, readBuffer, 1)) == -1) {
                    // End of stream; the code after the loop reports the lost connection if this
                    // receiver is still current.
                    break;
                }
                // Eat up lines or aggregate as body
                conn.readPos = 0;
                // Consumes every complete line in the block and stops at the first incomplete one,
                // which stays in lineBuffer for the next read.
                do {
                    if (cutprev >= 0) {
                        // The held-back CR and this LF make a line end at 0 with a one-byte
                        // terminator, so the line already in lineBuffer ends here.
                        if (readBuffer[0] == 10) { // LF (we've already coped with CR)
                            possibleCut = 0;
                            lineEndLen = 1;
                        } else { // Not LF so we still need to write the CR we had
                            // The held-back CR was data after all, so it is appended before the
                            // search goes on.
                            lineBuffer.write(13);
                            possibleCut = conn.findLineEnd();
                            lineEndLen = 2;
                        }
                        cutprev = -1;
                    } else {
                        // look for the CRLF line ending combination
                        possibleCut = conn.findLineEnd();
                        lineEndLen = 2;
                    }
                    if (possibleCut >= 0) {

                        // Appends the line's bytes from readPos up to the CR and moves readPos
                        // past the terminator; for "AB\r\nC" from 0 it writes "AB" and readPos
                        // becomes 4.
                        lineBuffer.write(readBuffer, conn.readPos, possibleCut - conn.readPos);
                        conn.readPos = possibleCut + lineEndLen;

                        // An empty line ends the headers
                        if (lineBuffer.getCount() == 0) {
                            // An empty line ends the headers. A positive Content-Length then
                            // collects the body before dispatch; otherwise the message is
                            // dispatched without setting a body.
                            if ((contentLen = rxMsg.getContentLength()) > 0) {
                                final ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(contentLen, readBuffer.length));
                                int totalBuffered = conn.readLen - conn.readPos;

                                // Example: readLen 100, readPos 40 and contentLen 30 give 60
                                // buffered bytes. Bytes 40 to 69 form the body, and readPos 70
                                // leaves the rest as the start of the next message.
                                if (totalBuffered > contentLen) {
                                    body.write(readBuffer, conn.readPos, contentLen);
                                    conn.readPos += contentLen;
                                } else if (totalBuffered != contentLen) {
                                    body.write(readBuffer, conn.readPos, totalBuffered);

                                    // Each read asks only for the missing bytes. If a read
                                    // completes the body, only the needed part is copied, and
                                    // readPos marks where the next message starts in that block.
                                    while ((conn.readLen = conn.readFrom(conn.inputStream, readBuffer, contentLen - totalBuffered)) > 0
                                            && totalBuffered < contentLen) {
                                        conn.readPos = 0;
                                        if (totalBuffered + conn.readLen >= contentLen) {
                                            body.write(readBuffer, 0, contentLen - totalBuffered);
                                            conn.readPos = contentLen - totalBuffered;
                                            break;
                                        } else {
                                            body.write(readBuffer, 0, conn.readLen);
                                            totalBuffered += conn.readLen;
                                            conn.readPos = conn.readLen;
                                        }
                                    }
                                    // A stream end before the body was complete reports the lost
                                    // connection.
                                    if (conn.readLen == -1) {
                                        conn.connectionLost();
                                    }
                                } else {
                                    body.write(readBuffer, conn.readPos, totalBuffered);
                                    conn.readPos += totalBuffered;
                                }
                                rxMsg.setBody(body.toByteArray());
                            }
                            lineBuffer.reset();
                            // dispatch the complete message
                            if (activeThread == conn.connManThread) {
                                final int messageHash = rxMsg.getStartLine().hashCode();
                                if (messageHash == regHash) {
                                    conn.handler.onRegUnsupported();
                                } else if (messageHash == urlHash) {
                                    conn.handler.onUrlResponse(rxMsg);
                                } else if (messageHash == pingHash) {
                                    conn.handler.onPingReply();
                                } else if (messageHash == authHash) {
                                    conn.handler.onAuth(rxMsg);
                                } else if (messageHash == logonSuccessfulHash) {
                                    conn.handler.onLogonAccepted(rxMsg);
                                } else if (messageHash == logonFailedHash) {
                                    conn.handler.onLogonRejected(rxMsg);
                                } else if (messageHash == ghostedHash) {
                                    conn.handler.closeConnection();
                                } else if (messageHash == contactDetailHash) {
                                    conn.handler.onContactDetail(rxMsg);
                                } else if (messageHash == contactAddHash) {
                                    conn.handler.onContactAddUnsupported();
                                } else if (messageHash == groupDetailHash) {
                                    conn.handler.onGroupUpdate(rxMsg);
                                } else if (messageHash == groupUpdateHash) {
                                    conn.handler.onProfileBlobB(rxMsg);
                                } else if (messageHash == groupInviteHash) {
                                    conn.handler.onGroupInvite();
                                } else if (messageHash == groupAdminHash) {
                                    conn.handler.onGroupAction(rxMsg);
                                } else if (messageHash == responseHash) {
                                    conn.handler.onResponse(rxMsg);
                                } else if (messageHash == mesgHash) {
                                    conn.handler.onMesgReceived(rxMsg);
                                } else if (messageHash == sessionEndHash) {
                                    conn.handler.onSessionEnd();
                                } else if (messageHash == bridgeHash) {
                                    conn.handler.onBridgeUnsupported();
                                } else if (messageHash == bridgeOffHash) {
                                    conn.handler.onBridgeOff(rxMsg);
                                } else if (messageHash == bridgeOnHash) {
                                    conn.handler.onBridgeOn(rxMsg);
                                } else if (messageHash == bridgeContactHash) {
                                    conn.handler.onProfileBlobA(rxMsg);
                                } else if (messageHash == bridgeContactAddHash) {
                                    conn.handler.onBridgeContactAdd(rxMsg);
                                } else if (messageHash == bridgeMesgHash) {
                                    conn.handler.onBridgeMesg(rxMsg);
                                } else if (messageHash == bridgeRegisterHash) {
                                    conn.handler.onBridgeRegister(rxMsg);
                                } else if (messageHash == bridgeChatContactHash) {
                                    conn.handler.onBridgeChatContact(rxMsg);
                                } else if (messageHash == bridgeImEndHash) {
                                    conn.handler.onBridgeIMEnd();
                                } else if (messageHash == bridgeChatEndHash) {
                                    conn.handler.onBridgeChatEnd(rxMsg);
                                } else if (messageHash == subProfileHash) {
                                    conn.handler.onSubProfile(rxMsg);
                                } else if (messageHash == subProfileQueryResultHash){
                                    conn.handler.onSubProfileInfo(rxMsg);
                                } else if (messageHash == tileHash) {
                                    conn.handler.onIgnored(rxMsg);
                                }
                            }
                            // reset the variables
                            conn.lastActivityMillis = System.currentTimeMillis();
                            // The first complete message, and any complete message after the ping
                            // thread has ended, starts a new ping thread.
                            if (conn.pingThread == null || !conn.pingThread.isAlive()) {
                            	conn.pingThread = new PingThread(conn);
                            	conn.pingThread.start();    
                            }
                            // A fresh message object receives the next start line; the dispatched
                            // one is not reused.
                            rxMsg = IdGenerator.create(false);
                        } else if (rxMsg.getStartLine() == null) {
                            // The first non-empty line of a message becomes its start line. If
                            // decodeText itself throws, the bytes are decoded again with the
                            // platform default after requesting garbage collection. Failing that,
                            // the literal "UTF8ERROR" is used, so the finally block always has a
                            // start line to store.
                            try {
                                conn.pendingText = decodeText(lineBuffer, "UTF-8");
                            } catch (final Exception partialDecodeError) {
                                partialDecodeError.printStackTrace();
                                try {
                                    // try to GC
                                    System.gc();
                                    conn.pendingText = new String(lineBuffer.toByteArray(), 0, lineBuffer.getCount());
                                } catch (final Exception nextErr) {
                                    conn.pendingText = "UTF8ERROR";
                                }
                            } finally {
                                rxMsg.setStartLine(conn.pendingText.intern());
                                conn.pendingText = null;
                            }
                            lineBuffer.reset();
                        } else {
                            // Any later non-empty line is a header split at its first colon, with
                            // the value trimmed: "Content-Length: 12" gives key "Content-Length"
                            // and value "12".
                            conn.pendingLine = decodeText(lineBuffer, "UTF-8");
                            conn.pendingKey = conn.pendingLine.substring(0, conn.pendingLine.indexOf(':'));
                            conn.pendingValue = conn.pendingLine.substring(conn.pendingLine.indexOf(':') + 1).trim();
                            
                            rxMsg.setHeader(conn.pendingKey, conn.pendingValue);	
                                                        
                            conn.pendingLine = null;
                            conn.pendingKey = null;
                            conn.pendingValue = null;
                            lineBuffer.reset();
                        }
                    } else {
                        // No line end in the rest of the block, so the remainder joins lineBuffer.
                        // A final CR is held back because its LF may arrive with the next read;
                        // possibleCut < 0 then ends the inner loop.
                        if (readBuffer[conn.readLen - 1] == 13) {
                            lineBuffer.write(readBuffer, conn.readPos, conn.readLen - conn.readPos - 1);
                            cutprev = 1;
                        } else {
                            lineBuffer.write(readBuffer, conn.readPos, conn.readLen - conn.readPos);
                        }
                    }
                } while (isReceiving(conn) && possibleCut >= 0 && conn.readPos < conn.readLen);
            }

            // exit the loop
            if (isReceiving(conn)) {
                // Reached on end of stream; a receiver already stopped or replaced exits quietly.
                conn.connectionLost();
            }
        } catch (final IOException ex) {
            // An IOException is reported only by the current receiver, so one closed by
            // stopThreads exits without starting another reconnect.
            if (isReceiving(conn)) {
                conn.connectionLost();
            }
        }
    }
    
    /**
     * Decodes the first getCount bytes with the named encoding, falling back to the platform
     * default if that throws.
     */
    private static String decodeText(final CountingByteStream bytes, final String encoding) {
        try {
            return new String(bytes.toByteArray(), 0, bytes.getCount(), encoding);
        } catch (final Exception utfEncodingError) {
            return new String(bytes.toByteArray(), 0, bytes.getCount());
        }
    }
    
    /**
     * Takes the head of the queue under the senderThread monitor, then writes and flushes it while
     * connected. A message whose isComplete is true ends the session by clearing the queue and
     * calling close. With an empty queue or no connection it waits for a notify from enqueue or
     * sendNow, or for an interrupt from stopThreads. A write error reports a lost connection if
     * the sender is still meant to run, and the loop ends.
     */
    static void runSender(final ConnectionManager conn) {
        
        HttpMessage msgSend;
        
        while (senderRunning) {
            synchronized (conn.senderThread) {
                if (pendingMessages.size() > 0 && conn.isConnected()) {
                    if (pendingMessages.size() > 0) {
                        msgSend = (HttpMessage) pendingMessages.firstElement();
                        pendingMessages.removeElementAt(0);
                    } else {
                        msgSend = null;
                    }
                    try {
                        msgSend.writeTo(conn.outputStream);
                        conn.outputStream.flush();
                        if (msgSend.isComplete()) {
                            pendingMessages.removeAllElements();
                            conn.close();
                        }
                    } catch (final IOException ioEx) {
                        if (senderRunning) {
                            conn.connectionLost();
                        }
                        break;
                    }
                } else if (conn.senderThread == null) {
                    if (senderRunning) {
                        conn.connectionLost();
                    }
                    break;
                } else {
                    try {
                        // An interrupt just returns here; the while test then ends the loop if
                        // stopThreads cleared senderRunning.
                        conn.senderThread.wait();
                    } catch (final InterruptedException exception) {
                        //continue as normal
                    }
                }
            }
        }
    }
    
    static void runConnManager(final ConnectionManager conn) throws IOException {
        boolean startupConnect = true;
        // Runs only while the calling thread is still connManThread, so a manager that has been
        // replaced leaves the loop.
        while (Thread.currentThread() == conn.connManThread) {
            if (conn.getState() == 0) { /* CONNECT state */
                if (!conn.isConnected()) {
                    if (Thread.currentThread() == conn.connManThread) {
                        // A failed connection in the connect state goes straight to close, which
                        // sets state 1, so the next check aborts the handler and ends the loop.
                        if (!conn.internalConnect()) {
                            conn.close();
                        } else {
                            if (startupConnect) {
                                startupConnect = false;
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
            if (conn.getState() == 1) { /* CLOSE state */
                conn.handler.abort();
                break;
            }
            // Stops the workers, resets the handler, then makes up to five attempts 3 s apart; on
            // success it returns to state 0 and asks the handler to log on. After five failed
            // attempts the state stays 2, so another round starts after the heartbeat wait, unless
            // internalConnect reached the failure limit and set state 1.
            if (conn.getState() == 2) { /* ATTEMPT_RECONNECT state */
                conn.stopThreads();
                conn.handler.reset();
                int attempts = 0;
                while (!conn.isConnected() && conn.getState() == 2) {
                    if (attempts++ >= 5) { /* 5 attempts */
                        break;
                    }
                    conn.stopThreads();
                    conn.internalConnect();
                    try {
                        Thread.sleep(3000);
                    } catch (final InterruptedException ex) {
                    }
                    if (Thread.currentThread() != conn.connManThread) { /* stop if this thread has been replaced */
                        break;
                    }
                }
                if (Thread.currentThread() != conn.connManThread) { 
                    break;
                }
                if (conn.isConnected()) {
                    conn.setState(0, "ConnManThread");
                    conn.handler.logon();
                }
            }
            // Waits up to heartbeatMillis, or until notified, before checking the state again; a
            // thread that is no longer current exits instead.
            synchronized (conn.connManThread) { 
                if (Thread.currentThread() == conn.connManThread) {
                    try { /* wait until a state change */
                        conn.connManThread.wait(heartbeatMillis);
                    } catch (final InterruptedException e) {
                        // continue as normal
                    }
                } else {
                    break;
                }
            }
        }
        // Every exit path of the loop passes here, so the connection's workers are stopped.
        conn.stopThreads();
    }
    
    // ---------------------------- Accessors used by the worker threads ---------------------------- //
    
    static int setTimeout(final ConnectionManager conn, final int timeout) {
        
        // Stores the new timeout in seconds and returns it.
        return conn.timeoutSecs = timeout;
    }
    
    static String getThreadTag() {
        return threadTag();
    }
    
    static int getIdleTimeout() {
        return ConnectionManager.idleTimeoutSecs;
    }
    
    static int getTimeout(final ConnectionManager conn) {
        
        return conn.timeoutSecs;
    }
    
    static void notifyConnectionLost(final ConnectionManager conn) {
        
        conn.connectionLost();
    }
    
    static long getLastActivity(final ConnectionManager conn) {
        
        return conn.lastActivityMillis;
    }
    
    static boolean startSender() {
        // Sets the shared flag and returns true.
        return ConnectionManager.senderRunning = true;
    }
    
    static int getPollInterval() {
        return ConnectionManager.pollIntervalSecs;
    }
    
    static boolean startReceiver() {
        
        return ConnectionManager.receiverRunning = true;
    }
    
    /**
     * Builds a ping with start line "P" and header "I" holding secs, then puts it first in the
     * queue through sendNow, so it is dropped in the close and reconnect states.
     */
    static void sendPing(final ConnectionManager conn, final int secs) {
        final HttpMessage outMsg = IdGenerator.create(false);
        outMsg.setStartLine("P");
        outMsg.setHeaderLong("I", secs);
        conn.sendNow(outMsg);
    }
}
