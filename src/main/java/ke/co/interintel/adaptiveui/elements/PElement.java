/*
 * Declares PElement, an empty public class with no fields or methods.
 */
package ke.co.interintel.adaptiveui.elements;

public class PElement {
}
