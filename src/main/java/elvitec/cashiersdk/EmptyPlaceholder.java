/*
 * Declares an empty public class with no fields or methods.
 */
package elvitec.cashiersdk;

public class EmptyPlaceholder {
}
