/*
 * Contract for named templates that turn object lists into script text.
 */
package actions;

import java.util.List;

public interface ScriptTemplate {
	String getName();

	String buildScript(List objects);

	boolean isApplicable(List objects);
}
