/*
 * Holds two lookup tables that map each constant of BinaryOperator and NodeType, by its ordinal,
 * to a small fixed number starting at 1. Both arrays are sized from values().length and are filled
 * once in the static initializer; constants that are not listed keep 0. The numbers follow the
 * order of the assignments below, not the declaration order of the enums.
 */
package formula.layout;

import expr.core.BinaryOperator;
import expr.core.NodeType;

class EnumOrdinals {
	static final int[] nodeTypeOrdinals;
    /**
     * Indexed by BinaryOperator.ordinal(); e.g. PLUS maps to 1, DIV to 10 and POW to 12.
     */
    static final int[] binaryOpOrdinals = new int[BinaryOperator.values().length];
    static {
      try {
        // Each assignment has its own try block, so a missing constant, which raises
        // NoSuchFieldError, skips only that entry and leaves its slot at 0 while the others are
        // still filled.
        binaryOpOrdinals[BinaryOperator.PLUS.ordinal()] = 1;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        binaryOpOrdinals[BinaryOperator.MINUS.ordinal()] = 2;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        binaryOpOrdinals[BinaryOperator.MUL.ordinal()] = 3;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        binaryOpOrdinals[BinaryOperator.EQUALS.ordinal()] = 4;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        binaryOpOrdinals[BinaryOperator.NOT_EQUALS.ordinal()] = 5;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        binaryOpOrdinals[BinaryOperator.LESS.ordinal()] = 6;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        binaryOpOrdinals[BinaryOperator.GREATER.ordinal()] = 7;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        binaryOpOrdinals[BinaryOperator.LESS_OR_EQUALS.ordinal()] = 8;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        binaryOpOrdinals[BinaryOperator.GREATER_OR_EQUALS.ordinal()] = 9;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        binaryOpOrdinals[BinaryOperator.DIV.ordinal()] = 10;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        binaryOpOrdinals[BinaryOperator.MOD.ordinal()] = 11;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        binaryOpOrdinals[BinaryOperator.POW.ordinal()] = 12;
      }
      catch (NoSuchFieldError ex) {
      }

      // Assigned here in the static block because the field is final with no initializer; e.g.
      // ARGUMENT_LIST maps to 1 and STRING to 10.
      nodeTypeOrdinals = new int[NodeType.values().length];
      try {
        nodeTypeOrdinals[NodeType.ARGUMENT_LIST.ordinal()] = 1;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        nodeTypeOrdinals[NodeType.BINARY_OP.ordinal()] = 2;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        nodeTypeOrdinals[NodeType.BRACKETS.ordinal()] = 3;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        nodeTypeOrdinals[NodeType.FUNCTION_CALL.ordinal()] = 4;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        nodeTypeOrdinals[NodeType.NUMBER.ordinal()] = 5;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        nodeTypeOrdinals[NodeType.ROOT.ordinal()] = 6;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        nodeTypeOrdinals[NodeType.VARIABLE.ordinal()] = 7;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        nodeTypeOrdinals[NodeType.UNARY_OP.ordinal()] = 8;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        nodeTypeOrdinals[NodeType.NOOP.ordinal()] = 9;
      }
      catch (NoSuchFieldError ex) {
      }
      try {
        nodeTypeOrdinals[NodeType.STRING.ordinal()] = 10;
      }
      catch (NoSuchFieldError ex) {
      }
    }
}
