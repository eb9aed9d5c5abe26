/*
 * Distinguishes functions, properties, and a property's getter and setter.
 */
package descriptors;

public enum CallableKind {

    FUNCTION,

    PROPERTY,

    PROPERTY_GETTER,

    PROPERTY_SETTER

}
