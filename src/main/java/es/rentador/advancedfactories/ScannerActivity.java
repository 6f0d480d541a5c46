/*
 * Declares an empty class with no fields or methods.
 */
package es.rentador.advancedfactories;

public class ScannerActivity {
}
