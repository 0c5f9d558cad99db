/*
 * Receives parser messages, either as a code with preformatted text or with standard, functional
 * group, severity, offset, length, text and a partial flag.
 */
package SellaRex;

public interface ParseEventListener
{
	  void reportMessage(final int eventCode, final String formattedMessage);

	  void reportDetailedMessage(final int code,
	      final String standard,
	      final String functionalGroup,
	      final int severity,
	      final int offset,
	      final int length,
	      final String message,
	      final boolean partial);
}
