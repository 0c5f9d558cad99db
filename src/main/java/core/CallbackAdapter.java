package core;

/** Base class of the callback adapters. */
class CallbackAdapter {
}
