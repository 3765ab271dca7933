// Part of the stand-in for the shop's HTTP server (stubs/server): the server's error answer.
package shopstub;

/** Sent as {"ErrorCode": code, "Message": message}; the app shows the message. */
public final class Fail extends Exception {
    public final String code;

    public Fail(String code, String message) {
        super(message);
        this.code = code;
    }
}
