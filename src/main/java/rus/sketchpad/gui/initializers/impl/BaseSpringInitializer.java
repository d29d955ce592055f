/*
 * Builds a Spring XML bean factory from a classpath configuration and serves beans from it by id,
 * optionally overriding bean properties with the given parameters.
 */
package rus.sketchpad.gui.initializers.impl;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.PropertyOverrideConfigurer;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ClassPathResource;

import rus.sketchpad.gui.initializers.IProgramInitializer;
import rus.sketchpad.gui.SwingHelper;

/**
 * Универсальный инициализатор применения, основанный на Spring framework.
 */
public abstract class BaseSpringInitializer implements IProgramInitializer {
  private final static Log log = LogFactory.getLog(BaseSpringInitializer.class);
  /** путь к файлу конфигурации. */
  protected final String configPath;
  /** фабрика, порожденная контекстом. */
  private XmlBeanFactory factory;

  /**
   * @param configPath путь к файлу конфигурации. 
   */
  public BaseSpringInitializer(String configPath) {
    this.configPath = configPath;
  }
  
  /** {@inheritDoc} */
  public void doInitialize(Properties params) throws Exception {
    ClassPathResource resource;
    // The path is resolved relative to the package of SwingHelper unless it starts with a slash.
    resource = new ClassPathResource(configPath, SwingHelper.class);
    factory = new XmlBeanFactory(resource);
    if (params != null) {
      // Keys of the form beanName.property replace the values in the bean definitions before any
      // bean is requested.
      PropertyOverrideConfigurer pc = new PropertyOverrideConfigurer();
      pc.setProperties(params);
      pc.postProcessBeanFactory(factory);
    }
  }

  /** {@inheritDoc} */
  public Object getBean(String id) {
    // Requires doInitialize to have run, as the factory is created there.
    return factory.getBean(id);
  }
}
