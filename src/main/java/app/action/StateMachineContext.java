/*
 * Keyboard-driven state machine that listens for key events on an attached component and hands
 * them to the current InputState, which moves the machine on through switchState (passing the old
 * state as parent) or transitionTo and enterState (no parent). States are kept by id, and command
 * states also by command id; bind adds a key-to-command transition from the initial state, reusing
 * one CommandState per command. reset, or typing the reset keypress, returns to the initial state.
 * Typed keys are matched as text produced by describeKey.
 */
package app.action;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandManager;

/**
 * переход состояний по событиям клавиатуры и связывание сочетаний клавиш с
 * командами
 */
public class StateMachineContext implements KeyBinder, KeyListener {

	static final Log log = LogFactory.getLog(StateMachineContext.class);
	/**
	 * Numbers each context as it is built; counter is used only in log lines and toString.
	 */
	private static int instanceCount = 0;

	private transient int counter;

	/**
	 * allStates holds each state once, statesById maps state names and bound command ids to
	 * states, and commandStates maps command ids to command states registered through addState.
	 */
	private final java.util.Collection allStates = new ArrayList(512);
	private final Map statesById = new HashMap(256);
	private final Map commandStates = new HashMap(128);

	private InputState currentState;
	final String copyTransitionsFrom;
	final String copyTemporaryTransitionsFrom;

	private final String initialState;
	private final String resetKeypress;

	private boolean active = true;
	private Component component;

	/**
	 * {@link CommandManager}
	 */
	private final CommandManager cman;

	public StateMachineContext(String copyTransitionsFrom,
			String copyTemporaryTransitionsFrom, String initialState,
			String resetKeypress, CommandManager cman) {

		this.counter = ++instanceCount;

		this.cman = cman;
		this.copyTransitionsFrom = copyTransitionsFrom;
		this.copyTemporaryTransitionsFrom = copyTemporaryTransitionsFrom;
		this.initialState = initialState;
		this.resetKeypress = resetKeypress;
	}

	/**
	 * перехватывает события в <code>component</code>
	 */
	public void attach(Component src) {
		component = src;
		component.addKeyListener(this);
		log.debug("attached #" + counter + " to " + component);
	}

	/**
	 * если есть <code>component</code> снимает перехват с него
	 */
	public void detach() {
		if (component != null) {
			component.removeKeyListener(this);
			log.debug("detached #" + counter + " from " + component);
		}
	}

	/**
	 * переключает <code>this</code> в исходное состояние
	 */
	public void reset() {
		transitionTo(initialState);
	}

	/**
	 * если <code>this.active</code> передаёт событие клавиатуры
	 * <code>e</code> текущему состоянию
	 */
	public void keyPressed(KeyEvent e) {
		log.debug("key pressed:" + e);
		if (active) {
			// currentState starts null, so reset or another transition must run before key events
			// arrive.
			currentState.handleKeyEvent(e, this);
		}
	}

	public void keyTyped(KeyEvent e) {
		handleKey(keyOf(e));
	}

	/**
	 * по клавише сброса возвращает в исходное состояние, иначе передаёт ключ
	 * текущему состоянию
	 */
	private void handleKey(Object key) {
		if (active) {
			// Comparison is against the text from keyOf, for example "Ctrl A"; a null
			// resetKeypress never matches.
			if (key.equals(resetKeypress)) {
				transitionTo(initialState);
			} else {
				// The state receives the key text, not the raw event.
				currentState.onEnter(key, this);
			}
		}
	}

	public void keyReleased(KeyEvent e) {
		if (active) {
			currentState.handleKeyRelease(e, this);
		}
	}

	public void bind(KeyStroke keyCombo, String command) {
		// A null keystroke is ignored without logging.
		if (keyCombo == null) {
			return;
		}
		log.debug("binded[" + counter + "]:" + keyCombo + " -> " + command);
		CommandState cs = getOrCreateCommand(cman, command);
		// The initial state must already be registered; otherwise getState returns null and the
		// call fails with NullPointerException.
		getState(initialState).addTransition(keyCombo, cs);
	}

	private CommandState getOrCreateCommand(CommandManager c, String command) {
		// If the id belongs to a state that is not a CommandState, a new CommandState takes over
		// that id in statesById, while the old state stays in allStates.
		if (statesById.containsKey(command)) {
			InputState is = (InputState) statesById.get(command);
			if (is instanceof CommandState) {
				return (CommandState) is;
			}
		}
		// Created always-active, so a bound command runs even when it has no buttons.
		CommandState cs = new CommandState(c, command, true);
		allStates.add(cs);
		statesById.put(command, cs);
		return cs;
	}

	/**
	 * переходит в состояние <code>stateId</code>
	 */
	final void transitionTo(String stateId) {
		InputState target = getState(stateId);
		if (target == null) {
			throw new IllegalStateException(
					"Attempted to transition to state which does not exist: "
							+ stateId);
		}
		enterState(target);
	}

	/**
	 * делает <code>target</code> текущим состоянием без предыдущего
	 */
	void enterState(InputState target) {
		// currentState is set before setParentState so that a state moving on during entry, as
		// TransitionState does, leaves its final target current.
		this.currentState = target;
		target.setParentState(null, this);
	}

	/**
	 * переходит в <code>target</code>, передавая ему текущее состояние как
	 * предыдущее
	 */
	final void switchState(InputState target) {
		// The target sees the old current state as its parent before it becomes current.
		target.setParentState(currentState, this);
		this.currentState = target;
	}

	/**
	 * помещает <code>state</code> в коллекцию с меткой <code>name</code>
	 */
	private void putCommandState(String name, InputState state) {
		commandStates.put(name, state);
	}

	/**
	 * состояние коллекции с меткой <code>name</code> становится текущим
	 */
	public void switchToCommandState(String name) {
		// Unknown names are ignored; unlike switchState, setParentState is not called, so a
		// CommandState's command does not run here.
		InputState c = (InputState) commandStates.get(name);
		if (null != c) {
			currentState = c;
		}
	}

	static Object keyOf(KeyEvent e) {
		return describeKey(KeyStroke.getKeyStrokeForEvent(e));
	}

	static Object describeKey(KeyStroke keyStroke) {
		String modifiersText = modifiersText(keyStroke.getModifiers());
		String keyText;
		// Key-pressed strokes carry a key code named by KeyEvent.getKeyText; typed strokes have
		// VK_UNDEFINED and use the uppercased character instead.
		if (keyStroke.getKeyCode() != KeyEvent.VK_UNDEFINED) {
			keyText = KeyEvent.getKeyText(keyStroke.getKeyCode())
					.toUpperCase();
		} else {
			keyText = String.valueOf(keyStroke.getKeyChar()).toUpperCase();
		}
		// With no modifiers only the key text is returned, for example "A"; with Ctrl and Shift
		// held on 'a' the result is "Ctrl+Shift A".
		if (keyStroke.getModifiers() == 0) {
			return keyText;
		}
		return modifiersText + " " + keyText;
	}

	private static String modifiersText(int modifiers) {
		StringBuffer buf = new StringBuffer();

		// Names are appended in a fixed order (Meta, Ctrl, Alt, Shift, Alt Graph, Button1)
		// whatever order they were pressed in, each followed by '+'.
		if ((modifiers & InputEvent.META_MASK) != 0) {
			buf.append("Meta");
			buf.append("+");
		}

		if ((modifiers & InputEvent.CTRL_MASK) != 0) {
			buf.append("Ctrl");
			buf.append("+");
		}

		if ((modifiers & InputEvent.ALT_MASK) != 0) {
			buf.append("Alt");
			buf.append("+");
		}

		if ((modifiers & InputEvent.SHIFT_MASK) != 0) {
			buf.append("Shift");
			buf.append("+");
		}

		if ((modifiers & InputEvent.ALT_GRAPH_MASK) != 0) {
			buf.append("Alt Graph");
			buf.append("+");
		}

		if ((modifiers & InputEvent.BUTTON1_MASK) != 0) {
			buf.append("Button1");
			buf.append("+");
		}

		if (buf.length() > 0) {
			buf.setLength(buf.length() - 1); // remove trailing '+'
		}

		return buf.toString();
	}

	/**
	 * помещает <code>state</code> в коллекцию с меткой <code>id</code>
	 */
	public void addState(String id, InputState state) {
		// A duplicate id only logs a warning; the new state replaces the old mapping.
		if (statesById.containsKey(id)) {
			log.warn("There is already state "
					+ "with id='"
					+ id
					+ "' -> "
					+ statesById.get(id));
		}
		statesById.put(id, state);
		if (!allStates.contains(state)) {
			allStates.add(state);
		}
		// Command states are also indexed by command id so switchToCommandState can find them.
		if (state instanceof CommandState) {
			putCommandState(((CommandState) state).getCommandId(), state);
		}
	}

	/**
	 * возвращает состояние по ключу <code>id</code>
	 */
	public InputState getState(String id) {
		return (InputState) statesById.get(id);
	}

	public String toString() {
		return "KeyboardDispatcher#" + counter;
	}
}
