package app.sketch.tools;

class EmptyMarker2 {
}
