package app.binding;

/** Thrown when a bean property can't be read or written. */
public class BeanAccessException extends RuntimeException
{
    public BeanAccessException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
