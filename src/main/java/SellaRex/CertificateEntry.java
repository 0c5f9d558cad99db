package SellaRex;

/** A certificate of a certificate-exchange document, written as XML. */
interface CertificateEntry {

    String toRequestXml(boolean signed);

    String toResponseXml(boolean signed);
}
