/*
 * Builds certificate-exchange request and response XML text: a shared header naming the trading
 * partner and the origination time, followed by each entry's own XML. The request id and
 * origination time are produced on first use and then cached in their holders, so a request and a
 * response built from one instance carry the same values. The signed flag is passed to every entry
 * as it renders.
 */
package SellaRex;

import java.util.Vector;

class CertExchangeXmlBuilder {

  private StringHolder requestId;
  private StringHolder partnerName;
  private StringHolder originated;
  /**
   * buildRequest and buildResponse cast each element to CertificateEntry, so any other object
   * added through getEntries fails with ClassCastException while building.
   */
  private Vector entries; // CertificateEntry objects
  private boolean signed = true;

  public CertExchangeXmlBuilder() {
    requestId = new StringHolder();
    partnerName = new StringHolder();
    originated = new StringHolder();
    this.entries = new Vector();
  }

  /**
   * An empty holder gets a generated id on the first call; later calls return that same id.
   */
  public String getRequestId() {
    if ( requestId.length() == 0 ) {
      requestId.set( generateId() );
    }
    return requestId.get();
  }

  public Vector getEntries() {
    return entries;
  }

  public boolean isSigned() {
    return signed;
  }

  public void setPartnerName( String name ) {
    partnerName.set( name );
  }

  public void setSigned( boolean signed ) {
    this.signed = signed;
  }

  /**
   * Lines end with CR LF. The request declaration adds standalone="yes", and its closing tag has
   * no trailing line break, unlike the response's.
   */
  public String buildRequest() throws ComponentException {
    StringBuffer buffer = new StringBuffer();
    buffer.append( "<?xml version=\"1.0\" standalone=\"yes\"?>\r\n" );
    buffer.append( "<EDIINTCertificateExchangeRequest\r\n" );
    buffer.append( "   xmlns=\"urn:ietf:params:xml:ns:ediintcertificateexchange\"\r\n" );
    buffer.append( "   xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"\r\n" );
    buffer.append( "   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n" );
    buffer.append( "   requestId=\"" + getRequestId() + "\">\r\n" );
    buffer.append( "  <TradingPartnerInfo>\r\n" );
    buffer.append( "    <Name qualifier=\"AS2\">" + partnerName.get() + "</Name>\r\n" );
    buffer.append( "    <MessageOriginated>\r\n" );
    buffer.append( "      " + originatedValue() + "\r\n" );
    buffer.append( "    </MessageOriginated>\r\n" );
    buffer.append( "  </TradingPartnerInfo>\r\n" );
    for ( int i = 0; i < entries.size(); i++ ) {
      CertificateEntry entry = (CertificateEntry)entries.get( i );
      buffer.append( entry.toRequestXml( signed ) );
    }
    buffer.append( "</EDIINTCertificateExchangeRequest>" );
    return buffer.toString();
  }

  public String buildResponse() throws ComponentException {
    StringBuffer buffer = new StringBuffer();
    buffer.append( "<?xml version=\"1.0\"?>\r\n" );
    buffer.append( "<EDIINTCertificateExchangeResponse\r\n" );
    buffer.append( "   xmlns=\"urn:ietf:params:xml:ns:ediintcertificateexchange\"\r\n" );
    buffer.append( "   xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"\r\n" );
    buffer.append( "   xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\r\n" );
    buffer.append( "   requestId=\"" + getRequestId() + "\">\r\n" );
    buffer.append( "  <TradingPartnerInfo>\r\n" );
    buffer.append( "    <Name qualifier=\"AS2\">" + partnerName.get() + "</Name>\r\n" );
    buffer.append( "    <MessageOriginated>\r\n" );
    buffer.append( "      " + originatedValue() + "\r\n" );
    buffer.append( "    </MessageOriginated>\r\n" );
    buffer.append( "  </TradingPartnerInfo>\r\n" );
    for ( int i = 0; i < entries.size(); i++ ) {
      CertificateEntry entry = (CertificateEntry)entries.get( i );
      buffer.append(entry.toResponseXml( signed ) );
    }
    buffer.append( "</EDIINTCertificateExchangeResponse>\r\n" );
    return buffer.toString();
  }

  /**
   * Formats the current time to seconds and appends the zone offset, but only while the holder is
   * empty; later builds reuse the stored text.
   */
  private String originatedValue() {
    String dateStr = "";
    if ( originated.length() == 0 ) {
      DateTime date = new DateTime();
      dateStr = date.format( "yyyy-MM-dd'T'HH:mm:ss" );
      dateStr = dateStr + date.getTimeZoneOffset();
      originated.set( dateStr );
    }
    return originated.get();
  }

  /**
   * Delegates to CoreUtil.generateId; getRequestId calls it only while the id holder is empty.
   */
  public static String generateId() {
    return CoreUtil.generateId();
  }

}
