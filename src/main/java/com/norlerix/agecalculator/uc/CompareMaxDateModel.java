/*
 * Reports whether the second date is strictly later than the first. It compares year, then month,
 * then day, so equal dates give false.
 */
package com.norlerix.agecalculator.uc;

class CompareMaxDateModel {
    private boolean isSecondDateMax;

    CompareMaxDateModel(int fromDD, int fromMM, int fromYYYY, int toDD, int toMM, int toYYYY) {
        if ((fromYYYY < toYYYY) || ((fromYYYY == toYYYY) && (fromMM < toMM)) || ((fromYYYY == toYYYY) && (fromMM == toMM) && (fromDD < toDD))) {
            setSecondDateMax(true);
        }
        else
        {
            setSecondDateMax(false);
        }
    }

    boolean isSecondDateMax() {
        return isSecondDateMax;
    }

    private void setSecondDateMax(boolean secondDateMax) {
        isSecondDateMax = secondDateMax;
    }
}
