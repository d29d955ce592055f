/*
 * Persists a StorageNode tree as an XML document through a ContentSource. write converts the tree
 * under a "root" element with ValueCodec and pretty-prints it. open parses the document with
 * SAXBuilder and converts the root element back. Parse and IO failures become StorageException,
 * while a failure to close the stream is only logged.
 */
package persistence;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.ContentSource;

import app.settings.SettingsBackend;
import app.settings.StorageException;
import app.settings.StorageNode;
import app.settings.ValueCodec;

import org.jdom.input.SAXBuilder;
import org.jdom.JDOMException;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class DocumentStore implements SettingsBackend {
    private static final Log log = LogFactory.getLog(DocumentStore.class);
    private final ContentSource resource;

    public DocumentStore(ContentSource resource) {
        this.resource = resource;
    }

    public void write(StorageNode root) throws StorageException {
        Element rootElement = new Element("root");
        ValueCodec.writeNode(root, rootElement);
        XMLOutputter writer = new XMLOutputter();
        // Pretty-printed output that keeps the XML declaration and its UTF-8 encoding.
        Format format = Format.getPrettyFormat();
        format.setEncoding("UTF-8");
        format.setOmitDeclaration(false);
        format.setOmitEncoding(false);
        writer.setFormat(format);
        Writer fileWriter = resource.getWriter();
        try {
            writer.output(rootElement, fileWriter);
        } catch (IOException e) {
            throw new StorageException("IO error while trying to serialize to " + resource, e);
        } finally {
            // Closing in finally releases the writer on both success and failure; a close error is
            // only logged, so it cannot replace an exception already thrown.
            try {
                fileWriter.close();
            } catch (IOException e) {
                log.error("Error while closing", e);
            }
        }
    }

    public StorageNode open() throws StorageException {
        Reader reader = resource.getReader();
        try {
            Element element = new SAXBuilder().build(reader).getRootElement();
            // Only the root element goes to ValueCodec; the document wrapper around it is dropped.
            StorageNode node = ValueCodec.parseNode(element);
            return node;
        } catch (IOException e) {
            throw new StorageException("IO error while building doc from " + resource, e);
        } catch (JDOMException e) {
            throw new StorageException("JDOM error while building doc from " + resource, e);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                log.error("Error while closing", e);
            }
        }
    }

}
