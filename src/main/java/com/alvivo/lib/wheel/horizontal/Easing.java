/*
 * Declares three easing curves (in, out, in-out), each mapping four doubles to a double.
 */
package com.alvivo.lib.wheel.horizontal;

public interface Easing {
    double easeIn(double t, double b, double c, double d);

    double easeOut(double t, double b, double c, double d);

    double easeInOut(double t, double b, double c, double d);
}
