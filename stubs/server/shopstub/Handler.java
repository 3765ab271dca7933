// Part of the stand-in for the shop's HTTP server (stubs/server): one endpoint's work.
package shopstub;

/**
 * Answers one path: returns the envelope's Result (a Map, List, String, Number, Boolean,
 * JsonElement or null), a Raw value sent bare, or throws Fail for the server's error answer.
 */
public interface Handler {
    Object handle(Req r) throws Fail;
}
