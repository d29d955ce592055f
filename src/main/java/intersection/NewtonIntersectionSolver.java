package intersection;

import locus.ParametricCurve;

import rus.sketchpad.model.Vector2D;

/**
 * Класс, выполняющий поиск точки пересечения двух кривых методом
 * последовательных проекций точки на кривые.
 */
public class NewtonIntersectionSolver implements IntersectionSolver {
    /**
     * Точность поиска.
     */
    private double precision;
    /**
     * Максимальное количество итераций.
     */
    private int maxSteps;
    /**
     * Приблизительные координаты точки пересечения.
     */
    private Vector2D approximation;
    /**
     * Параметр на первой кривой в точке пересечения.
     */
    private double firstParameter;
    /**
     * Параметр на второй кривой в точке пересечения.
     */
    private double secondParameter;
    /**
     * Флаг успешного нахождения точки пересечения кривых с
     * заданной точностью.
     */
    private boolean succeeded = false;

    /**
     * Конструктор.
     * @param precision заданная точность нахождения решения
     * @param maxSteps максимальное количество итераций
     * @param initialPoint начальное приближение точки пересечения
     */
    public NewtonIntersectionSolver(double precision, int maxSteps, Vector2D initialPoint) {
        this.precision = precision;
        this.maxSteps = maxSteps;
        approximation = initialPoint;
    }

    /**
     * Any non-Vector2D hint throws ClassCastException. A null hint clears the approximation, so
     * solve falls back to curve points.
     */
    public void setHint(Object hint) {
        setApproximation((Vector2D) hint);
    }

    public void solve(ParametricCurve curve1, ParametricCurve curve2) {
        succeeded = false;
        Vector2D point1 = approximation;
        Vector2D point2;
        if (point1 == null) point1 = curve1.eval(secondParameter);
        if (point1 == null) point1 = curve2.eval(firstParameter);
        // Last fallback is the first curve at parameter 0. The loop needs a non-null start point.
        if (point1 == null) point1 = curve1.eval(0);
        secondParameter = curve2.toParametric(point1);
        double distance = 0;
        // Each step projects onto the second curve and then back onto the first, so point1 always
        // lies on curve1. If maxSteps is zero or less, the loop is skipped and distance stays 0.
        for (int iterations = 0; iterations < maxSteps; ++iterations) {
            point2 = projectOntoCurve(curve2, point1);
            point1 = projectOntoCurve(curve1, point2);
            distance = point1.distance(point2);
            if (distance <= precision) break;
        }
        // Both parameters come from point1 rather than point2, so they describe one point.
        firstParameter = curve1.toParametric(point1);
        secondParameter = curve2.toParametric(point1);
        // A small gap is not enough on its own: the point must also lie within the valid parameter
        // range of both curves.
        if (distance <= precision &&
                curve1.isParameterValid(firstParameter)
                && curve2.isParameterValid(secondParameter)) {
            // The approximation is updated only on success. A failed solve keeps the previous hint
            // for the next call.
            approximation = point1;
            succeeded = true;
        } else {
            succeeded = false;
        }
    }

    /**
     * Спроецировать точку на кривую.
     * @param curve кривая
     * @param point точка
     * @return проекция на кривую
     */
    public static Vector2D projectOntoCurve(ParametricCurve curve, Vector2D point) {
        // The point is mapped to a parameter and evaluated back, so the result always lies on the
        // curve.
        return curve.eval(curve.toParametric(point));
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public Vector2D getApproximation() {
        return approximation;
    }

    public double getFirstParameter() {
        return firstParameter;
    }

    /**
     * Задать начальное приближение точки пересечения.
     * @param approximation начальное приближение точки пересечения
     */
    public void setApproximation(Vector2D approximation) {
        this.approximation = approximation;
    }

    public double getPrecision() {
        return precision;
    }

    public void setPrecision(double precision) {
        this.precision = precision;
    }

    public int getMaxSteps() {
        return maxSteps;
    }

    public void setMaxSteps(int maxSteps) {
        this.maxSteps = maxSteps;
    }
}
