package help;

/**
 * Maps help ids to help pages; the implementation decides how they are opened.
 */
public interface HelpOpener
{
    /** Opens help for the given help id, returns the result of opening */
    boolean openHelp(String helpId);
}
