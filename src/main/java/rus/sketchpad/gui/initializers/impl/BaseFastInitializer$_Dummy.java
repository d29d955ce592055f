package rus.sketchpad.gui.initializers.impl;

public final class BaseFastInitializer$_Dummy {
  protected BaseFastInitializer$_Dummy() {
  }
}
