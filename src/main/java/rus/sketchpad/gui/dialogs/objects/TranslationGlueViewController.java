/*
 * Edits the target object's glue through value models bound to the root bean model, in one of two
 * modes chosen by radio buttons: a fixed translation vector typed into two spinners, or a pair of
 * points picked in choosers. The constructor reads the current glue to select a mode and fill the
 * widgets. After that, each radio, spinner or chooser change calls submitData, which writes the
 * widgets back into the models and enables OK only for usable input.
 */
package rus.sketchpad.gui.dialogs.objects;

import app.glue.TranslationFixedGlue;
import app.glue.TranslationTwoPointsGlue;

import com.jgoodies.binding.value.ValueModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.binding.BeanModel;

import sketchpad.gui.components.EditorPanelBase;
import sketchpad.gui.components.DoubleSpinner;
import sketchpad.gui.components.ObjectChooser;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

/**
 * Редактор приклейки объекта: по координатам вектора или по двум точкам.
 */
public class TranslationGlueViewController extends EditorPanelBase {
  /**
   * The value models below are bound to property paths of this root model, so reading or writing
   * them reads or writes the target's glue and the vector and points inside it.
   */
  private final BeanModel rootModel = getRootModel();


  private final ValueModel glueModel = rootModel.getValueModel("target.glue");
  private final ValueModel vectorModel = rootModel.getValueModel("target.glue.vector");
  private final ValueModel firstPointModel = rootModel.getValueModel("target.glue.firstPoint");
  private final ValueModel secondPointModel = rootModel.getValueModel("target.glue.secondPoint");


  final JRadioButton chkByCoords;
  final JRadioButton chkByPoints;


  final DoubleSpinner txtX;
  final DoubleSpinner txtY;
  final ObjectChooser chooserFirstPoint;
  final ObjectChooser chooserSecondPoint;

  public TranslationGlueViewController(JComponent component) {
    super(component);

    chkByCoords = (JRadioButton) engine.find("$chkByCoords");
    chkByPoints = (JRadioButton) engine.find("$chkByTwoPoints");

    final ActionListener listener;
    // Enables the inputs of the selected mode, disables the others and submits; it reads the
    // spinner and chooser fields assigned below, which works because it first runs at the emulated
    // call, after they are set.
    listener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      if (chkByCoords.isSelected()) {
        txtX.setEnabled(true);
        txtY.setEnabled(true);
        chooserFirstPoint.setEnabled(false);
        chooserSecondPoint.setEnabled(false);
        submitData();
      }

      if (chkByPoints.isSelected()) {
        txtX.setEnabled(false);
        txtY.setEnabled(false);
        chooserFirstPoint.setEnabled(true);
        chooserSecondPoint.setEnabled(true);
        submitData();
      }

    }
    };
    txtX = (DoubleSpinner) engine.find("$x");
    txtY = (DoubleSpinner) engine.find("$y");
    chooserFirstPoint = (ObjectChooser) engine.find("$firstPoint");
    chooserSecondPoint = (ObjectChooser) engine.find("$secondPoint");

    ButtonGroup group = new ButtonGroup();
    group.add(chkByCoords);
    group.add(chkByPoints);
    chkByCoords.addActionListener(listener);
    chkByPoints.addActionListener(listener);

    // инициализируем вдиджеты - выставляем правильные начальные значения
    Object glueModelValue = glueModel.getValue();
    // When the glue is of neither type, no radio is selected, so the emulated event below changes
    // no input and submits nothing.
    if (glueModelValue instanceof TranslationFixedGlue) {
      // если старое значение было TranslationFixedGlue
      chkByCoords.setSelected(true);
      Vector2D initialCoordsVector = (Vector2D) vectorModel.getValue();
      txtX.setValue(initialCoordsVector.x);
      txtY.setValue(initialCoordsVector.y);
    } else if (glueModelValue instanceof TranslationTwoPointsGlue) {
      // если старое значение было TranslationTwoPointsGlue
      chkByPoints.setSelected(true);
      IPointObject firstPoint = (IPointObject) firstPointModel.getValue();
      IPointObject secondPoint = (IPointObject) secondPointModel.getValue();
      chooserFirstPoint.setSelectedObject(firstPoint);
      chooserSecondPoint.setSelectedObject(secondPoint);
    }

    // эмулируем событие на радиобатоне, чтобы сработала логика включения соответствующих полей ввода
    listener.actionPerformed(null);

    // Registered only after the widgets are filled, so setting the initial values does not trigger
    // a submit.
    final ChangeListener changeListener = new ChangeListener() {
    public void stateChanged(ChangeEvent e) {
      submitData();
    }
    };

    txtX.addChangeListener(changeListener);
    txtY.addChangeListener(changeListener);
    chooserFirstPoint.addChangeListener(changeListener);
    chooserSecondPoint.addChangeListener(changeListener);
  }

  final void submitData() {
    if (chkByCoords.isSelected()) {
      enableOK(true);
      // The glue type is switched first so the vector path written next resolves on a fixed glue;
      // an existing fixed glue is kept and only its vector is replaced.
      if (!(glueModel.getValue() instanceof TranslationFixedGlue)) {
        glueModel.setValue(new TranslationFixedGlue(Vector2D.ZERO));
      }
      double x = ((Double) txtX.getValue()).doubleValue();
      double y = ((Double) txtY.getValue()).doubleValue();
      vectorModel.setValue(new Vector2D(x, y));
    } else if (chkByPoints.isSelected()) {
      final Object glueModelValue = glueModel.getValue();
      final IPointObject firstPoint = (IPointObject) chooserFirstPoint.getSelectedObject();
      final IPointObject secondPoint = (IPointObject) chooserSecondPoint.getSelectedObject();
      // Identical or missing points disable OK and reset the glue to a zero fixed glue; for
      // example, the same point in both choosers gives a zero vector with OK off.
      if (firstPoint == secondPoint || firstPoint == null || secondPoint == null) {
        enableOK(false);
        glueModel.setValue(new TranslationFixedGlue(new Vector2D(0, 0)));
      } else {
        enableOK(true);
        // An existing two-point glue keeps its instance and only has its points updated through
        // the point models; any other glue is replaced by a new one.
        if (!(glueModelValue instanceof TranslationTwoPointsGlue)) {
          glueModel.setValue(new TranslationTwoPointsGlue(firstPoint, secondPoint));
        } else {
          firstPointModel.setValue(firstPoint);
          secondPointModel.setValue(secondPoint);
        }
      }
    }
  }

  @Override
  public Map getAdditionalParameters() {
    ICanvasObject target = getCanvasObject();
    Map m = new HashMap();
    // Supplies, under the objectFilter key, a filter built from the edited object and the
    // IPointObject type.
    m.put("objectFilter", new StraitRefsObjectsFilter(target, IPointObject.class));
    return m;
  }
}
