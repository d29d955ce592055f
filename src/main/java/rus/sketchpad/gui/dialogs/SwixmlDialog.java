package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.net.URL;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.SwingHelper;

/**
 * @description: дополнительный класс для диалоговых окон, предоставляющий
 *               поддержку XUL swing-компонентов
 */
public abstract class SwixmlDialog extends AbstractCallbackDialog {

    /**
     * Base dialog whose components are built by Swixml from an XML form. The form is found either
     * from xulFormPath or, when that is null, from the dialog class.
     */
    private static final Log log = LogFactory.getLog(SwixmlDialog.class);

    /** путь к XUL файлу с описанием интерфейса окна */
    protected String xulFormPath = null;

    /** движок Swixml, строящий окно по xml-описанию */
    protected org.swixml.SwingEngine swingEngine;

    public SwixmlDialog() {
        super(SwingHelper.getRootFrame());
        // Built at once with no path, so the form comes from the class binder.
        buildGUI();
    }

    protected SwixmlDialog(String resource) {
        super(SwingHelper.getRootFrame());
        //путь к xml-документу для построения интерфейса
        this.xulFormPath = resource;
        buildGUI();
    }

    protected SwixmlDialog(Frame owner) {
        super(owner);
        buildGUI();
    }

    protected SwixmlDialog(Dialog owner) {
        super(owner);
        buildGUI();
    }

    /**
     * With buildNow false, the subclass must call buildGUI itself once its own fields are ready.
     */
    protected SwixmlDialog(Frame owner, boolean buildNow) {
        super(owner);
        if (buildNow) {
            buildGUI();
        }
    }

    protected SwixmlDialog(Dialog owner, boolean buildNow) {
        super(owner);
        if (buildNow) {
            buildGUI();
        }
    }

    protected SwixmlDialog(Frame owner, String resourcePath) {
        this(owner, resourcePath, true);
    }

    protected SwixmlDialog(Dialog owner, String resourcePath) {
        this(owner, resourcePath, true);
    }

    protected SwixmlDialog(Frame owner, String resourcePath, boolean buildNow) {
        super(owner);
        this.xulFormPath = resourcePath;
        if (buildNow) {
            buildGUI();
        }
    }

    protected SwixmlDialog(Dialog owner, String resourcePath, boolean buildNow) {
        super(owner);
        this.xulFormPath = resourcePath;
        if (buildNow) {
            buildGUI();
        }
    }

    /** генерируем графический пользовательский интерфейс диалогового окна */
    protected void buildGUI() {
        //создаем движок Swixml
        swingEngine = new org.swixml.SwingEngine(this);
        try {
            // With no explicit path, the form is looked up from the dialog's class.
            if (xulFormPath == null) {
                //xml-документ с интерфейсом определяется по классу окна
                swingEngine.insert(SwingHelper.findBinder(getClass()), this);
            }
            else {
                // ClassLoader.getResource takes paths without a leading '/', which is why the
                // message suggests removing it.
                URL url = getClass().getClassLoader().getResource(xulFormPath);
                if (url == null) {
                    throw new RuntimeException("Can't find classloader resource '" + xulFormPath
                            + "'. Try remove leading '/'");
                }
                swingEngine.insert(url, this);
            }
            // Components found in the form are copied into same-named fields of this dialog.
            assingComponents(swingEngine.getIdMap());
        } catch (Exception e) {
            log.error("Error in loading Swixml XUL file", e);
            // Any load failure aborts construction of the dialog.
            throw new RuntimeException("Error in loading Swixml XUL file", e);
        }
    }

    /**
     * Для каждого поля класса находим в XUL-документе компонент Swing c таким же идентификатором
     *
     * @param components - обнаруженные в xml Swixml компоненты
     */
    @SuppressWarnings("unchecked")
    protected void assingComponents(Map components) throws Exception {
        SwingHelper.injectComponentsIntoProperties(components, this);
    }

    /** возвратить путь к XUL-файлу с описанием интерфейса окна */

    public String getXulFormPath() {
        return xulFormPath;
    }
}
