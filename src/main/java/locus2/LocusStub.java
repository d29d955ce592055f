/*
 * Declares an empty package-private class that has no fields, constructors or methods.
 */
package locus2;

class LocusStub {

}
