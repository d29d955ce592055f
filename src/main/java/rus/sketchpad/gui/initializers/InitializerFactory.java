package rus.sketchpad.gui.initializers;

import rus.sketchpad.gui.initializers.impl.FastAppletInitializer;
import rus.sketchpad.gui.initializers.impl.FastApplicationInitializer;

/**
 * Отдаёт инициализатор бинов для заданного типа приложения.
 */
public final class InitializerFactory {

  private InitializerFactory() {
  }

  /**
   * @param applicationTypeName тип приложения: "application" или "applet"
   * @return новый инициализатор, поддерживающий данный тип приложения
   */
  public static IProgramInitializer getProgramInitializer(String applicationTypeName) {
    IProgramInitializer[] candidates = new IProgramInitializer[] {
        new FastApplicationInitializer(),
        new FastAppletInitializer()
    };
    for (int i = 0; i < candidates.length; i++) {
      if (candidates[i].isApplicationTypeSupported(applicationTypeName)) return candidates[i];
    }
    throw new IllegalArgumentException("Unknown application type: " + applicationTypeName);
  }
}
