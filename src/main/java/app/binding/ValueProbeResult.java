package app.binding;

/** Holds a value together with a flag telling whether it was readable.
 */
class ValueProbeResult {
    /**
     * Both fields are final, so the pair cannot change once built.
     */
    final Object value;
    final boolean readable;

    ValueProbeResult(Object value, boolean readable) {
        this.value = value;
        this.readable = readable;
    }
}
