/*
 * Marker interface with no members; CursorAdapterBase implements it.
 */
package suggest

interface SuggestionHost
