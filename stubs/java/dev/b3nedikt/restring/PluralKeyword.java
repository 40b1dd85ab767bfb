// Stand-in for the Restring library (dev.b3nedikt.restring): the plural categories of a quantity string.
package dev.b3nedikt.restring;

public enum PluralKeyword {
    ZERO, ONE, TWO, FEW, MANY, OTHER
}
