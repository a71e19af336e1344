// Replacement for the IR library that can't be had: Cycles counts each pattern value in carrier
// cycles.
package com.infrared.control.pattern;

public enum PatternType {
    Cycles
}
