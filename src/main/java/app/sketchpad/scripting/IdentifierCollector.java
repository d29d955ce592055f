/*
 * Visitor over an expression tree that records the name of each function call and variable node
 * into a caller's set, then hands the node on to the base visitor.
 */
package app.sketchpad.scripting;

import java.util.Set;

import ast.FunctionCall;
import ast.VariableNode;
import expr.core.BaseVisitor;

class IdentifierCollector extends BaseVisitor {
    /**
     * The caller's set, so repeated names collapse into one entry.
     */
    final Set identifiers;
    final ScriptSource scriptSource;

    IdentifierCollector(ScriptSource scriptSource, Set result) {
        this.scriptSource = scriptSource;
        this.identifiers = result;
    }

    @Override
    public Object visit(FunctionCall node, Object a) {
        identifiers.add(node.getName());
        return super.visit (node, a);
    }

    @Override
    public Object visit(VariableNode node, Object a) {
        identifiers.add(node.getName());
        return super.visit(node, a);
    }
}
