/*
 * Writes incoming data chunks through the inherited writeData path, and adds a target and two
 * extra properties to the base property handling. A ComponentOwner passed as the tag becomes the
 * owner; any other tag is ignored.
 */
package core;

import java.io.InputStream;

public class FileComponent extends BaseComponent implements TransferComponent {

    private InputStream val = null;
    private String comment = "";

    private String target = "";
    private byte[] buffer = FileComponent.DEFAULT_BUFFER;

public FileComponent(Object tag, Object obj) {
        super(obj);
        if (tag instanceof ComponentOwner) {
            this.owner = (ComponentOwner)tag;
        }
    }

    @Override
    public void handleData(byte[]
     data, int size, int offset) {
        // Only the first size bytes are copied, so stale bytes past the chunk in a reused buffer
        // never reach writeData.
        writeData(java.util.Arrays.copyOf(data, size), offset, dataTarget, dataOptions);
    }

    /**
     * Sets the target.
     */
    public void setTarget(String target) throws ComponentException {
        // While the state is 2 the component counts as busy, and error 125 is raised.
        if (state == 2) {
            raiseError(125, "Component is busy.");
        }
        this.target = normalize(target);
    }

    @Override
    protected String handleProperty(PropertyRequest request)
            throws ComponentException {
        // A get returns the value as a string and a set returns an empty string; other names go to
        // the base class.
        if (request.isNamed("writetoprogressevent")) {
            if (request.isGet()) {
                return "" + getWriteToProgressEvent();
            }
            setWriteToProgressEvent(request.getBoolean());
            return "";
        } else if (request.isNamed("FileComment")) {
            if (request.isGet()) {
                return comment;
            }
            comment = request.getString();
            return "";
        } else {
            return super.handleProperty(request);
        }
    }

    @Override
    protected void cleanup() {
    }
}
