/*
 * Callback interface with eleven record methods and flush. Their string and int parameters are
 * defined only by position, so implementers depend on the argument order callers use.
 */
package SellaRex;

public interface TransferEventListener {

	void recordEventWithCode(String s, String s2, int i, String s3);

	void recordTextEvent(String s, String s2, String s3);

	void flush();

	void recordWarning(String s, String s2, int i, String s3);

	void recordErrorCode(int i, String s);

	void recordPair(String s, String s2);

	void recordDetailed(String s, String s2, String s3, String s4);

	void recordMessage(String s, String s2, String s3);

	void recordNotice(String s, String s2, String s3);

	void recordSimple(String s);

	void recordFull(String s, String s2, String s3, String s4);

	void recordComplete(int i, String s, int i2, String s2, String s3,
			String s4, String s5, int i3);

}
