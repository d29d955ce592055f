/*
 * Reads a key-binding XML document and turns it into a StateMachineContext of keyboard input
 * states. The constructor parses the whole document into a root element and closes the reader even
 * if parsing fails, after which build can be called with a CommandManager. build creates the
 * context from root attributes, turns each top-level state or terminal-state element into an
 * InputState, TransitionState or CommandState, wires its keypress transitions, and finally resets
 * the context to its initial state.
 */
package app.action;

import java.io.IOException;
import java.io.Reader;

import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandManager;

import org.jdom.input.SAXBuilder;
import org.jdom.JDOMException;
import org.jdom.Element;
import rus.sketchpad.helpers.ContentSource;

public class KeyBindingLoader {

	private static final Log log = LogFactory.getLog(KeyBindingLoader.class);

	private Element root;

	public KeyBindingLoader(ContentSource source) throws IOException,
			JDOMException {
		log.info("loading keybinding");
		Reader input = source.getReader();
		try {
			parse(input);
		} finally {
			input.close();
		}
	}

	private void parse(Reader i) throws IOException,
			JDOMException {
		root = new SAXBuilder().build(i).getRootElement();
	}

	public StateMachineContext build(CommandManager c) {
		StateMachineContext res = createDispatcher(root, c);
		// Other child elements are skipped. A state is registered only after its transitions are
		// wired, so a target-state reference by id resolves only to states defined earlier in the
		// document; a forward or self reference throws.
		for (Object w : root.getChildren()) {
			Element x = (Element) w;
			if (!"state".equals(x.getName())
					&& !"terminal-state".equals(x.getName()))
				continue;
			createState(res, x, c);
		}
		// initial-state must name a registered state, or transitionTo throws here; a missing
		// attribute fails the same way because unnamed states are never registered.
		res.reset();
		log.info("creating keyboard processor:" + res);
		return res;
	}

	private StateMachineContext createDispatcher(Element root, CommandManager c) {
		String copyTransitionsFrom = root.getAttributeValue("copy-transitions-from");
		String copyTemporaryTransitionsFrom = root
				.getAttributeValue("copy-temporary-transitions-from");
		String initialState = root.getAttributeValue("initial-state");
		String resetKeypress = root.getAttributeValue("reset-keypress");

		return new StateMachineContext(copyTransitionsFrom,
				copyTemporaryTransitionsFrom, initialState, resetKeypress, c);
	}

	private InputState createState(StateMachineContext res, Element element,
			CommandManager c) {
		InputState state = null;

		String name = element.getAttributeValue("name");

		// A state with a transition-to-state child becomes a TransitionState that jumps to
		// target-state when entered; a plain one becomes an InputState.
		if ("state".equals(element.getName())) {
			// <state> or <transition-to-state>
			if (element.getChild("transition-to-state") != null) {
				Element e = element.getChild("transition-to-state");
				String targetState = e.getAttributeValue("target-state");

				if (targetState == null) {
					throw new IllegalStateException(
							"Malformed transition-to-state-command: "
									+ element.toString());
				}
				state = new TransitionState(name, targetState);
				addTransitions(res, state, element, c);

			} else {
				state = new InputState(name);

				addTransitions(res, state, element, c);
			}

		} else if ("terminal-state".equals(element.getName())) {
			// <terminal-state> / <call> / <transitions>,<temporary-transitions>
			Element call = element.getChild("call");
			// A terminal-state without a call child leaves state null and ends in the illegal-type
			// exception below.
			if (call != null) {
				String cmdName = call.getAttributeValue("command-id");
				// Only the exact text "true" makes the command always-active; a missing attribute
				// means false.
				boolean active = "true".equals(element.getAttributeValue("always-active"));
				if (cmdName == null) {
					throw new IllegalStateException("Malformed <call> tag: "
							+ element.toString());
				}
				state = new CommandState(name, cmdName, c, active);

				addTransitions(res, state, element, c);
			}
		}

		if (state == null)
			throw new IllegalStateException("Illegal input state type: "
					+ element.getName());

		// Unnamed states, such as inline transition targets, are returned and wired but not
		// registered, so nothing can refer to them by id.
		if (name != null)
			res.addState(name, state);
		return state;
	}

	private InputState addTransitions(StateMachineContext res, InputState state,
			Element element, CommandManager c) {
		for (Object w : element.getChildren("transition")) {
			Element e = (Element) w;
			addTransition(res, state, e, c);
		}
		for (Object w : element.getChildren("temporary-transition")) {
			Element e = (Element) w;
			addTemporaryTransition(res, state, e, c);
		}
		return state;
	}

	private void addTransition(StateMachineContext ctx, InputState state,
			Element e, CommandManager c) {
		String keypress = e.getAttributeValue("keypress");
		InputState target = resolveTarget(e, ctx, c);
		// KeyStroke.getKeyStroke gives null for a missing or malformed keypress string, which is
		// reported with the offending text.
		KeyStroke ks = KeyStroke.getKeyStroke(keypress);
		if (ks == null)
			throw new IllegalStateException("Can't parse @keypress='"
					+ keypress + "'");
		state.addTransition(ks, target);
	}

	private void addTemporaryTransition(StateMachineContext ctx,
			InputState state, Element e, CommandManager c) {
		String keypress = e.getAttributeValue("keypress");
		InputState target = resolveTarget(e, ctx, c);
		state.addTemporaryTransition(KeyStroke.getKeyStroke(keypress), target);
	}

	private InputState resolveTarget(Element e, StateMachineContext ctx,
			CommandManager c) {
		String targetState = e.getAttributeValue("target-state");
		InputState target;
		// A target-state attribute takes precedence; otherwise a nested state element, or failing
		// that a terminal-state, is built recursively through createState.
		if (targetState != null) {
			target = ctx.getState(targetState);
		} else {
			Element q = e.getChild("state");
			if (q == null)
				q = e.getChild("terminal-state");
			if (q == null) {
				throw new IllegalStateException(
						"Transition has no target state: " + e.toString());
			}
			target = createState(ctx, q, c);
		}
		if (target == null)
			throw new IllegalStateException(
					"Found to find the target state for the transition: "
							+ e.toString());
		return target;
	}

	@Override
	public String toString() {
		return root.toString();
	}
}
