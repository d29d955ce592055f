/*
 * Passes application.xml to its base initializer and accepts only the type string "application".
 */
package rus.sketchpad.gui.initializers.impl;

public class SpringStandaloneInitializer extends BaseSpringInitializer {
	public SpringStandaloneInitializer() {
		super("application.xml");
	}

	public boolean isApplicationTypeSupported(String applicationType) {
		return applicationType.equals("application");
	}
}
