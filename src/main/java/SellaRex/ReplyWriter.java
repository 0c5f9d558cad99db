package SellaRex;

/** Sends a reply with a code and a message. */
interface ReplyWriter {

    void reply(int code, String message);
}
