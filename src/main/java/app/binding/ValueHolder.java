/*
 * Pairs a final value reference with a final readable flag.
 */
package app.binding;

class ValueHolder {
    final Object value;
    final boolean readable;

    ValueHolder(Object value, boolean readable) {
      this.value = value;
      this.readable = readable;
    }
  }
