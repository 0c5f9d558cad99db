package SellaRex;

/** Base class of settings; subclasses set the default size. */
class SettingsBase {
    protected int defaultSize;
}
