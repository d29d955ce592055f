/*
 * Rebuilds macro objects from storage: it registers its three type names with the base factory
 * and, in load, picks the constructor by the node's type attribute. The names match the getTypeID
 * values of MacroImpl, MacroGroupImpl and MacroArgumentImpl.
 */
package macro;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.settings.NodeReader;
import app.settings.StorageException;
import persistence.AbstractTypeFactory;

public class MacroLoader extends AbstractTypeFactory
{
  private static final Log log = LogFactory.getLog( MacroLoader.class );
  private static final Set types = new HashSet( 5 );

  static
  {
    types.add( "macro" );
    types.add( "macro-group" );
    types.add( "macro-argument" );
  }

  public MacroLoader()
  {
    super( types );
  }

  public Object load(NodeReader node) throws StorageException
  {
    String id = node.getAttribute( "type" );
    if( "macro".equals( id ) )
    {
      return new MacroImpl( node );
    }
    if ("macro-group".equals(id))
      return new MacroGroupImpl(node);
    if ("macro-argument".equals(id))
      return new MacroArgumentImpl(node);
    // Any other type name fails with a StorageException rather than returning null.
    throw new StorageException( "Can't store object of type '" + id + "'" );
  }
}
