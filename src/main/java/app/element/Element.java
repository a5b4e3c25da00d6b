package app.element;

/**
 * One element of a structure type, as listed by app.spec.Descriptor.
 */
public interface Element {
}
