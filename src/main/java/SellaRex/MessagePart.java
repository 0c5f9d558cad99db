/*
 * Holds the headers and content stream of one message part in mutable fields that are set one at a
 * time; the stream is stored as given and is not read here.
 */
package SellaRex;

import java.io.InputStream;

/** A part of a message: its headers and its content stream. Parts can be cloned. */
public class MessagePart implements Cloneable {
    /**
     * Protected, unlike the other fields, and without a getter, so subclasses read it directly.
     */
    protected String contentId;
    private String contentType;
    private String id;
    private String fileName;
    private String disposition;
    private InputStream inputStream;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
