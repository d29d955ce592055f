package com.jgoodies.forms.builder;

import com.jgoodies.forms.layout.FormLayout;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Form builder that reads localized strings by key from a ResourceBundle.
 */
public class ResourceBundleFormBuilder extends AbstractI15dPanelBuilder
{

    /**
     * Holds the ResourceBundle used to access strings.
     */
    private final ResourceBundle bundle;

    /**
     * Constructs a new builder for the specified layout and ResourceBundle.
     */
    public ResourceBundleFormBuilder(FormLayout layout, ResourceBundle bundle)
    {
        // The panel starts with no layout manager; the FormLayout is handed to super.
        this(layout, bundle, new JPanel(null));
    }

    /**
     * Constructs a new builder for the specified layout, ResourceBundle, and target panel.
     */
    public ResourceBundleFormBuilder(FormLayout layout, ResourceBundle bundle, JPanel panel)
    {
        super(layout, panel);
        this.bundle = bundle;
    }

    @Override
    protected String getI15dString(String key)
    {
        // A null bundle is allowed at construction. It fails only on the first localized lookup.
        if (bundle == null)
        {
            throw new IllegalStateException("" +
                    "You must specify a ResourceBundle before using the internationalization support.");
        }
        try
        {
            return bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key falls back to the key text itself.
            return key;
        }
    }

}
