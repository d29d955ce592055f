/*
 * Callback for a label's location change, passed to LabelBorder.attachToEditor.
 */
package app.labelstyle;

public interface LocationListener
{
    void locationChanged();
}
