/*
 * Caches beans by id and builds missing ones through the subclass's createBean, then configures
 * each new bean from the properties given to doInitialize. A key of the form beanId.path sets that
 * path on the matching bean only when it is first created.
 */
package rus.sketchpad.gui.initializers.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.beanutils.PropertyUtils;

import rus.sketchpad.gui.initializers.IProgramInitializer;

public abstract class BaseFastInitializer implements IProgramInitializer {
  private final String supportedType;

  protected final Map idToBean = new HashMap(64);
  protected final long startedAt;
  private final Map properties;


  protected BaseFastInitializer(String supportedType) {
    this.supportedType = supportedType;
    startedAt = System.currentTimeMillis();
    properties = new HashMap();
  }

  protected abstract Object createBean(String id) throws Exception;

  public void doInitialize(Properties params)
      throws Exception {
    if (params != null) properties.putAll(params);
  }

  public boolean isApplicationTypeSupported(String applicationTypeName) {
    return supportedType.equals(applicationTypeName);
  }

  /**
   * Checked failures from creation or property setting are rethrown wrapped in a RuntimeException.
   */
  public Object getBean(String id) {
    try {
      return getOrCreateBean(id);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  protected Object getOrCreateBean(String id) throws Exception {
    System.out.print("Looking for bean "+id+": ");
    Object result = idToBean.get(id);
    if (null != result) {
      System.out.println("the bean has already been created.");
      return result;
    }
    System.out.println("the bean has not been previously created.");
    result = createBean(id);

    // A null result is not cached, so createBean runs again on the next request for that id.
    if (result != null) {
      idToBean.put(id, result);
      for (Iterator k = properties.keySet().iterator(); k.hasNext();) {
        String propertyID = (String) k.next();
        // Only the part before the first dot is matched, and i > 0 skips keys with no dot or a
        // leading one; for example, key canvas.grid.size on bean canvas sets property grid.size.
        int i = propertyID.indexOf('.');
        if (i > 0 && id.equals(propertyID.substring(0, i))) {
          Object value = properties.get(propertyID);
          PropertyUtils.setProperty(result, propertyID.substring(i + 1), value);
        }
      }
    }
    return result;
  }

  protected static final class _Dummy {
    protected _Dummy() {
    }
  }
}
