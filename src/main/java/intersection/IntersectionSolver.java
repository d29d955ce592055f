package intersection;

import locus.ParametricCurve;

import rus.sketchpad.model.Vector2D;

/**
 * Интерфейс для всех классов, реализующих алгоритм поиска точки пересечения двух кривых.
 */
public interface IntersectionSolver {
    /**
     * Найти точку пересечения двух кривых.
     * @param curve1 параметрическая кривая
     * @param curve2 параметрическая кривая
     */
    void solve(ParametricCurve curve1, ParametricCurve curve2);

    /**
     * Задать начальное приближение точки пересечения.
     * @param approximation начальное приближение точки пересечения
     */
    void setHint(Object approximation);

    /**
     * Успешно ли завершён поиск точки пересечения.
     * @return true, если поиск успешно завершён
     */
    boolean isSucceeded();

    /**
     * Point found by the last successful solve, kept between calls.
     */
    Vector2D getApproximation();

    /**
     * Parameter on the first curve at the found point; read it only after isSucceeded returns
     * true.
     */
    double getFirstParameter();

    double getPrecision();

    void setPrecision(double precision);

    int getMaxSteps();

    void setMaxSteps(int maxSteps);
}
