/*
 * Single-method factory turning a DescriptorSource into a Descriptor.
 */
package descriptors;

import sources.DescriptorSource;

public interface DescriptorFactory {

    Descriptor create(DescriptorSource source);

}
