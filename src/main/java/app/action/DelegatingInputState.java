package app.action;

/**
 * Состояние ввода, которое при отсутствии собственного перехода
 * ищет его в состоянии, выбранном контекстом.
 */
public abstract class DelegatingInputState extends InputState {

  public DelegatingInputState(final String id) {
    super(id);
  }

  @Override
  protected InputState findFallbackTransition(final Object key,
                                   final StateMachineContext ctx) {
    // Own bindings are checked first so they can override.
    final InputState state = super.findFallbackTransition(key, ctx);
    if (state != null) return state;
    // Own bindings win; otherwise the state named by the context supplies the temporary
    // transition.
    final InputState aTo = ctx.getState(ctx.copyTemporaryTransitionsFrom);
    // A state pointing at itself stops here instead of recursing.
    return (aTo != this) ? aTo.findFallbackTransition(key, ctx) : null;
  }

  @Override
  protected InputState findTransition(final Object key, final StateMachineContext ctx) {
    final InputState state = super.findTransition(key, ctx);
    if (state != null) return state;
    // The same lookup for permanent transitions, through a separate context field.
    final InputState aTo = ctx.getState(ctx.copyTransitionsFrom);
    return (aTo != this) ? aTo.findTransition(key, ctx) : null;
  }
}
