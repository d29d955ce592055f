package rus.sketchpad.gui.initializers;

import java.util.Properties;

/**
 * Уникум, позволяющий по идентификатору отдать бин из контекста.
 */
public interface IProgramInitializer {
  /**
   * @param applicationTypeName полное имя типа приложеиня, для которого создаётся
   *  инициализатор.
   * @return true ежели данный инициализатор поддерживает тип приложения
   */
   boolean isApplicationTypeSupported(String applicationTypeName);
  
  /**
   * инициализация инфраструктуры, позволяющей получать бины.
   * @param params параметры инвватизации - instance of Properties
   * @throws Exception
   */
  void doInitialize(Properties params)
        throws Exception;

  /**
   * @param id идентификатор получаемого бина.
   * @return бин по его идентификатору
   */
  Object getBean(String id) throws Exception;
}
