/*
 * Frames messages over a socket with a two-byte length prefix. sendData prepends the payload
 * length and connects, or retargets, to the owner's remote host and port before sending. Incoming
 * bytes collect in a per-peer buffer keyed by host and port, and once a whole frame is present its
 * payload goes to the owner's onMessage. Error, SSL status and server-authentication events reach
 * the target only when it is a MetadataHandler; connection events are re-fired through the base
 * class.
 */
package SellaRex;

import java.util.Hashtable;

class ChunkReassembler extends SocketBase implements ChannelEvents {

    private ChannelOwner context = null;
    private MetadataHandler handler = null;
    private Hashtable buffers = new Hashtable();
    private boolean active = false;

    public ChunkReassembler( Object target, Object chunker, ChannelOwner ctx ) {
        super( null, chunker );
        context = ctx;
        if ( target instanceof MetadataHandler ) {
            handler = (MetadataHandler) target;
        }
        // Owner mode 2 turns on secure transport.
        if ( context.getMode() == 2 ) {
            setSecure( true );
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive( boolean active ) {
        // Activating twice fails with error 104; every accepted call reapplies the owner's timeout
        // and discards partly received frames.
        if ( isActive() && active ) {
            throw new ComponentException( 104, "Control is already Active." );
        }
        setTimeout( context.getTimeout() );
        this.active = active;
        buffers = new Hashtable();
    }

    @Override
    public void sendData( byte[] data ) throws ComponentException {
        // Empty or null payloads return before any connection change.
        if ( data == null || data.length == 0 ) {
            return;
        }
        int len = data.length;
        String host = context.getRemoteHost();
        int port = context.getRemotePort();
        // prefix the payload with its 2-byte length
        byte[] buf = CoreUtil.concat( CoreUtil.toBytes((long)len, 2), data );
        // Counts the prefix so that send covers all of buf; e.g. 300 payload bytes go out as 302.
        len = len + 2;
        setLineMode( 0 );
        if ( isConnected() ) {
            // A connection to another peer is closed and reopened to the owner's current host and
            // port.
            if ( !( getRemoteHost().equals( host ) ) || getRemotePort() != port ) {
                sendControl( false );
                setRemoteHost( host );
                setRemotePort( port );
                sendControl( true );
            }
        }
        else {
            // When not yet connected, the owner's local host and port are bound before connecting.
            setLocalBinding( context.getLocalHost() );
            setLocalBinding( context.getLocalPort() );
            setRemoteHost( host );
            setRemotePort( port );
            sendControl( true );
        }
        send( buf, 0, len );
    }

    /**
     * Connecting or disconnecting uses a fixed timeout of 60, then the owner's timeout is
     * restored.
     */
    private void sendControl( boolean connect ) {
        setTimeout( 60 );
        setConnected( connect );
        setTimeout( context.getTimeout() );
    }

    private void accumulate( byte[] data, String host, int port ) {
        String id = host + ":" + port;
        ByteBuilder bb = null;
        if ( !buffers.containsKey( id ) ) {
            bb = new ByteBuilder();
            TableUtil.put( buffers, id, bb );
        } else {
            bb = (ByteBuilder)TableUtil.get( buffers, id );
        }
        bb.append( data );
        // the first two bytes hold the message length
        int len = CoreUtil.toInt( bb.toArray(), 0, 2 );
        // Delivers once the buffer holds the prefix plus its length: e.g. prefix 8 needs 10 bytes
        // and passes bytes 2 to 9. Those 10 bytes are then removed, keeping any bytes of the next
        // frame.
        if ( bb.length() >= len + 2 ) {
            context.onMessage( java.util.Arrays.copyOfRange( bb.toArray(), 2, len + 2 ), host, port );
            bb.remove( 0, len + 2 );
            try {
                // Errors from processEvents are swallowed after the frame has been delivered.
                processEvents( false, false );
            } catch ( ComponentException e1) {
            }
        }
    }

    @Override
    public void onDataIn( byte[] data, boolean last ) {
        // The current remote host and port pick the buffer, so data from different peers doesn't
        // mix.
        accumulate( data, getRemoteHost(), getRemotePort() );
    }

    @Override
    public void onError( int status, String message ) {
        if ( handler != null ) {
            handler.onStatus( status, message );
        }
    }

    @Override
    public void onSslStatus( String keyinfo ) {
        if ( handler != null ) {
            handler.onKeyInfo( getRemoteAddress(), getRemotePort(), keyinfo );
        }
    }

    @Override
    public void onSslServerAuthentication( byte[] data, String type, String mediaType, String fileName, boolean[] attached ) {
        if ( handler != null ) {
            handler.onRecordFetched( getRemoteHost(), getRemotePort(), data, type, mediaType, fileName, attached );
        }
    }

    @Override
    public void onConnected() {
        super.fireConnected();
    }

    @Override
    public void onDisconnected() {
        super.fireDisconnected();
    }

    @Override
    public void onReadyToSend() {
        super.fireReadyToSend();
    }

}
