/*
 * Builds a script snippet that checks the given objects and shows one alert when every check
 * passes and another otherwise. It also decides whether a selection qualifies. buildScript emits
 * one check call per object, joined by && inside a single if. isApplicable accepts only non-empty
 * selections made of points, text input fields, circles, segments and full lines.
 */
package actions;

import java.util.Iterator;
import java.util.List;

import app.geom.circles.CircleObject;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.decorative.components.TextInputFieldObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

/**
 * Генерация заготовок script-кода для контроля правильности значений точек
 */
class ScriptTemplateCheck implements ScriptTemplate {

    final ScriptTemplateTool owner;

    /**
     * Запоминает владельца шаблона
     */
    ScriptTemplateCheck(ScriptTemplateTool parent) {
        this.owner = parent;
    }

    /** Returns the friendly name of this template. */
    public String getName() {
        return SketchpadResources.getString("controllers.script-template-check.name");
    }

    /** Template to generate script to manipulate the selection. */
    public String buildScript( List pointUIDs ) {
        final StringBuffer scriptBuffer = new StringBuffer();

        final String linebreak = "\n";
        scriptBuffer.append("if( ");
        // The flag is false only for the first object, so every later check is indented four
        // spaces under the opening "if( ".
        boolean firstCheck = false;
        for( Iterator it = pointUIDs.iterator(); it.hasNext(); ) {
            final ICanvasObject point = (ICanvasObject)it.next();
            // indent all checks but the first
            if(firstCheck){
                scriptBuffer.append( "    ");
            }
            // Text input fields get checkInputField with their uid and an empty quoted string;
            // every other object gets check on the active sheet with its uid. Example: points with
            // uids 5 and 7 give "if( check( workbook.activeSheet,5 ) &&" then "    check(
            // workbook.activeSheet,7 ) ){".
            if(point instanceof TextInputFieldObject){
                scriptBuffer.append("checkInputField( ").append(point.getUid()).append(", '' )");
            }else{
                scriptBuffer.append("check( workbook.activeSheet,").append(point.getUid() ).append(" )");
            }
            // The separator goes only between checks; an empty list yields "if(  ){" followed by
            // the two branches.
            if(it.hasNext()){
                scriptBuffer.append(" &&").append(linebreak);
            }
            firstCheck = true;
        }
        scriptBuffer.append(" ){").append(linebreak);
        scriptBuffer.append( "	alert('Правильно');").append(linebreak);
        scriptBuffer.append("}else{").append(linebreak);
        scriptBuffer.append( "	alert('Ошибка');").append(linebreak);
        scriptBuffer.append("}");
        return scriptBuffer.toString();
    }

    /** @return true if the scripting library function can be applied to all selected elements */
    public boolean isApplicable( List selection ) {
        for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
            Object object = iterator.next();
            // Any object that is neither an accepted kind nor a segment or full line reaches the
            // return false below, ending the scan at the first such object.
            if(object instanceof IPointObject ||
               object instanceof TextInputFieldObject ||
               object instanceof CircleObject ){
                continue;
            }else if(object instanceof ILineObject){
                // Для отрезков и линий
                ILineObject line = (ILineObject) object;
                final LineVariant type = line.getLineVariant();
                // Line objects qualify only as SEGMENT or LINE; any other variant falls through to
                // false.
                if( type.equals(LineVariant.SEGMENT) || type.equals(LineVariant.LINE) ){
                    continue;
                }
            }
            return false;
        }
        // The loop rejects nothing on an empty list, so emptiness is checked separately and yields
        // false.
        return !selection.isEmpty();
    }
}
