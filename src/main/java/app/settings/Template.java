/*
 * Persistable default settings that setup applies to a newly created object, which is passed in as
 * Object.
 */
package app.settings;

public interface Template extends Persistable {

    void setup(Object n);
}
