package SellaRex;

/** How a command reads its response: by the repeat path (enabled) or as one record of the whole document. */
public class ResultOptions {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
