package reflect.descriptor

import naming.ClassId
import naming.FqName
import naming.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

/**
 * findClass reports a missing class as null, so callers must check the result before use.
 */
interface ClassResolver {
        fun hasMember(fqName: FqName, name: Name): Boolean

        /**
         * Returns all the classes declared in the package with the given fqName.
         */
        fun getClassesInPackage(fqName: FqName): Collection<ClassDescriptor>

        /**
         * Looks for a class with the given class id and returns corresponding descriptor, or null.
         */
        fun findClass(classId: ClassId): ClassDescriptor?
    }
