/*
 * Models a message part built with disposition "attachment", keeping a content id (which getId
 * returns) apart from the base id, which follows the file name once a stream is attached.
 */
package SellaRex;

import java.io.InputStream;

public class AttachmentPart extends MessagePart {

  public AttachmentPart() {
    this("", "", null, "");
  }

  /**
   * Empty strings and a null stream are skipped, so only supplied values are set; the name is
   * applied before the stream, so setContentStream is what copies the file name into the base id.
   */
  public AttachmentPart(String id, String name, InputStream stream, String contentType) {
    if (contentType.length() > 0)
      setContentType(contentType);    
    if (id.length() > 0)
      setId(id);
    if (name.length() > 0)
      setFileName(name);
    if (stream != null) 
      setContentStream(stream);
    
    setDisposition("attachment");
  }
  
  @Override
  public String getId() {
    return contentId;
  }
  
  public InputStream getContentStream() {
    return getInputStream();
  }
  
  @Override
  public void setFileName(String fileName) {
    super.setFileName(fileName);
    
    // The base id copies the file name only when a stream is already attached; otherwise
    // setContentStream does it later.
    if (getContentStream() != null) {
      super.setId(fileName);
    }
  }

  /**
   * Ids set here go to the content id only; the base id is reached solely through super.setId.
   */
  @Override
  public void setId(String id) {
    setContentId(id);
  }
  
  public void setContentStream(InputStream stream) {
    if (stream != null) {
      super.setId(getFileName());
    }
    setInputStream(stream);
  }
  
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
