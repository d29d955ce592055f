/*
 * Visitor that, for each variable node it reaches, marks the node's start-to-end span in the
 * owning document as IDENTIFIER and then lets the base visitor continue.
 */
package app.editor;

import ast.VariableNode;
import expr.core.BaseVisitor;

/**
 * Собирает ссылки на переменные и помечает
 * @see ArithmeticDocument#markIdentifiers()
 */
class ReferenceCollector extends BaseVisitor {
    final ArithmeticDocument owner;

    ReferenceCollector(ArithmeticDocument owner) {
        this.owner = owner;
    }

    @Override
    public Object visit(VariableNode variableNode, Object arg) {
        int startPos = variableNode.getStartPosition(), endPos = variableNode.getEndPosition();
        String name = variableNode.getName();

        owner.markIdentifier(name, startPos, endPos);
        return super.visit(variableNode, arg);
    }
}
