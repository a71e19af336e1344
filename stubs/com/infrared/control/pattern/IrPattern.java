// Replacement for the IR library that can't be had: a pattern in the units its type names.
package com.infrared.control.pattern;

public class IrPattern {
    final int frequency;
    final int[] pattern;

    public IrPattern(PatternType type, int frequency, int[] pattern) {
        this.frequency = frequency;
        this.pattern = pattern;
    }
}
