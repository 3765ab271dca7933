// Part of the stand-in for the shop's HTTP server (stubs/server): an answer without the envelope.
package shopstub;

/** A handler's value sent as the whole body, not as the envelope's Result. */
public final class Raw {
    public final Object value;

    public Raw(Object value) {
        this.value = value;
    }
}
