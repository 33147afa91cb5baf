// Stand-in for PermissionsDispatcher's annotation permissions.dispatcher.OnPermissionDenied (the library is not served).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a @RuntimePermissions class; value holds the permissions it is about.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
