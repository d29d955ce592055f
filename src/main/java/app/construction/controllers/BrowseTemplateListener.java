/*
 * Declares an empty package-private class that has no members or behavior.
 */
package app.construction.controllers;

class BrowseTemplateListener
{
}
