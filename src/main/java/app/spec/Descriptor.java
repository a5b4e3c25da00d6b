package app.spec;

import app.element.Element;

/**
 * Descriptor of a structure type.
 */
public interface Descriptor
{

    /**
     * @return the elements of this descriptor.
     */
    public Element[] getElements();

    /**
     * @return the type associated with this descriptor.
     */
    public Class<?> getType();

    /**
     * @return the unwrapped descriptor.
     */
    public Descriptor unwrap();

}
