package app.action;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.KeyStroke;

/**
 * Состояние обработчика ввода.
 */
public class InputState {
  private final String id;

  /**
   * Keys come from describeKey() when added and keyOf() when looked up; both must produce equal
   * objects to match.
   */
  protected final Map transitionsByKey = new HashMap(16); // {key -> INPUT_ACTIVE_STATE}
  /**
   * Transitions that last only while the key is held; the nested state returns to its parent on
   * key release.
   */
  protected final Map temporaryTransitions = new HashMap(4); // {key -> INPUT_ACTIVE_STATE}
  protected InputState parentState;

/**
 * Создает состояние без идентификатора.
 */
  protected InputState() {
    id = null;
  }

  public InputState(final String id) {
    this.id = id;
  }

  public String getID() {
    return id;
  } //getID

/**
 * Проверяет есть ли постоянный переход для key.
 *
 * @return State
 */
  protected InputState findTransition(final Object key,
                                      final StateMachineContext ctx) {
    return (InputState) transitionsByKey.get(key);
  } // findTransition

/**
 * Проверяет есть ли временный переход для key.
 *
 * @return State
 */
  protected InputState findFallbackTransition(final Object key,
                                              final StateMachineContext ctx) {
    return (InputState) temporaryTransitions.get(key);
  } // findFallbackTransition

/**
 * Добавляет переход для key который ведёт к state
 *
 * @param key
 * @param state
 */
  public void addTransition(final KeyStroke key, final InputState state) {
    final Object _key = StateMachineContext.describeKey(key);
    // A second transition for the same key replaces the first.
    transitionsByKey.put(_key, state);
  }

/**
 * Добавляет временный переход для key который ведёт к state
 *
 * @param key
 * @param state
 */
  public void addTemporaryTransition(final KeyStroke key, final InputState state) {
    final Object _key = StateMachineContext.describeKey(key);
    temporaryTransitions.put(_key, state);
  }

/**
 * Обработка нажатия клавиши
 *
 * @param keyEvent
 * @param ctx
 */
  public void handleKeyEvent(final KeyEvent keyEvent,
                             final StateMachineContext ctx) {
    // Only a top-level state reacts to presses; nested states wait for the release.
    if (parentState != null)       // Вложенное состояние не обрабатывает keyEvent
      return;
    final Object key = StateMachineContext.keyOf(keyEvent);
    final InputState transition = findTransition(key, ctx);
    if (transition != null) // STICKY-MODE
      ctx.enterState(transition);
    else { // Modifier mode
      final InputState ts = findFallbackTransition(key, ctx);
      if (ts != null) {
        ctx.switchState(ts);
      } else {
	StateMachineContext.log.debug("no response:"+key);
      }
    }
  }

/**
 * Для вложенного состояния: если key есть среди временных переходов
 * и родитель ведёт по нему сюда, возвращаемся в parent состояние
 * @param keyEvent
 * @param ctx
 */
  public void handleKeyRelease(final KeyEvent keyEvent,
                               final StateMachineContext ctx) {
    if (parentState == null)       // Только вложенные состояния
      return;
    final Object key = StateMachineContext.keyOf(keyEvent);
    // Returns to the parent only if this state also lists the key and the parent's temporary
    // transition for it leads here; for example, a parent mapping the key to this state.
    final InputState future = parentState.findFallbackTransition(key, ctx);
    if (!temporaryTransitions.containsKey(key)) {
      StateMachineContext.log.debug("no temporary transition:"+key);
      return;
    }
    if (future == this) ctx.enterState(parentState);
  }

  public void onEnter(final Object key, final StateMachineContext ctx) {
  }

  public void setParentState(final InputState parent, final StateMachineContext ctx) {
    parentState = parent;
  }
}
