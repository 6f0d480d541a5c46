/*
 * Shared static lists of sector and interest-area values, one set in Spanish and one in another
 * language; none is initialised here, so each starts null.
 */
package es.rentador.advancedfactories.model.networking;

import java.util.List;

public class Valores {
    public static List<String> LISTA_VALORES_SECTOR_ESP;
    public static List<String> LISTA_VALORES_SECTOR_IDIOMA;
    public static List<String> LISTA_VALORES_AREAS_INTERES_ESP;
    public static List<String> LISTA_VALORES_AREAS_INTERES_IDIOMA;
}
