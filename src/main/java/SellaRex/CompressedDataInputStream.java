package SellaRex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Streams its input as an encoded CMS structure. The output runs in order: the fixed header, an
 * optional compressed tag, compressed input chunks, the compressor's final output, and then the
 * fixed trailer. Each compressed piece is wrapped in its own OCTET STRING.
 */
public class CompressedDataInputStream extends InputStream
{
	private InputStream source;
	private byte[] buffer; // holds next slice of output
	private int bufferLength; // number of bytes in buffer
	private int bufferPos; // read position in buffer;
	private byte[] header; // CMS header
	private byte[] trailer; // CMS trailer
	/**
	 * 0 header, 1 tag, 2 input chunks, 3 trailer, 4 end of stream.
	 */
	private int state; // input stream state
	private String tag; // text to be tagged to compressed data
	private Compressor compressor; // data compressor
	private LogTarget logger;

	/**
	 * Constructs a new compressed data stream.
	 */
	CompressedDataInputStream(
		InputStream input,
		String tag,
		LogTarget logger ) {
		buffer = new byte[0];
		bufferPos = 0;
		state = 0;
		this.source = input;
		this.tag = tag;
		this.logger = logger;

		// build the CMS header:
		// SEQUENCE { OID id-ct-compressedData, [0] CompressedData }
		CompressedData contentInfo = new CompressedData();
		contentInfo.compressionAlgorithm.algorithm.id = "1.2.840.113549.1.9.16.3.8";
		contentInfo.compressionAlgorithm.parameters.setPresent( false );
		contentInfo.encapContentInfo.content.value = new StreamedContent();
		contentInfo.encapContentInfo.contentType.id = "1.2.840.113549.1.7.1";
		ContentInfo data = new ContentInfo();
		data.content.value = contentInfo;
		data.contentType.id = "1.2.840.113549.1.9.16.1.9";
		EncodedData encoded = data.encode();
		// Encoding once around a placeholder splits the structure at contentOffset. The chunks
		// produced later are emitted between header and trailer.
		header = ByteUtil.subArray( encoded.bytes, 0, encoded.contentOffset );
		trailer = ByteUtil.subArray( encoded.bytes, encoded.contentOffset, encoded.bytes.length
			- encoded.contentOffset );

		// initialize compressor
		compressor = new Compressor();
	}

	/**
	 * Reads the next byte of compressed data. If there is no more data, returns
	 * -1.
	 * 
	 * @return the next byte of compressed data. If there is no more data,
	 * returns -1.
	 * @exception IOException on I/O error.
	 */
	@Override
	public int read()
		throws IOException {
		// Loops because fillBuffer can yield zero bytes, for example when the compressor emits
		// nothing for a chunk. A bufferLength of -1 marks the end.
		while( bufferPos >= bufferLength )
		{
			fillBuffer();
			if( bufferLength < 0 )
			{
				return -1;
			}
		}
		// Masking maps bytes -128..127 to 0..255, so -1 stays reserved for end of stream.
		return buffer[bufferPos++] & 0xff;
	}

	/**
	 * Reads some number of bytes into the specified array.
	 * 
	 * @param bytes the byte array to receive the bytes.
	 * @return the actual number of bytes read, or -1 if there is no more data.
	 * @exception IOException on I/O error.
	 */
	@Override
	public int read( byte[] bytes )
		throws IOException {
		return read( bytes, 0, bytes.length );
	}

	/**
	 * Reads up to len compressed bytes into the specified array starting at
	 * offset.
	 * 
	 * @param bytes the byte array to receive the data.
	 * @param offset offset into the array.
	 * @param len maximum number of bytes to read.
	 * @return the actual number of bytes read, or -1 if there is no more data.
	 * @exception IOException on I/O error.
	 */
	@Override
	public int read( byte[] bytes,
		int offset,
		int len )
		throws IOException {
		int bytesRead = 0;
		while( bytesRead < len )
		{
			if( bufferPos >= bufferLength )
			{
				fillBuffer();
			}
			if( bufferLength < 0 )
			{
				break;
			}
			int n = Math.min( len - bytesRead, bufferLength - bufferPos );
			System.arraycopy( buffer, bufferPos, bytes, offset + bytesRead, n );
			bytesRead += n;
			bufferPos += n;
		}
		// Returns -1 only when nothing was copied. A zero len returns 0 even at the end.
		if( bytesRead == 0 && len > 0 && bufferLength < 0 )
		{
			return -1;
		}
		return bytesRead;
	}

	/**
	 * Returns the number of bytes available for reading without waiting:
	 * buffered compressed data plus the input not yet read.
	 * 
	 * @return the number of bytes available for reading without waiting.
	 * @exception IOException on I/O error.
	 */
	@Override
	public int available()
		throws IOException {
		int n = ( bufferLength - bufferPos )
			+ ( source.available() );
		// After the end bufferLength is -1, which can make the sum negative, hence the clamp to
		// zero. Source bytes are counted before compression, so the total is an estimate.
		return n > 0 ? n : 0;
	}

	/**
	 * Closes this input stream.
	 * 
	 * @exception IOException on I/O error.
	 */
	@Override
	public void close()
		throws IOException {
		source.close();
	}

	/**
	 * Fills buffer with compressed data.
	 */
	private void fillBuffer()
		throws IOException {
		// initialize buffer pointer
		bufferPos = 0;
		bufferLength = 0;

		switch( state )
		{
			case 0:
				// return header
				buffer = ByteUtil.copy( header );
				bufferLength = buffer.length;
				// An empty tag skips state 1 entirely.
				if( tag.length() > 0 )
				{
					state = 1;
				}
				else
				{
					state = 2;
				}
				break;

			case 1:
				state = 2;
				byte[] tagBytes = compressor.compress( ByteUtil.toBytes( tag ) );
				if( tagBytes.length > 0 )
				{
					// Six extra bytes cover the largest header writeHeader can write: the tag
					// byte, the length-of-length byte and four length bytes.
					buffer = new byte[tagBytes.length + 6];
					int n = writeHeader( buffer, tagBytes.length );
					System.arraycopy( tagBytes, 0, buffer, n, tagBytes.length );
					bufferLength = n + tagBytes.length;
				}
				break;

			case 2:
				byte[] inputBytes = new byte[65536];
				int bytesRead = source.read( inputBytes );
				byte[] compressed = null;
				// A read of 0 or -1 ends the input. finish then returns whatever the compressor
				// still holds.
				if( bytesRead > 0 )
				{
					compressed = compressor.compress( inputBytes, 0, bytesRead );
				}
				else
				{
					compressed = compressor.finish();
					state = 3; // move to next state
				}
				if( compressed.length > 0 )
				{
					buffer = new byte[compressed.length + 6];
					int n = writeHeader( buffer, compressed.length );
					System.arraycopy( compressed, 0, buffer, n, compressed.length );
					bufferLength = n + compressed.length;
				}
				break;

			case 3:
				// return trailer
				buffer = ByteUtil.copy( trailer );
				bufferLength = buffer.length;
				state = 4;
				break;

			case 4:
				// no more data
				buffer = new byte[0];
				bufferLength = -1;
				// Every read after the end comes back here, so the message is logged again each
				// time.
				logIfEnabled( logger, 1, "Compression complete", "INFO" );
				break;
		}
	}

	/**
	 * Writes an ASN.1 OCTET STRING header for a specified data size.
	 * 
	 * @param data the byte array for the header.
	 * @param length the length of the data.
	 * @return the number of header bytes written.
	 */
	private static int writeHeader( byte[] data,
		int length ) {
		int i = 0;
		data[i++] = 4; // tag = 4
		// Worked example: length 100 gives 04 64 (two bytes), and length 300 gives 04 82 01 2C
		// (four bytes).
		if( length < 128 )
		{
			// single length byte
			data[i++] = (byte)length;
		}
		else
		{
			int nb = 0;
			for( int n = 0; n < 4; n++ )
			{
				if( length >>> 8 * n != 0 )
				{
					nb = n + 1;
				}
			}
			data[i++] = (byte)( nb | 0x80 );
			for( int n = nb; n > 0; n-- )
			{
				data[i++] = (byte)( length >>> 8 * n - 8 & 0xff );
			}
		}
		return i;
	}

	/**
	 * Adds a message to the log if required level is enabled.
	 * 
	 * @param logger the logger object.
	 * @param level logging level for the message.
	 * @param message the message text.
	 * @param severity the severity label of the message.
	 */
	private static void logIfEnabled( LogTarget logger,
		int level,
		String message,
		String severity ) {
		if( logger != null && logger.getLevel() >= level && logger.isEnabled() )
		{
			logger.log( level, message, severity );
		}
	}
}
